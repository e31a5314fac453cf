/*
 * Shows a class schedule as a list of weeks and opens a week's courses when its row is tapped.
 * onCreate builds the schedule URL from the user and school ids in the intent plus the
 * application's teacher flag. It then shows a progress bar and runs an HttpSyllabus with this
 * activity attached. refleshActivity hides the bar and binds arrayList, which is public so it can
 * be filled from outside, to the list view.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adapter.SyllabusAdapter;
import com.example.base.Syllabus;
import com.example.util.HttpSyllabus;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.HashMap;

public class SyllabusActivity extends Activity {

    /**
     * Each entry is one row: its "week" value becomes the title and its "courses" value, an
     * ArrayList of Syllabus, the course list passed on tap.
     */
    public ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
    private WeijiaxiaoApp myApp;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_main);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        myApp = (WeijiaxiaoApp) getApplication();

        Intent it = getIntent();
        String userId = it.getStringExtra("userId");
        String schoolId = it.getStringExtra("schoolId");

        TextView title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText("班级课程");

        ImageView iv = (ImageView) findViewById(R.id.goBack);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyllabusActivity.this.finish();
            }

        });

        progressBar = (ProgressBar) findViewById(R.id.sym_bar);
        progressBar.setVisibility(View.VISIBLE);
        HttpSyllabus http_syllabus = new HttpSyllabus();

        // With schoolId "3" and userId "7" this gives "...&schoolid=3&userid=7&isteacher="
        // followed by the teacher flag; a missing extra appears as "null".
        String url = "http://app.campus.example/index.php?r=webInterface/schedule&schoolid=" +
                schoolId + "&userid=" + userId + "&isteacher="+myApp.getIsTeacher();
        Log.i("info", url);
        // The activity reference is set before execute so it is already in place while the task
        // runs.
        http_syllabus.activity = this;
        http_syllabus.execute(url);
    }

    public void refleshActivity() {
        // Reads arrayList as it stands at call time, so the list must be filled before this runs.
        progressBar.setVisibility(View.GONE);
        SyllabusAdapter syllabusAdapter = new SyllabusAdapter(SyllabusActivity.this, R.layout.syllabus_item, arrayList);
        ListView lView = (ListView) findViewById(R.id.syllabus_lv);
        lView.setAdapter(syllabusAdapter);

        // Open the week's courses when an entry that has them is tapped
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SyllabusActivity.this, ClassCourseActivity.class);
                // Rows without a "courses" key do nothing on tap.
                if (arrayList.get(position).containsKey("courses")) {
                    ArrayList<Syllabus> courses = (ArrayList<Syllabus>) arrayList.get(position).get("courses");
                    intent.putExtra("week_title", arrayList.get(position).get("week").toString());
                    // The Syllabus objects travel as a parcelable list under "course", with the
                    // week text under "week_title".
                    intent.putParcelableArrayListExtra("course", courses);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Plays the back animations when this screen is left.
        overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
        super.onPause();
    }
}
