/*
 * StoreActivity variant that only supplies its layout, web view id, title and page URL.
 */
package com.example.weijiaxiao;

public class HappySchoolActivity extends StoreActivity {
	{
		layout = R.layout.happy_school;
		webViewId = R.id.happy_school;
		title = "快乐校园";
		siteUrl = "http://tx.campus.example/mobile.php?act=channel&name=kuaile&weid=79";
	}
}
