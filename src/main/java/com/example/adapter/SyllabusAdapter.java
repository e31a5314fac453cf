/*
 * Lists a timetable built from map rows of two kinds: a header row holding "school" and "class",
 * and week rows holding "week" and "count". Both kinds use the syllabus_item layout with a left
 * and a right text view. getItemViewType tells the two apart by the "class" key, which is the same
 * test getView uses to choose the styling.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weijiaxiao.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SyllabusAdapter extends ArrayAdapter<HashMap<String, Object>> {
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();

	public SyllabusAdapter(Context context, int resource,
			ArrayList<HashMap<String, Object>> objects) {
		super(context, resource, objects);
		this.arrayList = objects;
	}

	// Header and week rows are styled apart, so each recycles only a row of its own kind.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for the header and 0 for week rows; every value must stay below the count of 2
		// returned above.
		return arrayList.get(position).containsKey("class") ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.syllabus_item, null);
		}
		HashMap<String, Object> hs = arrayList.get(position);

		TextView left = (TextView) v.findViewById(R.id.syllabus_item_left);
		TextView right = (TextView) v.findViewById(R.id.syllabus_item_right);

		if (hs != null) {

			if (hs.containsKey("class")) {

				// header row: school and class
				v.setPadding(10, 10, 10, 10);
				v.setBackgroundColor(v.getResources().getColor(
						R.color.greendan));
				ImageView imageView = (ImageView) v
						.findViewById(R.id.imageView1);
				// INVISIBLE, unlike GONE, keeps the image's space in the header layout.
				imageView.setVisibility(View.INVISIBLE);

				// A header map missing "school" or "class", or a week map missing "week" or
				// "count", throws NullPointerException on toString.
				left.setText(hs.get("school").toString());
				left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				right.setText(hs.get("class").toString());
				right.setTextColor(Color.BLACK);
			} else {

				// week row

				left.setText(hs.get("week").toString());
				right.setText(hs.get("count").toString());
			}

		}

		return v;
	}

}
