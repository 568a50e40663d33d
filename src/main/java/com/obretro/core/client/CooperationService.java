/*
 * Client for the cooperation, team, course, school-activity, consultation and hairdresser-listing
 * endpoints. Each method builds a query string that starts with the user's uid and hands an
 * AsyncContext to AsynHelper.NewSendRequest. The context holds a fresh request param, the caller's
 * result listener and a parse callback. Each parse callback writes the server's status into
 * param.mStatus, and the list callbacks also turn info.list into typed objects with Gson. The
 * callback's return value, and the status it set, reach the caller through the listener.
 */
package com.obretro.core.client;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obretro.Const;
import com.obretro.core.data.CooperationInfo;
import com.obretro.core.data.CourseInfo;
import com.obretro.core.data.MasterUserInfo;
import com.obretro.core.data.SchoolActiveInfo;
import com.obretro.core.data.TeamInfo;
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

public class CooperationService extends BaseService{

	private Context mContext;
	/**
	 * Cached singleton. It keeps the context from the first getInstance call, and contexts passed
	 * later are ignored.
	 */
	private static CooperationService mCooperationService;
	private CooperationService(Context ctx)
	{
		mContext = ctx;
	} 
	public static CooperationService getInstance(Context ctx)
	{
		if(mCooperationService == null)
		{
			mCooperationService = new CooperationService(ctx);
		}
		return mCooperationService;
	}
	public void getCooperationList(OnResultListener onResult) {
		// Parse callback. If the JSON is malformed or a key is missing, the exception is printed
		// and swallowed. The callback then returns the empty list, and mStatus keeps whatever
		// value it had before.
		AsynHelper.Instance(mContext).NewSendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<CooperationInfo> info = new ArrayList<CooperationInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					// Only status 1 counts as success. Any other status returns the empty list
					// without reading info.
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<CooperationInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/activity/getcooperationlist", "uid="+getUID());
	
	}
	public void getTeamList(final String buid,OnResultListener onResult) {
		AsynHelper.Instance(mContext).NewSendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<TeamInfo> info = new ArrayList<TeamInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<TeamInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/activity/getteamlist", "uid="+getUID()+"&ouid="+buid );
	
	}
	public void getSchoolCourse(final String ouid,OnResultListener onResult) {
		AsynHelper.Instance(mContext).NewSendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<CourseInfo> info = new ArrayList<CourseInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<CourseInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/activity/getnewcourselist", "uid="+getUID()+"&ouid="+ouid);
	}
	/**
	 * The page size comes from Const.ROW_COUNT. Unlike getSameCityMaster, the page index is only
	 * sent in the query and is not stored in the request param.
	 */
	public void getSchoolActive(final String omuid,final int pageindex,OnResultListener onResult) {
		AsynHelper.Instance(mContext).NewSendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<SchoolActiveInfo> info = new ArrayList<SchoolActiveInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<SchoolActiveInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/user/getuserinteractionlist", "uid="+getUID()+"&omuid="+omuid+"&pageindex="+pageindex+"&pagesize="+Const.ROW_COUNT);
	}
	/**
	 * Only content goes through encodeParam; ouid and score are sent raw. The parser returns null,
	 * so the listener learns the outcome only from mStatus.
	 */
	public void postSchoolAsk(String ouid, String score,String content, OnResultListener onResult) {
	
		AsynHelper.Instance(mContext).NewSendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}), "/api/user/issuedadvisory", "uid="+getUID()+"&ouid="+ouid+"&score="+score+"&content="+encodeParam(content));
	}
	/**
	 * If keywords is null and both log and lat are set, the GPS endpoint is used. If keywords is
	 * null and either coordinate is missing, a nonzero kind picks the badge endpoint and kind 0
	 * falls back to the default city listing.
	 */
	public void getSameCityMaster(int kind,int order,int curCity,int curPageIndex,String log,String lat,String curTime, String keywords,OnResultListener onResult) {
		// keywords search wins over GPS search, which wins over the badge filter
		String apiPath = "/api/user/cityhair";
		// Default request. Both the city listing and the badge request use a fixed page size of
		// 20.
		String apiParam = "uid="+getUID()+"&order="+order+"&did="+curCity+"&pagesize=20&pageindex="+curPageIndex;
		if(keywords != null)
		{
			apiPath = "/api/user/findhairbykeywords";
			// The keyword search sends no city, order or page parameters, so it cannot be paged.
			apiParam = "uid="+getUID()+"&keywords="+encodeParam(keywords);
		}else if(log == null || lat == null)
		{
			if(kind != 0)
			{
				apiPath = "/api/user/findhairbybadge";
				apiParam = "uid="+getUID()+"&order="+order+"&badgetype="+kind+"&did="+curCity+"&pagesize=20&pageindex="+curPageIndex;
			}
		}else
		{
			apiPath = "/api/user/findhairbygps";
			// The GPS search drops order and kind. The coordinates are passed through as strings
			// without encoding.
			apiParam = "uid="+getUID()+"&lon="+log+"&lat="+lat+"&did="+curCity+"&pagesize=20&pageindex="+curPageIndex;
		}
		// The request param is built from curPageIndex and 1, unlike the parameterless requests
		// elsewhere in this class.
		AsynHelper.Instance(mContext).NewSendRequest(new AsyncContext(new AsynRequestParam(curPageIndex, 1), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<MasterUserInfo> info = new ArrayList<MasterUserInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<MasterUserInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}),apiPath,apiParam);
	}
	/**
	 * Sends only the uid. There is no paging or filter, and the parse is the same as for the other
	 * master lists.
	 */
	public void getTop100Master(OnResultListener onResult) {
		AsynHelper.Instance(mContext).NewSendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<MasterUserInfo> info = new ArrayList<MasterUserInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<MasterUserInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/user/top100", "uid="+getUID());
	}
}
