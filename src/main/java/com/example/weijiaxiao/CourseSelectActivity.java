/*
 * Lets the user pick one course taught in the class whose id arrives in the "classid" extra. The
 * full course list and the class-to-course-id mapping both come from the application object; their
 * intersection fills the list. A tap returns the course's id and name with result code 2 and
 * closes the screen.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSelectActivity extends Activity {
	
	List<HashMap<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.course_select);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter, R.anim.exit);

		Intent it = this.getIntent();
		String classid = it.getStringExtra("classid");

		WeijiaxiaoApp weijiaxiaoApp = (WeijiaxiaoApp) this.getApplication();

		// Rows of id and name for every course; an element that fails to parse is skipped.
		List<HashMap<String,String>> listCourse = new ArrayList<HashMap<String,String>>();
		JSONArray jsonArray = weijiaxiaoApp.getCourseList();
		for (int i = 0; i < jsonArray.length(); i++) {
			HashMap<String, String> hs = new HashMap<String, String>();
			JSONObject jsonObject;
			try {
				jsonObject = jsonArray.getJSONObject(i);
				hs.put("id", jsonObject.getString("id"));
				hs.put("name", jsonObject.getString("name"));
				listCourse.add(hs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject jsonObject = weijiaxiaoApp.getClassCourse();
		JSONArray jsonArray2;
		// Stays empty if the class has no entry in the mapping, which leaves the screen with no
		// rows.
		String[] courseidlist = new String[0];
		try {
			jsonArray2 = jsonObject.getJSONArray(classid);
			courseidlist = new String[jsonArray2.length()];
			for (int i = 0; i < jsonArray2.length(); i++) {
				// The cast requires the ids to be stored as JSON strings.
				courseidlist[i] = (String) jsonArray2.get(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		list = new ArrayList<HashMap<String, String>>();
		// Rows follow the order of the class's id list: ids ["3","1"] against courses 1 "A" and 3
		// "B" give B, then A.
		for (int i = 0; i < courseidlist.length; i++) {
			for (int j = 0; j < listCourse.size(); j++) {
				if (courseidlist[i].equals(listCourse.get(j).get("id"))) {
					HashMap<String, String> hs = new HashMap<String, String>();
					hs.put("id", listCourse.get(j).get("id"));
					hs.put("name", listCourse.get(j).get("name"));
					list.add(hs);
				}
			}
		}
		
		ListView listView = (ListView) findViewById(R.id.select_course);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.list_class_select, 
				new String[]{"name"}, new int[]{R.id.class_name});
		listView.setAdapter(simpleAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
                // The intent only carries data; the result goes back to whichever activity started
                // this one.
                Intent intent = new Intent(CourseSelectActivity.this, HomeworkPostActivity.class);  
                intent.putExtra("courseid", list.get(position).get("id"));  
                intent.putExtra("coursename", list.get(position).get("name"));  
                // Result code 2 is used instead of RESULT_OK, so the caller must check for 2.
                setResult(2, intent);  
                finish();
            }  
        }); 
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
		
	}
	
}
