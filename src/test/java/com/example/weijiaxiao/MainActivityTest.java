/*
 * Robolectric tests of the dashboard's routing for parents and teachers. They check which services
 * start after login, which screen each button opens and with which extras, and which icons a
 * teacher sees greyed. They also drive the StudentListActivity chooser, which forwards to the
 * screen named in its "activityName" extra. press() and screen() turn each button tap into the
 * short class name of the started activity, so most assertions compare plain names.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.service.AttendanceService;
import com.example.service.AttendanceSocketService;
import com.example.util.WeijiaxiaoApp;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	/**
	 * Popping the next started intent means each press sees only the intent its own click caused,
	 * or null when the click started nothing.
	 */
	private static Intent press(Activity main, int id) {
		click(main, id);
		return shadowOf(main).getNextStartedActivity();
	}

	private static String screen(Intent it) {
		// A class in the app package comes back as ".HomeActivity" and becomes "HomeActivity"; a
		// null intent maps to null.
		return it == null ? null : it.getComponent().getShortClassName().replace(".", "");
	}

	@Test
	public void parentDashboardRoutesThroughTheStudentChooser() throws Exception {
		// Parent login starts two services in this order: the polling service first, then the
		// socket service.
		MainActivity main = loginToMain(PARENT);
		assertEquals(AttendanceService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(AttendanceSocketService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals("BindActivity", screen(press(main, R.id.relation)));

		// For a parent every one of these buttons goes through the chooser; names[i] is the target
		// the chooser is told to open, so both arrays must stay aligned index by index.
		int[] viaChooser = { R.id.assign_homework, R.id.class_course, R.id.current_position, R.id.device_settings,
				R.id.notice, R.id.student_attendance, R.id.student_comment, R.id.student_mark,
				R.id.trajectory_playback, R.id.cookbook, R.id.address_book, R.id.talk, R.id.home_but };
		String[] names = { "AssignHomeWorkActivity", "SyllabusActivity", "CurrentPositionActivity",
				"DeviceSettingActivity", "NoticeActivity", "StudentAttendanceActivity", "StudentCommentActivity",
				"StudentMarkActivity", "TrajectoryPlaybackActivity", "CookBookActivity", "AddressBookActivity",
				"ClassChatActivity", "HomeActivity" };
		for (int i = 0; i < viaChooser.length; i++) {
			Intent it = press(main, viaChooser[i]);
			assertEquals("StudentListActivity", screen(it));
			assertEquals(names[i], it.getStringExtra("activityName"));
		}
		// These four buttons open their screens directly, without choosing a student.
		assertEquals("VideoListActivity", screen(press(main, R.id.promotion_video)));
		assertEquals("HappySchoolActivity", screen(press(main, R.id.happy_school)));
		assertEquals("StoreActivity", screen(press(main, R.id.store)));
		assertEquals("BangActivity", screen(press(main, R.id.bang)));

		// A first back press only warns by toast and leaves the dashboard open.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void studentChooserOpensTheChosenScreenForTheChosenStudent() throws Exception {
		WeijiaxiaoApp app = (WeijiaxiaoApp) loginToMain(PARENT).getApplication();
		String[] names = { "HomeActivity", "NoticeActivity", "CurrentPositionActivity", "DeviceSettingActivity",
				"TrajectoryPlaybackActivity", "AddressBookActivity", "StudentAttendanceActivity", "CookBookActivity",
				"StudentMarkActivity", "StudentCommentActivity", "AssignHomeWorkActivity" };
		for (String name : names) {
			// Row 1 picks the second student; these screens receive only the row position.
			Intent chosen = choose(name, 1);
			assertEquals(name, screen(chosen));
			assertEquals(1, chosen.getIntExtra("position", -1));
		}
		// Syllabus and chat instead receive ids resolved from the chosen student: userId and
		// schoolId, or classId plus the parent's name.
		Intent syllabus = choose("SyllabusActivity", 1);
		assertEquals("SyllabusActivity", screen(syllabus));
		assertEquals("2", syllabus.getStringExtra("userId"));
		assertEquals("1", syllabus.getStringExtra("schoolId"));
		Intent chat = choose("ClassChatActivity", 1);
		assertEquals("2", chat.getStringExtra("classId"));
		assertEquals(app.getParentsName(), chat.getStringExtra("userName"));
	}

	/**
	 * Opens the chooser directly with a target name, checks that the first row is the first
	 * student, taps the given row and returns the intent that tap started.
	 */
	private static Intent choose(String activityName, int student) throws Exception {
		Activity list = open(new Intent().setClassName("com.example.weijiaxiao",
				"com.example.weijiaxiao.StudentListActivity").putExtra("activityName", activityName));
		assertEquals("张小明", rows((ListView) list.findViewById(R.id.student_list)).get(0));
		clickItem((ListView) list.findViewById(R.id.student_list), student);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void teacherDashboardGreysParentOnlyIconsAndLoadsClasses() throws Exception {
		MainActivity main = loginToMain(TEACHER);
		WeijiaxiaoApp app = (WeijiaxiaoApp) main.getApplication();
		// A teacher login loads the teacher's two classes into the application object.
		assertEquals(2, app.getClassList().length());
		// For a teacher the bind button is hidden and parent-only buttons show disabled drawables,
		// while attendance keeps its default drawable for this teacher.
		assertEquals(View.GONE, main.findViewById(R.id.relation).getVisibility());
		assertEquals(R.drawable.disable_current_position, icon(main, R.id.current_position));
		assertEquals(R.drawable.disable_device_settings, icon(main, R.id.device_settings));
		assertEquals(R.drawable.disable_trajectory_playback, icon(main, R.id.trajectory_playback));
		assertEquals(R.drawable.disable_student_mark, icon(main, R.id.student_mark));
		assertEquals(R.drawable.button_default, icon(main, R.id.student_attendance));

		// Greyed buttons start nothing when pressed.
		for (int id : new int[] { R.id.current_position, R.id.device_settings, R.id.trajectory_playback,
				R.id.student_mark }) {
			assertNull(press(main, id));
		}
		assertEquals("HomeworkPostActivity", screen(press(main, R.id.assign_homework)));
		assertEquals("NoticePostActivity", screen(press(main, R.id.notice)));
		assertEquals("CommentPostActivity", screen(press(main, R.id.student_comment)));
		assertEquals("AttendancListeActivity", screen(press(main, R.id.student_attendance)));
		assertEquals("AddressBookActivity", screen(press(main, R.id.address_book)));
		// The cookbook gets the school id and the home button the school's site address, both
		// straight from the dashboard.
		assertEquals("1", press(main, R.id.cookbook).getStringExtra("schoolid"));
		assertEquals("http://tx.campus.example/school/1", press(main, R.id.home_but).getStringExtra("siteurl"));

		// With two classes, syllabus and chat first open ClassSelectActivity, carrying the target
		// screen under "activity" and the class list as a serializable extra.
		Intent syllabus = press(main, R.id.class_course);
		assertEquals("ClassSelectActivity", screen(syllabus));
		assertEquals("SyllabusActivity", syllabus.getStringExtra("activity"));
		assertEquals(2, ((List<?>) syllabus.getSerializableExtra("class")).size());
		Intent chat = press(main, R.id.talk);
		assertEquals("ClassChatActivity", chat.getStringExtra("activity"));
		@SuppressWarnings("unchecked")
		HashMap<String, String> second = ((List<HashMap<String, String>>) chat.getSerializableExtra("class")).get(1);
		assertEquals("一年级2班", second.get("class"));
	}

	@Test
	public void teacherWithOneClassGoesStraightToItsScreens() throws Exception {
		// This teacher has a single class, so syllabus and chat skip the class selector and get
		// their ids directly; attendance is greyed here and starts nothing.
		MainActivity main = loginToMain(TEACHER2);
		assertEquals(R.drawable.disable_student_attendance, icon(main, R.id.student_attendance));
		assertNull(press(main, R.id.student_attendance));
		Intent syllabus = press(main, R.id.class_course);
		assertEquals("SyllabusActivity", screen(syllabus));
		assertEquals("2", syllabus.getStringExtra("userId"));
		Intent chat = press(main, R.id.talk);
		assertEquals("ClassChatActivity", screen(chat));
		assertEquals("2", chat.getStringExtra("classId"));
	}

	/**
	 * Reads which drawable resource the button currently shows, from Robolectric's record of the
	 * resource id the drawable was created from.
	 */
	private static int icon(Activity main, int id) {
		return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
