/*
 * Shows one student's weekly attendance. onCreate first checks that someone is logged in; if not,
 * it only shows a dialog that leads to login or closes the screen. Otherwise it picks the student
 * by the "position" extra from the app's student list, builds the attendance query URL and starts
 * MyTask. MyTask downloads the JSON on a background thread, turns each record into a row map,
 * merges rows of the same weekday, drops the duplicates the merge leaves behind, and binds the
 * result to the list.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.util.HttpRequestUtil;
import com.example.util.StaticUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAttendanceActivity extends Activity{
	
	private WeijiaxiaoApp myApp;
	/**
	 * Parsed record rows. The list is never cleared, so it keeps growing if MyTask runs more than
	 * once on this instance.
	 */
	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    SimpleAdapter simpleAdapter = null;
    ListView studentAttendanceList;
    ProgressBar pb ;
    private TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_attendance);
		overridePendingTransition(R.anim.enter, R.anim.exit); //添加Activity跳转动画
		myApp = (WeijiaxiaoApp)getApplication();
		// With no logged-in student the method stops after showing the dialog, so no views are
		// looked up and no request is made.
		if(myApp.getStudent() == null) {
			//若用户未登录则弹出提示，用户可选择跳转到登录页面或退出
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("用户未登录，登录后查询考勤记录！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent it1 = new Intent(StudentAttendanceActivity.this,LoginActivity.class);
					startActivity(it1);
					finish();
				}
				
			});
			builder.setNegativeButton("退出",  new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}					
			});
			builder.show();
			
		}
		else {
	    	// A missing extra gives 0, the first student. The index must be valid for
	    	// getStudentList(), which is the list StudentListActivity shows.
	    	int position = getIntent().getIntExtra("position", 0);
	    	Map<String,String> map = myApp.getStudentList().get(position);
	    	tv = (TextView) findViewById(R.id.title_content);
	    	tv.setText(map.get("name") + "考勤记录");
	    	
	    	ImageView goBack = (ImageView)findViewById(R.id.goBack);
			goBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
	        studentAttendanceList = (ListView) findViewById(R.id.student_attendance_list);
	        pb = (ProgressBar) findViewById(R.id.progressBar1);
	        
	        // The student's schoolid and id come from the selected map. The isteacher value comes
	        // from the app object.
	        String uri = "http://app.campus.example/index.php?r=webInterface/attence&schoolid=" + 
	        		map.get("schoolid") + "&userid=" + map.get("id") + "&isteacher=" + myApp.getIsTeacher();
			//调用异步线程加载数据
			MyTask myTask = new MyTask();
			myTask.execute(uri);
		}
        
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back); //添加activity跳转动画
		super.onPause();
	}
	
	/**
	 * params[0] is the URL. The download runs in doInBackground, and parsing and binding run in
	 * onPostExecute on the UI thread, where touching pb and the ListView is allowed.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			//显示进度条
			pb.setVisibility(View.VISIBLE);
			
		}
		@Override
		protected String doInBackground(String... params) {
			String content =  HttpRequestUtil.getRequest(params[0]);
			return content;
		}

		//这里的Integer参数对应AsyncTask中的第二个参数
		@Override
		protected void onProgressUpdate(Integer... values) {
			//更新进度
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String jsonString) {
			try {
				JSONArray jArray = new JSONArray(jsonString);
				jArray = StaticUtil.IntegerBubbleSort(jArray, "weekday"); //根据星期数升序排序
				for(int i = 0; i < jArray.length(); i++){
					JSONObject jObject = jArray.getJSONObject(i);	
					Map<String,String> map = new HashMap<String, String>();
					//根据星期数显示相应的星期几
					switch (jObject.getString("weekday")) {
						case "1": {
							map.put("week_day", "星期一");
							// An inout of 1 makes recordtime the exit time; any other number makes
							// it the entry time. The other column is set to "" so the merge below
							// can tell it is unset.
							if(Integer.valueOf(jObject.getString("inout")) == 1) {
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");}
							else {
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						}
						case "2": {
							map.put("week_day", "星期二");
							if(Integer.valueOf(jObject.getString("inout")) == 1) {
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");}
							else {
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						}
						case "3": {
							map.put("week_day", "星期三");
							if(Integer.valueOf(jObject.getString("inout")) == 1) {
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");}
							else {
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						}
						case "4": {
							map.put("week_day", "星期四");
							if(Integer.valueOf(jObject.getString("inout")) == 1) {
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");}
							else {
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						}
						case "5": {
							map.put("week_day", "星期五");
							if(Integer.valueOf(jObject.getString("inout")) == 1) {
								map.put("out_school", jObject.getString("recordtime"));
								map.put("into_school", "");}
							else {
								map.put("into_school", jObject.getString("recordtime"));
								map.put("out_school", "");
							}
							break;
						}
					}
					//将数据保存在list当中
					list.add(map);
				}
			} catch (JSONException e) {
				// Rows parsed before the failure stay in list, and the merge and binding below
				// still run on them.
				e.printStackTrace();
			}
			List<Map<String,String>> tempList = new ArrayList<Map<String,String>>(); 
			// This is the same list, not a copy, so every row is compared with every row, itself
			// included.
			List<Map<String,String>> tempList2 = list; 
			//合并出勤及离校记录
			for(int i = 0; i < list.size(); i++) {
				Map<String,String> tempMap = new HashMap<String,String>();
				for(int j = 0; j < tempList2.size(); j++) {
					// This compares references. It matches because every week_day value is one of
					// the string literals above, and Java interns identical literals.
					if(list.get(i).get("week_day") == tempList2.get(j).get("week_day")){
						tempMap.put("week_day", tempList2.get(j).get("week_day"));
						
						// The first non-empty value is stored as is. Later values are appended
						// after a newline, so several times on one day appear as stacked lines.
						if(tempMap.get("into_school") == null || tempMap.get("into_school") == "") {
							tempMap.put("into_school", tempList2.get(j).get("into_school"));
						}
						else {
							tempMap.put("into_school", tempMap.get("into_school") + "\n" + tempList2.get(j).get("into_school"));
						}
						
						if(tempMap.get("out_school") == null || tempMap.get("out_school") == "") {
							tempMap.put("out_school", tempList2.get(j).get("out_school"));
						} 
						else {
							tempMap.put("out_school", tempMap.get("out_school") + "\n" + tempList2.get(j).get("out_school"));
						}
						
					}
				}
				tempList.add(tempMap);
			}
			
			List<Map<String,String>> tempList3 = new ArrayList<Map<String,String>>();  //用来存储过滤后的list
			// temp counts matches from index i to the end. Only the last merged map of each
			// weekday gives 1. In the two-Monday example, i=0 counts 2 and is dropped, while i=1
			// counts 1 and is kept.
			for(int i = 0; i < tempList.size(); i++) {
				int temp = 0;
				Map<String,String> tempMap = tempList.get(i);
				for(int j = i; j < tempList.size(); j++) {
					if(tempList.get(i).get("week_day") == tempList.get(j).get("week_day")){
						temp++;
					}
				}
				//若重复的星期数不多于1则放入list3当中
				if(temp <= 1) {
					tempList3.add(tempMap);
				}
			}

			// Each row's week_day, out_school and into_school values go to the three TextViews of
			// list_student_attendance, in the same order.
			simpleAdapter = new SimpleAdapter(StudentAttendanceActivity.this, 
					               tempList3,
					               R.layout.list_student_attendance,
					               new String[]{"week_day","out_school","into_school"},  
					               new int[]{R.id.week_day, R.id.out_school, R.id.into_school});  
			pb.setVisibility(View.GONE);
			studentAttendanceList.setAdapter(simpleAdapter);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
