/*
 * Opens a list of teacher comments for the student chosen by the "position" extra. onCreate shows
 * the progress bar and hands the comment URL to an HttpTeacherComment task, giving it this
 * activity. refleshActivity is the step that hides the bar and binds commentlist to the ListView.
 * Whatever fills commentlist must do so before refleshActivity is called.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.adapter.TeachercommentListAdapter;
import com.example.base.Teachercomment;
import com.example.util.HttpTeacherComment;
import com.example.util.WeijiaxiaoApp;

import java.util.ArrayList;
import java.util.Map;

/**
 * @ClassName: StudentCommentActivity
 * @Description: 查看学生点评功能的Activity
 */

public class StudentCommentActivity extends Activity {

    private WeijiaxiaoApp myApp;

    public ProgressBar pBar;

    private ListView list;

    /**
     * This list is public and starts empty. The adapter is built over it in refleshActivity.
     */
    public ArrayList<Teachercomment> commentlist = new ArrayList<Teachercomment>();

    /**
     * (重写此方法) 在onCreate()方法中通过线程启动加载内容
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.student_comment);
        overridePendingTransition(R.anim.enter, R.anim.exit); //添加activity跳转动画
        myApp = (WeijiaxiaoApp) getApplication();

        int position = getIntent().getIntExtra("position", 0);
        // If the extra is missing, position is 0 and the first student is used.
        Map<String, String> map = myApp.getStudentList().get(position);

        //标题初始化
        TextView tv1 = (TextView) findViewById(R.id.title_content);
        tv1.setText("学生点评");
        ImageView goBack = (ImageView) findViewById(R.id.goBack);
        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StudentCommentActivity.this.finish();
            }
        });

        pBar = (ProgressBar) findViewById(R.id.teachercomment_progressBar);
        this.pBar.setVisibility(View.VISIBLE);

        String url = "http://app.campus.example//index.php?r=webInterface/comment&schoolid=" +
                map.get("schoolid") + "&userid=" + map.get("id") + "&isteacher=" + myApp.getIsTeacher();

        HttpTeacherComment http_teachercomment = new HttpTeacherComment();
        // The task gets this activity as a public field, so it can reach pBar, commentlist and
        // refleshActivity.
        http_teachercomment.activity = this;
        http_teachercomment.execute(url);
    }

    /**
     * This must run on the UI thread, because it changes views. A new adapter is made on each
     * call.
     */
    public void refleshActivity() {
        this.pBar.setVisibility(View.GONE);
        TeachercommentListAdapter adapter =
                new TeachercommentListAdapter(this, R.layout.teachercommentlist_item, commentlist);
        list = (ListView) findViewById(R.id.listview_teachercomment);
        list.setAdapter(adapter);
    }
    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.enter_back, R.anim.exit_back); //添加activity跳转动画
        super.onPause();
    }
}
