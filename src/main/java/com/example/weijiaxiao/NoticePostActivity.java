/*
 * Lets a teacher read the notices already sent and publish a new one to a class. At creation a
 * background task fetches the sent notices and binds them to a list through a SimpleAdapter, and
 * it also makes `arrayList` point at the same list. Choosing a class starts ClassSelectActivity,
 * whose result fills `classid` and `classname`. On submit, packPostData reads the title and
 * content fields and gathers the ids into an ordered list. The request URL is appended last, and
 * the whole list goes to a post task. When the server reports success, that task puts the new
 * notice at the top of the shared list and refreshes the adapter.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.FormatDateAndTime;
import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticePostActivity extends Activity {

	ProgressDialog dialog;
	ProgressBar progressBar;
	/**
	 * Stays empty until onActivityResult stores a chosen class; packPostData reports "no class"
	 * while it is empty.
	 */
	String classid="";
	String classname="";
	String teachername="";
	String title="";
	String content="";
	
	
	/**
	 * Replaced in Http_server.onPostExecute by the very list the adapter displays, so the post
	 * task's edits to this field show up after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
	
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.notice_post);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter,R.anim.exit);

		ScrollView sv = (ScrollView)this.findViewById(R.id.notice_post_scrollview);
		sv.smoothScrollTo(0,0);  

		//返回按钮
		ImageView goBack = (ImageView)this.findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}    	
		});

		progressBar = (ProgressBar)findViewById(R.id.noticepost_progressbar);
		progressBar.setVisibility(View.VISIBLE);
		/*
		 * http初始化
		 */
		Http_server http_server = new Http_server(this);
		WeijiaxiaoApp weijiaxiaoApp = (WeijiaxiaoApp) getApplication();
		JSONObject jsonTeacher = weijiaxiaoApp.getJsonTeacher();
		// If a key is absent the catch leaves the variable null, and string concatenation then
		// puts the text "null" into the query.
		String teacherid = null,isteacher = null,schoolid = null;
		try {
			teacherid = jsonTeacher.getString("id");
			isteacher = jsonTeacher.getString("isteacher");
			schoolid = jsonTeacher.getString("schoolid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String url = "http://server.example/index.php?r=webInterface/notice"+"&schoolid="+schoolid+"&userid="+teacherid+"&isteacher="+isteacher;
		http_server.execute(url);

		TextView class_tv = (TextView)findViewById(R.id.notice_post_class);
		class_tv.setOnClickListener(selectClassListener);
		
		ImageView submit = (ImageView)findViewById(R.id.notice_post_submit);
		submit.setOnClickListener(submitListener);

		WeijiaxiaoApp myApp = (WeijiaxiaoApp)this.getApplication();
		JSONObject  jsonObject = myApp.getJsonTeacher();
		try {
			// Used as `senduser` for the locally inserted row after a successful post.
			teachername = jsonObject.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 点[submit]之后提交服务器消息
	 */
	View.OnClickListener submitListener = new  View.OnClickListener(){
		public void onClick(View v) {
			String url = "http://server.example/index.php?r=webInterface/publish";
			List<String> list = packPostData();
			// packPostData must run before the title and content checks because it is what copies
			// the two EditText values into those fields; the class check comes first.
			if(list==null){
				Toast.makeText(NoticePostActivity.this, "请选择班级", Toast.LENGTH_SHORT).show();
			}else if(title.equals("")){
				Toast.makeText(NoticePostActivity.this, "请输入标题", Toast.LENGTH_SHORT).show();
			}else if(content.equals("")){
				Toast.makeText(NoticePostActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
			}else{
				// doInBackground reads the array by position: 0 title, 1 content, 2 schoolid, 3
				// classid, 4 senduid, 5 createtime, 6 this URL.
				list.add(url); //http地址，作为list的最后一项被提交过去来解析
				String[] strings = new String[list.size()];
				strings = list.toArray(strings);
				//发送中对话框
				dialog = ProgressDialog.show(NoticePostActivity.this,"", "发送中...",false); 
				//http_post线程
				Http_post_server http_post_server = new Http_post_server(NoticePostActivity.this);
				http_post_server.execute(strings);
			}
		}	
	};

	private class Http_post_server extends AsyncTask<String, Void, Boolean> {
		/**
		 * Built with the same keys Http_server uses, so it can be inserted into the displayed list
		 * and rendered by the same adapter.
		 */
		HashMap<String, String> hs = new HashMap<String, String>();
		NoticePostActivity activity;
		public Http_post_server(Activity activity){
			this.activity = (NoticePostActivity)activity;
		}
		@Override
		protected Boolean doInBackground(String... params) {	
			JSONObject job = new JSONObject();
			try {
				job.put("title",params[0]);
				job.put("content",params[1]);
				job.put("schoolid",params[2]);
				job.put("classid",params[3]);
				job.put("senduid",params[4]);
				job.put("createtime",params[5]);

				hs.put("class", activity.classname);
				hs.put("content", params[1]);
				hs.put("senduser", activity.teachername);
				hs.put("title", params[0]);
				hs.put("create", params[5]);
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject json = new JSONObject();
			try {
				// The server receives the notice fields nested under a single `classInform` key.
				json.put("classInform",job); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String temp = HttpRequestUtil.postRequest(params[6], json);
			// Stays false when the reply cannot be parsed as JSON or lacks a boolean `success`, so
			// both cases show the failure toast.
			Boolean success = false;
			try {
				JSONObject ret = new JSONObject(temp);
				success = ret.getBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return success;
		}
		@Override
		protected void onPostExecute(Boolean result) {			
			if(result){
				int count = activity.arrayList.size();
				/*
				 * 把当前提交的公告加进去
				 */
				if(count==5){
					activity.arrayList.remove(activity.arrayList.size()-1);
					activity.arrayList.add(0, hs);
				}else if(count==0){
					activity.arrayList.add(hs);
				}else{
					activity.arrayList.add(0, hs);
				}
				
				ListView lv = (ListView)findViewById(R.id.notice_post_lv);
				SimpleAdapter  simpleAdapter = (SimpleAdapter)lv.getAdapter();
				// The adapter is null until Http_server has bound one, so the refresh only happens
				// once the list has been shown.
				if(simpleAdapter != null) simpleAdapter.notifyDataSetChanged();
				dialog.cancel();
				Toast.makeText(NoticePostActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
			}else{
				dialog.cancel();
				Toast.makeText(NoticePostActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}     
	}


	private class Http_server extends AsyncTask<String, Void, String> {
		NoticePostActivity activity;
		public Http_server(Activity activity){
			this.activity = (NoticePostActivity)activity;
		}
		/**
		 * Filled off the UI thread and handed to the activity only in onPostExecute, which runs on
		 * the UI thread.
		 */
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

		private static final String TAG_CLASS = "class";
		private static final String TAG_CONTENT = "content";
		private static final String TAG_CREATE = "create";
		private static final String TAG_SENDUSER = "senduser";
		private static final String TAG_TITLE = "title";
		@Override
		protected String doInBackground(String... arg0) {
			String url_notice_class = arg0[0];

			String jsonStr = HttpRequestUtil.getRequest(url_notice_class);

			if (jsonStr != null) {
				try {
					JSONArray jsonarr = new JSONArray(jsonStr);

					for (int i = 0; i < jsonarr.length(); i++) {
						JSONObject c = jsonarr.getJSONObject(i);
						// getString throws for a missing key, so the catch ends the loop there;
						// rows parsed before that object are kept.
						if(c.getString(TAG_CLASS)!=null){
							String clazz = c.getString(TAG_CLASS);
							String content = c.getString(TAG_CONTENT);
							String create = c.getString(TAG_CREATE);
							String senduser = c.getString(TAG_SENDUSER);
							String title = c.getString(TAG_TITLE);
							HashMap<String,String> hs = new HashMap<String, String>();
							hs.put(TAG_CLASS, clazz);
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
			// The parsed rows travel through the `arrayList` field, not through the result value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			activity.arrayList = arrayList;

			// Keys and view ids pair up by index, so `senduser` is stored but not shown in a row.
			String[] string = new String[]{TAG_CLASS,TAG_CONTENT,TAG_CREATE,TAG_TITLE};
			SimpleAdapter  simpleAdapter = new SimpleAdapter(NoticePostActivity.this,arrayList, R.layout.list_item_post,string, new int[]{R.id.homeworklist_class,R.id.homeworklist_content,R.id.homeworklist_create,R.id.homeworklist_title});

			ListView lv = (ListView)findViewById(R.id.notice_post_lv);
			lv.setAdapter(simpleAdapter);

			super.onPostExecute(result);
		}

	}




	View.OnClickListener selectClassListener = new View.OnClickListener(){
		public void onClick(View v) {
			ArrayList<HashMap<String,String>> arrayList =new ArrayList<HashMap<String,String>>();
			Intent it = new Intent(NoticePostActivity.this,ClassSelectActivity.class);
			WeijiaxiaoApp myApp = (WeijiaxiaoApp)getApplication();
			JSONArray jsonArray = myApp.getClassList();
			// An entry that fails to parse is skipped, and the remaining classes are still
			// offered.
			for(int i=0;i<jsonArray.length();i++)
			{
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String,String> hs = new HashMap<String, String>();
					hs.put("id", jsonObject.getString("id"));
					hs.put("class", jsonObject.getString("name"));
					arrayList.add(hs); 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			it.putExtra("class", arrayList);
			it.putExtra("activity","self");
			// onActivityResult checks only the result code 1, not this request code 1.
			startActivityForResult(it,1);
		}    	
	};

	/**
	 * Returns [title, content, schoolid, classid, senduid, createtime], or null when no class is
	 * chosen. For example, title "A", content "B" and class "7" yield six entries with "7" at
	 * index 3. As a side effect, it updates the `title` and `content` fields that the submit
	 * listener checks afterwards.
	 */
	private List<String> packPostData() {
		List<String> arrayList = new ArrayList<String>();

		title = ((EditText)findViewById(R.id.notice_post_title)).getText().toString();
		content = ((EditText)findViewById(R.id.notice_post_content)).getText().toString();
		String schoolid = "";
		String senduid = "";
		String createtime = FormatDateAndTime.formatNowTimeToyyyymmddhhmmss();
		WeijiaxiaoApp weijiaxiaoApp = (WeijiaxiaoApp) getApplication();
		JSONObject jsonObject = weijiaxiaoApp.getJsonTeacher();
		try {
			// If either key is missing, the empty defaults are sent.
			schoolid = jsonObject.getString( "schoolid");
			senduid = jsonObject.getString( "id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arrayList.add(title);
		arrayList.add(content);
		arrayList.add(schoolid);

		if(classid==""){
			// Null is the signal the submit listener uses to ask for a class.
			arrayList = null;
		}else{			
			arrayList.add(classid);
			arrayList.add(senduid);
			arrayList.add(createtime);
		}
		return arrayList;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires result code 1 and a non-null Intent; a cancelled selection leaves the previous
		// class in place.
		if(resultCode == 1 &&  data != null){
			classid = data.getStringExtra("id");
			classname = data.getStringExtra("class");
			TextView tv = (TextView)findViewById(R.id.notice_post_class);
			tv.setText(classname);
		}		
	}

	@Override
	protected void onPause() {	
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}

}
