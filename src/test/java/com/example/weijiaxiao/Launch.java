/*
 * Runnable entry point written as a test. It opens the launcher screen, logs in when the mobile
 * system property is set, and follows to the next screen if the login started one. It then prints
 * the screen's class, its visible texts and list rows, the class list for a teacher, and the
 * message of any showing dialog.
 */
package com.example.weijiaxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.util.WeijiaxiaoApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (see README): opens the launcher screen against the school server stand-in,
 * logs in with -Dmobile and -Dpassword when given, and prints the screen reached.
 */
public class Launch extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		String mobile = System.getProperty("mobile", "");
		if (!mobile.isEmpty()) {
			type(screen, R.id.mobile, mobile);
			type(screen, R.id.psw, System.getProperty("password", ""));
			click(screen, R.id.login);
			// peek leaves the Intent queued so follow can still take it. A failed login starts
			// nothing, so the login screen itself is printed.
			if (shadowOf(screen).peekNextStartedActivity() != null) {
				screen = follow(screen);
			}
		}
		System.out.println("== " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
		WeijiaxiaoApp app = (WeijiaxiaoApp) screen.getApplication();
		if (app.getIsTeacher() == 1) {
			System.out.println("class list: " + app.getClassList());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + dialogMessage());
		}
	}

	private static void print(View view) {
		// ListViews print as joined rows, visible groups recurse, and any other view prints its
		// own texts; a hidden group prints nothing.
		if (view instanceof ListView) {
			for (String row : rows((ListView) view)) {
				System.out.println("  row: " + row);
			}
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else {
			for (String text : texts(view)) {
				System.out.println("  " + text);
			}
		}
	}
}
