/*
 * Robolectric tests of each parent-side screen against the fake server's fixture data. Lists are
 * checked through their row texts and web pages through the last URL their WebView loaded. openFor
 * is the shared entry point, also used by PositionTest and TeacherScreensTest. It logs in, taps a
 * dashboard button and goes through the student chooser when one appears, so each call starts from
 * a fresh login.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ParentScreensTest extends AppTestBase {

	/** Logs the parent in, presses a dashboard button and picks the student when asked. */
	static <T extends Activity> T openFor(String mobile, int button, int student) throws Exception {
		// Each call logs in anew, so a screen reached this way sees whatever the fake server holds
		// at that moment.
		MainActivity main = loginToMain(mobile);
		click(main, button);
		Activity next = follow(main);
		// The student row is tapped only when the button led to the chooser; screens opened
		// directly ignore the student argument, so callers may pass any index there.
		if (next instanceof StudentListActivity) {
			clickItem((ListView) next.findViewById(R.id.student_list), student);
			next = follow(next);
		}
		// The cast is unchecked: the caller's assignment decides T, and a wrong expected screen
		// shows up as a ClassCastException at the caller's line, not here.
		@SuppressWarnings("unchecked")
		T screen = (T) next;
		return screen;
	}

	private static List<String> list(Activity a, int id) {
		return rows((ListView) a.findViewById(id));
	}

	private static String url(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	@Test
	public void homeworkListAndDetail() throws Exception {
		AssignHomeWorkActivity homework = openFor(PARENT, R.id.assign_homework, 0);
		List<String> rows = list(homework, R.id.list);
		assertEquals(2, rows.size());
		// Rows are the joined texts of each row's fields; a prefix is compared because each row
		// ends with a time that isn't fixed.
		assertTrue(rows.get(0).startsWith("口算练习|        完成口算本第5页|一年级1班|发布人：王老师|"));
		assertTrue(rows.get(1).startsWith("背诵古诗"));

		clickItem((ListView) homework.findViewById(R.id.list), 0);
		Activity detail = follow(homework);
		assertEquals("口算练习", text(detail, R.id.detail_notice_title));
		assertEquals("发布人:王老师", text(detail, R.id.detail_notice_senduser));
	}

	@Test
	public void noticesAndDetail() throws Exception {
		NoticeActivity notice = openFor(PARENT, R.id.notice, 1);
		// The notice title is read from the activity's own list, and the rendered row must name
		// the sender.
		assertEquals(Arrays.asList(notice.noticelist.get(0).getTitle()), Arrays.asList("春游通知"));
		assertTrue(list(notice, R.id.notice_list).get(0).contains("发布人:赵老师"));
		clickItem((ListView) notice.findViewById(R.id.notice_list), 0);
		Activity detail = follow(notice);
		assertEquals("春游通知", text(detail, R.id.detail_notice_title));
		assertEquals("        下周三春游，请带好午餐", text(detail, R.id.detail_notice_content));
	}

	@Test
	public void syllabusDaysAndTheirLessonsInOrder() throws Exception {
		SyllabusActivity syllabus = openFor(PARENT, R.id.class_course, 0);
		List<String> rows = list(syllabus, R.id.syllabus_lv);
		// The first row is a school and class header, then one row per weekday with its lesson
		// count; row 1 is therefore Monday, whose lessons open in order.
		assertEquals(Arrays.asList("阳光小学|一年级1班", "周一|3个课程", "周二|2个课程", "周三|1个课程", "周四|1个课程",
				"周五|1个课程"), rows);

		clickItem((ListView) syllabus.findViewById(R.id.syllabus_lv), 1);
		Activity day = follow(syllabus);
		assertEquals("周一", text(day, R.id.title_content));
		assertEquals(Arrays.asList("第1节|语文", "第2节|数学", "第3节|英语"), list(day, R.id.lessonlist_lv));
	}

	@Test
	public void weekAttendanceMergesInAndOutPerDay() throws Exception {
		StudentAttendanceActivity attendance = openFor(PARENT, R.id.student_attendance, 0);
		assertEquals("张小明考勤记录", text(attendance, R.id.title_content));
		List<String> rows = new ArrayList<String>();
		for (String row : list(attendance, R.id.student_attendance_list)) {
			rows.add(row.trim());
		}
		Calendar day = Calendar.getInstance();
		// Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: Wednesday 4 gives
		// (4+5)%7+1 = 3, Sunday 1 gives 6+1 = 7.
		int today = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		String[] names = { "星期一", "星期二", "星期三", "星期四", "星期五" };
		// Steps back to this week's Monday: on Wednesday, 1 - 3 = -2 days.
		day.add(Calendar.DAY_OF_MONTH, 1 - today);
		// Only weekdays up to today, capped at Friday, are checked; each row shows the day name,
		// then the out time and the in time of the same date in one row.
		for (int weekday = 1; weekday <= Math.min(today, 5); weekday++) {
			String date = String.format("%tF", day);
			assertEquals(names[weekday - 1] + "|" + date + " 16:30:00|" + date + " 07:50:00", rows.get(weekday - 1));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Test
	public void attendanceWithoutLoginOffersTheLogin() throws Exception {
		// Opened without a login, the attendance screen shows a dialog whose confirm button leads
		// to LoginActivity.
		Activity attendance = open(new Intent().setClassName("com.example.weijiaxiao",
				"com.example.weijiaxiao.StudentAttendanceActivity"));
		assertEquals("用户未登录，登录后查询考勤记录！", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(follow(attendance) instanceof LoginActivity);
	}

	@Test
	public void teacherComments() throws Exception {
		StudentCommentActivity comments = openFor(PARENT, R.id.student_comment, 0);
		// The expected row ends with the comment's creation time, read from the activity's own
		// list because it isn't fixed.
		assertEquals(Arrays.asList("张小明|王老师老师点评：|       上课认真听讲，发言积极|阳光小学|    一年级1班|"
				+ comments.commentlist.get(0).getCreate()), list(comments, R.id.listview_teachercomment));
	}

	@Test
	public void transcriptShowsScoreAverageTopAndRank() throws Exception {
		StudentMarkActivity mark = openFor(PARENT, R.id.student_mark, 0);
		// Joining every cell with "|" gives the title, the school and class, the header row, then
		// one run of subject, score, average, top score and rank; the joined text doubles as the
		// failure message.
		List<String> texts = texts((TableLayout) mark.findViewById(R.id.score_table));
		String all = String.join("|", texts);
		assertTrue(all, all.startsWith("期中考试|阳光小学  一年级1班|科目|分数|平均分|最高分|排名|"));
		assertTrue(all, all.contains("语文|90|88.3|95|2"));
		assertTrue(all, all.contains("数学|88|83.3|92|2"));
	}

	@Test
	public void cookbookAWeekOfMeals() throws Exception {
		CookBookActivity cookbook = openFor(PARENT, R.id.cookbook, 0);
		List<String> rows = list(cookbook, R.id.cook_book_list);
		// Seven rows, Monday first and Sunday last, each with the three meals.
		assertEquals(7, rows.size());
		assertEquals("星期一|早餐：|牛奶 面包|午餐：|米饭 红烧鸡块|晚餐：|面条", rows.get(0));
		assertTrue(rows.get(6).startsWith("星期日"));
	}

	@Test
	public void webPagesLoadTheirAddresses() throws Exception {
		// The two parents get different home pages: a fixed school address for one, a channel page
		// for the other.
		assertEquals("http://tx.campus.example/school/1", url(openFor(PARENT, R.id.home_but, 0), R.id.web_view_home));
		assertTrue(url(openFor(PARENT2, R.id.home_but, 0), R.id.web_view_home)
				.startsWith("http://tx.campus.example/mobile.php?act=channel&name=index"));
		assertEquals("http://store.example/mobile.php?act=entry&eid=23&weid=79",
				url(openFor(PARENT, R.id.store, 0), R.id.store));
		assertTrue(url(openFor(PARENT, R.id.bang, 0), R.id.bang_web_view).startsWith("http://tx.campus.example/"));
		assertTrue(url(openFor(PARENT, R.id.happy_school, 0), R.id.happy_school).startsWith("http://tx.campus.example/"));

		// Chat loads the circle page of the chosen student's class and titles it for posting.
		ClassChatActivity chat = openFor(PARENT, R.id.talk, 1);
		WebView talk = (WebView) chat.findViewById(R.id.talk);
		String circle = "http://app.weijiaxiao.example/index.php?r=circle/index&classid=2";
		assertEquals(circle, shadowOf(talk).getLastLoadedUrl());
		assertEquals("发帖", text(chat, R.id.title_content));
		// Calling the WebViewClient's hook directly, as a link tap would, with a post=1 link
		// switches the title to reply; back then restores the post title and reloads the circle
		// page.
		shadowOf(talk).getWebViewClient().shouldOverrideUrlLoading(talk, circle + "&post=1");
		assertEquals("回帖", text(chat, R.id.title_content));
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("发帖", text(chat, R.id.title_content));
		assertEquals(circle, shadowOf(talk).getLastLoadedUrl());
	}

	@Test
	public void videosOpenTheChosenOne() throws Exception {
		VideoListActivity videos = openFor(PARENT, R.id.promotion_video, 0);
		// Tapping row 1 opens the second video with its title and loads its file address.
		assertEquals(Arrays.asList("学校宣传片", "秋季运动会"), list(videos, R.id.video_list));
		clickItem((ListView) videos.findViewById(R.id.video_list), 1);
		Activity video = follow(videos);
		assertEquals("秋季运动会", text(video, R.id.title_content));
		assertEquals("http://app.campus.example/video/sports.mp4", url(video, R.id.web_view_video));
	}

	@Test
	public void addressBookListsTheClassTeachers() throws Exception {
		// Student 1's class teachers are listed with their phone numbers.
		assertEquals(Arrays.asList("王老师|13900000001", "赵老师|13900000002"),
				list(openFor(PARENT, R.id.address_book, 1), R.id.group_list));
	}
}
