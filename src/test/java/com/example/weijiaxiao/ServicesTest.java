/*
 * Robolectric tests of the two services a parent login starts. AttendanceService polls the fake
 * server for in and out records and raises notifications, and AttendanceSocketService listens on
 * port 6661 and rebroadcasts the text it receives. Both work on real threads, so await() polls a
 * condition with a deadline instead of relying on idle(). Each test ends by destroying its service
 * and checking that the polling thread ends or the port is freed.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.service.AttendanceService;
import com.example.service.AttendanceSocketService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import schoolserver.SchoolServer;

public class ServicesTest extends AppTestBase {

	/** Waits until the condition holds, or until the time is up; the caller's assertions follow. */
	private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
		// Re-checks the condition every 50 ms until it holds or the deadline passes; it returns
		// quietly on timeout, so the assertion after it reports the failure.
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
	}

	@Test
	public void attendanceAlertOpensTheStudentsRecords() throws Exception {
		MainActivity main = loginToMain(PARENT);
		// The service is built from the intent the dashboard started first, the polling service.
		ServiceController<AttendanceService> service = Robolectric
				.buildService(AttendanceService.class, shadowOf(main).getNextStartedService()).create();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polling runs on its own thread, so the first notification may take up to 20 seconds to
		// appear.
		await(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 20000);
		Notification alert = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("出入提醒", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String text = alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.matches("张小明 今日出校时间:\\d{4}-\\d\\d-\\d\\d 16:30:00"));

		// The notification's PendingIntent wraps a StudentAttendanceActivity intent; opened after
		// a fresh login, it shows the first student's records.
		Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
		assertEquals(StudentAttendanceActivity.class.getName(), tap.getComponent().getClassName());
		loginToMain(PARENT);
		assertEquals("张小明考勤记录", text(open(tap), R.id.title_content));

		// The next alert, of the second student, opens that student's records.
		SchoolServer.db.getJSONArray("records").put(new JSONObject().put("key", "new").put("studentid", "2")
				.put("inout", 0).put("t", System.currentTimeMillis()));
		await(() -> shadowOf(manager).getAllNotifications().get(0).tickerText.toString().startsWith("张小红"), 20000);
		alert = shadowOf(manager).getAllNotifications().get(0);
		// Position 1 is the second student, so the tap would open that student's records.
		assertEquals(1, shadowOf(alert.contentIntent).getSavedIntent().getIntExtra("position", -1));

		// Stopping the service ends its polling.
		List<Thread> polling = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals(AttendanceService.class.getName() + "$MyThread")) {
				polling.add(thread);
			}
		}
		service.destroy();
		assertEquals(1, polling.size());
		polling.get(0).join(5000);
		assertFalse(polling.get(0).isAlive());
	}

	@Test
	public void socketMessageIsBroadcast() throws Exception {
		MainActivity main = loginToMain(PARENT);
		// The first started service is the polling service and is skipped to reach the socket
		// service.
		shadowOf(main).getNextStartedService();
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(AttendanceSocketService.class.getName(), started.getComponent().getClassName());
		ServiceController<AttendanceSocketService> service = Robolectric
				.buildService(AttendanceSocketService.class, started).create();
		// The connection is closed right after writing "in:1"; the service must rebroadcast that
		// text under "str", limited to the app's own package.
		try (Socket socket = new Socket("localhost", 6661)) {
			OutputStream out = socket.getOutputStream();
			out.write("in:1".getBytes(StandardCharsets.US_ASCII));
		}
		Application app = RuntimeEnvironment.getApplication();
		await(() -> !shadowOf(app).getBroadcastIntents().isEmpty(), 5000);
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.jone.receiver", broadcast.getAction());
		assertEquals("in:1", broadcast.getStringExtra("str"));
		assertEquals(app.getPackageName(), broadcast.getPackage());

		// Stopping the service frees its port (once its accept thread has left the closed socket).
		service.destroy();
		// Keeps trying to bind 6661 until it succeeds; the last ServerSocket below throws, failing
		// the test, if the port is still held.
		await(() -> {
			try (ServerSocket free = new ServerSocket(6661)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		}, 5000);
		new ServerSocket(6661).close();
	}
}
