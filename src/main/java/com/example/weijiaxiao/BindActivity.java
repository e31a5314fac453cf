/*
 * Shows a parent's linked secondary cards and lets the user add or remove them. init fetches the
 * existing bindings over HTTP with MyTask and fills alist, which backs the list adapter. The add
 * button validates the four input fields, copies them into psw, mobile and name, and starts
 * MyBindTask, whose result puts the new entry at the top of alist. A long press records
 * delPosition before the context menu opens, and choosing the menu's single item removes that row
 * from alist. Both tasks show a progress dialog from onPreExecute until onPostExecute.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.HttpRequestUtil;
import com.example.util.ListViewForScrollView;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends Activity {
	/**
	 * Rows shown in the relation list, as name and mobile. Every adapter created here wraps this
	 * same list, so each add or remove changes this list and then calls notifyDataSetChanged.
	 */
	private ArrayList<String> alist = new ArrayList<String>();

	private ImageView addRelation;

	private WeijiaxiaoApp myApp;

	private ListViewForScrollView relationList;
	private ArrayAdapter<String> arrayAdapter;

	private EditText password;
	private EditText okPassword;
	private EditText mobileNumber;
	private EditText userName;
	/**
	 * Ids of every student in the application's student list, built once in init and sent with
	 * each bind request.
	 */
	private JSONArray studentId;
	/**
	 * Input values copied when validation passes. MyBindTask reads them in the background, and
	 * reads name and mobile again when the result arrives, after the text fields have been
	 * cleared.
	 */
	private String psw;
	private String mobile;
	private String name;
	/**
	 * Row chosen by the latest long press, used by onContextItemSelected.
	 */
	private int delPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		// init must run first because addRelation and delListItem use the views it looks up.
		init();
		addRelation();
		delListItem();
	}

	private void delListItem() {

		relationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				delPosition = position;
				// Returning false leaves the long press unconsumed, so the list's registered
				// context menu still opens, with delPosition already set.
				return false;
			}
		});
		registerForContextMenu(relationList);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Item id 1 is the id that onContextItemSelected checks for.
		menu.add(0, 1, 0, "解除绑定");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {

		if (item.getItemId() == 1) {
			Toast.makeText(this, "解绑成功!", Toast.LENGTH_SHORT).show();
			// Removes the entry only from alist; for example, long-pressing the third row sets
			// delPosition to 2 and that entry is dropped.
			alist.remove(delPosition);
			arrayAdapter.notifyDataSetChanged();
		}
		return super.onContextItemSelected(item);
	}

	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
	}

	private void addRelation() {
		addRelation = (ImageView) findViewById(R.id.add_relation);
		addRelation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in this order: password empty, confirmation mismatch, mobile empty,
				// name blank. The first failure focuses its field and shows a toast, and the
				// request is sent only when all checks pass.
				if (password.getText().toString().isEmpty()) {
					password.setFocusable(true);
					password.setFocusableInTouchMode(true);
					password.requestFocus();
					password.requestFocusFromTouch();
					Toast.makeText(BindActivity.this, "密码不可为空",
							Toast.LENGTH_SHORT).show();
				} else {
					psw = password.getText().toString();
					if (!password
							.getText()
							.toString()
							.equals(okPassword.getText().toString())) {
						okPassword.setFocusable(true);
						okPassword.setFocusableInTouchMode(true);
						okPassword.requestFocus();
						okPassword.requestFocusFromTouch();
						Toast.makeText(BindActivity.this, "两次密码输入不一致",
								Toast.LENGTH_SHORT).show();
					} else if (mobileNumber.getText().toString().isEmpty()) {
						mobileNumber.setFocusable(true);
						mobileNumber.setFocusableInTouchMode(true);
						mobileNumber.requestFocus();
						mobileNumber.requestFocusFromTouch();
						Toast.makeText(BindActivity.this, "手机号不可为空",
								Toast.LENGTH_SHORT).show();
					} else {
						mobile = mobileNumber.getText().toString();
						// Only the name is trimmed before its empty check.
						if (userName.getText().toString().trim().isEmpty()) {
							userName.setFocusable(true);
							userName.setFocusableInTouchMode(true);
							userName.requestFocus();
							userName.requestFocusFromTouch();
							Toast.makeText(BindActivity.this, "姓名不可为空",
									Toast.LENGTH_SHORT).show();
						} else {
							name = userName.getText().toString();
							String url = "http://app.weijiaxiao.example/index.php?r=webInterface/bind";
							MyBindTask myTask = new MyBindTask();
							myTask.execute(url);
							// The fields can be cleared right after execute because the request
							// reads the copies held in psw, mobile and name.
							password.setText("");
							okPassword.setText("");
							mobileNumber.setText("");
							userName.setText("");
							// This fresh adapter over alist is installed before the task's
							// onPostExecute runs on the UI thread, so that callback's
							// notifyDataSetChanged targets this adapter.
							arrayAdapter = new ArrayAdapter<String>(
									BindActivity.this,
									android.R.layout.simple_list_item_1, alist);
							relationList.setAdapter(arrayAdapter);
						}
					}
				}
			}
		});
	}

	private void init() {
		myApp = (WeijiaxiaoApp) getApplication();
		relationList = (ListViewForScrollView) findViewById(R.id.relation_list);
		password = (EditText) findViewById(R.id.password);
		okPassword = (EditText) findViewById(R.id.ok_password);
		mobileNumber = (EditText) findViewById(R.id.mobile_number);
		userName = (EditText) findViewById(R.id.user_name);

		// Each student's "id" string is parsed with Integer.valueOf, so the JSON array holds
		// numbers; for example, ids "12" and "15" become [12,15], and an empty student list yields
		// [].
		ArrayList<Integer> studentArrayList = new ArrayList<Integer>();
		for (int i = 0; i < myApp.getStudentList().size(); i++) {
			studentArrayList.add(Integer.valueOf(myApp.getStudentList().get(i)
					.get("id")));
		}
		studentId = new JSONArray(studentArrayList);

		TextView tv1 = (TextView) findViewById(R.id.title_content);
		tv1.setText("绑定副卡");

		ImageView im = (ImageView) findViewById(R.id.goBack);
		im.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// Requests the bindings for the parent id held by the application object; MyTask fills the
		// list when the response arrives.
		String url = "http://app.weijiaxiao.example/index.php?r=webInterface/bindlist&userid="
				+ myApp.getParentsId();
		Log.i("info", url);
		MyTask task = new MyTask();
		task.execute(url);
	}

	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}

	private class MyBindTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(BindActivity.this, "提示", "努力加载中……");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject jsonObject = new JSONObject();
			// The login user sent to the server is built from the platform release string, for
			// example "Android 9".
			String loginName = "Android " + Build.VERSION.RELEASE;
			try {
				jsonObject.put("studentid", studentId);
				jsonObject.put("loginuser", loginName);
				jsonObject.put("loginpassword", psw);
				jsonObject.put("mobile", mobile);
				jsonObject.put("name", name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String content = HttpRequestUtil.postRequest(params[0], jsonObject);
			return content;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// The response body is wrapped in brackets so that a single JSON object parses as a
			// one-element array. The boolean "success" of that first object decides the outcome,
			// and a parse error shows the failure toast.
			String s = "[" + result + "]";
			JSONArray jArray;
			try {
				jArray = new JSONArray(s);
				if (jArray.getJSONObject(0).getBoolean("success")) {
					Toast.makeText(BindActivity.this, "绑定成功", Toast.LENGTH_LONG)
							.show();
					// Inserts the new binding at the top, formatted as name:mobile.
					alist.add(0, name + ":" + mobile);
					arrayAdapter.notifyDataSetChanged();
				} else
					Toast.makeText(BindActivity.this, "绑定失败", Toast.LENGTH_LONG)
							.show();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(BindActivity.this, "绑定失败", Toast.LENGTH_LONG)
						.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(BindActivity.this, "提示", "努力加载中……");
			super.onPreExecute();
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
			pd.dismiss();

			try {
				// Expects a JSON array of objects with "name" and "mobile". A parse error stops at
				// the failing element and keeps the rows added so far.
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject job = jArray.getJSONObject(i);
					alist.add(job.getString("name") + " : "
							+ job.getString("mobile"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter is set even after a parse error, so the list shows whatever rows were
			// added before it.
			arrayAdapter = new ArrayAdapter<String>(BindActivity.this,
					R.layout.list_bind, alist);
			relationList.setAdapter(arrayAdapter);
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
