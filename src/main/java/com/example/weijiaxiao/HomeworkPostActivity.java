/*
 * Lets a teacher publish homework and shows the homework already posted. onCreate starts
 * Http_server, which GETs the teacher's list with school and user ids from the application's
 * teacher JSON and binds it to a ListView. Class and course come back from two chooser activities
 * through onActivityResult, and due date and time come from picker dialogs that write into labels.
 * Submitting reads the form into fields, checks them and runs Http_post_server, which POSTs the
 * homework. On success it puts a row at the front of the list that Http_server bound.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.util.FormatDateAndTime;
import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkPostActivity extends Activity {

	ProgressBar progressBar;
	/**
	 * Selected class id; it stays empty until a class returns from ClassSelectActivity, and course
	 * selection and packPostData both read empty as no class chosen.
	 */
	String classid = "";
	String courseid = "";
	String classname = "";
	String coursename = "";
	String teachername = "";
	/**
	 * finishtime, title and content are written on the UI thread by the submit handler and
	 * packPostData, then read by Http_post_server in the background.
	 */
	String finishtime = "";
	String title = "";
	String content = "";
	ProgressDialog dialog;

	/**
	 * Http_server.onPostExecute replaces this with the same list its adapter wraps, so
	 * Http_post_server can insert into it and only needs to notify the adapter.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_homework_post);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter, R.anim.exit);

		ScrollView scrollView = (ScrollView) findViewById(R.id.homework_post_scrollview);
		scrollView.smoothScrollTo(0, 0);

		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.homeworklist_progressbar);
		// Stays visible until Http_server.onPostExecute hides it.
		progressBar.setVisibility(View.VISIBLE);
		Http_server http_server = new Http_server(this);
		WeijiaxiaoApp myApp = (WeijiaxiaoApp) getApplication();

		JSONObject jsonTeacher = myApp.getJsonTeacher();

		String teacherid = null, isteacher = null, schoolid = null;

		// If a key is missing, the ids still unset stay null and appear as the text "null" in the
		// query string built below.
		try {
			teacherid = jsonTeacher.getString("id");
			isteacher = jsonTeacher.getString("isteacher");
			schoolid = jsonTeacher.getString("schoolid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String url = "http://app.campus.example/index.php?r=webInterface/homework&schoolid="
				+ schoolid + "&userid=" + teacherid + "&isteacher=" + isteacher;
		http_server.execute(url);

		TextView class_tv = (TextView) findViewById(R.id.homework_post_class);
		class_tv.setOnClickListener(selectClassListener);

		TextView course_tv = (TextView) findViewById(R.id.homework_post_course);
		course_tv.setOnClickListener(selectCourseListener);

		Calendar calendar = Calendar.getInstance();

		TextView selectdatetime = (TextView) findViewById(R.id.homework_selectdatetime);

		// Calendar.MONTH is zero-based, so March (index 2) shows as 03; both labels start at the
		// current date and time.
		selectdatetime.setText(String.format("%04d-%02d-%02d",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH)));

		selectdatetime.setOnClickListener(selectDateTimeListener);

		TextView selectdatetime1 = (TextView) findViewById(R.id.homework_selectdatetime1);

		selectdatetime1.setText(String.format("%02d:%02d",
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE)));

		selectdatetime1.setOnClickListener(selectTimeListener);

		ImageView submit = (ImageView) findViewById(R.id.homework_post_submit);
		submit.setOnClickListener(submitListener);
		// The teacher's name is kept for the senduser value of the row added after a successful
		// post.
		myApp = (WeijiaxiaoApp) getApplication();
		JSONObject jsonObject = myApp.getJsonTeacher();
		try {
			teachername = jsonObject.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			TextView date_tv = (TextView) findViewById(R.id.homework_selectdatetime);
			TextView time_tv = (TextView) findViewById(R.id.homework_selectdatetime1);
			// Joins the two labels into a timestamp with seconds; a time label of 08:30 becomes
			// "<date> 08:30:00".
			finishtime = date_tv.getText().toString() + " "
					+ time_tv.getText().toString() + ":00";
			Log.i("info", finishtime);
			// 上报给服务器
			String url = "http://app.campus.example/index.php?r=webInterface/publish";
			// packPostData also refreshes title and content, so the checks below see the current
			// form; a null list means no class has been chosen.
			List<String> list = packPostData();
			if (list == null) {
				Toast.makeText(HomeworkPostActivity.this, "请选择班级",
						Toast.LENGTH_SHORT).show();
			} else if (courseid.equals("")) {
				Toast.makeText(HomeworkPostActivity.this, "请选择课程",
						Toast.LENGTH_SHORT).show();
			} else if (title.equals("")) {
				Toast.makeText(HomeworkPostActivity.this, "请输入标题",
						Toast.LENGTH_SHORT).show();
			} else if (content.equals("")) {
				Toast.makeText(HomeworkPostActivity.this, "请输入内容",
						Toast.LENGTH_SHORT).show();
			} else {
				// The URL goes last, at index 6, where Http_post_server expects it after the six
				// form values.
				list.add(url);
				String[] listpaser = new String[list.size()];
				listpaser = list.toArray(listpaser);
				// The dialog cannot be cancelled by the user; Http_post_server.onPostExecute
				// closes it on both success and failure.
				dialog = ProgressDialog.show(HomeworkPostActivity.this, "",
						"发送中..", false);
				Http_post_server http_post_server = new Http_post_server(
						HomeworkPostActivity.this);
				http_post_server.execute(listpaser);
			}
		}
	};

	View.OnClickListener selectClassListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Builds id and class-name pairs from the application's class list; an entry without
			// "id" or "name" throws before it is added, so it is skipped.
			ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

			Intent it = new Intent(HomeworkPostActivity.this,
					ClassSelectActivity.class);
			WeijiaxiaoApp myApp = (WeijiaxiaoApp) getApplication();
			JSONArray jsonArray = myApp.getClassList();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject;
				try {
					jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("id", jsonObject.getString("id"));
					hs.put("class", jsonObject.getString("name"));
					arrayList.add(hs);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			it.putExtra("class", arrayList);
			it.putExtra("activity", "self");
			// Request code 1; the choice comes back through onActivityResult under result code 1.
			startActivityForResult(it, 1);
		}
	};

	View.OnClickListener selectCourseListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			Intent it = new Intent(HomeworkPostActivity.this,
					CourseSelectActivity.class);
			// The course list is per class, so a class must be chosen first; the course comes back
			// under result code 2.
			if (classid == "") {
				Toast.makeText(HomeworkPostActivity.this, "请先选择班级",
						Toast.LENGTH_SHORT).show();
			} else {
				it.putExtra("classid", classid);
				startActivityForResult(it, 2);
			}

		}
	};

	View.OnClickListener selectDateTimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					TextView tView = (TextView) findViewById(R.id.homework_selectdatetime);
					// monthOfYear is zero-based like Calendar.MONTH, hence the +1.
					tView.setText(String.format("%04d-%02d-%02d", year,
							monthOfYear + 1, dayOfMonth));
				}
			};
			DatePickerDialog dialog = new DatePickerDialog(
					HomeworkPostActivity.this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}
	};

	View.OnClickListener selectTimeListener = new View.OnClickListener() {
		// One time listener is held by the click listener and reused by each dialog it opens; the
		// dialog runs in 24-hour mode.
		TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				TextView tView = (TextView) findViewById(R.id.homework_selectdatetime1);
				tView.setText(String.format("%02d:%02d", hourOfDay, minute));
			}
		};
		@Override
		public void onClick(View view) {
			Calendar calendar = Calendar.getInstance();
			TimePickerDialog dialog = new TimePickerDialog(
					HomeworkPostActivity.this, TimePickerDialog.THEME_TRADITIONAL,
					timeListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			dialog.show();
		}
	};

	private class Http_server extends AsyncTask<String, Void, String> {
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		HomeworkPostActivity activity;
		private static final String TAG_CLASS = "class";
		private static final String TAG_CONTENT = "content";
		private static final String TAG_CREATE = "create";
		private static final String TAG_SENDUSER = "senduser";
		private static final String TAG_TITLE = "title";

		public Http_server(Activity hostActivity) {
			this.activity = (HomeworkPostActivity) hostActivity;
		}

		@Override
		protected String doInBackground(String... params) {
			// Expects a JSON array whose objects each carry class, content, create, senduser and
			// title; a missing key throws, which ends the loop but keeps the rows already parsed.
			String jsonStr = HttpRequestUtil.getRequest(params[0]);
			if (jsonStr != null) {
				try {
					JSONArray jsonarr = new JSONArray(jsonStr);
					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject c = jsonarr.getJSONObject(i);
						String className = null;
						if (c.getString(TAG_CLASS) != null) {
							className = c.getString(TAG_CLASS);
							String content = c.getString(TAG_CONTENT);
							String create = c.getString(TAG_CREATE);
							String senduser = c.getString(TAG_SENDUSER);
							String title = c.getString(TAG_TITLE);
							HashMap<String, String> hs = new HashMap<String, String>();
							hs.put(TAG_CLASS, className);
							hs.put(TAG_CONTENT, content);
							hs.put(TAG_SENDUSER, senduser);
							hs.put(TAG_TITLE, title);
							hs.put(TAG_CREATE, create);
							arrayList.add(hs);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			// The return value is unused; rows reach the UI through the arrayList field.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// Handing the list to the activity lets a later successful post insert into the same
			// list the adapter shows.
			activity.arrayList = arrayList;
			final String[] columnKeys = new String[] { TAG_CLASS, TAG_CONTENT,
					TAG_CREATE, TAG_TITLE };

			// Keys map in order to the four item views; senduser is stored but not displayed.
			SimpleAdapter simpleAdapter = new SimpleAdapter(
					HomeworkPostActivity.this, arrayList,
					R.layout.list_item_post, columnKeys, new int[] {
							R.id.homeworklist_class, R.id.homeworklist_content,
							R.id.homeworklist_create, R.id.homeworklist_title });
			ListView lv = (ListView) findViewById(R.id.homework_post_lv);
			lv.setAdapter(simpleAdapter);
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns title, content, schoolid, classid, senduid and createtime in that order, or null
	 * when no class is chosen; title and content are stored in fields even when null is returned.
	 */
	private List<String> packPostData() {
		List<String> arrayList = new ArrayList<String>();
		// 读取表单所有消息
		EditText et = (EditText) findViewById(R.id.homework_post_title);
		title = et.getText().toString();
		et = (EditText) findViewById(R.id.homework_post_content);
		content = et.getText().toString();
		String schoolid = "", senduid = "";
		String createtime = FormatDateAndTime.formatNowTimeToyyyymmddhhmmss();
		WeijiaxiaoApp myApp = (WeijiaxiaoApp) getApplication();
		JSONObject jsonObject = myApp.getJsonTeacher();

		try {
			schoolid = jsonObject.getString("schoolid");
			senduid = jsonObject.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arrayList.add(title);
		arrayList.add(content);
		arrayList.add(schoolid);
		if (classid == "") {
			arrayList = null;
		} else {
			arrayList.add(classid);
			arrayList.add(senduid);
			arrayList.add(createtime);
		}
		return arrayList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code, not the request code, so the class chooser must return 1
		// and the course chooser 2; a null data intent keeps the previous choice.
		if (resultCode == 1) {
			if (data != null) {
				classid = data.getStringExtra("id");
				classname = data.getStringExtra("class");
				TextView tv = (TextView) findViewById(R.id.homework_post_class);
				tv.setText(classname);
			}
		} else if (resultCode == 2) {
			if (data != null) {
				courseid = data.getStringExtra("courseid");
				coursename = data.getStringExtra("coursename");

				TextView tv = (TextView) findViewById(R.id.homework_post_course);
				tv.setText(coursename);
			}
		}
	}

	private class Http_post_server extends AsyncTask<String, Void, Boolean> {
		/**
		 * The list row is built in the background with the same keys Http_server uses and is
		 * inserted only after a successful post.
		 */
		HashMap<String, String> hs = new HashMap<String, String>();
		HomeworkPostActivity activity;

		public Http_post_server(Activity hostActivity) {
			this.activity = (HomeworkPostActivity) hostActivity;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// params follows the order from packPostData, while finishtime and courseid are read
			// from the activity's fields.
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("title", params[0]);
				jsonObject.put("content", params[1]);
				jsonObject.put("schoolid", params[2]);
				jsonObject.put("classid", params[3]);
				jsonObject.put("senduid", params[4]);
				jsonObject.put("createtime", params[5]);
				jsonObject.put("finishtime", finishtime);
				jsonObject.put("courseid", courseid);
				hs.put("class", classname);
				hs.put("content", params[1]);
				hs.put("senduser", teachername);
				hs.put("title", params[0]);
				hs.put("create", params[5]);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			JSONObject jsonObject2 = new JSONObject();
			try {
				// The server receives the homework fields nested under a single "homework" key.
				jsonObject2.put("homework", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// params[6] is the publish URL appended by the submit handler.
			String temp = HttpRequestUtil.postRequest(params[6], jsonObject2);

			Boolean result = false;
			// The reply must be JSON with a boolean "success"; a parse error leaves the result
			// false, so it is reported as a failed send.
			try {
				result = new JSONObject(temp).getBoolean("success");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			if (result) {
				// 把新发布的作业放到列表最前，最多保留5条
				if (activity.arrayList.size() == 5) {
					activity.arrayList.remove(activity.arrayList.size() - 1);
					activity.arrayList.add(0, hs);
				} else if (activity.arrayList.size() == 0) {
					activity.arrayList.add(hs);
				} else {
					activity.arrayList.add(0, hs);
				}

				ListView lv = (ListView) findViewById(R.id.homework_post_lv);
				// Reuses the adapter set by Http_server.onPostExecute; it wraps
				// activity.arrayList, so notifying it shows the inserted row.
				SimpleAdapter simpleAdapter = (SimpleAdapter) lv.getAdapter();
				simpleAdapter.notifyDataSetChanged();
				dialog.cancel();
				Toast.makeText(HomeworkPostActivity.this, "发送成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				dialog.cancel();
				Toast.makeText(HomeworkPostActivity.this, "发送失败", Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onPause() {
		// The back animation pair is set here so leaving this screen mirrors the enter pair set in
		// onCreate.
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}
}
