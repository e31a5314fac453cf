/*
 * Lists the lessons for one week, taking the title from the intent extra week_title and the
 * lessons from the parcelable list extra course. The lessons are rendered through
 * LessonCourseAdapter, with each row using the activity_lessonllist_item layout. The back image
 * finishes the activity, and the enter and exit animations run on create and on pause.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.LessonCourseAdapter;
import com.example.base.Syllabus;

import java.util.ArrayList;

public class ClassCourseActivity extends Activity {

	String week = "";
	ArrayList<Syllabus> syllabuslist = new ArrayList<Syllabus>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_course);
		overridePendingTransition(R.anim.enter, R.anim.exit);

		ImageView goBack = (ImageView) findViewById(R.id.goBack);

		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		week = intent.getStringExtra("week_title");

		TextView tv1 = (TextView) findViewById(R.id.title_content);
		tv1.setText(week);

		// Replaces the empty initial list with the caller's list, which the adapter then displays.
		syllabuslist = intent.getParcelableArrayListExtra("course");

		// 获得listView对象的引用
		ListView lView = (ListView) findViewById(R.id.lessonlist_lv);
		LessonCourseAdapter lessonCourseAdapter = new LessonCourseAdapter(this,
				R.layout.activity_lessonllist_item, syllabuslist);
		lView.setAdapter(lessonCourseAdapter);
	}

	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}

}
