/*
 * Builds one settings row per map entry, picking the row's control from the entry's "type": types
 * 0, 1 and 2 show a single "value", and type 3 shows a "label" beside an editable "value". New
 * rows are MyWidget instances filled by DisplayMyView. Recycled rows are refilled through the
 * matching MyWidget.setText overload, which switches them to the entry's type.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.weijiaxiao.DeviceSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeartSettingAdapter extends ArrayAdapter<HashMap<String, String>> {

	private List<HashMap<String, String>> hsList = new ArrayList<HashMap<String,String>>();
	DeviceSettingActivity activity;

	public HeartSettingAdapter(Context context, int resource,ArrayList<HashMap<String, String>> list) {
		super(context, resource, list);
		// The cast requires the context to be a DeviceSettingActivity; any other context throws
		// ClassCastException here.
		this.activity = (DeviceSettingActivity) context;
		this.hsList = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
	
		View mView;
		MyWidget myWidget;
		
		HashMap<String, String> item = hsList.get(position);
		// A missing or non-numeric "type" entry makes parseInt throw.
		int my_type = Integer.parseInt(item.get("type"));
		
		if (view == null){

			if (my_type != 3){
				String value = item.get("value");
				myWidget = new MyWidget(activity, my_type, value);

				myWidget.DisplayMyView();
				mView = myWidget;
			}else {
				
				// type 3: label with editable value
				String label = item.get("label");
				String value = item.get("value");
				
				myWidget = new MyWidget(activity, my_type, label, value);
				myWidget.DisplayMyView();
				mView = myWidget;
			}

		}else{
			mView = view;
			if (my_type != 3){
				((MyWidget)mView).setText(my_type, item.get("value"));
			}else{
				((MyWidget)mView).setText(item.get("label"), item.get("value"));
			}
		}
		return mView;
	}
	
}
