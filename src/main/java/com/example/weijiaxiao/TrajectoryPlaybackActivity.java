/*
 * Screen that plays back a student's location track on a map between two chosen times. onCreate
 * reads the student's device id from the shared student list, fills the start and end fields with
 * midnight today and now, and wires both fields to a date-time dialog. The query button is wired
 * only when the device id is usable. It builds a URL from the id and both times and starts MyTask,
 * whose onPostExecute draws the track and centres the map. The MapView is passed the activity's
 * resume, pause and destroy calls.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrajectoryPlaybackActivity extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView start, end;
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized before setContentView inflates a layout that contains
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.trajectory_playback);
		overridePendingTransition(R.anim.enter, R.anim.exit);

		WeijiaxiaoApp myApp = (WeijiaxiaoApp) getApplication();
		Map<String, String> student = myApp.getStudentList().get(
				getIntent().getIntExtra("position", 0));
		imei = student.get("imei");

		((TextView) findViewById(R.id.title_content)).setText("轨迹回放");
		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapView = (MapView) findViewById(R.id.map_view);
		mBaiduMap = mMapView.getMap();
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		// End gets the current time first. The same Calendar is then moved to 00:00 for start, so
		// at 14:35 end shows today's date with 14:35 and start shows it with 00:00.
		Calendar c = Calendar.getInstance();
		end.setText(format(c));
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		start.setText(format(c));
		start.setOnClickListener(new DateTimeListener());
		end.setOnClickListener(new DateTimeListener());

		// Without a usable device id the dialog shows and the query button is never wired, so
		// tapping it does nothing. The time fields stay clickable.
		if (imei == null || imei.isEmpty() || "0".equals(imei)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("提示");
			alertDialogBuilder.setMessage("该学生没有设置设备imei号，无法查看其当前所在位置！");
			alertDialogBuilder.setPositiveButton("确定", null);
			alertDialogBuilder.show();
			return;
		}
		findViewById(R.id.query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The fields hold only minutes, so :00 adds seconds. Each time is then UTF-8
					// URL-encoded: 08:30 is sent as 08%3A30%3A00, and the space between date and
					// time becomes +.
					String url = "http://app.schoolservice.example/index.php?r=webInterface/trajectory&imei="
							+ imei + "&start=" + URLEncoder.encode(start.getText() + ":00", "UTF-8")
							+ "&end=" + URLEncoder.encode(end.getText() + ":00", "UTF-8");
					new MyTask().execute(url);
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Zero-padded year-month-day hour:minute. Calendar months count from 0, hence the +1, so
	 * January prints as 01.
	 */
	private static String format(Calendar c) {
		return String.format("%04d-%02d-%02d %02d:%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	// 选择开始或结束的日期和时间
	class DateTimeListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// A fresh dialog view is inflated on every click, and the tapped field v, start or
			// end, receives the chosen value.
			final View view = getLayoutInflater().inflate(R.layout.date_time_dialog, null);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			timePicker.setIs24HourView(true);
			new AlertDialog.Builder(TrajectoryPlaybackActivity.this).setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
							Calendar c = Calendar.getInstance();
							// DatePicker months are zero-based like Calendar's, so they pass
							// through unchanged. Seconds keep the current time's value, but format
							// drops them.
							c.set(datePicker.getYear(), datePicker.getMonth(),
									datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
									timePicker.getCurrentMinute());
							((TextView) v).setText(format(c));
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpRequestUtil.getRequest(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			List<LatLng> points = new ArrayList<LatLng>();
			try {
				// A malformed reply, or a point missing lat or lng, is caught; points parsed
				// before it are still used.
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					points.add(new LatLng(jObject.getDouble("lat"), jObject.getDouble("lng")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Overlays from the previous query are cleared even when the new result turns out
			// empty.
			mBaiduMap.clear();
			if (points.isEmpty()) {
				Toast.makeText(TrajectoryPlaybackActivity.this, "该时间段没有轨迹记录", Toast.LENGTH_SHORT).show();
				return;
			}
			// A polyline needs at least two points. A single point gets no overlay but still
			// centres the map.
			if (points.size() > 1) {
				mBaiduMap.addOverlay(new PolylineOptions().points(points));
			}
			// 地图中心设为轨迹的中心
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			// Bounds start at the opposite extremes so the first point sets all four. The centre
			// is the midpoint of the bounding box, not the mean of the points: latitudes 30.0,
			// 30.05 and 30.2 give 30.1.
			for (LatLng p : points) {
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
			}
			LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
			// Zoom is fixed at 15 whatever the track's extent.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
					new MapStatus.Builder().target(center).zoom(15).build()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs the activity's lifecycle calls to pause, resume and release its
		// rendering.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
