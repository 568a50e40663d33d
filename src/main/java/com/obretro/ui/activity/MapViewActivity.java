/*
 * Shows a map zoomed to level 18 and centred on a location from the intent, with the name from the
 * "salonname" extra as its title. The MapView's pause, resume and destroy calls are tied to the
 * activity's own.
 */
package com.obretro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.obretro.R;
import com.obretro.utility.MapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MapViewActivity extends BaseActivity {

	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	private String mTargetLoc;
	private TextView salonName;

	/* 显示沙龙位置, location 格式为 "纬度,经度" */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salonmapview);
		salonName=(TextView) findViewById(R.id.salonName);
		// Expects extras holding "location" as "latitude,longitude"; missing extras or a missing
		// key fail on the next use.
		mTargetLoc = getIntent().getExtras().getString("location");
		salonName.setText(getIntent().getExtras().getString("salonname"));
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		// Splits on the comma, so "31.23,121.47" gives latitude 31.23 and longitude 121.47; text
		// with no comma or non-numeric parts throws here.
		MapUtils.getInstance(getContext()).getTargetLocation(mMapView,new LatLng(Double.valueOf(mTargetLoc.split(",")[0]),Double.valueOf(mTargetLoc.split(",")[1])));
	}

	/*回调事件*/
	@OnClick({ R.id.btnBack })
	protected void OnClick(View view) {
		finish();

	}
	@Override
	protected void onPause() {
		// MapView must receive the activity's lifecycle calls to pause, resume and release its map
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

}
