/*
 * Binds each Teachercomment to a teachercommentlist_item row with its creation time, the sender
 * followed by a fixed label suffix, the student name, the indented content, the school and the
 * indented class. The row view passed back by the list is reused when present and otherwise
 * inflated.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.base.Teachercomment;
import com.example.weijiaxiao.R;

import java.util.ArrayList;

public class TeachercommentListAdapter extends ArrayAdapter<Teachercomment> {
	private ArrayList<Teachercomment> commentlist = new ArrayList<Teachercomment>();
	public TeachercommentListAdapter(Context context, int textViewResourceId,
			ArrayList<Teachercomment> teachercomments) {
		super(context, textViewResourceId, teachercomments);
		this.commentlist = teachercomments;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		if(null==v)
		{
			LayoutInflater li=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the layout params on the XML root are not applied to the
			// row.
			v=li.inflate(R.layout.teachercommentlist_item, null);
		}
		Teachercomment iTeachercomment=commentlist.get(position);
		// For a null entry nothing is rebound, so a reused row keeps the previous comment's text.
		if(iTeachercomment!=null)
		{
			TextView tc_createtime=(TextView) v.findViewById(R.id.tc_createtime);
			TextView tc_senduser=(TextView) v.findViewById(R.id.tc_senduser);
			TextView tc_student_name=(TextView) v.findViewById(R.id.tc_student_name);
			TextView tc_content=(TextView) v.findViewById(R.id.tc_content);
			TextView tc_school=(TextView) v.findViewById(R.id.tc_school);
			TextView tc_class=(TextView) v.findViewById(R.id.tc_class);
		
			
			tc_createtime.setText(iTeachercomment.getCreate());
			tc_senduser.setText(iTeachercomment.getSenduser()+"老师点评：");
			tc_student_name.setText(iTeachercomment.getStudent_name());
			// Seven spaces indent the content and four indent the class name, while the other
			// fields are written as they are.
			tc_content.setText("       "+iTeachercomment.getContent());
			tc_school.setText(iTeachercomment.getSchool());
			tc_class.setText("    "+iTeachercomment.getClazz());
			
		}
	    return v;
	}
	
	
	
}
