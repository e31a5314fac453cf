/*
 * Fetches a homework list in the background and hands it to an AssignHomeWorkActivity. The caller
 * sets activity, then calls execute with the URL. doInBackground downloads the JSON array, turns
 * each object into a Homework and assigns the list to the activity. onPostExecute then calls
 * refreshActivity on the UI thread.
 */
package com.example.util;

import android.os.AsyncTask;
import android.util.Log;

import com.example.base.Homework;
import com.example.weijiaxiao.AssignHomeWorkActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHomeworklist extends AsyncTask<String, Void, String> {

	private static final String TAG_TITLE = "title";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_CLASS = "class";
	private static final String TAG_CREATE = "create";
	private static final String TAG_SENDUSER = "senduser";
	private static final String TAG_SCHOOL = "school";


	/**
	 * Must be set before execute, or both background and UI steps throw.
	 */
	public AssignHomeWorkActivity activity;
	public ArrayList<Homework> homeworklist = new ArrayList<Homework>();
	
	private String connServerForResult(String strUrl) {
		String responseText="";
		try {
			responseText=HttpRequestUtil.getRequest(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseText;
	}
	
	@Override
	protected String doInBackground(String... params) {
		homeworklist.clear();
		// getRequest returns "" on failure, so an empty reply ends in the JSONException catch
		// rather than the else branch.
		String jsonStr = connServerForResult(params[0]);
		if (jsonStr != null) {
			try {
				JSONArray jsonarr = new JSONArray(jsonStr);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject c = jsonarr.getJSONObject(i);
					// getString throws when a key is absent. One incomplete object therefore
					// aborts the loop and skips the assignment below, leaving the activity's
					// previous list.
					if (c.getString(TAG_CLASS) != null) {
						String clazz = c.getString(TAG_CLASS);
						String content = c.getString(TAG_CONTENT);
						String create = c.getString(TAG_CREATE);
						String school = c.getString(TAG_SCHOOL);
						String senduser = c.getString(TAG_SENDUSER);
						String title = c.getString(TAG_TITLE);

						Homework homework = new Homework(title, content, create,senduser, clazz,school);

						homeworklist.add(homework);
					}
				}
			// The activity receives this task's own list object, not a copy.
			activity.homeworklist = homeworklist;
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
		// Runs even when parsing failed, so the activity refreshes with whatever list it already
		// held.
		activity.refreshActivity();
		super.onPostExecute(result);
	}


}
