/*
 * Fills a list_item row with one Homework's title, indented content, creation time, class and
 * sender. It reuses the row view the list hands back when there is one.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.base.Homework;
import com.example.weijiaxiao.R;

import java.util.ArrayList;

public class HomeworkListAdapter extends ArrayAdapter<Homework> {
	private ArrayList<Homework> homeworklist = new ArrayList<Homework>();
	public HomeworkListAdapter(Context context, int textViewResourceId,
			ArrayList<Homework> homeworks) {
		super(context, textViewResourceId, homeworks);
		this.homeworklist = homeworks;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		if(null==v)
		{
			LayoutInflater li=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the layout params on list_item's root are not
			// applied to the row.
			v=li.inflate(R.layout.list_item, null);
		}
		Homework iHomework=homeworklist.get(position);
		// For a null entry the view is returned unchanged, so a recycled row keeps the text of
		// whatever item it last showed.
		if(iHomework!=null)
		{
			TextView txtTitle=(TextView) v.findViewById(R.id.homeworklist_title);
			TextView txtcontent=(TextView) v.findViewById(R.id.homeworklist_content);
			TextView txtcreatetime=(TextView) v.findViewById(R.id.homeworklist_create);
			TextView txtclass=(TextView) v.findViewById(R.id.homeworklist_class);
			TextView txtsenduser=(TextView) v.findViewById(R.id.homeworklist_senduser);
			
			
			txtTitle.setText(iHomework.getTitle());
			// Eight leading spaces indent the first line of the content.
			txtcontent.setText("        "+iHomework.getContent());
			txtcreatetime.setText(iHomework.getCreate());
			txtclass.setText(iHomework.getClazz());
			txtsenduser.setText("发布人："+iHomework.getSenduser());
		}
		return v;
		
	}
	
	

}
