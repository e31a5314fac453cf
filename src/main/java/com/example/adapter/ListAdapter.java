/*
 * List adapter that shows one checkbox per row. Each checkbox is labelled with the value under the
 * first key in from and found through the first view id in to. A map of checked states, keyed by
 * position, is shared with callers through getIsSelected, so they read and toggle selections
 * there. The constructor seeds every position present at construction with false. getView recycles
 * row views through a ViewHolder stored as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.example.base.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带复选框的学生列表，isSelected保存每行的选中状态
 */
public class ListAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	/**
	 * Keys are positions 0 to size-1 of the list as passed in. A row added later needs its own
	 * entry before getView runs, because setChecked unboxes the stored Boolean.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private LayoutInflater inflater;
	private int resource;
	private String[] from;
	private int[] to;

	public ListAdapter(Context context, List<Map<String, String>> list,
			int resource, String[] from, int[] to) {
		this.list = list;
		this.resource = resource;
		this.from = from;
		this.to = to;
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(to[0]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text and checked state are reapplied on every call because a recycled view still shows
		// its previous row.
		holder.cb.setText(list.get(position).get(from[0]));
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
}
