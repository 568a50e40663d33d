package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (no map service here). It answers from the small
 * table of places below, on the main thread as the service's answers arrive. Geocoding finds the
 * first place whose name the city or address contains, and answers null when none does;
 * reverse geocoding answers the nearest place, and null when none lies within MAX_KM.
 */
public class GeoCoder {
	private static final Object[][] PLACES = {
			{ "北京", 39.904200, 116.407400 },
			{ "上海", 31.230416, 121.473701 },
			{ "广州", 23.129110, 113.264385 },
			{ "深圳", 22.543096, 114.057865 },
			{ "杭州", 30.274084, 120.155070 },
			{ "成都", 30.572815, 104.066801 },
	};
	/** The farthest a point may lie from a place in the table (a city and its outskirts), in km; 111.2 km a degree. */
	private static final double MAX_KM = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String text = (option.city != null ? option.city : "") + (option.address != null ? option.address : "");
		GeoCodeResult found = null;
		for (Object[] place : PLACES) {
			if (text.contains((String) place[0])) {
				found = new GeoCodeResult(new LatLng((Double) place[1], (Double) place[2]));
				break;
			}
		}
		final GeoCodeResult result = found;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		Object[] nearest = PLACES[0];
		double best = Double.MAX_VALUE;
		for (Object[] place : PLACES) {
			double dLat = ((Double) place[1] - option.location.latitude) * 111.2;
			double dLng = ((Double) place[2] - option.location.longitude) * 111.2 * Math.cos(Math.toRadians(option.location.latitude));
			if (dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				nearest = place;
			}
		}
		final ReverseGeoCodeResult result = best <= MAX_KM * MAX_KM ? new ReverseGeoCodeResult((String) nearest[0]) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
