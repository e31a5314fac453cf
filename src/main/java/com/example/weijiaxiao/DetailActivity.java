/*
 * Displays one notice or one homework item passed to it as a serializable extra in the starting
 * intent. onCreate takes "notice_item" first and reads "homeworklist_item" only when that extra is
 * absent. For either type it copies title, content, class, sender and creation time into the same
 * five text views. When neither extra is present, obj stays null and the views keep their layout
 * text.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.Homework;
import com.example.base.Notice;

public class DetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        this.overridePendingTransition(R.anim.enter, R.anim.exit);

        Intent intent = getIntent();
        Object obj = null;
        if(intent.getSerializableExtra("notice_item") != null) {
            Notice notice = (Notice) intent.getSerializableExtra("notice_item");
            obj = notice;
        }else if(intent.getSerializableExtra("homeworklist_item") != null){
            Homework homework = (Homework)intent.getSerializableExtra("homeworklist_item");
            obj = homework;
        }

        TextView top = (TextView)findViewById(R.id.title_content);
        top.setText("详细内容");

        ImageView goBack = (ImageView)findViewById(R.id.goBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailActivity.this.finish();
            }
        });

        TextView title = (TextView)findViewById(R.id.detail_notice_title);
        TextView content = (TextView)findViewById(R.id.detail_notice_content);
        TextView clazz = (TextView)findViewById(R.id.detail_notice_clazz);
        TextView senduser = (TextView)findViewById(R.id.detail_notice_senduser);
        TextView createtime = (TextView)findViewById(R.id.detail_notice_createtime);

        if(obj instanceof Notice) {
            Notice notice = (Notice) obj;
            title.setText(notice.getTitle());
            // Eight leading spaces indent the first line of the body text.
            content.setText("        " + notice.getContent());
            clazz.setText(notice.getClazz());
            senduser.setText(notice.getSenduser());
            createtime.setText(notice.getCreate());
        }else if(obj instanceof Homework){
            Homework homework = (Homework) obj;
            title.setText(homework.getTitle());
            content.setText("        " + homework.getContent());
            clazz.setText(homework.getClazz());
            // Only homework gets the publisher label before the sender; a notice shows the bare
            // sender name.
            senduser.setText("发布人:" + homework.getSenduser());
            createtime.setText(homework.getCreate());
        }
    }


    @Override
    protected void onPause() {
        // Sets the reverse transition before pausing, paired with the enter animation set in
        // onCreate.
        this.overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
        super.onPause();
    }

}
