/*
 * Robolectric tests of the map screens, read through the Baidu map overlays and status of each
 * MapView. They check the current-position marker and its text, the dialogs for a student with no
 * device IMEI or with no known position, and trajectory playback from a picked start time. One
 * test holds the AsyncTask work until the screen is destroyed and checks that a late result draws
 * nothing.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PositionTest extends AppTestBase {
	/**
	 * Dialog text for a student whose device IMEI is unset; both position and playback show it.
	 */
	private static final String NO_IMEI = "该学生没有设置设备imei号，无法查看其当前所在位置！";

	@Test
	public void currentPositionMarksTheDeviceAndDescribesIt() throws Exception {
		Activity position = ParentScreensTest.openFor(PARENT, R.id.current_position, 0);
		BaiduMap map = ((MapView) position.findViewById(R.id.bmapView)).getMap();
		// The first overlay is the device marker, and the map status is centred on that same
		// point.
		LatLng point = ((MarkerOptions) map.getOverlays().get(0)).getPosition();
		assertEquals(39.9087, point.latitude, 1e-9);
		assertEquals(116.3975, point.longitude, 1e-9);
		assertEquals(point, map.getMapStatus().target);
		String text = text(position, R.id.pos_content);
		// A prefix is compared because the text ends with a time that isn't fixed.
		assertTrue(text, text.startsWith("信号:3\n电量:80%\n当前地址:北纬39.9087度 东经116.3975度\n时间:"));

		// Leaving before the position arrives: the screen is gone, nothing is drawn.
		MainActivity main = loginToMain(PARENT);
		click(main, R.id.current_position);
		Activity chooser = follow(main);
		clickItem((ListView) chooser.findViewById(R.id.student_list), 0);
		// Routing AsyncTask execution into a list holds the position lookup unrun, so the screen
		// can be paused, stopped and destroyed first; running held.get(0) afterwards delivers the
		// result to a destroyed screen.
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// The screen is built from the chooser's intent through a controller so its lifecycle can
		// be driven step by step.
		ActivityController<CurrentPositionActivity> left = Robolectric
				.buildActivity(CurrentPositionActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
		left.pause().stop().destroy();
		held.get(0).run();
		idle();
		assertTrue(((MapView) left.get().findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());
	}

	@Test
	public void noImeiOrNoPositionSaysSo() throws Exception {
		// Student 1 has no IMEI, so both map screens refuse with the same dialog.
		ParentScreensTest.openFor(PARENT, R.id.current_position, 1);
		assertEquals(NO_IMEI, dialogMessage());
		ParentScreensTest.openFor(PARENT, R.id.trajectory_playback, 1);
		assertEquals(NO_IMEI, dialogMessage());

		// Saving an IMEI in device settings lets the position screen go on, but the server has no
		// position for that IMEI, so the lookup fails with its own dialog.
		Activity settings = ParentScreensTest.openFor(PARENT, R.id.device_settings, 1);
		type(settings, R.id.hc_imei, "358000000000099");
		click(settings, R.id.hc_submit);
		ParentScreensTest.openFor(PARENT, R.id.current_position, 1);
		assertEquals("位置信息获取失败！", dialogMessage());
	}

	@Test
	public void trajectoryDrawsTheTrackOfTheChosenSpan() throws Exception {
		Activity playback = ParentScreensTest.openFor(PARENT, R.id.trajectory_playback, 0);
		Calendar from = Calendar.getInstance();
		// The start time is set 40 minutes before now through the date and time pickers of the
		// dialog the start button opens.
		from.add(Calendar.MINUTE, -40);
		click(playback, R.id.start);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(from.get(Calendar.YEAR),
				from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(from.get(Calendar.HOUR_OF_DAY));
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentMinute(from.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The start button then shows the chosen time as date, space, hours and minutes.
		assertEquals(String.format("%tF %<tH:%<tM", from), text(playback, R.id.start));

		click(playback, R.id.query);
		BaiduMap map = ((MapView) playback.findViewById(R.id.map_view)).getMap();
		// The first overlay is the track polyline of two points; the map centres on their
		// midpoint, (39.9070 + 39.9087) / 2 = 39.90785.
		List<LatLng> track = ((PolylineOptions) map.getOverlays().get(0)).getPoints();
		assertEquals(2, track.size());
		assertEquals(39.9070, track.get(0).latitude, 1e-9);
		assertEquals(39.9087, track.get(1).latitude, 1e-9);
		assertEquals((39.9070 + 39.9087) / 2, map.getMapStatus().target.latitude, 1e-9);
	}
}
