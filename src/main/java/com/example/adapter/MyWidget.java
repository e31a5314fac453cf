/*
 * A one-row table that holds a button, a switch, a text view and a single-line edit field, and
 * shows only those that suit the row type. Both constructors build all four children hidden.
 * DisplayMyView then reveals the children for the type given at construction. The setText
 * overloads later switch a reused row to another type's children with new values.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

class MyWidget extends TableLayout{
	Button bt;
	Switch sw;
	TextView tv;
	EditText ed;

	/**
	 * value feeds the button, the switch or the text view; value1 is used only as the edit field's
	 * text for type 3.
	 */
	String value = "";
	String value1 = "";
	/**
	 * Both constructors overwrite this. A type outside 0 to 3 matches no case in DisplayMyView, so
	 * every child stays hidden.
	 */
	int item_type = 4;

	public MyWidget(Context context, int item_type, String value) {
		super(context);
		this.value = value;

		this.item_type = item_type;

		bt = new Button(context);
		bt.setVisibility(View.GONE);

		sw = new Switch(context);
		sw.setVisibility(View.GONE);

		tv = new TextView(context);
		tv.setVisibility(View.GONE);

		ed = new EditText(context);
		// The width is in pixels.
		ed.setWidth(350);
		ed.setSingleLine();
		ed.setVisibility(View.GONE);

		TableRow tRow = new TableRow(context);
		tRow.addView(bt);
		tRow.addView(sw);
		tRow.addView(tv);
		tRow.addView(ed);
		this.addView(tRow);
	}

	public MyWidget(Context context, int item_type, String value, String value1) {
		super(context);
		this.value = value;
		this.value1 = value1;
		this.item_type = item_type;

		bt = new Button(context);
		bt.setVisibility(View.GONE);

		sw = new Switch(context);
		sw.setVisibility(View.GONE);

		tv = new TextView(context);
		tv.setVisibility(View.GONE);

		ed = new EditText(context);
		ed.setVisibility(View.GONE);
		ed.setWidth(350);
		ed.setSingleLine();

		TableRow tRow = new TableRow(context);
		tRow.addView(bt);
		tRow.addView(sw);
		tRow.addView(tv);
		tRow.addView(ed);

		this.addView(tRow);
	}

	/**
	 * Switches a reused row to type 0, 1 or 2 by showing that type's child and hiding the other
	 * three. Any other type changes nothing.
	 */
	public void setText(int item_type, String value) {

		switch (item_type) {
		case 0:
			bt.setVisibility(View.VISIBLE);
			bt.setText(value);

			sw.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			ed.setVisibility(View.GONE);

			break;
		case 1:
			sw.setVisibility(View.VISIBLE);
			// A value of "0" turns the switch on and anything else turns it off. A null value
			// throws.
			sw.setChecked(value.equals("0") ? true : false);

			bt.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			ed.setVisibility(View.GONE);

			break;
		case 2:
			tv.setVisibility(View.VISIBLE);
			tv.setText(value);

			sw.setVisibility(View.GONE);
			bt.setVisibility(View.GONE);
			ed.setVisibility(View.GONE);

			break;
		}

	}
	
	/**
	 * Shows the type 3 pair: the first argument goes in the text view, fixed at 150 pixels wide,
	 * and the second goes in the edit field.
	 */
	public void setText(String value, String value1) {
		tv.setVisibility(View.VISIBLE);
		tv.setText(value);
		tv.setWidth(150);
		
		ed.setVisibility(View.VISIBLE);
		ed.setText(value1);
		
		sw.setVisibility(View.GONE);
		bt.setVisibility(View.GONE);
	}

	public void DisplayMyView() {

		switch (item_type) {
		case 0:
			bt.setVisibility(View.VISIBLE);
			bt.setText(value);
			break;
		case 1:
			sw.setVisibility(View.VISIBLE);
			sw.setChecked(value.equals("0") ? true : false);
			break;
		case 2:
			tv.setVisibility(View.VISIBLE);
			tv.setText(value);
			tv.setMinWidth(1);
			break;
		case 3:
			tv.setVisibility(View.VISIBLE);
			tv.setText(value);
			tv.setWidth(150);
			
			ed.setVisibility(View.VISIBLE);
			ed.setText(value1);
			break;
		}

	}

	@Override
	public void addView(View child) {
		super.addView(child);

	}
}
