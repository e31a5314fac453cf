/*
 * Shows a school's weekly menu. The school id comes from application state: for a parent it is the
 * student at the intent's "position", and for a teacher it is the intent's "schoolid" extra.
 * MyTask then downloads the menu, turns each day's week number into a weekday label, and binds
 * breakfast, lunch and dinner to the list.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookBookActivity extends Activity {

	private String schoolid;
	ListView cookBookList;
	ProgressBar pb;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	SimpleAdapter simpleAdapter = null;
	private WeijiaxiaoApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cookbook);
		
		overridePendingTransition(R.anim.enter, R.anim.exit);
		
		myApp = (WeijiaxiaoApp) getApplication();
		
		Intent it = getIntent();
		// A teacher flag of 0 or 1 picks the source; any other value leaves schoolid null.
		if (myApp.getIsTeacher() == 0) {
			// Without a "position" extra, the first student (index 0) is used.
			int position = it.getIntExtra("position", 0);
			schoolid = myApp.getStudentList().get(position).get("schoolid");
		}
		if (myApp.getIsTeacher() == 1) {
			schoolid = it.getStringExtra("schoolid");
		}
		TextView title = (TextView)findViewById(R.id.title_content);
		title.setText("每周食谱");
		ImageView goBack = (ImageView)findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CookBookActivity.this.finish();
			}
		});
		
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		cookBookList = (ListView) findViewById(R.id.cook_book_list);

		// onPreExecute sets this again; the progress bar is hidden once the rows are bound.
		pb.setVisibility(View.VISIBLE);
		String uri = "http://app.school-portal.example/index.php?r=webInterface/cookbook&schoolid="
				+ schoolid;
		MyTask myTask = new MyTask();
		myTask.execute(uri);
	}
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpRequestUtil.getRequest(params[0]);
			return content;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Weeks 1 to 7 map to Monday through Sunday; any other value leaves week_day
					// unset, and SimpleAdapter shows an empty text for a missing value.
					switch (jObject.getInt("week")) {
					case 1:
						map.put("week_day", "星期一");
						break;
					case 2:
						map.put("week_day", "星期二");
						break;
					case 3:
						map.put("week_day", "星期三");
						break;
					case 4:
						map.put("week_day", "星期四");
						break;
					case 5:
						map.put("week_day", "星期五");
						break;
					case 6:
						map.put("week_day", "星期六");
						break;
					case 7:
						map.put("week_day", "星期日");
						break;
					}
					map.put("breakfast", jObject.getString("breakfast"));
					map.put("lunch", jObject.getString("lunch"));
					map.put("dinner", jObject.getString("dinner"));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter is built even after a parse failure, so rows read before the error still
			// show and the progress bar is hidden.
			simpleAdapter = new SimpleAdapter(CookBookActivity.this, list,
					R.layout.list_cook_book, new String[] { "week_day",
							"breakfast", "lunch", "dinner" }, new int[] {
							R.id.week_day, R.id.breakfast, R.id.lunch,
							R.id.dinner });
			pb.setVisibility(View.GONE);
			cookBookList.setAdapter(simpleAdapter);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
