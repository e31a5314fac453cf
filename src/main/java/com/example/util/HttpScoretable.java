/*
 * Downloads a score table in the background and stores the raw reply in a StudentMarkActivity. On
 * the UI thread it then asks that activity to redraw and hides its progress bar.
 */
package com.example.util;

import android.os.AsyncTask;
import android.view.View;

import com.example.weijiaxiao.StudentMarkActivity;

public class HttpScoretable extends AsyncTask<String, Void, String> {

	public StudentMarkActivity activity;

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
		String result = connServerForResult(params[0]);
		// The raw string is written from the background thread; the activity reads it only in
		// refleshActivity, after onPostExecute.
		activity.result = result;
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.refleshActivity();
		// Hides the progress bar even when the request failed and result is "".
		activity.pb.setVisibility(View.GONE);
		super.onPostExecute(result);
	}
}
