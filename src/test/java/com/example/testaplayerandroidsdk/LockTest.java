/*
 * Robolectric tests of the start-up lock and the about screen. Lock state lives in the preferences
 * named by URL_Server.CONFIG, as the int bSuo and the string password, which the tests read and
 * write through config(). lockScreen types a password into SuoActivity's form and taps its button.
 * startLocked presets a lock with password 1234, launches MainActivity and answers the password
 * dialog with the given text.
 */
package com.example.testaplayerandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The lock, asked at start, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	/**
	 * Uses the same preferences file and mode as the activities, so the values written here are
	 * the ones MainActivity and SuoActivity read.
	 */
	static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(URL_Server.CONFIG, Context.MODE_PRIVATE);
	}

	static SuoActivity lockScreen(String password) {
		SuoActivity suo = Robolectric.buildActivity(SuoActivity.class).setup().get();
		((TextView) suo.findViewById(R.id.edit_password)).setText(password);
		TestHost.tap(suo, R.id.btn_suo);
		return suo;
	}

	@Test
	public void lockIsAddedAfterConfirmingAndRemoved() throws Exception {
		// An empty password is refused with a toast, and no confirmation dialog appears.
		lockScreen("");
		TestHost.waitForToast("请输入密码");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		SuoActivity suo = lockScreen("1234");
		// The lock is set only after the confirm button is pressed: the screen then finishes, bSuo
		// becomes 1 and the password is stored.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread, so the click's effects have settled before the
		// asserts.
		ShadowLooper.idleMainLooper();
		assertTrue(suo.isFinishing());
		assertEquals(1, config().getInt("bSuo", 0));
		assertEquals("1234", config().getString("password", null));

		// A fresh SuoActivity reads bSuo 1 and offers removal on the same button; one tap clears
		// bSuo to 0.
		SuoActivity again = Robolectric.buildActivity(SuoActivity.class).setup().get();
		assertEquals("删除锁", ((Button) again.findViewById(R.id.btn_suo)).getText().toString());
		TestHost.tap(again, R.id.btn_suo);
		// The default of 1 makes sure the 0 comes from a stored value and not from a missing key.
		assertEquals(0, config().getInt("bSuo", 1));
	}

	static MainActivity startLocked(String typed) throws Exception {
		// commit writes synchronously, so the values are stored before MainActivity reads them in
		// onCreate.
		config().edit().putInt("bSuo", 1).putString("password", "1234").commit();
		MainActivity main = StartTest.launch();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Until the password is answered, no browser fragment is shown.
		assertNull(StartTest.browser(main));
		((EditText) shadowOf(ask).getView()).setText(typed);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	@Test
	public void startAsksForTheLock() throws Exception {
		MainActivity main = startLocked("1234");
		assertNotNull(StartTest.browser(main));
		assertFalse(main.isFinishing());

		// A wrong password shows a toast and finishes the activity. The lock stays set because
		// startLocked rewrites it on every call.
		MainActivity refused = startLocked("4321");
		TestHost.waitForToast("密码错误");
		assertTrue(refused.isFinishing());
	}

	@Test
	public void aboutShowsTheAppsName() throws Exception {
		MainActivity main = StartTest.launch();
		TestHost.tap(main, R.id.about);
		// Builds AboutActivity from the intent MainActivity actually started, so the test checks
		// the screen the app opens.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.text)).getText().toString());
		TestHost.tap(about, R.id.relativelayout_back);
		assertTrue(about.isFinishing());
	}
}
