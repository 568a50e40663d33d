/*
 * Client for a hairdresser's work schedule, incoming reservations, bound customers and order
 * status changes. Unlike the other services, it sends requests through AsynHelper.SendRequest and
 * identifies the user by Cfgman's userRealID instead of getUID. Each call wraps a parse callback
 * in an AsyncContext. The callback records the server status in param.mStatus and returns the
 * parsed data, an empty placeholder, or null.
 */
package com.obretro.core.client;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obretro.Cfgman;
import com.obretro.core.data.MyGuestsInfo;
import com.obretro.core.data.ReserVationInfo;
import com.obretro.core.data.WorkDataInfo;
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

public class OrderService extends BaseService{

	private Context mContext;
	/**
	 * Cached singleton. It keeps the first context passed to getInstance, and contexts passed
	 * later are ignored.
	 */
	private static OrderService OrderService;
	private OrderService(Context ctx)
	{
		mContext = ctx;
	} 
	public static OrderService getInstance(Context ctx)
	{
		if(OrderService == null)
		{
			OrderService = new OrderService(ctx);
		}
		return OrderService;
	}
	
	/**
	 * date is sent as the month parameter. The result is a single WorkDataInfo taken from info
	 * itself rather than from a list. On failure the caller gets a new, empty WorkDataInfo.
	 */
	public  void getWorkTime( String date,OnResultListener onResult)
	{
		AsynHelper.Instance(mContext).SendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				WorkDataInfo info = new WorkDataInfo();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).toString(), WorkDataInfo.class);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/redbobo/getworktime1", "uid="+Cfgman.Instance(mContext).userRealID+"&month="+date);
	}
	
	/**
	 * None of these values are encoded. The parser has no try/catch, so a malformed response
	 * throws out of OnParseData to AsynHelper instead of being swallowed.
	 */
	public void commitWorkTime(String date,String status,String week,String workbegintime,String workendtime, OnResultListener onResult) {
		AsynHelper.Instance(mContext).SendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				JSONObject result = new JSONObject(sResult);
				// Uses the literal key "status", which is the same key as RESULT_STATUS.
				param.mStatus = result.getInt("status");
				return null;
			}
		}), "/api/redbobo/setworktime1", "uid="+Cfgman.Instance(mContext).userRealID+"&date="+date+"&status="+status+"&week="+week+"&workbegintime="+workbegintime+"&workendtime="+workendtime);
	
	}
	
	/**
	 * The page size is fixed at 10. The page index is also stored in the request param, together
	 * with 1.
	 */
	public void getReservationList(int pageindex,OnResultListener onResult) {
		AsynHelper.Instance(mContext).SendRequest(new AsyncContext(new AsynRequestParam(pageindex, 1), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<ReserVationInfo> info = new ArrayList<ReserVationInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<ReserVationInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/redbobo/GetWxCanReceiveOrderList", "uid="+Cfgman.Instance(mContext).userRealID+"&pagesize=10&pageindex="+pageindex);
		
	}
	/**
	 * Same paging and parse as getReservationList, but for bound customers. A status other than 1
	 * returns an empty list.
	 */
	public void getGuestsList(int pageindex,OnResultListener onResult) {
		AsynHelper.Instance(mContext).SendRequest(new AsyncContext(new AsynRequestParam(pageindex, 1), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				List<MyGuestsInfo> info = new ArrayList<MyGuestsInfo>();
				try
				{
					JSONObject result = new JSONObject(sResult);
					
					param.mStatus = result.getInt(RESULT_STATUS);
					if(param.mStatus == 1)
					{
						info = JsonUtil.fromJson(result.getJSONObject(RESULT_INFO).getJSONArray(RESULT_LIST).toString(), new TypeToken<List<MyGuestsInfo>>(){}.getType());
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return info;
			}
		}), "/api/redbobo/GetHairBindCustomerList", "uid="+Cfgman.Instance(mContext).userRealID+"&pagesize=10&pageindex="+pageindex);
		
	}
	/**
	 * The user ID is sent as "marking" rather than "uid". The openid argument does not appear in
	 * the query.
	 */
	public void setOrderStatus(String openid,int oid,int status,OnResultListener onResult) {
		AsynHelper.Instance(mContext).SendRequest(new AsyncContext(new AsynRequestParam(), null, onResult, new OnHttpGetDataListener() {			
			@Override
			public Object OnParseData(AsynRequestParam param, String sResult) throws Exception {

				try
				{
					// The response is parsed once per field. If status is missing, the exception
					// skips reading "msg", so mText keeps its earlier value.
					param.mStatus = new JSONObject(sResult).getInt(RESULT_STATUS);
					param.mText = new JSONObject(sResult).getString("msg");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
		}), "/api/redbobo/UpdateWxOrderStatus", "marking="+Cfgman.Instance(mContext).userRealID+"&oid="+oid+"&status="+status);
	}
	
}
