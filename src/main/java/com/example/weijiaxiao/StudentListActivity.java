/*
 * Lists the logged-in user's students by name and opens a feature screen for the tapped one. The
 * caller names the target screen in the "activityName" extra. The tap handler switches on that
 * name and passes the tapped row index, or fields read from that row, to the target. The row index
 * matches getStudentList(), so targets that receive "position" look the student up in the same
 * list again.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: StudentListActivity
 * @Description: 显示学生列表，通过SimpleAdapter映射到列表当中，点击学生后根据传入的activityName跳转到相应的Activity
 */

public class StudentListActivity extends Activity {

	private WeijiaxiaoApp myApp;
	private String activityName;
	private ListView studentList;
	private SimpleAdapter adapter = null;
    /**
     * This starts as an empty list but is replaced in onCreate by the app's own student list,
     * which the adapter then shows directly.
     */
    private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    private Intent it = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_list);
		overridePendingTransition(R.anim.enter, R.anim.exit); //添加Activity跳转动画
		myApp = (WeijiaxiaoApp)getApplication();
		
		it = getIntent();
		// This must not be null. The switch on it runs on every tap, and switching on a null
		// String throws NullPointerException.
		activityName = it.getStringExtra("activityName");
		
		TextView tv = (TextView) findViewById(R.id.title_content);
        tv.setText("学生列表");
        
		ImageView goBack = (ImageView)findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
        studentList = (ListView) findViewById(R.id.student_list);
		list = myApp.getStudentList();
		//根据myApp中的studentList建立一个适配器
        adapter = new SimpleAdapter(getApplicationContext(), list, R.layout.list_student, new String[] {"name"},    
            new int[] {R.id.student_name});  
        studentList.setAdapter(adapter);
        
        studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A name with no matching case does nothing on tap. Most cases pass only the row
				// index as "position".
				switch(activityName){
					case "HomeActivity": {
						Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "NoticeActivity": {
						Intent intent = new Intent(getApplicationContext(), NoticeActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "CurrentPositionActivity": {
						Intent intent = new Intent(getApplicationContext(), CurrentPositionActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "DeviceSettingActivity": {
						Intent intent = new Intent(getApplicationContext(), DeviceSettingActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					// The syllabus screen gets the student's id and schoolid directly, not the row
					// index.
					case "SyllabusActivity": {
						Intent intent = new Intent(getApplicationContext(), SyllabusActivity.class);
						intent.putExtra("userId", myApp.getStudentList().get(position).get("id"));
						intent.putExtra("schoolId", myApp.getStudentList().get(position).get("schoolid"));
						startActivity(intent);
						break;
					}
					case "TrajectoryPlaybackActivity": {
						Intent intent = new Intent(getApplicationContext(), TrajectoryPlaybackActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "AddressBookActivity": {
						Intent intent = new Intent(getApplicationContext(), AddressBookActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "StudentAttendanceActivity": {
						Intent intent = new Intent(getApplicationContext(), StudentAttendanceActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "CookBookActivity": {
						Intent intent = new Intent(getApplicationContext(), CookBookActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "StudentMarkActivity": {
						Intent intent = new Intent(getApplicationContext(), StudentMarkActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "StudentCommentActivity":{
						Intent intent = new Intent(getApplicationContext(),StudentCommentActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
					case "AssignHomeWorkActivity":{
						Intent intent = new Intent(getApplicationContext(), AssignHomeWorkActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
						break;
					}
                    // The class chat gets the row's classid, and it gets the parent's name from
                    // the app, not a value from the row.
                    case "ClassChatActivity": {
                        Intent intent = new Intent(getApplicationContext(), ClassChatActivity.class);
                        intent.putExtra("classId", myApp.getStudentList().get(position).get("classid"));
                        intent.putExtra("userName", myApp.getParentsName());
                        startActivity(intent);
                        break;
                    }
				}
			}
        	
        });
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back); //添加activity跳转动画
		super.onPause();
	}

}
