/*
 * Shows syllabus entries as rows of course name and grey lesson label, ordered by lesson number.
 * The sort runs once when the adapter is built and is not repeated when rows are bound.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.base.Syllabus;
import com.example.weijiaxiao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LessonCourseAdapter extends ArrayAdapter<Syllabus> {
	ArrayList<Syllabus> arrayList = new ArrayList<Syllabus>();

	public LessonCourseAdapter(Context context, int resource,
			ArrayList<Syllabus> objects) {
		super(context, resource, objects);
		// Sorts the caller's list in place by numeric lesson, so "2" comes before "10". A lesson
		// that is not a number throws NumberFormatException.
		Collections.sort(objects, new Comparator<Syllabus>() {
			@Override
			public int compare(Syllabus lhs, Syllabus rhs) {

				return Integer.parseInt(lhs.getLesson())
						- Integer.parseInt(rhs.getLesson());
			}
		});
		this.arrayList = objects;
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.activity_lessonllist_item, null);
		}

		Syllabus syllabus = arrayList.get(position);
		
		TextView courseTextView = (TextView) v
				.findViewById(R.id.lesson_course_tv);
		TextView lessonTextView = (TextView) v
				.findViewById(R.id.lesson_lesson_tv);

		courseTextView.setText(syllabus.getCourse());
		// The lesson number is wrapped in a fixed label; for example, lesson "3" is shown as
		// "第3节".
		lessonTextView.setText( "第"+syllabus.getLesson()+"节");
		lessonTextView.setTextColor(Color.GRAY);

		return v;

	}

}
