/*
 * Posts three uploads through HttpService to a local server that records each request body, and
 * checks that only the existing, non-empty file arrives, as part "pic".
 */
package com.example.testaplayerandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Only an existing, non-empty file is posted, as the part "pic". */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Test
	public void onlyANonEmptyFileIsPosted() throws Exception {
		// The server adds bodies on its own thread while the test reads them, hence a concurrent
		// list.
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		// The system proxy and the client's default proxy both point at this server, so the upload
		// host is never contacted.
		TestHost.useProxy(TestHost.serve("ok", bodies).getAddress().getPort());
		File empty = File.createTempFile("empty", ".jpg");
		File picture = File.createTempFile("picture", ".jpg");
		Files.write(picture.toPath(), "JPEG-BYTES".getBytes());
		HttpService service = new HttpService();
		// This path does not exist, and the next file was created empty by createTempFile.
		service.uploadImage(empty.getPath() + ".missing", "http://upload.example.com/pic", new RequestParams(), new AsyncHttpResponseHandler());
		service.uploadImage(empty.getPath(), "http://upload.example.com/pic", new RequestParams(), new AsyncHttpResponseHandler());
		service.uploadImage(picture.getPath(), "http://upload.example.com/pic", new RequestParams(), new AsyncHttpResponseHandler());
		TestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !bodies.isEmpty();
			}
		});
		// The pause gives any later post time to arrive, so a second upload would make the count
		// 2.
		Thread.sleep(500);
		assertEquals(1, bodies.size());
		assertTrue(bodies.get(0).contains("name=\"pic\""));
		assertTrue(bodies.get(0).contains("JPEG-BYTES"));
	}
}
