/*
 * Lets the user pick a class from a list passed in the intent, then acts according to the activity
 * extra. For "self" it returns the choice to the caller; for the other two cases it opens the
 * class chat or the syllabus for the chosen class. Each map in the list supplies the class name
 * shown in the row and the class id.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassSelectActivity extends Activity {

	private Intent it;
	private String activity;
	/**
	 * Each map needs two keys: "class" for the row label and "id" for the class id.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.class_select);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		it = getIntent();
		arrayList = (ArrayList<HashMap<String, String>>) it
				.getSerializableExtra("class");
		activity = it.getStringExtra("activity");
		final ListView lv = (ListView) findViewById(R.id.sel_class);
		ImageView goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		SimpleAdapter adapter = new SimpleAdapter(this, arrayList,
				R.layout.list_class_select, new String[] { "class" },
				new int[] { R.id.class_name });
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Any other activity value matches no case, so a tap does nothing.
				switch (activity) {
				case "self":
					intent.setClass(ClassSelectActivity.this,
							NoticePostActivity.class);
					intent.putExtra("id", arrayList.get(position).get("id"));
					intent.putExtra("class", arrayList.get(position).get("class"));
					// The calling screen receives result code 1 with the chosen id and class.
					setResult(1, intent);
					finish();
					break;
				case "ClassChatActivity":
					intent.setClass(ClassSelectActivity.this,
							ClassChatActivity.class);
					// The chat screen reads classId to build its page address.
					intent.putExtra("classId", arrayList.get(position).get("id"));
					intent.putExtra("userName", arrayList.get(position)
							.get("class"));
					startActivity(intent);
					break;
				case "SyllabusActivity":
					intent.setClass(ClassSelectActivity.this,
							SyllabusActivity.class);
					// The class id is passed under the key userId, and schoolId is forwarded from
					// this activity's own intent.
					intent.putExtra("userId", arrayList.get(position).get("id"));
					intent.putExtra("schoolId", it.getStringExtra("schoolId"));
					startActivity(intent);
					break;
				}
			}
		});
	}

	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}
}
