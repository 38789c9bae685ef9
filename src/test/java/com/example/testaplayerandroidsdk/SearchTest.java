/*
 * Robolectric tests of searching by name. results() types a name into LikeboActivity's form, taps
 * search, builds LikeboMangetList from the started intent and returns its ListView. The tests
 * check the empty-name refusal, the rows for a name and the play intent a tap builds, and the
 * toasts for a failed search and for a failed play address.
 */
package com.example.testaplayerandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search by name, the results, and the play address of a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		TestHost.useProxy(0);
	}

	static ListView results(String name) throws Exception {
		LikeboActivity form = Robolectric.buildActivity(LikeboActivity.class).setup().get();
		((TextView) form.findViewById(R.id.edit)).setText(name);
		TestHost.tap(form, R.id.search);
		LikeboMangetList list = Robolectric.buildActivity(LikeboMangetList.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		return (ListView) list.findViewById(R.id.list);
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		LikeboActivity form = Robolectric.buildActivity(LikeboActivity.class).setup().get();
		TestHost.tap(form, R.id.search);
		// With an empty name, only a toast appears and no intent is started.
		TestHost.waitForToast("搜索不能为空");
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void resultsAreListedAndATapPlaysTheirAddress() throws Exception {
		ListView view = results("sintel 2010");
		TestHost.waitForRows(view);
		assertEquals(1, view.getAdapter().getCount());
		assertEquals("Sintel 2010 合集", ((TextView) view.getChildAt(0).findViewById(R.id.filename)).getText().toString());
		assertEquals("2.50GB", ((TextView) view.getChildAt(0).findViewById(R.id.size)).getText().toString());

		shadowOf(view).performItemClick(0);
		LikeboMangetList list = (LikeboMangetList) view.getContext();
		// The play address is fetched after the tap, so the test waits for the started intent.
		Intent play = TestHost.waitForStarted(list);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The result's play address, its name, and an FTN5K cookie made of the hash's first eight
		// characters are sent as the url, name and cookie extras.
		assertEquals("http://lixian.qq.com/ftn_handler/" + MagnetTest.SEVERAL, play.getStringExtra("url"));
		assertEquals("Sintel 2010 合集", play.getStringExtra("name"));
		assertEquals("FTN5K=c9e15763", play.getStringExtra("cookie"));
	}

	@Test
	public void badStatusAndBadAddressAreReported() throws Exception {
		results("nothing-like-this");
		TestHost.waitForToast("服务器搜索错误");

		ListView view = results("tears");
		TestHost.waitForRows(view);
		shadowOf(view).performItemClick(0);
		TestHost.waitForToast("获取播放地址错误");
		// After an address error, the pXuanfView dialog must be closed, not left showing.
		assertFalse(((LikeboMangetList) view.getContext()).pXuanfView.isShowing());
	}
}
