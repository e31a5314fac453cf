/*
 * Screen listing promotional videos by name. onCreate starts MyTask to fetch the list.
 * onPostExecute parses name and url pairs into the list field and shows the names. Tapping a row
 * opens PromotionVideoActivity with that row's url and name as extras.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends Activity {

	private ListView videoList;
	/**
	 * Shared by the task and the click listener. The adapter is built over this same list, so a
	 * clicked position indexes straight into it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		((TextView) findViewById(R.id.title_content)).setText("宣传视频");
		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoList = (ListView) findViewById(R.id.video_list);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(VideoListActivity.this, PromotionVideoActivity.class);
				it.putExtra("url", list.get(position).get("url"));
				it.putExtra("name", list.get(position).get("name"));
				startActivity(it);
			}
		});
		new MyTask().execute("http://app.campus.example/index.php?r=webInterface/video");
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}

	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestUtil.getRequest(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Each task run appends to the field rather than replacing it. On a parse error,
				// rows read before it are kept and the adapter is still set.
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", jObject.getString("name"));
					map.put("url", jObject.getString("url"));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// simple_list_item_1 shows only the name; the url stays in the map for the click
			// handler.
			videoList.setAdapter(new SimpleAdapter(VideoListActivity.this, list,
					android.R.layout.simple_list_item_1, new String[] { "name" },
					new int[] { android.R.id.text1 }));
		}
	}
}
