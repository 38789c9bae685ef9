/*
 * Robolectric tests of PlayActivity: resolving magnets, the toast for each kind of failure, direct
 * urls with cookies, the controls, the buffering dialog, cleanup on pause and destroy, and touch
 * gestures. open builds and sets up PlayActivity from an intent. playing waits until its
 * BVideoView reports playing with the control bar hidden, then returns the view so tests can read
 * its mPath and mHeader fields through TestHost.field. drag sends down, an optional move, and up
 * events 50 ms apart.
 */
package com.example.testaplayerandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Magnet entry, resolving at the resolve server, playing and the controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Before
	public void setUp() throws Exception {
		TestHost.useProxy(0);
	}

	static ActivityController<PlayActivity> open(Intent intent) {
		return Robolectric.buildActivity(PlayActivity.class, intent).setup();
	}

	static BVideoView playing(final PlayActivity play) throws Exception {
		final BVideoView video = (BVideoView) play.findViewById(R.id.surfaceview);
		TestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting on both conditions makes every test start from the same state, playing
				// with controls hidden, before it toggles anything.
				return video.isPlaying() && play.findViewById(R.id.control).getVisibility() == View.GONE;
			}
		});
		return video;
	}

	@Test
	public void typedMagnetIsResolvedAndPlayed() throws Exception {
		CiliActivity cili = Robolectric.buildActivity(CiliActivity.class).setup().get();
		((TextView) cili.findViewById(R.id.edit)).setText("magnet:?xt=urn:btih:" + MagnetTest.SEVERAL);
		TestHost.tap(cili, R.id.playButton);
		PlayActivity play = open(shadowOf(cili).getNextStartedActivity()).get();
		BVideoView video = playing(play);
		assertEquals("2010.mkv", ((TextView) play.findViewById(R.id.title)).getText().toString());
		// The path ends with ftn_handler, the hash and file 0. The header is a Cookie line whose
		// FTN5K value is the hash's first eight characters, followed by a semicolon and a newline.
		assertTrue(((String) TestHost.field(video, "mPath")).endsWith("/ftn_handler/" + MagnetTest.SEVERAL + "/0"));
		assertEquals("Cookie: FTN5K=c9e15763;\n", TestHost.field(video, "mHeader"));

		((TextView) cili.findViewById(R.id.edit)).setText("");
		TestHost.tap(cili, R.id.playButton);
		open(shadowOf(cili).getNextStartedActivity());
		// An empty field still starts PlayActivity, which then shows its own empty-magnet toast.
		TestHost.waitForToast("磁力地址为空");
	}

	@Test
	public void magnetWithIndexPlaysThatFile() throws Exception {
		// The index extra 1 selects the second file and its title. An upper-case scheme and a dn
		// parameter are accepted.
		PlayActivity play = open(new Intent().putExtra("magnet", "MAGNET:?xt=urn:btih:" + MagnetTest.SEVERAL + "&dn=x")
				.putExtra("index", 1)).get();
		BVideoView video = playing(play);
		assertEquals("花絮.mp4", ((TextView) play.findViewById(R.id.title)).getText().toString());
		assertTrue(((String) TestHost.field(video, "mPath")).endsWith("/" + MagnetTest.SEVERAL + "/1"));
	}

	@Test
	public void resolveErrorsAreToldApart() throws Exception {
		open(new Intent().putExtra("magnet", MagnetTest.UNKNOWN));
		TestHost.waitForToast("磁力解析错误");
		ShadowToast.reset();
		open(new Intent().putExtra("magnet", "magnet:?xt=urn:btih:" + MagnetTest.BASE32));
		TestHost.waitForToast("磁力解析错误");
		// This hash is expected to give the play-error toast rather than the resolve-error toast,
		// so the two failures stay distinct.
		open(new Intent().putExtra("magnet", "magnet:?xt=urn:btih:00000000a1b2c3d4e5f60718293a4b5c6d7e8f90"));
		TestHost.waitForToast("播放错误，换一个源或许可以哦！");

		// A fresh server answers with an HTML page instead of resolve data, which must be reported
		// as a server error.
		TestHost.useProxy(TestHost.serve("<html>busy</html>", new ArrayList<String>()).getAddress().getPort());
		open(new Intent().putExtra("magnet", MagnetTest.ONE));
		TestHost.waitForToast("服务器错误");

		TestHost.useUnreachableProxy();
		final PlayActivity play = open(new Intent().putExtra("magnet", MagnetTest.ONE)).get();
		TestHost.waitForToast("网络错误");
		// onError is called from a non-main thread, and the test still expects the
		// unsupported-format toast.
		Thread player = new Thread(new Runnable() {
			public void run() {
				play.onError(1, 0);
			}
		});
		player.start();
		player.join();
		TestHost.waitForToast("播放错误，可能是不支持的视频格式");
	}

	@Test
	public void directUrlWithCookiePlaysAtOnce() throws Exception {
		// Giving url, name and cookie skips resolving: the url is played as given, and the cookie
		// is wrapped into a Cookie header line.
		PlayActivity play = open(new Intent().putExtra("url", "http://cd.ctfs.ftn.qq.com/ftn_handler/abc")
				.putExtra("name", "Sintel").putExtra("cookie", "FTN5K=1234abcd")).get();
		BVideoView video = playing(play);
		assertEquals("Sintel", ((TextView) play.findViewById(R.id.title)).getText().toString());
		assertEquals("http://cd.ctfs.ftn.qq.com/ftn_handler/abc", TestHost.field(video, "mPath"));
		assertEquals("Cookie: FTN5K=1234abcd;\n", TestHost.field(video, "mHeader"));
	}

	/**
	 * All three events share the same down time. The move is left out when the start and end
	 * points match, which makes a plain tap.
	 */
	static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		if (x0 != x1 || y0 != y1) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void buttonsSeekBarAndBuffering() throws Exception {
		ActivityController<PlayActivity> controller = open(new Intent().putExtra("magnet", MagnetTest.ONE));
		PlayActivity play = controller.get();
		BVideoView video = playing(play);

		// startbtn toggles playback: the first tap pauses and shows the play icon, and the second
		// tap resumes.
		TestHost.tap(play, R.id.startbtn);
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.mediacontroller_play,
				shadowOf(((android.widget.ImageButton) play.findViewById(R.id.startbtn)).getDrawable()).getCreatedFromResId());
		TestHost.tap(play, R.id.startbtn);
		assertTrue(video.isPlaying());

		SeekBar seekBar = (SeekBar) play.findViewById(R.id.seekBar);
		// The seek bar's max equals the duration, so a user change to progress 600 seeks to
		// position 600.
		assertEquals(video.getDuration(), seekBar.getMax());
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 600, true);
		assertEquals(600, video.getCurrentPosition());

		TestHost.tap(play, R.id.image_copy);
		ClipboardManager clipboard = (ClipboardManager) play.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(MagnetTest.ONE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Buffering below 100 shows pBufferView and 100 hides it. The looper is idled after each
		// call so the posted change takes effect.
		play.onPlayingBufferCache(40);
		ShadowLooper.idleMainLooper();
		assertTrue(play.pBufferView.isShowing());
		play.onPlayingBufferCache(100);
		ShadowLooper.idleMainLooper();
		assertFalse(play.pBufferView.isShowing());

		// Pausing stops playback and releases the wake lock. Destroying resets the position to 0
		// and stops the clock, which is checked by the time text staying the same over 1.5 s.
		controller.pause();
		assertFalse(video.isPlaying());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.stop().destroy();
		assertEquals(0, video.getCurrentPosition());
		ShadowLooper.idleMainLooper();
		TextView clock = (TextView) play.findViewById(R.id.time);
		String stopped = clock.getText().toString();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(stopped, clock.getText().toString());
	}

	@Test
	public void touchTogglesControlsSeeksAndSetsVolumeAndBrightness() throws Exception {
		ActivityController<PlayActivity> controller = open(new Intent().putExtra("magnet", MagnetTest.ONE));
		PlayActivity play = controller.get();
		BVideoView video = playing(play);
		video.pause();
		View control = play.findViewById(R.id.control);

		// Two taps in place toggle the controls on and then off again.
		drag(video, 160, 200, 160, 200);
		assertEquals(View.VISIBLE, control.getVisibility());
		drag(video, 160, 200, 160, 200);
		assertEquals(View.GONE, control.getVisibility());

		// A 200-pixel rightward drag seeks, to position 6 per the assert, and leaves the controls
		// hidden.
		drag(video, 60, 200, 260, 200);
		assertEquals(6, video.getCurrentPosition());
		assertEquals(View.GONE, control.getVisibility());

		AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// An upward drag at x 300 must raise the music volume from 0.
		drag(video, 300, 300, 300, 100);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

		// Automatic brightness and level 255 are preset. A 100-pixel downward drag at x 20 must
		// lower the window brightness to between 0.01 and 0.6, and pausing must put the automatic
		// mode back.
		Settings.System.putInt(play.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(play.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
		drag(video, 20, 100, 20, 200);
		float brightness = play.getWindow().getAttributes().screenBrightness;
		assertTrue(brightness > 0.01f && brightness < 0.6f);
		controller.pause();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(play.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}
}
