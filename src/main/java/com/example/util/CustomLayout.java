/*
 * Builds tab page content in code for a TabHost. TabHost calls createTabContent with a tab tag,
 * and addCustomView makes a new horizontal LinearLayout and fills it according to that tag. "Tab1"
 * gets the app icon, and "Tab2" gets a text field, a confirm button and a two-choice radio group.
 * Any other tag gets an empty layout.
 */
package com.example.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.example.weijiaxiao.R;

public class CustomLayout implements TabHost.TabContentFactory {
	/**
	 * Replaced on every call, so it only refers to the most recently built tab page.
	 */
	private LinearLayout layout;
	private Activity myActivity;
	private LayoutInflater layoutHelper;
	public CustomLayout(Activity activity) {
		myActivity = activity;
		layoutHelper = myActivity.getLayoutInflater();
	}
	@Override
	public View createTabContent(String tabId) {
		return addCustomView(tabId);
	}
	private View addCustomView(String id) {
		layout = new LinearLayout(myActivity); 
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// The comparison is case-sensitive; a tag must match "Tab1" or "Tab2" exactly.
		if(id.equals("Tab1")){
			ImageView iv = new ImageView(myActivity);
			iv.setImageResource(R.drawable.app);
			layout.addView(iv, new LayoutParams(LayoutParams.FILL_PARENT, 
	        		LayoutParams.WRAP_CONTENT));
		}else if(id.equals("Tab2")){
			EditText edit = new EditText(myActivity);
			layout.addView(edit, new LayoutParams(LayoutParams.FILL_PARENT, 
	        		LayoutParams.WRAP_CONTENT));
			Button button = new Button(myActivity);
			button.setText("确定");
			// setWidth takes pixels, so the button's width does not scale with screen density.
			button.setWidth(100);
			layout.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, 
	        		LayoutParams.WRAP_CONTENT));
			// Grouping the two radio buttons makes them mutually exclusive; neither starts
			// selected.
			RadioGroup rGroup = new RadioGroup(myActivity);
			rGroup.setOrientation(LinearLayout.HORIZONTAL);
			RadioButton  radio1 = new RadioButton(myActivity);
			radio1.setText("Radio A");
			rGroup.addView(radio1);
			RadioButton  radio2 = new RadioButton(myActivity);
			radio2.setText("Radio B");
			rGroup.addView(radio2);
			layout.addView(rGroup, new LayoutParams(LayoutParams.WRAP_CONTENT, 
	        		LayoutParams.WRAP_CONTENT));
		}
		return layout;	
	}
}
