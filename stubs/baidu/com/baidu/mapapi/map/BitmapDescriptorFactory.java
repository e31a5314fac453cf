/* Stand-in for the Baidu map SDK (not available here): only the members this app calls. Draws no map. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
