/*
 * Wraps the Baidu map and location SDK for four jobs: continuous device location, geocoding in
 * both directions, a nearby-place HTTP query, and placing one marker on a map. The shared instance
 * holds at most one location client and one geocoder. Each new request stops or destroys the one
 * held before and replaces it, so only the latest listener of each kind is live. Results reach the
 * caller only through the callback interfaces declared here, which the SDK's and the HTTP
 * library's listeners call. Location fixes keep arriving until stopLocationClient or the next
 * location request.
 */
package com.obretro.utility;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obretro.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Process-wide singleton. The first getInstance call fixes the context and the location settings,
 * and it holds that context's application context for as long as the instance lives.
 */
public class MapUtils {
	private static MapUtils mMapUtils;
    private Context mContext;
    private LocationClient mLocationClient;
    private LocationListener locationListener;
    private GeoCoder mSearch;
    
    /**
     * These defaults take effect only when the instance is built by the one-argument getInstance;
     * the four-argument constructor overwrites all three.
     */
    private LocationMode tempMode = LocationMode.Hight_Accuracy;// 定位模式
    private String tempCoor = "gcj02";// 坐标类型:百度定位 --bd09ll；高德定位 --gcj02
    private int span = 1000; // 更新时间
	
	private MapUtils(Context context){
		this.mContext = context.getApplicationContext();
	}
	
	private MapUtils(Context context, int time, String coor, LocationMode mode) {
		this.mContext = context.getApplicationContext();
		this.span = time;
		this.tempCoor = coor;
		this.tempMode = mode;
	}

	public interface LocationCallback{
		public void onReceiveLocation(BDLocation location);
	}
	
	/**
	 * 获取MapUtils实例
	 * @param context
	 * 			上下文(Activity)
	 * @param time
	 * 			更新时间
	 * @param coor
	 * 			坐标类型
	 * @param mode
	 * 			定位模式
	 * @return
	 * 		MapUtils单例
	 */
	public static MapUtils getInstance(Context context, int time, String coor, LocationMode mode) {
		if (mMapUtils == null) {
			mMapUtils = new MapUtils(context, time, coor, mode);
		}
		return mMapUtils;
	}
	
	/**
	 * 获取MapUtils实例
	 * @param context
	 * 			上下文(Activity)
	 * @return
	 * 		MapUtils单例
	 */
	public static MapUtils getInstance(Context context) {
		if (mMapUtils == null) {
			mMapUtils = new MapUtils(context);
		}
		return mMapUtils;
	}
	 
