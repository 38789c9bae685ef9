/*
 * Tests start the app the way the launcher would: the package's launch intent is resolved to its
 * activity class, and Robolectric builds and sets up that activity. Each check then reads the
 * WebView of the fragment in content_frame through its shadow. One test checks that the view
 * likebo exists and that the default home page loads, and that the back key makes exactly one
 * goBack call. The other test stores a home page first and checks that the stored page wins over
 * the default and that the bt and home rows load their pages.
 */
package com.example.testaplayerandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher from the manifest, its menu and the main browser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static MainActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher component, so the cast below fails if that
		// launcher is not MainActivity.
		Class<?> type = Class.forName(launcher.getComponent().getClassName());
		return (MainActivity) Robolectric.buildActivity(type.asSubclass(Activity.class), launcher).setup().get();
	}

	static RightFragment browser(MainActivity main) {
		return (RightFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static String loaded(MainActivity main) {
		// The shadow records the URL of the most recent loadUrl call.
		return shadowOf(browser(main).webView).getLastLoadedUrl();
	}

	@Test
	public void launcherShowsMenuAndDefaultHome() throws Exception {
		MainActivity main = launch();
		assertNotNull(main.findViewById(R.id.likebo));
		assertEquals("http://bt0.com/film-download/", loaded(main));
		WebView page = browser(main).webView;
		// Two history entries give the page somewhere to go back to before the back key is sent.
		shadowOf(page).pushEntryToHistory("http://bt0.com/film-download/");
		shadowOf(page).pushEntryToHistory("http://bt0.com/film/1.html");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
	}

	@Test
	public void savedHomeWinsAndMenuRowsLoadTheirPages() throws Exception {
		// commit() writes the value before launch, so the activity finds it when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(URL_Server.CONFIG, Context.MODE_PRIVATE).edit()
				.putString("home", "http://bt0.com/saved/").commit();
		MainActivity main = launch();
		assertEquals("http://bt0.com/saved/", loaded(main));
		TestHost.tap(main, R.id.bt);
		assertEquals(URL_Server.BT_HOME, loaded(main));
		// The home row goes back to the stored page, not to the default one.
		TestHost.tap(main, R.id.home);
		assertEquals("http://bt0.com/saved/", loaded(main));
	}
}
