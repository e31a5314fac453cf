/*
 * Fetches a notice list in the background and hands it to a NoticeActivity. The caller sets
 * activity, then calls execute with the URL. doInBackground downloads and logs the JSON array,
 * builds a Notice per object and assigns the list to the activity. onPostExecute then asks the
 * activity to refresh on the UI thread.
 */
package com.example.util;

import android.os.AsyncTask;
import android.util.Log;

import com.example.base.Notice;
import com.example.weijiaxiao.NoticeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpNoticelist extends AsyncTask<String, Void, String> {

	private static final String TAG_TITLE = "title";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_CLASS = "class";
	private static final String TAG_CREATE = "create";
	private static final String TAG_SENDUSER = "senduser";
	private static final String TAG_SCHOOL = "school";


	/**
	 * Must be assigned before execute; both doInBackground and onPostExecute dereference it.
	 */
	public NoticeActivity activity;
	public ArrayList<Notice> noticelist = new ArrayList<Notice>();
	
	private String connServerForResult(String strUrl) {
		String responseText="";
		try {
			responseText=HttpRequestUtil.getRequest(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the raw reply, which is "" when the request failed or the status was not 200.
		Log.i("info", responseText);
		return responseText;
	}
	
	@Override
	protected String doInBackground(String... params) {
		noticelist.clear();
		String jsonStr = connServerForResult(params[0]);
		if (jsonStr != null) {
			try {
				JSONArray jsonarr = new JSONArray(jsonStr);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject c = jsonarr.getJSONObject(i);
					// A missing key makes getString throw, which leaves the loop and keeps the
					// activity's old list.
					if (c.getString(TAG_CLASS) != null) {
						String clazz = c.getString(TAG_CLASS);
						String content = c.getString(TAG_CONTENT);
						String create = c.getString(TAG_CREATE);
						String school = c.getString(TAG_SCHOOL);
						String senduser = c.getString(TAG_SENDUSER);
						String title = c.getString(TAG_TITLE);

						// The argument order differs from Homework's: class and school come before
						// sender and creation time.
						Notice notice = new Notice(title, content, clazz,school, senduser,create);

						noticelist.add(notice);
					}
				}
			// Hands over the same list object; the next run of this instance would clear it before
			// refilling.
			activity.noticelist = noticelist;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Called whether or not parsing succeeded.
		activity.refreshActivity();
		super.onPostExecute(result);
	}


}
