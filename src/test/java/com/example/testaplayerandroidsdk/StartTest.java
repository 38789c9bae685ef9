package com.example.testaplayerandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the launcher from the manifest, its menu and the main browser. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static MainActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<?> type = Class.forName(launcher.getComponent().getClassName());
		return (MainActivity) Robolectric.buildActivity(type.asSubclass(Activity.class), launcher).setup().get();
	}

	static String loaded(MainActivity main) {
		return shadowOf(((RightFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).webView)
				.getLastLoadedUrl();
	}

	@Test
	public void launcherShowsMenuAndDefaultHome() throws Exception {
		MainActivity main = launch();
		assertNotNull(main.findViewById(R.id.likebo));
		assertEquals("http://bt0.com/film-download/", loaded(main));
	}

	@Test
	public void savedHomeWinsAndMenuRowsLoadTheirPages() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(URL_Server.CONFIG, Context.MODE_PRIVATE).edit()
				.putString("home", "http://bt0.com/saved/").commit();
		MainActivity main = launch();
		assertEquals("http://bt0.com/saved/", loaded(main));
		TestHost.tap(main, R.id.bt);
		assertEquals(URL_Server.BT_HOME, loaded(main));
		TestHost.tap(main, R.id.home);
		assertEquals("http://bt0.com/saved/", loaded(main));
	}
}
