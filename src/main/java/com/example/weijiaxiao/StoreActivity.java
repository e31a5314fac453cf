/*
 * Shows a web page inside a WebView under a title bar whose back image closes the screen, and
 * keeps every link the page opens inside that same WebView. onCreate reads the layout, view id,
 * title and URL fields, so any change to them must be in place before it runs. The later lifecycle
 * callbacks pass pause and resume on to the WebView and release it on destroy.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class StoreActivity extends Activity {

	// 子类（HappySchoolActivity、BangActivity）换用自己的布局、标题和地址
	protected int layout = R.layout.store, webViewId = R.id.store;
	protected String title = "商城";
	protected String siteUrl = "http://store.example/mobile.php?act=entry&eid=23&weid=79";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		// 跳转动画
		((TextView) findViewById(R.id.title_content)).setText(title);
		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(webViewId);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each page load fetch from the network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps tapped links inside this WebView
				// rather than passing them to another app.
				webView.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(siteUrl);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Set before super.onPause so that leaving this screen plays the back animations.
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		webView.loadUrl("");
		webView.destroy();
		webView.destroyDrawingCache();
		super.onDestroy();
	}

}
