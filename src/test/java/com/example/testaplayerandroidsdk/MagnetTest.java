/*
 * Robolectric tests of how the main browser, the BT site screen and the cloud-space screen handle
 * magnet and player links, and of FileListActivity's list. The asserts expect ONE to play directly
 * with index 0 and SEVERAL to open the file list. They expect UNKNOWN and BASE32 to give the
 * can't-resolve toast in the browsers. Because resolving is asynchronous, most checks wait for the
 * started intent or the toast instead of reading it at once.
 */
package com.example.testaplayerandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Magnet and Xunlei links in the browsers, and the torrent file list. */
@RunWith(RobolectricTestRunner.class)
public class MagnetTest {

	/**
	 * Hex info hashes. Their expected outcomes come only from the asserts below.
	 */
	static final String ONE = "3b245504cf5f11bbdbe1201cea6a6bf45aee1bc0";
	static final String SEVERAL = "c9e15763f722f23e98a29decdfae341b98d53056";
	static final String UNKNOWN = "ffffffffffffffffffffffffffffffffffffffff";
	/**
	 * A base32-form hash, which both browsers are expected to refuse with the same toast as an
	 * unknown hash.
	 */
	static final String BASE32 = "MFRGGZDFMZTWQ2LKNNWG23TPOBYXE43U";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from the same TestHost proxy setting;
		// unreachableServerShowsNetworkError replaces it with its own.
		TestHost.useProxy(0);
	}

	@Test
	public void magnetInMainBrowserGoesByFileCount() throws Exception {
		MainActivity main = StartTest.launch();
		TestHost.click(StartTest.browser(main).webView, "magnet:?xt=urn:btih:" + SEVERAL + "&dn=Sintel");
		// The click only starts a lookup, so the test waits until an intent has been started.
		Intent list = TestHost.waitForStarted(main);
		assertEquals(FileListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(SEVERAL, list.getStringExtra("url"));

		TestHost.click(StartTest.browser(main).webView, "magnet:?xt=urn:btih:" + ONE);
		Intent play = TestHost.waitForStarted(main);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(ONE, play.getStringExtra("magnet"));
		assertEquals(0, play.getIntExtra("index", -1));

		// An upper-case scheme and a trailing dn parameter still yield the bare hash as the magnet
		// extra.
		TestHost.click(StartTest.browser(main).webView, "MAGNET:?xt=urn:btih:" + ONE + "&dn=x");
		assertEquals(ONE, TestHost.waitForStarted(main).getStringExtra("magnet"));

		TestHost.click(StartTest.browser(main).webView, "magnet:?xt=urn:btih:" + UNKNOWN);
		TestHost.waitForToast("此磁力太新了哦，无法解析");
		// Resetting the toasts keeps the second wait from being satisfied by the first toast.
		ShadowToast.reset();
		TestHost.click(StartTest.browser(main).webView, "magnet:?xt=urn:btih:" + BASE32);
		TestHost.waitForToast("此磁力太新了哦，无法解析");
	}

	@Test
	public void answerForALeftBrowserIsDropped() throws Exception {
		MainActivity main = StartTest.launch();
		RightFragment browser = StartTest.browser(main);
		TestHost.click(browser.webView, "magnet:?xt=urn:btih:" + ONE);
		// Removes the browser while its lookup is in flight. The loop below then allows about two
		// seconds (100 rounds of 20 ms) for the answer, and no activity may be started for a
		// fragment that has left.
		main.getSupportFragmentManager().beginTransaction().remove(browser).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		// Overrides the proxy set in setUp, so the lookup fails and the network-error toast is
		// expected.
		TestHost.useUnreachableProxy();
		MainActivity main = StartTest.launch();
		TestHost.click(StartTest.browser(main).webView, "magnet:?xt=urn:btih:" + ONE);
		TestHost.waitForToast("网络错误");
	}

	@Test
	public void mainBrowserFollowsOnlyItsOwnSites() throws Exception {
		MainActivity main = StartTest.launch();
		ShadowWebView page = shadowOf(StartTest.browser(main).webView);
		// A link on the site is loaded. A foreign link is neither loaded, since the last loaded
		// URL stays the same, nor opened as another activity.
		TestHost.click(StartTest.browser(main).webView, "http://bt0.com/film/1.html");
		assertEquals("http://bt0.com/film/1.html", page.getLastLoadedUrl());
		TestHost.click(StartTest.browser(main).webView, "http://ads.example.com/");
		assertEquals("http://bt0.com/film/1.html", page.getLastLoadedUrl());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void fileListShowsDecodedFilesAndPlaysTheTappedOne() throws Exception {
		FileListActivity files = Robolectric.buildActivity(FileListActivity.class,
				new Intent().putExtra("url", SEVERAL)).setup().get();
		ListView list = (ListView) files.findViewById(R.id.list);
		TestHost.waitForRows(list);
		// The answer for SEVERAL holds three files. Row 1 is expected to show its decoded name and
		// its size formatted with two decimals.
		assertEquals(3, list.getAdapter().getCount());
		TextView name = (TextView) list.getChildAt(1).findViewById(R.id.filename);
		TextView size = (TextView) list.getChildAt(1).findViewById(R.id.size);
		assertEquals("Sintel 2010 花絮.mp4", name.getText().toString());
		assertEquals("0.50GB", size.getText().toString());

		// Tapping row 1 plays that file: the magnet extra is the hash, and the index extra is 1.
		shadowOf(list).performItemClick(1);
		Intent play = shadowOf(files).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(SEVERAL, play.getStringExtra("magnet"));
		assertEquals(1, play.getIntExtra("index", -1));
	}

	@Test
	public void btSiteOpensTitledAndHandlesLinks() throws Exception {
		MainActivity main = StartTest.launch();
		TestHost.tap(main, R.id.btweb);
		Intent sites = shadowOf(main).getNextStartedActivity();
		BTWebActivity web = Robolectric.buildActivity(BTWebActivity.class, sites).setup().get();
		GridView grid = (GridView) web.findViewById(R.id.grid_view);
		// Position 1 in BTWebActivity's grid is BTDB, so the url extra must be BT_HOME.
		shadowOf(grid).performItemClick(1);
		Intent open = shadowOf(web).getNextStartedActivity();
		assertEquals(URL_Server.BT_HOME, open.getStringExtra("url"));

		UrlActivity site = Robolectric.buildActivity(UrlActivity.class, open).setup().get();
		assertEquals("BTDB", ((TextView) site.findViewById(R.id.title)).getText().toString());
		TestHost.click(site.webView, "http://vod.xunlei.com/nplay.html?from=x&url=bt%3A%2F%2F" + ONE + "%2F0&folder=1");
		assertEquals("magnet:?xt=urn:btih:" + ONE, shadowOf(site).getNextStartedActivity().getStringExtra("magnet"));

		// Bare magnets here follow the same file-count rule as the main browser: SEVERAL opens the
		// list via the url extra, ONE plays via the magnet extra, and BASE32 is refused.
		TestHost.click(site.webView, "magnet:?xt=urn:btih:" + SEVERAL);
		assertEquals(SEVERAL, TestHost.waitForStarted(site).getStringExtra("url"));
		TestHost.click(site.webView, "MAGNET:?xt=urn:btih:" + ONE + "&dn=x");
		assertEquals(ONE, TestHost.waitForStarted(site).getStringExtra("magnet"));
		TestHost.click(site.webView, "magnet:?xt=urn:btih:" + BASE32);
		TestHost.waitForToast("此磁力太新了哦，无法解析");

		shadowOf(site.webView).pushEntryToHistory(URL_Server.BT_HOME);
		shadowOf(site.webView).pushEntryToHistory(URL_Server.BT_HOME + "search/sintel");
		// With two history entries, the back key goes back one page instead of closing the screen;
		// exactly one goBack is expected.
		site.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(site.webView).getGoBackInvocations());
	}

	@Test
	public void cloudSpaceHandsLinksStraightToPlay() throws Exception {
		MainActivity main = StartTest.launch();
		TestHost.tap(main, R.id.yunkongjian);
		YunActivity yun = Robolectric.buildActivity(YunActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("云空间", ((TextView) yun.findViewById(R.id.title)).getText().toString());
		TestHost.click(yun.webView, "http://vod.xunlei.com/nplay.html?url=bt%3A%2F%2F" + SEVERAL + "%2F2&folder=3");
		Intent play = shadowOf(yun).getNextStartedActivity();
		assertEquals("magnet:?xt=urn:btih:" + SEVERAL, play.getStringExtra("magnet"));
		assertEquals(2, play.getIntExtra("index", -1));

		TestHost.click(yun.webView, "magnet:?xt=urn:btih:" + ONE + "&dn=x");
		// Unlike the other screens, a bare magnet is passed whole, dn included, without any
		// lookup.
		assertEquals("magnet:?xt=urn:btih:" + ONE + "&dn=x", shadowOf(yun).getNextStartedActivity().getStringExtra("magnet"));
	}
}
