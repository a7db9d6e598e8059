package com.obvezo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.R;
import com.obvezo.start.AppDriver;
import com.obvezo.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test runs the app under Robolectric against a fresh backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The ordinary (not member) user the stand-in's seed holds. */
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "test12345";

	protected BackendServer backend;

	@Before
	public void startBackend() {
		backend = AppDriver.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Logs in through the login screen, as a user does; returns the main screen it opens. */
	protected MainActivity logIn(String phone, String password) {
		LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
		((EditText) login.findViewById(R.id.password_edit)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		Activity next = AppDriver.next();
		assertEquals(MainActivity.class, next.getClass());
		return (MainActivity) next;
	}
}
