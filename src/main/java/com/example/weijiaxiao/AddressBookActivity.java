/*
 * Screen that shows the school address book as name and mobile rows. onCreate takes the school and
 * user ids from the shared application state, using either the parent's chosen student or the
 * teacher record. It builds the query URL from them and starts MyTask. The task fetches on a
 * background thread, then onPostExecute parses the JSON array and sets the list adapter.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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

public class AddressBookActivity extends Activity {

	private ListView addressList;
	private WeijiaxiaoApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		myApp = (WeijiaxiaoApp) getApplication();
		((TextView) findViewById(R.id.title_content)).setText("通讯录");
		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addressList = (ListView) findViewById(R.id.group_list);

		String schoolid = null, userid = null;
		// For a parent, the Intent's position extra (0 when absent) picks the student row, so it
		// must index into the student list.
		if (myApp.getIsTeacher() == 0) {
			Map<String, String> student = myApp.getStudentList().get(
					getIntent().getIntExtra("position", 0));
			schoolid = student.get("schoolid");
			userid = student.get("id");
		}
		// For a teacher, a missing key logs the exception and leaves that id null. Java string
		// concatenation then puts the text null into the URL.
		if (myApp.getIsTeacher() == 1) {
			try {
				schoolid = myApp.getJsonTeacher().getString("schoolid");
				userid = myApp.getJsonTeacher().getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String uri = "http://app.campus.example/index.php?r=webInterface/addressbook&schoolid="
				+ schoolid + "&userid=" + userid + "&isteacher=" + myApp.getIsTeacher();
		new MyTask().execute(uri);
	}

	@Override
	protected void onPause() {
		// The reverse transition is set here so that leaving the screen animates back.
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
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				// A malformed reply, or an element missing name or mobile, throws JSONException.
				// It is caught, rows parsed before it are kept, and the adapter is still set.
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", jObject.getString("name"));
					map.put("mobile", jObject.getString("mobile"));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addressList.setAdapter(new SimpleAdapter(AddressBookActivity.this, list,
					R.layout.list_address_book, new String[] { "name", "mobile" },
					new int[] { R.id.user_name, R.id.mobile_number }));
		}
	}
}
