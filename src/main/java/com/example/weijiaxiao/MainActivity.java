/*
 * Home screen that links a grid of feature tiles to other screens, branching on the role flag held
 * by the shared application object (0 for a parent account, 1 for a teacher). For parents it
 * starts two attendance services. When more than one student is listed, each tap goes through a
 * student picker that is told the target screen's name; otherwise the target opens directly with
 * position 0. For teachers it stops the attendance service, swaps icons of parent-only features to
 * their disabled drawables, and loads the teacher's classes, courses and class-course data in the
 * background into the application object, which later taps read. Back must be pressed twice to
 * exit.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.service.AttendanceService;
import com.example.service.AttendanceSocketService;
import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Feature tiles. currentPosition, deviceSetting, studentMark and trajectoryPlayback keep
	 * listeners for teachers, but those listeners only act when the role flag is 0.
	 */
	private ImageButton assignHomeWork, classCourse, currentPosition,
			deviceSetting, notice, promotionVideo, studentAttendance,
			studentComment, studentMark, trajectoryPlayback, happySchool,cookBook;
	private Button addressBook, talk, store,bang;
	private ImageView relation, homeBut;
	private Context mContext;
	/**
	 * Shared app state: getIsTeacher picks every branch below, and the class list it holds for
	 * teachers is replaced by MyTask once the request returns.
	 */
	private WeijiaxiaoApp myApp;
	/**
	 * Time in ms of the last Back press that only showed the toast. Starting at 0 makes the first
	 * press always show it, since now minus 0 is far above 2000.
	 */
	private long firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		mContext = this;
		// init uses mContext, so it must be assigned first.
		init();
	}

	private void init() {
		myApp = (WeijiaxiaoApp) getApplication();
		assignHomeWork = (ImageButton) findViewById(R.id.assign_homework);
		classCourse = (ImageButton) findViewById(R.id.class_course);
		currentPosition = (ImageButton) findViewById(R.id.current_position);
		deviceSetting = (ImageButton) findViewById(R.id.device_settings);
		notice = (ImageButton) findViewById(R.id.notice);
		promotionVideo = (ImageButton) findViewById(R.id.promotion_video);
		studentAttendance = (ImageButton) findViewById(R.id.student_attendance);
		studentComment = (ImageButton) findViewById(R.id.student_comment);
		studentMark = (ImageButton) findViewById(R.id.student_mark);
		trajectoryPlayback = (ImageButton) findViewById(R.id.trajectory_playback);
		happySchool = (ImageButton) findViewById(R.id.happy_school);
		cookBook=(ImageButton)findViewById(R.id.cookbook);
		addressBook = (Button) findViewById(R.id.address_book);
		talk = (Button) findViewById(R.id.talk);
		relation = (ImageView) findViewById(R.id.relation);
		store = (Button) findViewById(R.id.store);
		homeBut=(ImageView)findViewById(R.id.home_but);
		bang=(Button)findViewById(R.id.bang);
		// One intent serves both to start the service for parents and to stop it for teachers.
		Intent itService = new Intent(mContext, AttendanceService.class);
		if (myApp.getIsTeacher() == 0) {
			startService(itService);
			startService(new Intent(mContext, AttendanceSocketService.class));
			// A status of "2" hides the relation icon. Any other status makes it open the binding
			// screen.
			if(myApp.getStatus().equals("2")){
				relation.setVisibility(View.GONE);
			}else{
			relation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, BindActivity.class);
					startActivity(it);
				}
			});
			}
		}
		if (myApp.getIsTeacher() == 1) {
			stopService(itService);
			currentPosition.setImageResource(R.drawable.disable_current_position);
			deviceSetting.setImageResource(R.drawable.disable_device_settings);
			trajectoryPlayback.setImageResource(R.drawable.disable_trajectory_playback);
			studentMark.setImageResource(R.drawable.disable_student_mark);
			try {
				// Only a head teacher (isheader 1) keeps the enabled attendance icon, matching
				// StudentAttendanceOnClickListener, which opens a screen for teachers only in that
				// case. If isheader is missing, the exception is caught and the icon stays
				// enabled.
				if(myApp.getJsonTeacher().getInt("isheader") != 1){
					studentAttendance.setImageResource(R.drawable.disable_student_attendance);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (myApp.getIsTeacher() == 1) {
			relation.setVisibility(View.GONE);
			JSONObject jobj = myApp.getJsonTeacher();
			// If the teacher object has no "id", getString throws before the task is created, so
			// no class data is fetched.
			try {
				String url = "http://app.school-service.example/index.php?r=webInterface/classlist&userid="
						+ jobj.getString("id");
				MyTask myTask = new MyTask();
				// Runs asynchronously, so ClassCourse and Talk taps made before onPostExecute
				// finishes read whatever class list the application object held before.
				myTask.execute(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Listeners are attached for both roles. A role-branched listener does nothing for a role
		// it does not test.
		assignHomeWork.setOnClickListener(new AssignHomeWorkOnClickListener());
		classCourse.setOnClickListener(new ClassCourseOnClickListener());
		currentPosition.setOnClickListener(new CurrentPositionOnClickListener());
		deviceSetting.setOnClickListener(new DeviceSettingOnClickListener());
		notice.setOnClickListener(new NoticeOnClickListener());
		promotionVideo.setOnClickListener(new PromotionVideoOnClickListener());
		studentAttendance
				.setOnClickListener(new StudentAttendanceOnClickListener());
		studentComment.setOnClickListener(new StudentCommentOnClickListener());
		studentMark.setOnClickListener(new StudentMarkOnClickListener());
		trajectoryPlayback
				.setOnClickListener(new TrajectoryPlaybackOnClickListener());
		happySchool.setOnClickListener(new HappySchoolOnClickListener());
		cookBook.setOnClickListener(new CookBookOnClickListener());
		addressBook.setOnClickListener(new AddressBookOnClickListener());
		talk.setOnClickListener(new TalkOnClickListener());
		store.setOnClickListener(new StoreOnClickListener());
		homeBut.setOnClickListener(new HomeOnclickListener());
		bang.setOnClickListener(new BangOnClickListener());
	}

	// Back must be pressed twice within two seconds to exit.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// true marks Back as handled here, so the default Back behaviour never runs.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Example: firstTime 0, press at 10000 ms gives 10000 > 2000, so the toast shows and
			// firstTime becomes 10000. A press at 11500 gives 1500, which is not above 2000, so
			// the process exits. A gap of exactly 2000 also exits.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else {
				System.exit(0);
			}
			break;

		default:
			// Other keys keep the framework's handling and its return value.
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * Opens the home page. Parents with several students pick one first. Teachers pass their
	 * "siteurl", which is left out if missing.
	 */
	class HomeOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			if (myApp.getIsTeacher() == 0) {
				// Only counts above one use the picker. A count of one (or zero) opens the target
				// directly with position 0.
				if (myApp.getStudentList().size() > 1) {
					it.setClass(mContext, StudentListActivity.class);
					it.putExtra("activityName", "HomeActivity");
				} else {
					it.setClass(mContext, HomeActivity.class);
					it.putExtra("position", 0);
				}
			}
			if (myApp.getIsTeacher() == 1) {
				it.setClass(mContext, HomeActivity.class);
				try {
					it.putExtra("siteurl", myApp.getJsonTeacher().getString("siteurl"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			startActivity(it);
		}
	}

	class BangOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it=new Intent(mContext, BangActivity.class);
			startActivity(it);
		}
		
	}
	
	/**
	 * Parents view assignments, while teachers go to the posting screen without extras.
	 */
	class AssignHomeWorkOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "AssignHomeWorkActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, AssignHomeWorkActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
			if (myApp.getIsTeacher() == 1) {
				Intent it = new Intent(mContext, HomeworkPostActivity.class);
				startActivity(it);
			}
		}
	}

	/**
	 * Opens the timetable. Parents with one student pass that student's id and schoolid; teachers
	 * either choose a class or pass the only class.
	 */
	class ClassCourseOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					it.setClass(mContext, StudentListActivity.class);
					it.putExtra("activityName", "SyllabusActivity");
					startActivity(it);
				} else {
					it.setClass(mContext, SyllabusActivity.class);
					// get(0) reads the single student's map, so "userId" here is the student's
					// "id" value.
					it.putExtra("userId", myApp.getStudentList().get(0)
							.get("id"));
					it.putExtra("schoolId", myApp.getStudentList().get(0)
							.get("schoolid"));
					startActivity(it);
				}
			}
			if (myApp.getIsTeacher() == 1) {
				// With more than one class, the picker receives a list of id/class maps plus the
				// screen to open next and the school id.
				if (myApp.getClassList().length() > 1) {
					it.setClass(mContext, ClassSelectActivity.class);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
					try {
						// Each map stores the class "name" under the key "class". A JSONException
						// ends the loop, and only the classes read so far are passed on.
						for (int i = 0; i < myApp.getClassList().length(); i++) {
							JSONObject jsonObject = myApp.getClassList()
									.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", jsonObject.getString("id"));
							map.put("class", jsonObject.getString("name"));
							arrayList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The school id lookup shares a try with startActivity, so a missing
					// "schoolid" means the picker is not opened at all.
					try {
						it.putExtra("activity", "SyllabusActivity");
						it.putExtra("class", arrayList);
						it.putExtra("schoolId", myApp.getJsonTeacher()
								.getString("schoolid"));
						startActivity(it);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// With one class, "userId" carries that class's id. With an empty list,
					// getJSONObject(0) throws, the exception is caught, and the screen still
					// starts without either extra.
					it.setClass(mContext, SyllabusActivity.class);
					try {
						JSONObject jsonObject = myApp.getJsonTeacher();
						it.putExtra("userId", myApp.getClassList()
								.getJSONObject(0).getString("id"));
						it.putExtra("schoolId", jsonObject.getString("schoolid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Parent-only: for teachers the tap does nothing, matching the disabled icon set in init.
	 */
	class CurrentPositionOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "CurrentPositionActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, CurrentPositionActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Parent-only, like the position tile; teachers get no response.
	 */
	class DeviceSettingOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "DeviceSettingActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, DeviceSettingActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Parents read notices for the chosen student; teachers open the notice posting screen.
	 */
	class NoticeOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "NoticeActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, NoticeActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
			if (myApp.getIsTeacher() == 1) {
				Intent it = new Intent(mContext, NoticePostActivity.class);
				startActivity(it);
			}
		}
	}

	/**
	 * Same target for every role, with no extras.
	 */
	class PromotionVideoOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(mContext, VideoListActivity.class);
			startActivity(it);
		}
	}

	/**
	 * Parents open attendance for a student. Among teachers only a head teacher opens the
	 * attendance list, and a missing isheader is caught with no screen opened.
	 */
	class StudentAttendanceOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "StudentAttendanceActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, StudentAttendanceActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
			try {
				if (myApp.getIsTeacher() == 1) {
					if(myApp.getJsonTeacher().getInt("isheader") == 1){
						Intent it = new Intent(mContext, AttendancListeActivity.class);
						startActivity(it);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parents read comments, teachers open the comment posting screen.
	 */
	class StudentCommentOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "StudentCommentActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, StudentCommentActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
			if (myApp.getIsTeacher() == 1) {
				Intent it = new Intent(mContext, CommentPostActivity.class);
				startActivity(it);
			}
		}
	}

	/**
	 * Parent-only; teachers see the disabled icon and taps do nothing.
	 */
	class StudentMarkOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "StudentMarkActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, StudentMarkActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Parent-only; same pattern as the position tile.
	 */
	class TrajectoryPlaybackOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "TrajectoryPlaybackActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, TrajectoryPlaybackActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Same target for every role, with no extras.
	 */
	class HappySchoolOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(mContext, HappySchoolActivity.class);
			startActivity(it);
		}

	}
	
	/**
	 * Teachers pass their "schoolid". If it is missing, the menu screen still opens without it.
	 */
	class CookBookOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "CookBookActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, CookBookActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
			if(myApp.getIsTeacher() == 1){
				Intent it = new Intent(mContext, CookBookActivity.class);
				try {
					it.putExtra("schoolid", myApp.getJsonTeacher().getString("schoolid"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(it);
			}
		}
	}

	/**
	 * Teachers open the address book with no extras, parents with a student position or via the
	 * picker.
	 */
	class AddressBookOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					Intent it = new Intent(mContext, StudentListActivity.class);
					it.putExtra("activityName", "AddressBookActivity");
					startActivity(it);
				} else {
					Intent it = new Intent(mContext, AddressBookActivity.class);
					it.putExtra("position", 0);
					startActivity(it);
				}
			}
			if (myApp.getIsTeacher() == 1) {
				Intent it = new Intent(mContext, AddressBookActivity.class);
				startActivity(it);
			}
		}
	}

	/**
	 * Opens class chat. Parents with one student pass that student's "classid" and the parent
	 * name; teachers pass a class id and their own name, or choose among several classes.
	 */
	class TalkOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			if (myApp.getIsTeacher() == 0) {
				if (myApp.getStudentList().size() > 1) {
					it.setClass(mContext, StudentListActivity.class);
					it.putExtra("activityName", "ClassChatActivity");
					startActivity(it);
				} else {
					it.setClass(mContext, ClassChatActivity.class);
					it.putExtra("classId", myApp.getStudentList().get(0)
							.get("classid"));
					it.putExtra("userName", myApp.getParentsName());
					startActivity(it);
				}
			}
			if (myApp.getIsTeacher() == 1) {
				if (myApp.getClassList().length() > 1) {
					it.setClass(mContext, ClassSelectActivity.class);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
					try {
						for (int i = 0; i < myApp.getClassList().length(); i++) {
							JSONObject jsonObject = myApp.getClassList()
									.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", jsonObject.getString("id"));
							map.put("class", jsonObject.getString("name"));
							arrayList.add(map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Unlike the timetable branch, no school id is passed here, so the picker
					// opens regardless of the teacher data.
					it.putExtra("activity", "ClassChatActivity");
					it.putExtra("class", arrayList);
					startActivity(it);
				} else {
					it.setClass(mContext, ClassChatActivity.class);
					// A missing class or name is caught and the chat screen still starts, lacking
					// the extras not yet set.
					try {
						JSONObject jsonObject = myApp.getClassList()
								.getJSONObject(0);
						it.putExtra("classId", jsonObject.getString("id"));
						it.putExtra("userName", myApp.getJsonTeacher().getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(it);
				}
			}
		}
	}

	/**
	 * Same target for every role, with no extras.
	 */
	class StoreOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(mContext, StoreActivity.class);
			startActivity(it);
		}

	}

	/**
	 * Fetches the teacher's class data off the main thread and shows a progress dialog until the
	 * response is handled.
	 */
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts and dismissed first thing in
			// onPostExecute, so it covers the whole request.
			pd = ProgressDialog.show(MainActivity.this, "提示", "信息初始化……");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// params[0] is the class-list URL built in init from the teacher id.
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
				// Wrapping the body in brackets turns one JSON object into a one-element array,
				// e.g. {"classlist":...} becomes [{...}]. A null result becomes "[null]", whose
				// first element is not an object, so getJSONObject throws and is caught with
				// nothing stored.
				JSONArray jArray = new JSONArray("[" + result + "]");
				if (jArray.length() > 0) {
					JSONObject jobj = jArray.getJSONObject(0);
					// Each field is read as text and reparsed, which accepts both nested JSON and
					// JSON held inside a string. The setters run in order, so if a later field
					// fails, earlier ones stay updated.
					myApp.setClassList(new JSONArray(jobj.getString("classlist")));
					myApp.setCourseList(new JSONArray(jobj
							.getString("courselist")));
					myApp.setClassCourse(new JSONObject(jobj.getString("class_course")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onPause() {
		// Sets the leaving animation each time the activity pauses, pairing with the enter
		// animation set in onCreate.
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}
}
