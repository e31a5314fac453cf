/*
 * Tests for the device settings screen. Saved SOS, family and white-list entries and a changed
 * device id come back when the screen is reopened, and the id also updates the shared student
 * list. The white list stops at 16 rows, and a device id already registered to another student is
 * refused.
 */
package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.util.WeijiaxiaoApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeviceSettingActivityTest extends AppTestBase {

	/**
	 * Counts white-list rows as the children between the title and the add button in their shared
	 * parent: title at index 5 and button at 8 give 2 rows.
	 */
	private static int whiteRows(Activity settings) {
		LinearLayout layout = (LinearLayout) settings.findViewById(R.id.white_name_title).getParent();
		return layout.indexOfChild(settings.findViewById(R.id.hc_white_name_add))
				- layout.indexOfChild(settings.findViewById(R.id.white_name_title)) - 1;
	}

	@Test
	public void savedSettingsStayAndReachTheServer() throws Exception {
		Activity settings = ParentScreensTest.openFor(PARENT, R.id.device_settings, 0);
		assertEquals("358000000000001", text(settings, R.id.hc_imei));
		type(settings, R.id.hc_sos1, "13600000001");
		type(settings, R.id.hc_qin_name1, "妈妈");
		type(settings, R.id.hc_qin_phone1, "13600000002");
		click(settings, R.id.hc_white_name_add);
		((EditText) settings.findViewById(R.id.hc_white_name)).setText("外婆");
		((EditText) settings.findViewById(R.id.hc_white_phone)).setText("13600000003");
		type(settings, R.id.hc_imei, "358000000000077");
		click(settings, R.id.hc_submit);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		Activity again = ParentScreensTest.openFor(PARENT, R.id.device_settings, 0);
		assertEquals("358000000000077", text(again, R.id.hc_imei));
		assertEquals("13600000001", text(again, R.id.hc_sos1));
		assertEquals("妈妈", text(again, R.id.hc_qin_name1));
		assertEquals(1, whiteRows(again));
		assertEquals("外婆", text(again, R.id.hc_white_name));
		WeijiaxiaoApp app = (WeijiaxiaoApp) again.getApplication();
		assertEquals("358000000000077", app.getStudentList().get(0).get("imei"));
	}

	@Test
	public void whiteListHoldsSixteenAndAnImeiBelongsToOneStudent() throws Exception {
		Activity settings = ParentScreensTest.openFor(PARENT, R.id.device_settings, 1);
		// After seventeen taps the count settles at 16, and the toast reports the limit.
		for (int i = 0; i < 17; i++) {
			click(settings, R.id.hc_white_name_add);
		}
		assertEquals(16, whiteRows(settings));
		assertEquals("对多可添加16个号码", ShadowToast.getTextOfLatestToast());

		type(settings, R.id.hc_imei, "358000000000004");
		click(settings, R.id.hc_submit);
		assertEquals("此IMEI号已经被其他用户注册，请确认IMEI号是否正确?", ShadowToast.getTextOfLatestToast());
	}
}
