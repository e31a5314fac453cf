/* Stand-in for the Baidu map SDK (not available here): only the members this app calls. Draws no map. */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
