/*
 * Fetches teacher comments as a JSON array on a background thread and turns each element into a
 * Teachercomment. The list goes to a StudentCommentActivity, whose refleshActivity is then called
 * on the UI thread. The activity field must be set before execute.
 */
package com.example.util;

import android.os.AsyncTask;

import com.example.base.Teachercomment;
import com.example.weijiaxiao.StudentCommentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTeacherComment extends AsyncTask<String, Void, String> {
	public StudentCommentActivity activity;
	private ArrayList<Teachercomment> commentList = new ArrayList<Teachercomment>();
	private String connServerForResult(String strUrl) {
		String responseText = "";
		try {
			responseText = HttpRequestUtil.getRequest(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseText;
	}
	@Override
	protected String doInBackground(String... params) {
		// Clearing first keeps a rerun of this task from appending to an earlier run's results.
		commentList.clear();
		String result = connServerForResult(params[0]);
		try {
			// A failed request yields an empty string rather than null, so such a failure ends in
			// the JSONException catch instead of skipping here.
			if (result != null) {
				JSONArray jsonArray = new JSONArray(result);

				for(int i = 0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String content = jsonObject.getString("content");
					String clazz = jsonObject.getString("class");
					String school = jsonObject.getString("school");
					String student_name = jsonObject.getString("student_name");
					String senduser = jsonObject.getString("senduser");
					String create = jsonObject.getString("create");
					Teachercomment teachercomment = new Teachercomment(content, clazz, school, student_name, senduser, create);
					commentList.add(teachercomment);
				}
				// The activity receives this task's own list object, not a copy, and only after
				// every element parsed; a JSONException partway leaves it unassigned.
				activity.commentlist = commentList;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.refleshActivity();
		super.onPostExecute(result);
	}



}
