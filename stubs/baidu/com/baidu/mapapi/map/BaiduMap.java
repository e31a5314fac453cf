/* Stand-in for the Baidu map SDK (not available here): only the members this app calls. Draws no map. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays added and the last map status. */
public class BaiduMap {
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus mapStatus;

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}
}
