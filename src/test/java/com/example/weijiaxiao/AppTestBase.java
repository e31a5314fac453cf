/*
 * Robolectric base for the app's UI tests. It starts SchoolServer before each test class and stops
 * it afterwards, and makes AsyncTasks run inline. Its helpers launch activities, follow started
 * Intents, type, click, and read texts and list rows. Requests therefore run synchronously on the
 * test thread and their results arrive when the main looper idles. For that reason every helper
 * that triggers work idles before returning.
 */
package com.example.weijiaxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import schoolserver.SchoolServer;

/** Starts the school server stand-in for each test class and drives the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String PARENT = "13800000001", PARENT2 = "13800000002";
	static final String TEACHER = "13900000001", TEACHER2 = "13900000002", PASSWORD = "123456";

	@BeforeClass
	public static void startServer() throws Exception {
		SchoolServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		SchoolServer.stop();
	}

	@Before
	public void runTasksInPlace() {
		// AsyncTasks run on the calling thread; their results arrive when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		// Runs all queued main-looper messages, including the onPostExecute calls that inline
		// AsyncTasks post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the launcher Activity as the system would. */
	static Activity launch() throws Exception {
		// Asks the package manager for this package's MAIN/LAUNCHER activity, then targets that
		// class explicitly.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return open(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the Intent's component, so the Intent must be explicit. setup
		// drives create, start, resume and visible before the looper idles.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the Activity that the given one started last. */
	static <T extends Activity> T follow(Activity from) throws Exception {
		// getNextStartedActivity removes the recorded Intent, so a second follow on the same
		// activity opens the next one or fails.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return open(next);
	}

	/**
	 * Returns the login screen itself, not the next one, so callers can check its toasts or follow
	 * it.
	 */
	static Activity login(String mobile, String password) throws Exception {
		Activity login = launch();
		type(login, R.id.mobile, mobile);
		type(login, R.id.psw, password);
		click(login, R.id.login);
		return login;
	}

	static MainActivity loginToMain(String mobile) throws Exception {
		// The result type is inferred as MainActivity, so the cast fails if the login starts
		// anything else.
		return follow(login(mobile, PASSWORD));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void clickItem(ListView list, int position) {
		// Builds a fresh row view and passes position as both position and id to fire the list's
		// item click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The texts of the visible rows of a list, each row's texts joined by "|". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Walks every adapter position, building each row view afresh with no recycled view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	/** Every text a visible view of the tree shows, in layout order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden view contributes nothing, nor do its children. Empty texts are skipped, so a
		// row with two non-empty texts joins as a|b.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		// Nested ListViews are not descended; their rows are read through rows instead.
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown yet.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
