/*
 * Lets the user pick students of one class from a list loaded over HTTP, then returns the picks to
 * the caller. init reads the class id from the launching intent and starts MyTask. MyTask shows a
 * progress dialog, fetches a JSON array of students off the main thread, then builds the adapter
 * from each entry's id and name. Row taps toggle a checkbox and keep listName and listId in step.
 * The comment button puts both lists into a result intent with RESULT_OK and finishes.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.adapter.ListAdapter;
import com.example.base.ViewHolder;
import com.example.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSelectActivity extends Activity {

	private ListView studentList;
	private ListAdapter adapter;
	private String classId;
	
	/**
	 * Rows for the adapter, each map holding "id" and "name" as strings; filled once in
	 * onPostExecute.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Parallel to listName: index i in both lists is the same picked student, in the order the
	 * students were checked.
	 */
	private ArrayList<Integer> listId = new ArrayList<Integer>();
	private ArrayList<String> listName = new ArrayList<String>();
	private ImageView studentComment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.student_select);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		init();
		addStudentList();
		selectedStudentList();
	}
	
	private void selectedStudentList() {
		
		studentList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's ViewHolder carries its checkbox, and the adapter's per-position
				// selection map is set to match the toggled state.
				ViewHolder holder=(ViewHolder)view.getTag();
				Map<String, String> map = (Map<String, String>) adapter.getItem(position);
				holder.cb.toggle();
				adapter.getIsSelected().put(position, holder.cb.isChecked());
				// After the toggle, an unchecked box means the student was picked before, so the
				// matching entry is removed at the same index from both lists. A checked box
				// appends the name and the id parsed from its string, so "12" becomes 12.
				if(!holder.cb.isChecked()){
					for(int i=0;i<listName.size();i++){
						if(listName.get(i)==map.get("name")){
							listName.remove(i);
							listId.remove(i);
							break;
						}
					}
				}else{
					listName.add(map.get("name"));
					listId.add(Integer.valueOf(map.get("id")));
				}
			}
		});
	}

	private void addStudentList() {
		studentComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller gets these extras under "listName" and "listId" only if it started
				// this activity for a result.
				Intent it = new Intent();
				it.putExtra("listName", listName);
				it.putExtra("listId", listId);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

	private void init() {
		studentList = (ListView) findViewById(R.id.sel_student);
		studentComment = (ImageView) findViewById(R.id.student_comment);
		classId = getIntent().getStringExtra("classId");
		ImageView im = (ImageView) findViewById(R.id.goBack);
		im.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// A missing classId extra is concatenated as the text "null".
		String uri = "http://app.campus.example/index.php?r=webInterface/students&classid="+classId;
		MyTask myTask = new MyTask();
		myTask.execute(uri);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}
	
	private class MyTask extends AsyncTask<String, Integer, String> {

		/**
		 * Shown in onPreExecute on the main thread and dismissed in onPostExecute before parsing
		 * starts.
		 */
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(StudentSelectActivity.this,"提示","努力加载中……");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; the raw response body is handed to onPostExecute.
			String content = HttpRequestUtil.getRequest(params[0]);
			return content;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			try {
				// Expects a top-level array of objects with "id" and "name". On a JSONException
				// the rows parsed so far are kept and the adapter is still built.
				JSONArray jArray = new JSONArray(result);
				for(int i=0;i<jArray.length();i++){
					JSONObject jobj = jArray.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", jobj.getString("id"));
					map.put("name", jobj.getString("name"));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Binds each row's "name" value to the student_check view.
			adapter = new ListAdapter(StudentSelectActivity.this, list, R.layout.list_student_item,
					new String[]{"name"},
					new int[]{R.id.student_check});
			studentList.setAdapter(adapter);
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
