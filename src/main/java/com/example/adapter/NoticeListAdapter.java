/*
 * Binds Notice items the same way the homework list binds its items. It inflates the same
 * list_item layout and writes into its homeworklist_* text views.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.base.Notice;
import com.example.weijiaxiao.R;

import java.util.ArrayList;

public class NoticeListAdapter extends ArrayAdapter<Notice> {
	private ArrayList<Notice> noticelist = new ArrayList<Notice>();
	public NoticeListAdapter(Context context, int textViewResourceId,
			ArrayList<Notice> notices) {
		super(context, textViewResourceId, notices);
		this.noticelist = notices;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		if(null==v)
		{
			LayoutInflater li=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=li.inflate(R.layout.list_item, null);
		}
		// A null entry skips binding, so a recycled row keeps its previous text.
		Notice iNotice=noticelist.get(position);
		if(iNotice!=null)
		{
			TextView txtTitle=(TextView) v.findViewById(R.id.homeworklist_title);
			TextView txtcontent=(TextView) v.findViewById(R.id.homeworklist_content);
			TextView txtcreatetime=(TextView) v.findViewById(R.id.homeworklist_create);
			TextView txtclass=(TextView) v.findViewById(R.id.homeworklist_class);
			TextView txtsenduser=(TextView) v.findViewById(R.id.homeworklist_senduser);
			
			
			// Each field reads noticelist.get(position) again, which returns the same object
			// already held in iNotice.
			txtTitle.setText(noticelist.get(position).getTitle());
			// Eight leading spaces indent the first line of the content.
			txtcontent.setText("        "+noticelist.get(position).getContent());
			txtcreatetime.setText(noticelist.get(position).getCreate());
			txtclass.setText(noticelist.get(position).getClazz());
			// The sender name follows a fixed label prefix.
			txtsenduser.setText("发布人:"+noticelist.get(position).getSenduser());
		}
		return v;
	}

}
