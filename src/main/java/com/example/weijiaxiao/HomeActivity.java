/*
 * Shows a campus web page inside a WebView, choosing its URL from the logged-in role. A
 * non-teacher's URL comes from the application's student list, indexed by the "position" extra. A
 * teacher's URL comes directly from the "siteurl" extra. A blank URL is replaced by a fixed start
 * page. The WebView's pause, resume and teardown follow the activity lifecycle.
 */
package com.example.weijiaxiao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.WeijiaxiaoApp;


@SuppressLint("SetJavaScriptEnabled")
public class HomeActivity extends Activity {
	private WebView webView;// WebView组建
	private WeijiaxiaoApp myApp;
	private Intent intent = null;
	private String siteUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		overridePendingTransition(R.anim.enter, R.anim.exit);

		myApp = (WeijiaxiaoApp) getApplication();
		intent = this.getIntent();

		// With no "position" extra the index defaults to 0, so the first student's site is used.
		if (myApp.getIsTeacher() == 0) {
			int position = intent.getIntExtra("position", 0);
			siteUrl = myApp.getStudentList().get(position).get("siteurl");
		}
		if (myApp.getIsTeacher() == 1) {
			siteUrl = intent.getStringExtra("siteurl");
		}
		// A URL that is empty or only whitespace falls back to the fixed start page below.
		if (siteUrl.trim().isEmpty()) {
			siteUrl = "http://tx.campus.example/mobile.php?act=channel&name=index&weid=79&styleid=22#mp.weixin.qq.com#wechat_redirect";
		}

		TextView title = (TextView) findViewById(R.id.title_content);
		title.setText("微家校");
		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) this.findViewById(R.id.web_view_home);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置加载的页面不被本地缓存
		// Returning true after loading the URL into this same view keeps every followed link
		// inside this screen.
		webView.setWebViewClient(new WebViewClient() {// 所有的链接交给当前WebView处理
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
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
		// The back animation pair is set here so leaving this screen mirrors the enter pair used
		// in onCreate.
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The current page is replaced by an empty load before the WebView is destroyed, and both
		// happen before the activity's own teardown.
		webView.loadUrl("");
		webView.destroy();
		webView.destroyDrawingCache();
		super.onDestroy();
	}

}
