package com.example.weijiaxiao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void firstStartShowsRegistrationThenSavedLogin() throws Exception {
		Activity first = launch();
		assertEquals(View.VISIBLE, first.findViewById(R.id.reg_pag).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.login_page).getVisibility());

		login(PARENT, PASSWORD);
		Activity again = launch();
		assertEquals(View.VISIBLE, again.findViewById(R.id.login_page).getVisibility());
		assertEquals(PARENT, text(again, R.id.mobile));
		assertEquals(PASSWORD, text(again, R.id.psw));
	}
}
