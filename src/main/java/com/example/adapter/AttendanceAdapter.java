/*
 * Thin SimpleAdapter subclass that binds each row map's values under the keys in from to the view
 * ids in to, and adds no behaviour of its own.
 */
package com.example.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 今日考勤汇总的行：姓名、入校时间、离校时间
 */
public class AttendanceAdapter extends SimpleAdapter {
	public AttendanceAdapter(Context context, List<Map<String, String>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
