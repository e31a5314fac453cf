/*
 * Polls a server every ten seconds for the newest attendance record of the phone number saved in
 * the "loginUser" preferences, and raises a status-bar notification for it. onCreate reads the
 * number once and starts the polling thread; onDestroy interrupts it. The thread builds the
 * message text and finds which entry of the record's student list matches. It stores that index in
 * position, which notification() puts into the intent that opens StudentAttendanceActivity.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.example.util.HttpRequestUtil;
import com.example.weijiaxiao.R;
import com.example.weijiaxiao.StudentAttendanceActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceService extends Service{
	private NotificationManager manager;
	private Notification notification;
	private PendingIntent pi;
	private SharedPreferences sp;
	/**
	 * Empty when no login was saved; it is read only in onCreate, so a later login is not seen
	 * until the service is recreated.
	 */
	private String mobile = null; 
	private MyThread myThread;
	/**
	 * Kept between polls: if a later record has one student or no matching id, the previous index
	 * stays.
	 */
	private int position = 0;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		sp = getSharedPreferences("loginUser", MODE_PRIVATE);
		mobile = sp.getString("mobile", "");
		myThread = new MyThread();
		myThread.start();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// The interrupt either wakes the sleep, which makes run() return, or is seen by the loop
		// check before the next round.
		myThread.interrupt();
		super.onDestroy();
	}
	private void notification(String content){
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app, content, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(getApplicationContext(), StudentAttendanceActivity.class);
		intent.putExtra("position", position);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and replaces its
		// extras, so the newest position wins.
		pi = PendingIntent.getActivity(getApplicationContext(), 0, 
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pi;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, "出入提醒");
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
		// Id 0 makes each new notification replace the one before it.
		manager.notify(0, notification);
	}
	private class MyThread extends Thread{
		@Override
		public void run() {
			String uri = "http://app.example/index.php?r=webInterface/newattence&mobile="+mobile;
			while(!isInterrupted()){
				try {
					// The sleep comes first, so the first request is sent ten seconds after the
					// service starts.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					return;
				}
				// On a failed or non-200 request this is "", which throws in the JSONArray parse
				// and skips this round.
				String jsonContent = HttpRequestUtil.getRequest(uri);
				try {
					JSONArray jArray = new JSONArray(jsonContent);
					if(jArray.length() > 0){
						JSONObject jsonObj = jArray.getJSONObject(0);
						String content = jsonObj.getString("name");
						String temp = null;
						// An inout of 1 gives the leave-school text; any other value gives the
						// enter-school text.
						if(jsonObj.getInt("inout") == 1)
							temp = " 今日出校时间:"+jsonObj.getString("recordtime");
						else 
							temp = " 今日入校时间:"+jsonObj.getString("recordtime");
						content = content + temp;
						// The "student" field carries a JSON array encoded as a string, so it is
						// parsed a second time.
						JSONArray jArray1 = new JSONArray(jsonObj.getString("student"));
						if(jArray1.length() > 1){
							for(int i=0;i<jArray1.length();i++){
								// Example: student ids a, b, c with record id b sets position to
								// 1.
								if(jArray1.getJSONObject(i).getString("id").equals(jsonObj.getString("id"))){
									position = i;
									break;
								}
							}
						}
						notification(content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
