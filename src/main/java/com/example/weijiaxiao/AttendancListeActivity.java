/*
 * Shows today's attendance summary for a teacher. onCreate reads the school and user ids from the
 * teacher JSON held by the application and starts MyTask. MyTask downloads attendance records,
 * parses each into a map, and passes them through sortListAttendance before binding them to the
 * list. The sort puts students with no usable record first. It then merges the rest per student id
 * into one row holding all entry times and all exit times, ordered by the numeric time field.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adapter.AttendanceAdapter;
import com.example.util.HttpRequestUtil;
import com.example.util.StaticUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendancListeActivity extends Activity {

	private ListView attendanceList;
	private WeijiaxiaoApp myApp;
	private JSONObject jsonObject;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ProgressBar pb;
	private AttendanceAdapter adapter = null;// 适配器传入数据源list

	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_list);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		myApp = (WeijiaxiaoApp) getApplication();
		jsonObject = myApp.getJsonTeacher();
		// If either key is missing, the ids stay null and the URL is built with the text null in
		// their place.
		String schoolid = null;
		String userid = null;
		try {
			schoolid = jsonObject.getString("schoolid");
			userid = jsonObject.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		tv = (TextView) this.findViewById(R.id.title_content);
		tv.setText("今日考勤汇总");

		ImageView goBack = (ImageView) this.findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		attendanceList = (ListView) this.findViewById(R.id.attendance_list);
		pb = (ProgressBar) this.findViewById(R.id.progressBar1);
		String uri = "http://app.campus-service.example/index.php?r=webInterface/attence&schoolid="
				+ schoolid
				+ "&userid="
				+ userid
				+ "&isteacher="
				+ myApp.getIsTeacher();
		Log.i("info", uri);
		MyTask myTask = new MyTask();
		myTask.execute(uri);
	}

	
	/**
	 * Runs the request off the UI thread; onPreExecute and onPostExecute run on the UI thread, so
	 * the progress bar and list are touched only there.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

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
			// If parsing fails partway, items keeps the records parsed so far, and those are still
			// sorted and shown.
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", jsonObject.getString("name"));
					map.put("id", jsonObject.getString("id"));
					map.put("inout", jsonObject.getString("inout"));
					map.put("recordtime", jsonObject.getString("recordtime"));
					map.put("time", jsonObject.getString("time"));
					items.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 排序list
			list = sortListAttendance(items);
			// The from-keys name, in and out match the keys that sortListAttendance writes, not
			// the raw record keys.
			adapter = new AttendanceAdapter(AttendancListeActivity.this, list,
					R.layout.list_attendance, new String[] { "name", "in",
							"out" }, new int[] { R.id.student_name,
							R.id.into_school, R.id.out_school });
			attendanceList.setAdapter(adapter);

			pb.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Builds and returns new lists; listData itself is only read.
	 */
	private List<Map<String, String>> sortListAttendance(
			List<Map<String, String>> listData) {
		List<Map<String, String>> listBlank = new ArrayList<Map<String, String>>();
		List<Map<String, String>> listTime = new ArrayList<Map<String, String>>();
		List<Map<String, String>> listMerged = new ArrayList<Map<String, String>>();
		List<Map<String, String>> returnList = new ArrayList<Map<String, String>>();

		for (int i = 0; i < listData.size(); i++) {
			Map<String, String> mapData = listData.get(i);

			// 有进出记录的数据放入listTime，其余只保留姓名
			if (mapData.get("inout") != "null"
					&& mapData.get("inout").length() != 4) {
				listTime.add(mapData);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", mapData.get("name"));
				map.put("in", "");
				map.put("out", "");
				map.put("time", "");
				listBlank.add(map);
			}
		}

		try {
			// Keyed by student id, so several records of one student merge into a single object
			// holding name, in, out and time.
			JSONObject jsonObject = new JSONObject();
			for (int i = 0; i < listTime.size(); i++) {
				JSONObject jo = new JSONObject();
				String newTime = listTime.get(i).get("recordtime")
						.substring(11);
				if (jsonObject.has(listTime.get(i).get("id"))) {
					jo = jsonObject.getJSONObject(listTime.get(i).get("id"));
					// After the first record, only an entry record (inout 0) with a larger value
					// raises time. Records (0, a, 100), (1, b, 200), (0, c, 150) for one id give
					// in "a\nc", out "b" and time 150.
					if (Integer.valueOf(listTime.get(i).get("inout")) == 0
							&& Integer.valueOf(listTime.get(i).get("time")) > Integer
									.valueOf(jo.getString("time"))) {

						jo.put("time", listTime.get(i).get("time"));
					}
					if (listTime.get(i).get("inout").equals("0")) {
						// A newline separates times only when the field already holds one, so the
						// first time has no leading break.
						if (!jo.getString("in").trim().isEmpty()) {
							jo.put("in", jo.getString("in") + "\n" + newTime);
						} else {
							jo.put("in", jo.getString("in") + newTime);
						}
					} else {
						if (!jo.getString("out").trim().isEmpty()) {
							jo.put("out", jo.getString("out") + "\n" + newTime);
						} else {
							jo.put("out", jo.getString("out") + newTime);
						}
					}
				} else {
					jo.put("name", listTime.get(i).get("name"));
					jo.put("time", listTime.get(i).get("time"));
					if (listTime.get(i).get("inout").equals("0")) {
						jo.put("in", newTime);
						jo.put("out", "");
					} else {
						jo.put("out", newTime);
						jo.put("in", "");
					}
				}
				// The put stores the new object on an id's first record; on later records it
				// re-stores the same object.
				jsonObject.put(listTime.get(i).get("id"), jo);
			}

			Iterator<?> it = jsonObject.keys();

			while (it.hasNext()) {
				String key = it.next().toString();
				// getString on a nested object returns its JSON text, which is parsed back into an
				// object here.
				String value = jsonObject.getString(key);
				JSONObject objectIt = new JSONObject(value);
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", objectIt.getString("name"));
				map.put("in", objectIt.getString("in"));
				map.put("out", objectIt.getString("out"));
				map.put("time", objectIt.getString("time"));

				listMerged.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 冒泡排序listMerged
		listMerged = StaticUtil.IntegerBubbleSort(listMerged, "time");
		// Students with no record come first in their download order, followed by the sorted
		// merged rows.
		returnList.addAll(listBlank);
		returnList.addAll(listMerged);
		return returnList;
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}
}
