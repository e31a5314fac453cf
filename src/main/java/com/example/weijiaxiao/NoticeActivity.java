/*
 * Shows the notice list for one student chosen from the application's student list, with the
 * `position` extra as the index. onCreate shows a progress bar, builds a query from that student's
 * `schoolid` and `id` and the app's teacher flag, and runs an `HttpNoticelist` task that holds a
 * reference back to this activity. refreshActivity hides the bar and binds whatever `noticelist`
 * then holds to the list view. Nothing in this class calls refreshActivity itself. Tapping a row
 * opens DetailActivity with that Notice.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adapter.NoticeListAdapter;
import com.example.base.Notice;
import com.example.util.HttpNoticelist;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.Map;

public class NoticeActivity extends Activity{
	
	/**
	 * 从服务器请求的数据，封装为ArrayList形式
	 */
	public ArrayList<Notice> noticelist = new ArrayList<Notice>();
	
	ListView list;
	String jsonString = "";
	ProgressBar pBar;
	
	private  WeijiaxiaoApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notice);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		myApp = (WeijiaxiaoApp) getApplication();
		Intent it = this.getIntent();
		// A missing `position` extra defaults to 0, so the first student in the app's list is
		// used.
		int position = it.getIntExtra("position",0);
		Map<String,String>map = myApp.getStudentList().get(position);
		/*
		 * 初始化标题
		 */
		TextView tv1 = (TextView)findViewById(R.id.title_content);
		tv1.setText("通知公告");		
		
	    ImageView goBack = (ImageView)findViewById(R.id.goBack);
	    goBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
	    	
	    });
		
		pBar = (ProgressBar) findViewById(R.id.noticelist_progressbar);
		// The bar stays visible until refreshActivity sets it to GONE.
		pBar.setVisibility(View.VISIBLE);
		HttpNoticelist myserver = new HttpNoticelist();
		/*
		 * 构造url，并开启一个线程请求
		 */
		String url = "http://server.example/index.php?r=webInterface/notice"+"&schoolid="+map.get("schoolid")+"&userid="+map.get("id")+"&isteacher="+myApp.getIsTeacher();
		// The task gets its activity reference before execute starts it.
		myserver.activity=this;
		myserver.execute(url);
	}
	
	public void refreshActivity(){
		
		pBar.setVisibility(View.GONE);
		// The adapter wraps `noticelist` itself, so the rows shown are the entries present at this
		// call.
		NoticeListAdapter adapter = new NoticeListAdapter(this,R.layout.list_item,noticelist);
        list = (ListView)findViewById(R.id.notice_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				/* 加载详细通知内容*/
				Intent it = new Intent(NoticeActivity.this,DetailActivity.class);
				// The row position indexes `noticelist` directly, which matches the adapter's data
				// because the adapter was built on the same list.
				it.putExtra("notice_item", noticelist.get(position));
				startActivity(it);
			}
        	
        });
	}
	
	@Override
	protected void onPause() {
		
		// Setting the back animation here makes it apply whenever this screen is left, whether
		// through the back icon or otherwise.
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}
	
	
	
	
}
