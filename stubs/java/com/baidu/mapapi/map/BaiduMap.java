package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (no map tiles or rendering here). It keeps the
 * status and the overlays set on it, tells its MapView to show them, and reports each change of
 * status to the status listener (start, change, finish) as it happens.
 */
public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	/** The map opens on Beijing, zoomed to show the city. */
	private MapStatus status = new MapStatus(new LatLng(39.9042, 116.4074), 12f);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private final MapView view;
	private OnMapStatusChangeListener listener;

	BaiduMap(MapView view) {
		this.view = view;
		view.show(status, overlays);
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.applyTo(status);
		boolean changed = next.zoom != status.zoom || next.target.latitude != status.target.latitude
				|| next.target.longitude != status.target.longitude;
		if (!changed) {
			return;
		}
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
		status = next;
		view.show(status, overlays);
		if (listener != null) {
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.show(status, overlays);
	}

	public void clear() {
		overlays.clear();
		view.show(status, overlays);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}
}
