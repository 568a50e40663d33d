/*
 * Sends app and account requests to server endpoints through AsynHelper and turns each JSON reply
 * into a result for the caller's listener. Every method builds an AsyncContext from a fresh
 * request parameter, an optional tag, the caller's OnResultListener and an inline parser. It then
 * passes that context to AsynHelper with an endpoint path and a query string. Each parser first
 * copies the reply's status field into the request parameter, and reads list or version data only
 * when that status is 1. A single shared instance keeps the Context it was first created with.
 */
package com.obretro.core.client;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obretro.Cfgman;
import com.obretro.core.data.AdInfo;
import com.obretro.core.data.DeviceInfo;
import com.obretro.core.data.SystemMsgInfo;
import com.obretro.core.data.VersionInfo;
import com.obretro.core.helper.AsynHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obretro.utility.JsonUtil;

public class SystemService extends BaseService {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static SystemService mSystemService = null;
	private Context mContext = null;

	private SystemService(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates the instance lazily; the context argument matters only on that first call, because
	 * later calls return the same object and mContext is never replaced.
	 */
	public static SystemService getInstance(Context context) {
		if (mSystemService == null) {
			mSystemService = new SystemService(context);
		}
		return mSystemService;
	}

	/**
	 * 获取广告
	 *
	 * @param mStatus
	 * @param mAction
	 */

	public void getAdInfo(final int mStatus, final AsynHelper.OnResultListener mAction) {
		// The query carries the uid from getUID, the configured uType and the caller's status,
		// e.g. uid=7&type=2&status=1.
		AsynHelper.Instance(mContext)
				.NewSendRequest(
						new AsynHelper.AsyncContext(
								new AsynHelper.AsynRequestParam(), null,
								mAction,
								new AsynHelper.OnHttpGetDataListener() {
									@Override
									public Object OnParseData(
											AsynHelper.AsynRequestParam wrapper,
											String sJson) throws Exception {
										// Starts empty, so a status other than 1, or a caught
										// JSONException, still gives the listener an empty list
										// rather than null.
										List<AdInfo> list = new ArrayList<AdInfo>();
										try {
											JSONObject json = new JSONObject(
													sJson);
											// getInt throws when the status key is missing; that
											// is caught below and leaves mStatus at whatever value
											// it already held.
											wrapper.mStatus = json
													.getInt(RESULT_STATUS);
											if (wrapper.mStatus == 1) {
												json = json
														.getJSONObject(RESULT_INFO);
												JSONArray array = json
														.getJSONArray(RESULT_LIST);
												// The TypeToken carries the generic type
												// List<AdInfo> to JsonUtil, which a plain class
												// literal could not express because of type erasure.
												list = (List<AdInfo>) JsonUtil.fromJson(array.toString(), new TypeToken<List<AdInfo>>() {}.getType());
												}

										} catch (JSONException e) {
											// Only JSON errors are swallowed here; any other
											// exception escapes OnParseData, which declares throws
											// Exception.
											e.printStackTrace();
										}

										return list;

									}
								}),
						"/api/activity/getadvertlist",
						"uid=" + getUID() + "&type="+Cfgman.Instance(mContext).uType+"&status=" + mStatus);
	}

	/**
	 * 提交当前位置
	 *
	 * @param mAction
	 */


	public void postGPSInfo(double mLon, double mLat,
								  final AsynHelper.OnResultListener mAction) {
		// With a null or empty UID nothing is sent and mAction is never invoked, so callers get no
		// callback in that case.
		if (getUID() != null && !"".equals(getUID())) {

		AsynHelper.Instance(mContext).NewSendRequest(
				new AsynHelper.AsyncContext(new AsynHelper.AsynRequestParam(), null,
						mAction, new AsynHelper.OnHttpGetDataListener() {
					@Override
					public Object OnParseData(
							AsynHelper.AsynRequestParam wrapper,
							String sJson) throws Exception {
						try {
							JSONObject json = new JSONObject(sJson);
							wrapper.mStatus = json
									.getInt(RESULT_STATUS);
							} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only the status copied into wrapper matters for this call; the parsed
						// result is always null.
						return null;

					}
				}),
				"/api/useraccount/gpshandler",
				"uid=" + getUID() + "&lon=" + mLon + "&lat=" + mLat+"&status=0");
		}
	}

	/**
	 * Sends each DeviceInfo field as a query parameter, taking uid from Cfgman rather than getUID;
	 * because of string concatenation, a null field is sent as the text null.
	 */
	public void postPhoneInfo(DeviceInfo info, final AsynHelper.OnResultListener mAction) {
		AsynHelper.Instance(mContext).NewSendRequest(
				new AsynHelper.AsyncContext(new AsynHelper.AsynRequestParam(), null,
						mAction, new AsynHelper.OnHttpGetDataListener() {
							@Override
							public Object OnParseData(
									AsynHelper.AsynRequestParam wrapper,
									String sJson) throws Exception {
								try {
									JSONObject json = new JSONObject(sJson);
									wrapper.mStatus = json
											.getInt(RESULT_STATUS);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return null;

							}
						}),
				"/api/useraccount/PhoneInfo",
				"uid=" + Cfgman.Instance(mContext).uid + "&deviceid="+info.deviceid+"&devicetype="+info.devicetype+"&devicename="+info.devicename
				+"&imei="+info.imei+"&systemname="+info.systemname+"&systemversion="+info.systemversion+"&screenwidth="+info.screenwidth
				+"&screenheight="+info.screenheight+"&sd="+info.sd+"&version="+info.version);
	}

	/**
	 * 获取版本信息
	 *
	 * @param mContext
	 * @param tag
	 * @param mAction
	 */
	public void getVersion(Context mContext, final String tag, final AsynHelper.OnResultListener mAction) {
		// The mContext parameter shadows the field, so this request uses the caller's context, and
		// the tag is passed into the AsyncContext.
		AsynHelper.Instance(mContext).NewSendRequest(
				new AsynHelper.AsyncContext(new AsynHelper.AsynRequestParam(), tag,
						mAction, new AsynHelper.OnHttpGetDataListener() {

					@Override
					public Object OnParseData(
							AsynHelper.AsynRequestParam wrapper,
							String sJson) throws Exception {
						// Returned even when the status is not 1, and then it holds only default
						// field values.
						VersionInfo app = new VersionInfo();
						try {
							JSONObject json = new JSONObject(sJson);
							wrapper.mStatus = json.getInt(RESULT_STATUS);
							if (wrapper.mStatus == 1) {
								json = json.getJSONObject(RESULT_INFO);
								// optInt gives 0 when number is absent, but the getString calls
								// throw on a missing key; such a throw is caught below and leaves
								// the remaining fields unset.
								app.VerCode = json
										.optInt("number");
								app.VerName = json.getString("name");
								app.ApkUrl = json.getString("download");
								app.updateDesc = json.getString("description");
							}
							} catch (JSONException e) {
							e.printStackTrace();
						}
						return app;

					}
				}),
				"/api/main/getversion",
				"device=" + 0);
	}
	/**
	 * 获取系统消息列表
	 *
	 * @param index
	 * @param mAction
	 */


	public void getSystemMsg(int index,
							 final AsynHelper.OnResultListener mAction) {

		// Uses SendRequest rather than NewSendRequest, with AsynRequestParam built from index and
		// 1; the query fixes pagesize at 20 and starts with an ampersand.
		AsynHelper.Instance(mContext).
				SendRequest(new AsynHelper.AsyncContext(
						new AsynHelper.AsynRequestParam(index, 1), null, mAction,
						new AsynHelper.OnHttpGetDataListener() {
							@Override
							public Object OnParseData(AsynHelper.AsynRequestParam wrapper, String sJson) throws Exception {
								List<SystemMsgInfo> list = new ArrayList<SystemMsgInfo>();
								try {
									JSONObject json = new JSONObject(
											sJson);
									wrapper.mStatus = json
											.getInt(RESULT_STATUS);
									if (wrapper.mStatus == 1) {
										json = json
												.getJSONObject(RESULT_INFO);
										JSONArray array = json
												.getJSONArray(RESULT_LIST);
										list = (List<SystemMsgInfo>) JsonUtil.fromJson(array.toString(), new TypeToken<List<SystemMsgInfo>>() {}.getType());
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

								return list;
							}

						}),
				"/api/redbobo/getsystemmessage", "&pageindex="
						+ index + "&pagesize=20");

	}
}
