/*
 * Client for circle posts: it lists them, publishes new ones, and posts comments on them. Each
 * method builds a query string that starts with the uid from getUID and passes a parse callback to
 * AsynHelper.NewSendRequest. The callbacks store the server status in param.mStatus. Only the list
 * call also returns data, a list of RecruitInfo read from info.list when the status is 1.
 */
package com.obretro.core.client;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obretro.core.data.RecruitInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.core.helper.AsynHelper.AsyncContext;
import com.obretro.core.helper.AsynHelper.AsynRequestParam;
import com.obretro.core.helper.AsynHelper.OnHttpGetDataListener;
import com.obretro.core.helper.AsynHelper.OnResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.obretro.utility.JsonUtil;

public class RecruitService extends BaseService {

	private Context mContext;
	/**
	 * Cached singleton. It keeps the first context passed to getInstance, and contexts passed
	 * later are ignored.
	 */
	private static RecruitService mRecruitService;

	private RecruitService(Context ctx) {
		mContext = ctx;
	}

	public static RecruitService getInstance(Context ctx) {
		if (mRecruitService == null) {
			mRecruitService = new RecruitService(ctx);
		}
		return mRecruitService;
	}

	/**
	 * gid must not be null, because gid.equals is called first. ouid is checked only when gid is
	 * not "10003".
	 */
	public void getGroupWorks(String lastBgid, String gid, int did,String ouid, int jobType,
			OnResultListener onResult) {
		String apiPath = "/api/weibo/getcirclelist";
		String apiPara;
		// rownum is 20 unless gid is not "10003" and ouid is "2", in which case it is 0. For
		// example, gid "10003" with ouid "2" still takes the first branch and sends rownum=20.
		if(gid.equals("10003"))
		{
			apiPara = "uid=" + getUID()+"&bgid="+lastBgid+"&gid="+gid+"&did="+did+"&reckind="+jobType+"&rownum=20";
		}else if(ouid.equals("2")) 
		{
			apiPara = "uid=" + getUID()+"&bgid="+lastBgid+"&gid="+gid+"&did="+did+"&reckind="+jobType+"&rownum=0";
		}else
		{
			apiPara = "uid=" + getUID()+"&bgid="+lastBgid+"&gid="+gid+"&did="+did+"&reckind="+jobType+"&rownum=20";
		}
		AsynHelper.Instance(mContext).NewSendRequest(
				new AsyncContext(new AsynRequestParam(), null, onResult,
						new OnHttpGetDataListener() {
							@Override
							public Object OnParseData(AsynRequestParam param,
									String sResult) throws Exception {

								List<RecruitInfo> info = new ArrayList<RecruitInfo>();
								try {
									JSONObject result = new JSONObject(sResult);

									param.mStatus = result
											.getInt(RESULT_STATUS);
									// Any status other than 1, or a JSON error, returns the empty
									// list. In the error case mStatus may keep its earlier value.
									if (param.mStatus == 1) {
										info = JsonUtil
												.fromJson(
														result.getJSONObject(
																RESULT_INFO)
																.getJSONArray(
																		RESULT_LIST)
																.toString(),
														new TypeToken<List<RecruitInfo>>() {
														}.getType());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return info;
							}
						}), apiPath,apiPara);

	}

	/**
	 * Title and content are encoded, but curImageUrl is sent raw, once as image and again as
	 * photo. source is always 1, and sec is 1 when isPublic is true and 0 otherwise.
	 */
	public void publishGroupWorks(String title, String content,
			String curImageUrl, String gid, boolean isPublic, int jobType,
			OnResultListener onResult) {
		AsynHelper.Instance(mContext).NewSendRequest(
				new AsyncContext(new AsynRequestParam(), null, onResult,
						new OnHttpGetDataListener() {
							@Override
							public Object OnParseData(AsynRequestParam param,
									String sResult) throws Exception {

								try {
									JSONObject result = new JSONObject(sResult);

									param.mStatus = result
											.getInt(RESULT_STATUS);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return null;
							}
						}), "/api/weibo/insertcircle",
				"uid=" + getUID() + "&title=" + encodeParam(title) + "&content=" + encodeParam(content)
						+ "&image=" + curImageUrl + "&photo=" + curImageUrl
						+ "&source=" + 1 + "&gid=" + gid + "&sec="
						+ (isPublic ? 1 : 0) + "&reckind=" + jobType);
	}

	/**
	 * kind is not part of the query; it goes only into the request param passed to AsynHelper.
	 * bgID is sent unencoded. The parser returns null, so success is known only from mStatus.
	 */
	public void acceptJob(int kind,String bgID, String content,
			OnResultListener onResult) {
			AsynHelper.Instance(mContext).NewSendRequest(
									new AsyncContext(new AsynRequestParam(kind), null, onResult,
											new OnHttpGetDataListener() {
												@Override
												public Object OnParseData(AsynRequestParam param,
														String sResult) throws Exception {

													try {
														JSONObject result = new JSONObject(sResult);

														param.mStatus = result
																.getInt(RESULT_STATUS);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													return null;
												}
											}), "/api/weibo/weibocomment",
							"uid=" + getUID() + "&bgid=" + bgID + "&content=" + encodeParam(content));
						
	}
}
