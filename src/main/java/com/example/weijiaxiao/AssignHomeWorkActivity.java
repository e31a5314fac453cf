/*
 * Shows a homework list. onCreate picks a student record from the application's list by the
 * position extra, shows a progress bar, and starts an HttpHomeworklist task with a URL built from
 * that record. refreshActivity hides the bar, binds homeworklist to the ListView, and opens
 * DetailActivity for a tapped item. It reads the list at call time, so it must run after the list
 * is filled.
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

import com.example.adapter.HomeworkListAdapter;
import com.example.base.Homework;
import com.example.util.HttpHomeworklist;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.Map;

public class AssignHomeWorkActivity extends Activity {
	ListView list;
	/**
	 * Public so the download task can reach it; the adapter and the click handler both read this
	 * same list.
	 */
	public ArrayList<Homework> homeworklist = new ArrayList<Homework>();
	String jsonString = "";
	private WeijiaxiaoApp myApp;
	private TextView tv1;
	ProgressBar pBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assign_homework);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		myApp = (WeijiaxiaoApp) getApplication();
		Intent it = getIntent();
		// A missing position extra falls back to index 0, the first student in the list.
		Map<String, String> map = myApp.getStudentList()
				.get(it.getIntExtra("position", 0));
		//title
		tv1 = (TextView) this.findViewById(R.id.title_content);
		tv1.setText("作业列表");
		//返回
		ImageView goBack = (ImageView) this.findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		pBar = (ProgressBar) findViewById(R.id.homeworklist_progressBar);
		pBar.setVisibility(View.VISIBLE);
		
		//请求网络
		String url = "http://app.campus-service.example/index.php?r=webInterface/homework&schoolid="
				+ map.get("schoolid") + "&userid=" + map.get("id") + "&isteacher="
				+ myApp.getIsTeacher();
		HttpHomeworklist myserver = new HttpHomeworklist();
		myserver.activity = this;
		myserver.execute(url);
	}

	public void refreshActivity() {
		pBar.setVisibility(View.GONE);
		HomeworkListAdapter adapter = new HomeworkListAdapter(this,
				R.layout.list_item, homeworklist);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AssignHomeWorkActivity.this,
						DetailActivity.class);
				// Passes the Homework object itself as an extra, so Homework must be a type an
				// Intent can carry, Serializable or Parcelable.
				intent.putExtra("homeworklist_item", homeworklist.get(position));
				startActivity(intent);
			}
		});

	}
	@Override
	protected void onPause() {
		// Sets the back-direction animation for leaving this screen, the counterpart of the
		// forward one set in onCreate.
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}

}
