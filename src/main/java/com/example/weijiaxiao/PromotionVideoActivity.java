/*
 * Opens the page given by the `url` extra in a WebView, with the `name` extra as the screen title.
 * The WebView's pause and resume follow the activity's own. On destroy it loads an empty address
 * and then destroys the WebView.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class PromotionVideoActivity extends Activity {
  private WebView videoView;
  @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.promotion_video);	
	overridePendingTransition(R.anim.enter, R.anim.exit);
	//获取url
	Intent it = this.getIntent();
	String url = it.getStringExtra("url");
	String name = it.getStringExtra("name");
	
	//标题
	TextView tv1 = (TextView)this.findViewById(R.id.title_content);
	tv1.setText(name);

    ImageView goBack = (ImageView)this.findViewById(R.id.goBack);
    goBack.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			finish();
		}
    	
    });
    // 视频
	videoView = (WebView)findViewById(R.id.web_view_video);
    // Scripts on the loaded page run only when this is enabled.
    videoView.getSettings().setJavaScriptEnabled(true);
    videoView.loadUrl(url);
  }
  @Override
  protected void onRestart() {  
       super.onRestart();  

  }
		@Override
protected void onResume() {
	super.onResume();
	// Undoes the videoView.onPause call made in onPause.
	videoView.onResume();  
}
		@Override
protected void onStop() {
	super.onStop();
}
@Override
protected void onPause() {
	//返回动画
	overridePendingTransition(R.anim.enter_back, R.anim.exit_back);	
	super.onPause();
	videoView.onPause();  	
}
@Override
protected void onDestroy() {
	//停止播放
	videoView.loadUrl("");
	// After destroy the WebView must not be used again, so this comes last among the WebView calls
	// and before super.onDestroy.
	videoView.destroy();
	videoView.destroyDrawingCache();

	super.onDestroy();
}
}
