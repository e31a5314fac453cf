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

/**
 * Reuses list_item and its homeworklist_* ids, as HomeworkListAdapter does.
 */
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
		Notice iNotice=noticelist.get(position);
		// A null entry leaves a recycled row showing its previous text.
		if(iNotice!=null)
		{
			TextView txtTitle=(TextView) v.findViewById(R.id.homeworklist_title);
			TextView txtcontent=(TextView) v.findViewById(R.id.homeworklist_content);
			TextView txtcreatetime=(TextView) v.findViewById(R.id.homeworklist_create);
			TextView txtclass=(TextView) v.findViewById(R.id.homeworklist_class);
			TextView txtsenduser=(TextView) v.findViewById(R.id.homeworklist_senduser);
			
			
			// Each field re-reads noticelist.get(position), the same entry as iNotice.
			txtTitle.setText(noticelist.get(position).getTitle());
			txtcontent.setText("        "+noticelist.get(position).getContent());
			txtcreatetime.setText(noticelist.get(position).getCreate());
			txtclass.setText(noticelist.get(position).getClazz());
			// This label uses an ASCII colon; the homework list uses a full-width one.
			txtsenduser.setText("发布人:"+noticelist.get(position).getSenduser());
		}
		return v;
	}

}
