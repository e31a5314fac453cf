/*
 * Robolectric tests of the login screen. They cover the first-run registration page versus the
 * login page prefilled after a successful login, the update prompt driven by the version stored in
 * the fake SchoolServer, and the role data each login writes into the shared application object.
 * They also cover toast, field-clearing and focus feedback for failed logins and registrations.
 * SchoolServer.db is edited directly to steer what the screen receives.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.example.util.WeijiaxiaoApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void firstStartShowsRegistrationThenSavedLogin() throws Exception {
		// On a fresh start the registration page is visible and the login page gone; both pages
		// live in the same activity and are switched by visibility.
		Activity first = launch();
		assertEquals(View.VISIBLE, first.findViewById(R.id.reg_pag).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.login_page).getVisibility());

		// Only after a successful login does the next launch open on the login page, with the
		// mobile and password fields filled from the earlier login.
		login(PARENT, PASSWORD);
		Activity again = launch();
		assertEquals(View.VISIBLE, again.findViewById(R.id.login_page).getVisibility());
		assertEquals(PARENT, text(again, R.id.mobile));
		assertEquals(PASSWORD, text(again, R.id.psw));
	}

	@Test
	public void versionCheckPromptsOnlyWhenTheServerHasAnother() throws Exception {
		launch();
		// With the server's default version no update prompt may appear; comparing from the
		// literal side keeps this check passing whatever dialogMessage returns, including null.
		assertFalse("应用有新版本，是否更新？".equals(dialogMessage()));

		// A different version string in the fake server's db makes the next launch see a mismatch
		// and prompt.
		SchoolServer.db.put("version", "2.0");
		Activity login = launch();
		assertEquals("应用有新版本，是否更新？", dialogMessage());
		// Confirming the prompt must start an ACTION_VIEW intent on the APK address; idle() lets
		// the click's queued work run before the started activity is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.campus-service.example/android_weijiaxiao.apk", download.getDataString());
	}

	@Test
	public void parentAndTeacherReachTheDashboard() throws Exception {
		MainActivity parent = loginToMain(PARENT);
		WeijiaxiaoApp app = (WeijiaxiaoApp) parent.getApplication();
		// 0 marks a parent; the parent's name and a two-student list with name and imei come from
		// the login response.
		assertEquals(0, app.getIsTeacher());
		assertEquals("张伟", app.getParentsName());
		assertEquals(2, app.getStudentList().size());
		assertEquals("张小明", app.getStudentList().get(0).get("name"));
		assertEquals("358000000000001", app.getStudentList().get(0).get("imei"));

		// The teacher login reuses the same application object, so the flag turning to 1 shows
		// that login overwrites the role left by the parent.
		loginToMain(TEACHER);
		assertEquals(1, app.getIsTeacher());
		assertEquals("王老师", app.getJsonTeacher().getString("name"));
	}

	@Test
	public void failedLoginsStayOnTheLoginPage() throws Exception {
		// A wrong password toasts, clears only the password field and starts no activity.
		Activity wrong = login(PARENT, "000000");
		assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(wrong, R.id.psw));
		assertNull(shadowOf(wrong).getNextStartedActivity());

		Activity unknown = login("13700000000", PASSWORD);
		// An unknown mobile gives its own toast and clears the mobile field instead.
		assertEquals("用户名不正确，请重新输 入", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(unknown, R.id.mobile));

		Activity empty = launch();
		type(empty, R.id.mobile, PARENT);
		type(empty, R.id.psw, "");
		// Resetting the dialog shadow first lets assertNull prove that an empty password raised no
		// dialog; the screen only moves focus to the password field.
		ShadowAlertDialog.reset();
		click(empty, R.id.login);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(empty.findViewById(R.id.psw).hasFocus());
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void parentAndTeacherRegister() throws Exception {
		Activity reg = launch();
		// Requesting a code with no mobile typed is refused by toast.
		click(reg, R.id.getyzm);
		assertEquals("请输入电话号码！", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.reg_mobile, PARENT);
		click(reg, R.id.getyzm);
		// The screen fills the four-digit verification code into yzm itself, so the test never
		// types it.
		assertTrue(text(reg, R.id.yzm).matches("\\d{4}"));
		type(reg, R.id.reg_id_card, "110101201501010011");
		click(reg, R.id.reg);
		assertEquals("家长注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.login_page).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.reg_pag).getVisibility());

		Activity teacher = launch();
		// The first click enables the ID card field and the second disables it again; the teacher
		// then registers with mobile and code only.
		click(teacher, R.id.switch1);
		assertTrue(teacher.findViewById(R.id.reg_id_card).isEnabled());
		click(teacher, R.id.switch1);
		assertFalse(teacher.findViewById(R.id.reg_id_card).isEnabled());
		type(teacher, R.id.reg_mobile, TEACHER);
		click(teacher, R.id.getyzm);
		click(teacher, R.id.reg);
		assertEquals("老师注册成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registrationErrors() throws Exception {
		// Registering before any code was requested fails on the code check.
		Activity reg = launch();
		type(reg, R.id.reg_mobile, PARENT);
		type(reg, R.id.reg_id_card, "110101201501010011");
		click(reg, R.id.reg);
		assertEquals("验证码输入错误！", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.reg_mobile, "13700000000");
		// A mobile the server doesn't know is refused already at the code request.
		click(reg, R.id.getyzm);
		assertEquals("手机号码不存在！", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.reg_mobile, PARENT);
		click(reg, R.id.getyzm);
		// A valid code with an unknown ID card number fails on the ID card check.
		type(reg, R.id.reg_id_card, "110101201401010033");
		click(reg, R.id.reg);
		assertEquals("身份证号码不存在！", ShadowToast.getTextOfLatestToast());

		// A wrong code is checked before anything else, and every failure keeps the registration
		// page shown.
		type(reg, R.id.yzm, "0");
		click(reg, R.id.reg);
		assertEquals("验证码输入错误！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.reg_pag).getVisibility());
	}
}
