/* Stand-in for the Baidu map SDK (not available here): only the members this app calls. Draws no map. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
