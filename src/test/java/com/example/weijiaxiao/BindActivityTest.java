/*
 * Tests for binding a guardian account to a parent. A successful bind shows a row, survives
 * reopening, and can be removed through the long-press context menu. The bound mobile can then log
 * in with status 2, both students, and the relation button hidden. Invalid input, a number the
 * server refuses, and an unreachable server each add no row.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.example.util.WeijiaxiaoApp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class BindActivityTest extends AppTestBase {

	/**
	 * Fills password, confirmation, mobile and name, then taps add. click idles, so the bind
	 * request's toast is present on return.
	 */
	private static void fill(Activity bind, String psw, String ok, String mobile, String name) {
		type(bind, R.id.password, psw);
		type(bind, R.id.ok_password, ok);
		type(bind, R.id.mobile_number, mobile);
		type(bind, R.id.user_name, name);
		click(bind, R.id.add_relation);
	}

	@Test
	public void bindAGuardianWhoCanThenLogIn() throws Exception {
		MainActivity main = loginToMain(PARENT);
		click(main, R.id.relation);
		Activity bind = follow(main);
		assertEquals(0, ((ListView) bind.findViewById(R.id.relation_list)).getAdapter().getCount());

		fill(bind, "654321", "654321", "13700000009", "张奶奶");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Right after binding the row reads name:mobile, while the reopened screen shows name :
		// mobile, so the two rows are built with different formats.
		assertEquals(Arrays.asList("张奶奶:13700000009"), rows((ListView) bind.findViewById(R.id.relation_list)));

		Activity again = ParentScreensTest.openFor(PARENT, R.id.relation, 0);
		ListView list = (ListView) again.findViewById(R.id.relation_list);
		assertEquals(Arrays.asList("张奶奶 : 13700000009"), rows(list));
		// A long press opens the menu; closing it unbinds nothing, choosing unbind removes the row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(1, list.getAdapter().getCount());
		// Menu item id 1 is the one that unbinds the row.
		again.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("解绑成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());

		MainActivity guardian = follow(login("13700000009", "654321"));
		WeijiaxiaoApp app = (WeijiaxiaoApp) guardian.getApplication();
		assertEquals("2", app.getStatus());
		assertEquals(2, app.getStudentList().size());
		assertEquals(View.GONE, guardian.findViewById(R.id.relation).getVisibility());
	}

	@Test
	public void refusedAndFailedBindsAddNoRow() throws Exception {
		Activity bind = ParentScreensTest.openFor(PARENT, R.id.relation, 0);
		fill(bind, "", "", "13700000008", "李爷爷");
		assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
		fill(bind, "111111", "222222", "13700000008", "李爷爷");
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		fill(bind, "111111", "111111", "", "李爷爷");
		assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
		// A single space is rejected as an empty name, so the name is checked after trimming.
		fill(bind, "111111", "111111", "13700000008", " ");
		assertEquals("姓名不可为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) bind.findViewById(R.id.relation_list)).getAdapter().getCount());

		fill(bind, "111111", "111111", TEACHER, "李爷爷");
		assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
		// With the server stopped the request fails and no row is added. The finally block
		// restarts the server so later tests in this class still reach it.
		SchoolServer.stop();
		try {
			// The previous toast has the same text, so it is cleared first and the assertion can
			// only pass on a new one.
			ShadowToast.reset();
			fill(bind, "111111", "111111", "13700000008", "李爷爷");
			assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) bind.findViewById(R.id.relation_list)).getAdapter().getCount());
		} finally {
			SchoolServer.start();
		}
		// The teacher's login with the bind's password still fails, so the refused bind left that
		// account unchanged.
		login(TEACHER, "111111");
		assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
	}
}
