/*
 * Robolectric tests of the teacher screens. They cover posting homework, notices and comments,
 * with the validation toast each missing field gives, the day's attendance summary, and the
 * class-based screens. Pickers are started for result, and pick() or an explicit receiveResult
 * call hands the picker's result back to the posting screen. Most posting tests end by opening the
 * parent side through ParentScreensTest.openFor, to check that the new item is served back through
 * the fake server.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class TeacherScreensTest extends AppTestBase {

	private static List<String> list(Activity a, int id) {
		return rows((ListView) a.findViewById(id));
	}

	/** Opens the picker the screen started, taps a row and hands the result back. */
	private static Activity pick(Activity from, int listId, int row) throws Exception {
		// The request must be peeked before follow pops it, because receiveResult matches the
		// result to the original request intent.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity picker = follow(from);
		clickItem((ListView) picker.findViewById(listId), row);
		// Passes back whatever result code and intent the picker set when its row was tapped.
		shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		return picker;
	}

	/**
	 * Clicks and checks the latest toast; the posting screens report the first missing field in a
	 * fixed order.
	 */
	private static void submit(Activity a, int id, String toast) {
		click(a, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishHomeworkForAClassAndCourse() throws Exception {
		MainActivity main = loginToMain(TEACHER);
		click(main, R.id.assign_homework);
		Activity post = follow(main);
		assertEquals(2, list(post, R.id.homework_post_lv).size());
		assertTrue(list(post, R.id.homework_post_lv).get(0).startsWith("口算练习"));

		// The order is class, then course, title and content; the course button also refuses until
		// a class is chosen.
		submit(post, R.id.homework_post_submit, "请选择班级");
		submit(post, R.id.homework_post_course, "请先选择班级");
		click(post, R.id.homework_post_class);
		// The class picker is told to run in "self" mode, and row 1 picks the second class.
		assertEquals("self", shadowOf(post).peekNextStartedActivityForResult().intent.getStringExtra("activity"));
		pick(post, R.id.sel_class, 1);
		assertEquals("一年级2班", text(post, R.id.homework_post_class));
		submit(post, R.id.homework_post_submit, "请选择课程");

		click(post, R.id.homework_post_course);
		// The course picker offers three courses; row 2 picks the third.
		Activity courses = pick(post, R.id.select_course, 2);
		assertEquals(Arrays.asList("语文", "数学", "科学"), list(courses, R.id.select_course));
		assertEquals("科学", text(post, R.id.homework_post_course));
		submit(post, R.id.homework_post_submit, "请输入标题");
		type(post, R.id.homework_post_title, "种豆芽");
		submit(post, R.id.homework_post_submit, "请输入内容");
		type(post, R.id.homework_post_content, "每天浇水并记录");

		click(post, R.id.homework_selectdatetime);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 0 is January and shows as -01- in the date field.
		date.updateDate(2027, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(post, R.id.homework_selectdatetime1);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2027-01-05", text(post, R.id.homework_selectdatetime));
		assertEquals("09:30", text(post, R.id.homework_selectdatetime1));

		// After the success toast the new homework heads the teacher's list.
		submit(post, R.id.homework_post_submit, "发送成功");
		assertTrue(list(post, R.id.homework_post_lv).get(0).startsWith("种豆芽|每天浇水并记录|一年级2班|"));

		// Opened for the parent's second student, the new homework comes first in that student's
		// list.
		AssignHomeWorkActivity parent = ParentScreensTest.openFor(PARENT, R.id.assign_homework, 1);
		assertEquals("种豆芽", parent.homeworklist.get(0).getTitle());
	}

	@Test
	public void publishNotice() throws Exception {
		MainActivity main = loginToMain(TEACHER);
		click(main, R.id.notice);
		// The notice is sent while the list of sent notices is still loading.
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are held in a list: index 0 is the list load started on opening, index 1 the
		// send. Running the send first shows it completes and toasts while the list is still
		// loading. The load runs afterwards and shows two rows, the new one first.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity post = follow(main);
		submit(post, R.id.notice_post_submit, "请选择班级");
		click(post, R.id.notice_post_class);
		pick(post, R.id.sel_class, 0);
		submit(post, R.id.notice_post_submit, "请输入标题");
		type(post, R.id.notice_post_title, "运动会通知");
		submit(post, R.id.notice_post_submit, "请输入内容");
		type(post, R.id.notice_post_content, "下周一举行秋季运动会");
		click(post, R.id.notice_post_submit);
		held.remove(1).run();
		idle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		held.remove(0).run();
		idle();
		// Restores immediate execution so the later openFor call isn't held.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		assertEquals(2, list(post, R.id.notice_post_lv).size());
		assertTrue(list(post, R.id.notice_post_lv).get(0).startsWith("运动会通知|下周一举行秋季运动会|一年级1班|"));

		NoticeActivity parent = ParentScreensTest.openFor(PARENT, R.id.notice, 0);
		assertEquals("运动会通知", parent.noticelist.get(0).getTitle());
	}

	@Test
	public void publishCommentForPickedStudents() throws Exception {
		MainActivity main = loginToMain(TEACHER);
		click(main, R.id.student_comment);
		Activity post = follow(main);
		assertEquals(1, list(post, R.id.comment_post).size());
		assertTrue(list(post, R.id.comment_post).get(0).startsWith("对张小明的点评|上课认真听讲"));

		click(post, R.id.select_student);
		// Choosing students before a class shows a dialog instead of opening the picker.
		assertEquals("请选择班级！", dialogMessage());
		Spinner classes = (Spinner) post.findViewById(R.id.select_class);
		// Spinner position 1 makes the picker request carry classId "1".
		classes.setSelection(1);
		idle();
		click(post, R.id.select_student);
		Intent request = shadowOf(post).peekNextStartedActivityForResult().intent;
		assertEquals("1", request.getStringExtra("classId"));
		Activity picker = follow(post);
		ListView students = (ListView) picker.findViewById(R.id.sel_student);
		assertEquals(Arrays.asList("张小明", "王小华", "刘小丽"), rows(students));
		// Taps toggle: row 0 on, row 2 on then off, row 1 on, leaving rows 0 and 1. The result
		// lists their names in row order and the ids 1 and 4.
		for (int row : new int[] { 0, 2, 2, 1 }) {
			clickItem(students, row);
		}
		click(picker, R.id.student_comment);
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList("张小明", "王小华"), picked.getStringArrayListExtra("listName"));
		assertEquals(Arrays.asList(1, 4), picked.getIntegerArrayListExtra("listId"));
		// The result is handed back by hand; the field shows each picked name followed by ";".
		shadowOf(post).receiveResult(request, Activity.RESULT_OK, picked);
		assertEquals("张小明;王小华;", text(post, R.id.select_student));

		// Resetting the dialog shadow makes dialogMessage read only the dialog raised by this
		// click, the refusal for empty content.
		ShadowAlertDialog.reset();
		click(post, R.id.add_comment);
		assertEquals("学生列表和内容不可为空！", dialogMessage());
		type(post, R.id.content, "作业完成得很好");
		click(post, R.id.add_comment);
		List<String> rows = list(post, R.id.comment_post);
		// One existing comment plus one per picked student: 1 + 2 = 3 rows.
		assertEquals(3, rows.size());
		assertTrue(rows.toString(), rows.toString().contains("对王小华的点评|作业完成得很好"));

		StudentCommentActivity parent = ParentScreensTest.openFor(PARENT, R.id.student_comment, 0);
		assertEquals("作业完成得很好", parent.commentlist.get(0).getContent());
	}

	@Test
	public void todayAttendanceBlanksFirstThenByTime() throws Exception {
		MainActivity main = loginToMain(TEACHER);
		click(main, R.id.student_attendance);
		Activity summary = follow(main);
		assertEquals("今日考勤汇总", text(summary, R.id.title_content));
		// The student with no records comes first with no times; the others follow by in time,
		// 07:40 before 07:50.
		assertEquals(Arrays.asList("刘小丽", "王小华|07:40:00|16:40:00", "张小明|07:50:00|16:30:00"),
				list(summary, R.id.attendance_list));
	}

	@Test
	public void classScreensCookbookAndAddressBook() throws Exception {
		MainActivity main = loginToMain(TEACHER);
		click(main, R.id.class_course);
		Activity select = follow(main);
		assertEquals(Arrays.asList("一年级1班", "一年级2班"), list(select, R.id.sel_class));
		clickItem((ListView) select.findViewById(R.id.sel_class), 1);
		Activity syllabus = follow(select);
		// The second class has lessons only on Monday and Wednesday, so only those day rows follow
		// the header.
		assertEquals(Arrays.asList("阳光小学|一年级2班", "周一|1个课程", "周三|1个课程"), list(syllabus, R.id.syllabus_lv));
		// The header row and the week rows are drawn apart, so the list recycles them apart.
		Adapter rowsOf = ((ListView) syllabus.findViewById(R.id.syllabus_lv)).getAdapter();
		assertNotEquals(rowsOf.getItemViewType(0), rowsOf.getItemViewType(1));
		assertEquals(rowsOf.getItemViewType(1), rowsOf.getItemViewType(2));

		click(main, R.id.talk);
		select = follow(main);
		clickItem((ListView) select.findViewById(R.id.sel_class), 0);
		// Chat through the class selector carries the picked class's id, "1" for row 0.
		assertEquals("1", shadowOf(select).getNextStartedActivity().getStringExtra("classId"));

		click(main, R.id.cookbook);
		// The teacher's cookbook shows the same seven days, and the address book lists the parent
		// with a phone number.
		assertEquals(7, list(follow(main), R.id.cook_book_list).size());
		click(main, R.id.address_book);
		assertEquals(Arrays.asList("张伟|13800000001"), list(follow(main), R.id.group_list));
	}
}
