/*
 * Shows a student's exam results as tables built in code. onCreate shows the progress bar and
 * starts an HttpScoretable task with the transcript URL, giving it this activity through a public
 * field. refleshActivity parses the public result field and rebuilds the score table. Whatever
 * fills result must do so before refleshActivity is called.
 */
package com.example.weijiaxiao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.HttpScoretable;
import com.example.util.WeijiaxiaoApp;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: StudentMarkActivity
 * @Description: 学生成绩查询页面，通过传值设置layout布局内容，通过子线程加载填充到表格中
 */

public class StudentMarkActivity extends Activity {


	private WeijiaxiaoApp myApp;
	public ProgressBar pb ;
	/**
	 * The JSON text that refleshActivity reads. While it is still "", parsing fails and only the
	 * error toast appears.
	 */
	public String result = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_mark);
		overridePendingTransition(R.anim.enter, R.anim.exit); //添加Activity跳转动画
		myApp = (WeijiaxiaoApp) getApplication();
		
	    // A missing extra gives 0, the first student in the app's list.
	    int position = getIntent().getIntExtra("position", 0);
	    Map<String, String> map = myApp.getStudentList().get(position);
	    
	    TextView tv1 = (TextView) findViewById(R.id.title_content);
	    pb = (ProgressBar) findViewById(R.id.progressBar1);
	    pb.setVisibility(View.VISIBLE);
		tv1.setText("学生成绩");
		
		ImageView goBack = (ImageView)findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StudentMarkActivity.this.finish();
			}
		});
		
		String url = "http://app.campus.example/index.php?r=webInterface/transcript&schoolid=" +
					map.get("schoolid") + "&userid=" + map.get("id") +"&isteacher=" + myApp.getIsTeacher();
		
		HttpScoretable scoretable = new HttpScoretable();
		
		scoretable.activity = this;
		scoretable.execute(url);
	}
	
	/**
	 * The expected input is a JSON array of exams. Each exam has title, school, class and a
	 * score_list array. Each subject has subject_name, subject_score, avg, top and sort.
	 */
	@SuppressLint("RtlHardcoded")
	public void refleshActivity(){
		try {
			JSONArray jArray = new JSONArray(result);
			TableLayout table = (TableLayout) findViewById(R.id.score_table);
			// Clearing first lets a repeated call rebuild the table without duplicate rows.
			table.removeAllViewsInLayout();
			for (int i = 0; i < jArray.length(); i++) // 考试列表
			{
				JSONObject json_data = jArray.getJSONObject(i); // 考试列表
				// Each exam adds a header row with its title and its school and class to the outer
				// table. Then it adds a nested table for its subjects. setPadding values are
				// pixels, and setTextSize values are sp.
				TableRow tr = new TableRow(this);// 数据设置
				tr.setBackgroundResource(R.color.greendan);
				tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				TextView b = new TextView(this);
				b.setText(json_data.getString("title")); // 考试名称
				b.setPadding(20, 5, 10, 5);
				b.setTextColor(Color.BLACK);
				b.setTextSize(17);
				tr.addView(b);
				TextView b2 = new TextView(this);
				b2.setText(json_data.getString("school") + "  " + json_data.getString("class"));
				b2.setPadding(20, 5, 10, 20);
				b2.setTextColor(Color.GRAY);
				b2.setGravity(Gravity.RIGHT);
				b2.setTextSize(14);
				tr.addView(b2);
				table.addView(tr);
				// This inner table stretches all five columns to share the row width. Its first
				// row holds the column titles.
				TableLayout tbl = new TableLayout(this);
				tbl.setStretchAllColumns(true);
				TableRow tr1 = new TableRow(this);
				TextView b3 = new TextView(this);
				b3.setText("科目");
				b3.setPadding(20, 25, 0, 25);
				b3.setTextColor(Color.DKGRAY);
				b3.setTextSize(16);
				tr1.addView(b3);
				TextView b4 = new TextView(this);
				b4.setTextSize(16);
				b4.setText("分数");
				b4.setTextColor(Color.DKGRAY);
				tr1.addView(b4);
				TextView b5 = new TextView(this);
				b5.setText("平均分");
				b5.setTextColor(Color.DKGRAY);
				b5.setTextSize(16);
				tr1.addView(b5);
				TextView b6 = new TextView(this);
				b6.setText("最高分");
				b6.setTextColor(Color.DKGRAY);
				b6.setTextSize(16);
				tr1.addView(b6);
				TextView b7 = new TextView(this);
				b7.setText("排名");
				b7.setTextColor(Color.DKGRAY);
				b7.setTextSize(16);
				tr1.addView(b7);
				tbl.addView(tr1);
				// A 1-pixel line separates the column titles from the subject rows.
				View vline = new View(this);
				vline.setLayoutParams(new TableRow.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 1));
				vline.setBackgroundResource(R.color.graybg1);
				tbl.addView(vline);
				JSONArray arraylist = json_data.getJSONArray("score_list");
				for (int j = 0; j < arraylist.length(); j++) // 科目列表
				{
					JSONObject jb1 = arraylist.getJSONObject(j); // 科目列表
					// One row per subject, with its five values in the same column order as the
					// titles.
					TableRow tr2 = new TableRow(this);
					tr2.setPadding(20, 25, 0, 25);
					TextView a3 = new TextView(this);
					a3.setText(jb1.getString("subject_name"));
					a3.setTextColor(Color.GRAY);
					a3.setTextSize(16);
					tr2.addView(a3);
					TextView a4 = new TextView(this);
					a4.setTextSize(16);
					a4.setText(jb1.getString("subject_score"));
					a4.setTextColor(Color.GRAY);
					tr2.addView(a4);
					TextView a5 = new TextView(this);
					a5.setText(jb1.getString("avg"));
					a5.setTextColor(Color.GRAY);
					a5.setTextSize(16);
					tr2.addView(a5);
					TextView a6 = new TextView(this);
					a6.setText(jb1.getString("top"));
					a6.setTextColor(Color.GRAY);
					a6.setTextSize(16);
					tr2.addView(a6);
					TextView a7 = new TextView(this);
					a7.setText(jb1.getString("sort"));
					a7.setTextColor(Color.GRAY);
					a7.setTextSize(16);
					tr2.addView(a7);

					tbl.addView(tr2);
				}
				table.addView(tbl);
			}
		} catch (JSONException e) {
			// Exams added before the failing one stay in the table. The progress bar is not
			// changed here.
			Toast.makeText(getApplicationContext(), " 课程为上传！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
	}
	
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.enter_back, R.anim.exit_back); //添加activity跳转动画
		super.onPause();
	}
}
