package com.example.base;

import android.widget.CheckBox;

/**
 * 辅助类，listview结构
 * @className ViewHolder
 */
public class ViewHolder {
	public CheckBox cb;    
}
