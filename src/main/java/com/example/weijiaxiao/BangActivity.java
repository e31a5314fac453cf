/*
 * StoreActivity variant that only supplies its layout, web view id, title and page URL.
 */
package com.example.weijiaxiao;

public class BangActivity extends StoreActivity {
	{
		layout = R.layout.bang;
		webViewId = R.id.bang_web_view;
		title = "帮帮";
		siteUrl = "http://tx.campus.example/mobile.php?act=channel&name=bang&weid=79";
	}
}
