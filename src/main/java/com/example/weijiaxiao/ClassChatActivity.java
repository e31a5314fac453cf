/*
 * Hosts a class discussion page in a WebView, loading the circle page for the classId passed in
 * the intent, with JavaScript enabled and caching turned off. A link tapped in the page opens in
 * the same view, sets flag to 1 and switches the title to reply mode. The Back key then reloads
 * the base url and restores the post title instead of leaving the activity. The WebView is paused
 * and resumed together with the activity and destroyed in onDestroy.
 */
package com.example.weijiaxiao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.WeijiaxiaoApp;

public class ClassChatActivity extends Activity {
	private WebView talk;
	private WeijiaxiaoApp myApp;
	private Intent it;
	/**
	 * 0 while the base page is shown, 1 after a link from it has been followed.
	 */
	int flag = 0;
	String url = "";
	TextView tv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_chat);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		myApp = (WeijiaxiaoApp) getApplication();
		it = getIntent();
		tv1 = (TextView) findViewById(R.id.title_content);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (flag == 1) {
				talk.loadUrl(url);
				tv1.setText("发帖");
				flag = 0;
			} else
				return super.onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
		// Consumes the Back press that returned to the base page, so the activity stays open.
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		talk = (WebView) findViewById(R.id.talk);

		tv1.setText("发帖");

		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		url = "http://app.weijiaxiao.example/index.php?r=circle/index&classid="
				+ it.getStringExtra("classId");
		talk.getSettings().setJavaScriptEnabled(true);
		talk.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		talk.setWebViewClient(new WebViewClient() {
			// The parameter url shadows the field, so the base address kept for the Back key stays
			// unchanged.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击的链接在本页面内打开，标题切换为回帖
				flag = 1;
				talk.loadUrl(url);
				tv1.setText("回帖");
				// Returning true tells the WebView that the load was handled here.
				return true;
			}
		});
		talk.loadUrl(url);
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
		talk.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
		talk.onPause();
	}

	protected void onDestroy() {
		talk.loadUrl("");
		talk.destroy();
		talk.destroyDrawingCache();
		super.onDestroy();
	}
}
