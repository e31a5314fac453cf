/* Stand-in for the Baidu map SDK (not available here): only the members this app calls. Draws no map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
