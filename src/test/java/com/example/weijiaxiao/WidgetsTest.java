/*
 * Tests two view builders under Robolectric: the tab content CustomLayout creates for a given tab
 * name, and the rows HeartSettingAdapter builds for each row type. The adapter test also passes a
 * view built for one type back as the convertView of another, so stale children must be hidden.
 * shown() reduces a row to one string of its visible children, which keeps each assertion to a
 * single comparison.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.adapter.HeartSettingAdapter;
import com.example.util.CustomLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetsTest extends AppTestBase {

	@Test
	public void customLayoutTabs() {
		// A bare Activity is built only to serve as the Context for the layout.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomLayout tabs = new CustomLayout(activity);
		LinearLayout tab1 = (LinearLayout) tabs.createTabContent("Tab1");
		assertEquals(1, tab1.getChildCount());
		// The Robolectric shadow reports the resource id a drawable was created from, so this
		// checks that the tab's image is R.drawable.app.
		assertEquals(R.drawable.app, shadowOf(((ImageView) tab1.getChildAt(0)).getDrawable()).getCreatedFromResId());

		LinearLayout tab2 = (LinearLayout) tabs.createTabContent("Tab2");
		assertTrue(tab2.getChildAt(0) instanceof EditText);
		assertEquals("确定", ((Button) tab2.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("Radio A", "Radio B"), texts((RadioGroup) tab2.getChildAt(2)));
	}

	/**
	 * Builds one adapter row keyed "type", "label" and "value"; a null label is stored as null.
	 */
	private static HashMap<String, String> row(String type, String label, String value) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("type", type);
		row.put("label", label);
		row.put("value", value);
		return row;
	}

	/** The visible views of a MyWidget row, by class name. */
	private static String shown(View widget) {
		// Assumes the widget is a TableLayout whose first child is a TableRow; any other view
		// throws ClassCastException.
		TableRow row = (TableRow) ((TableLayout) widget).getChildAt(0);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			View v = row.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE) {
				// Switch is a TextView, so a visible checked switch with empty text gets both
				// suffixes, e.g. "Switch:=true".
				out.append(v.getClass().getSimpleName()).append(v instanceof TextView ? ":" + ((TextView) v).getText() : "")
						.append(v instanceof Switch ? "=" + ((Switch) v).isChecked() : "").append(' ');
			}
		}
		// trim drops the space left after the last view.
		return out.toString().trim();
	}

	@Test
	public void heartSettingRowsShowTheirTypeAlsoWhenReused() throws Exception {
		Activity settings = ParentScreensTest.openFor(PARENT, R.id.device_settings, 0);
		// One row per type "0" to "3"; the assertions below fix what each type must show.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>(Arrays.asList(
				row("0", null, "定位"), row("1", null, "0"), row("2", null, "心率"), row("3", "间隔", "60")));
		HeartSettingAdapter adapter = new HeartSettingAdapter(settings, 0, rows);
		ViewGroup parent = new LinearLayout(settings);
		View[] views = new View[4];
		for (int i = 0; i < 4; i++) {
			// A null convertView makes the adapter build a new view for each row.
			views[i] = adapter.getView(i, null, parent);
		}
		assertEquals("Button:定位", shown(views[0]));
		assertEquals("Switch:=true", shown(views[1]));
		assertEquals("TextView:心率", shown(views[2]));
		assertEquals("TextView:间隔 EditText:60", shown(views[3]));

		// Reusing a view built for another type, e.g. row 0's button view for row 3, must still
		// show only the label and edit field.
		assertEquals("TextView:间隔 EditText:60", shown(adapter.getView(3, views[0], parent)));
		assertEquals("Switch:=true", shown(adapter.getView(1, views[0], parent)));
		assertEquals("Button:定位", shown(adapter.getView(0, views[3], parent)));
	}
}
