/*
 * Lets a teacher post a comment about chosen students in a chosen class, and shows the comments
 * already posted below the form. onCreate runs init first, because every later step uses the views
 * and the application object it fetches. It then fills the class spinner from the application's
 * class list, starts MyTask to download the comment list, and attaches the click handlers. Picking
 * students opens StudentSelectActivity, and onActivityResult stores the names in selectStudent and
 * the ids in studentListId. MyCommentTask posts the form, and on success clears list and calls
 * showCommentList again to reload it.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.util.HttpRequestUtil;
import com.example.util.ListViewForScrollView;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPostActivity extends Activity{
	private ListViewForScrollView listView;
	private SimpleAdapter adapter;
	private SimpleAdapter adapter1;
	private WeijiaxiaoApp myApp;
	/**
	 * Rows for the comment list, keyed commentName, commentAddtime, commentContent and
	 * schoolClass; MyTask appends to it and a successful post empties it.
	 */
	private ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Spinner entries keyed id and name; index 0 is always the placeholder whose id is "0".
	 */
	private ArrayList<Map<String,String>> list1 = new ArrayList<Map<String,String>>();
	private Spinner selectClass;
	/**
	 * Holds "0" while the placeholder is selected or nothing is selected, which blocks student
	 * selection.
	 */
	private String classId = "0"; //班级id
	private TextView selectStudent;
	private EditText content;
	/**
	 * Replaced as a whole in onActivityResult, and cleared whenever another class is selected.
	 */
	private ArrayList<Integer> studentListId = new ArrayList<Integer>(); //保存选择的学生列表id
	private ImageView addComment;
	private ScrollView sv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.comment_post);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		
		init();
		showClassSelectList();
		
		showCommentList();
		
		showClassStudentList();
		
		addComment();
		
		
	}
	private void addComment() {
		
		addComment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Posting needs non-empty content and a non-empty student text; selectStudent only
				// gets text through onActivityResult, so this in effect requires students to have
				// been chosen.
				if(!(content.getText().toString().length() == 0) && !content.getText().toString().isEmpty()
						&& !(content.getText().toString() == null) && !content.getText().toString().equals("")
						&& !(selectStudent.getText() == null) && !selectStudent.getText().equals("")){
					String uri = "http://app.school-portal.example/index.php?r=webInterface/publish";
					MyCommentTask task = new MyCommentTask();
					task.execute(uri);
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(CommentPostActivity.this);
					builder.setTitle("提示");
					builder.setMessage("学生列表和内容不可为空！");
					builder.setPositiveButton("确定", null);
					builder.show();
				}
				
			}});
		
	}
	private void showClassStudentList() {
		selectStudent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// With a real class chosen, request code 1 starts StudentSelectActivity, and its
				// answer comes back through onActivityResult.
				if(classId == "0"){
					AlertDialog.Builder builder = new AlertDialog.Builder(CommentPostActivity.this);
					builder.setTitle("提示");
					builder.setMessage("请选择班级！");
					builder.setPositiveButton("确定", null);
					builder.show();
				}else{
					Intent it = new Intent(CommentPostActivity.this, StudentSelectActivity.class);
					it.putExtra("classId", classId);
					startActivityForResult(it, 1);
				}	
			}
		});
	}
	//获取所选学生的名字和id列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any request that ends with RESULT_OK is read as a student
		// selection.
		switch(resultCode){
		case RESULT_OK:
			String temp = "";
			for(int i = 0; i < data.getStringArrayListExtra("listName").size(); i++){
				// Each name is followed by ";", so the names "A" and "B" give "A;B;".
				temp += data.getStringArrayListExtra("listName").get(i) + ";";
			}
			selectStudent.setText(temp);
			//保存这个学生列表
			studentListId.clear();
			// The list from the intent becomes the field's new value, so the clear above only
			// empties the old list.
			studentListId = data.getIntegerArrayListExtra("listId");
			break;
		default:
			break;
		}
	}
	private void showCommentList() {
		JSONObject jobTeacher = myApp.getJsonTeacher();
		String schoolid = null,teacherid = null;
		try {
			schoolid = jobTeacher.getString("schoolid");
			teacherid = jobTeacher.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is filtered by the teacher's school and id and by the application's teacher
		// flag.
		String uri = "http://app.school-portal.example/index.php?r=webInterface/comment&schoolid="
				+ schoolid + "&userid=" + teacherid + "&isteacher=" + myApp.getIsTeacher();
		MyTask myTask = new MyTask();
		myTask.execute(uri);
	}
	//加载班级列表
	private void showClassSelectList() {
		try {
			//加载首选(选择班级)
			Map<String, String> map = new HashMap<String, String>();
			// Its id "0" matches the default classId, so selecting this row leaves the form in its
			// "no class" state.
			map.put("id", "0");
			map.put("name", "选择班级");
			list1.add(map);
			JSONArray classArray = myApp.getClassList();
			for(int i = 0; i < classArray.length(); i++){
				Map<String, String> map1 = new HashMap<String,String>();
				JSONObject classObj = classArray.getJSONObject(i);
				map1.put("id", classObj.getString("id"));
				map1.put("name", classObj.getString("name"));
				list1.add(map1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter1 = new SimpleAdapter(getApplicationContext(),
				list1,R.layout.list_class,new String[] {"name"},new int[]{android.R.id.text1});
		adapter1.setDropDownViewResource(R.layout.select_dialog_singlechoice);
		selectClass.setAdapter(adapter1);
		//添加事件监听器
		selectClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = (Map<String, String>)adapter1.getItem(position);
				classId = map.get("id");
				//重置学生列表
				selectStudent.setText("");
				studentListId.clear();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				classId = "0";
				
			}});
	}

	private void init() {
		myApp = ((WeijiaxiaoApp)this.getApplication());
		listView = (ListViewForScrollView)findViewById(R.id.comment_post);
		selectStudent = (TextView)findViewById(R.id.select_student);
		selectClass = (Spinner)findViewById(R.id.select_class);
		content = (EditText)findViewById(R.id.content);
		addComment = (ImageView)findViewById(R.id.add_comment);
		TextView title = (TextView)findViewById(R.id.title_content);
		title.setText("发布点评");
		sv = (ScrollView)findViewById(R.id.scroll_view);
		// Starts the screen scrolled to the top of the form.
		sv.smoothScrollTo(0, 0);
		
		
		ImageView goBack = (ImageView)findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CommentPostActivity.this.finish();
			}
		});
		
	}
	@Override
	protected void onPause() {
		// Plays the back animation whenever the screen is left, including after finish().
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
		super.onPause();
	}

	/**
	 * Downloads the comment list on a background thread and shows a progress dialog until
	 * onPostExecute binds the rows to listView.
	 */
	private class MyTask extends AsyncTask<String, Integer, String>{

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(CommentPostActivity.this, "提示", "努力加载中……");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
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
				// Each element needs student_name, create, content and class; the first bad
				// element or an unparsable response stops the loop, and rows added before it are
				// kept.
				JSONArray jArray = new JSONArray(result);
				for(int i = 0;i < jArray.length(); i++){
					JSONObject job = jArray.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					map.put("commentName", "对" + job.getString("student_name") + "的点评");
					map.put("commentAddtime", job.getString("create"));
					map.put("commentContent", job.getString("content"));
					map.put("schoolClass", job.getString("class"));
					list.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new adapter is made on each run around the same list, so a reload shows only what
			// was fetched after the list was cleared.
			adapter = new SimpleAdapter(CommentPostActivity.this,list,R.layout.comment_item,
					new String[] {"commentName","commentAddtime","commentContent","schoolClass"}, 
					new int[]{R.id.comment_name,
					R.id.comment_addtime,R.id.comment_content,R.id.school_class});
			listView.setAdapter(adapter);
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}	
	}
	
	/**
	 * Posts the new comment as JSON and, if the server reports no errors, resets the form and
	 * reloads the list.
	 */
	private class MyCommentTask extends AsyncTask<String, Integer, String>{

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(CommentPostActivity.this, "提示", "数据上传中……");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				Calendar c = Calendar.getInstance();
				// Calendar.MONTH counts from zero, hence the +1; the fields are not zero-padded,
				// so 9:05:03 becomes "9:5:3".
				String dateTime = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH) + 1)+"-"+c.get(Calendar.DAY_OF_MONTH)+" "
						+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND);
				// ArrayList.toString gives text such as "[3, 7]", which parses as a JSON array of
				// numbers.
				JSONArray jsonStudentIds = new JSONArray(studentListId.toString());
				JSONObject jsonComment = new JSONObject();
				jsonComment.put("content", content.getText());
				jsonComment.put("schoolid", myApp.getJsonTeacher().get("schoolid"));
				jsonComment.put("classid", classId);
				// Every comment is sent with course id "1".
				jsonComment.put("courseid", "1");
				jsonComment.put("senduid", myApp.getJsonTeacher().get("id"));
				jsonComment.put("createtime", dateTime);
				jsonComment.put("studentid", jsonStudentIds);
				
				JSONObject jsonPost = new JSONObject();
				jsonPost.put("comment", jsonComment);
				Log.i("info", jsonPost.toString());
				
				s = HttpRequestUtil.postRequest(params[0], jsonPost);
				
			} catch (JSONException e) {
				e.printStackTrace();
				// An empty result makes the JSONObject in onPostExecute throw, so a failure here
				// ends with only a printed stack trace.
				s = "";
			}
			return s;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			try {
				JSONObject jobj = new JSONObject(result);
				// The reply must carry an "error" value whose text parses as a JSON array; an
				// empty array means the post worked.
				JSONArray jarr = new JSONArray(jobj.get("error").toString());
				if(jarr.length() == 0){
					list.clear(); //清空列表
					// Depends on adapter already having been created by an earlier MyTask run.
					adapter.notifyDataSetChanged();
					//更新内容
					content.setText("");
					// studentListId and classId keep their values, but the blank student text
					// stops another post until students are picked again.
					selectStudent.setText("");
					
					//刷新点评列表
					showCommentList();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(CommentPostActivity.this);
					builder.setTitle("提示");
					builder.setMessage("网络异常，点评发布失败！");
					builder.setPositiveButton("确定", null);
					builder.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}	
	}
}
