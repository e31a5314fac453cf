package com.example.weijiaxiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 在WebView中显示一个固定页面；BangActivity换用自己的布局、标题和地址
 */
public class HappySchoolActivity extends Activity {

	protected int layout = R.layout.happy_school, webViewId = R.id.happy_school;
	protected String title = "快乐校园";
	protected String url = "http://tx.campus.example/mobile.php?act=channel&name=kuaile&weid=79";
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		overridePendingTransition(R.anim.enter, R.anim.exit);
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
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
