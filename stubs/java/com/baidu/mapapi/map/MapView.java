package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's MapView (no map tiles or rendering here): a plain view that
 * shows, as text, where its map is centred and the markers on it.
 */
public class MapView extends TextView {
	private BaiduMap map;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is drawn in the background, so there is nothing to resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	void show(MapStatus status, List<OverlayOptions> overlays) {
		StringBuilder text = new StringBuilder(String.format(Locale.US, "%.6f,%.6f", status.target.latitude, status.target.longitude));
		for (OverlayOptions overlay : overlays) {
			if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).position != null) {
				MarkerOptions marker = (MarkerOptions) overlay;
				text.append(String.format(Locale.US, "\n\u25BC %.6f,%.6f", marker.position.latitude, marker.position.longitude));
			}
		}
		setText(text);
	}
}