     /**
      * 初始化定位参数配置
      */
	private void initLocation(){
        // Must run after mLocationClient is assigned, because it writes the option straight into
        // that client; getCurrentLocation calls it between creating the client and starting it.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempCoor);//设置返回的定位结果坐标系
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//当gps有效时输出GPS结果
        option.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
        option.setEnableSimulateGps(false);//设置是否允许gps仿真结果
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);// 需要POI结果，可以在BDLocation.getPoiList里得到
        mLocationClient.setLocOption(option);
    }
	
	
	/**
	 * Clearing first removes every earlier overlay, so only the one new marker remains. The map is
	 * then re-centred on loc without a zoom change.
	 */
	public void getTargetLocation(MapView mapView, LatLng loc) {
		BaiduMap mBaiduMap = mapView.getMap();
		mBaiduMap.clear();
		
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.join_address_location_r);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(loc).icon(bitmap);
		mBaiduMap.addOverlay(option);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(loc);
		mBaiduMap.setMapStatus(mapStatusUpdate);

	}
	
	/**
	 * 获取当前坐标信息
	 * @param callback
	 * 			回调
	 */
	public void getCurrentLocation(LocationCallback callback){
		// Every call stops the previous client, then builds a new client and listener and
		// overwrites the fields.
		if (mLocationClient != null) {
			// Stopping and unregistering before reassignment keeps the old client from feeding the
			// previous callback once the new one is installed.
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(locationListener);
		}
		mLocationClient = new LocationClient(mContext);
		initLocation();
		// The callback may be null; the listener then drops each fix.
		locationListener = new LocationListener(callback);
		mLocationClient.registerLocationListener(locationListener);
		mLocationClient.start();
	}
	
	private class LocationListener implements BDLocationListener{

		private LocationCallback callback;
		
		public LocationListener(LocationCallback callback){
			this.callback = callback;
		}
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (callback != null) {
				callback.onReceiveLocation(location);
			}
		}
		
	}
	
	/**
	 * 停止位置客户端
	 */
	public void stopLocationClient(){
		// Does nothing before any request or after a stop. It keeps mLocationClient, so a later
		// getCurrentLocation still finds and replaces it.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(locationListener);
		}
	}
	
	public interface GeoCodeResultCallback{
		public void onGeoCode(GeoCodeResult result);
	}
	
	/** 通过地址获取坐标信息
	 * @param city
	 * 			城市
	 * @param address
	 * 			拟查询地址
	 * @param callback
	 * 			回调
	 */
	public void getGeoCode(String city, String address, GeoCodeResultCallback callback){
		// Destroys the previous coder and replaces mSearch on every call.
		destroyGeoCoder();
		// Each request gets its own coder, kept in mSearch so destroyGeoCoder can release it. A
		// new request destroys the coder still waiting on the earlier one.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new GeoCoderResultListener(callback));
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}
	
	public interface ReverseGeoCodeResultCallback{
		public void onReverseGeoCode(ReverseGeoCodeResult result);
	}
	/**
	 * 通过坐标获取地址以及周边信息
	 * @param location
	 * 			位置坐标
	 * @param callback
	 * 			回调
	 */
	public void getReverseGeoCode(LatLng location, ReverseGeoCodeResultCallback callback){
		destroyGeoCoder();
		mSearch = GeoCoder.newInstance();
		// The reverse listener leaves its forward-geocode method empty, so only the reverse result
		// reaches the caller.
		mSearch.setOnGetGeoCodeResultListener(new ReverseGeoCoderResultListener(callback));
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
	}
	
	public void destroyGeoCoder() {
		// Does nothing if no coder is currently held.
		if (mSearch != null) {
			mSearch.destroy();
			// Nulling the field makes repeated calls skip the destroy.
			mSearch = null;
		}
	}
	
	public interface NearbyCallback<T>{
		public void onNearbyResult(ResponseInfo<T> result);
	}
	/**
	 * 根据经纬度获取周边信息
	 * @param location
	 * 			位置坐标点
	 * @param callback
	 * 			回调
	 */
	public <T> void getNearbyAddr(LatLng location, final NearbyCallback<T> callback){
		// Sends a GET to the reverse-geocoder path with pois=1 and the point as
		// latitude,longitude. The obretro.server system property can replace the base address. A
		// new HttpUtils is made on every call, and on success the raw response, whose result holds
		// the JSON text, goes to callback.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, System.getProperty("obretro.server", "http://api.map.baidu.com/") + "geocoder/v2/?ak=YOUR_BAIDU_AK&callback=&" +
				"location=" + location.latitude + "," + location.longitude +"&output=json&pois=1&mcode=YOUR_MCODE", new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						callback.onNearbyResult(responseInfo);
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// On failure only the message is logged, and callback is never called, so
						// the caller gets no signal.
						LogUtil.e(msg);
					}
				});
	}
	
	/**
	 * Only forward results are passed on. getGeoCode is the only method that installs this
	 * listener, so the empty reverse method never has anything to deliver.
	 */
	private class GeoCoderResultListener implements OnGetGeoCoderResultListener{
		private GeoCodeResultCallback callback;
		public GeoCoderResultListener(GeoCodeResultCallback callback) {
			this.callback = callback;
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			if (callback != null) {
				callback.onGeoCode(geoCodeResult);
			}
		}
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			
		}
		
	}
	
	private class ReverseGeoCoderResultListener implements OnGetGeoCoderResultListener{
		private ReverseGeoCodeResultCallback callback;
		
		public ReverseGeoCoderResultListener(ReverseGeoCodeResultCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			if (callback != null) {
				callback.onReverseGeoCode(reverseGeoCodeResult);
			}
		}
		
	}
}
