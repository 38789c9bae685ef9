package com.example.testaplayerandroidsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Routes the app's HTTP through the stub server as its proxy, and waits for answers. */
class TestHost {

	private static HttpServer server;

	/** Starts the stub server once and points the app's HTTP at it (or at port, if not 0). */
	static void useProxy(int port) throws Exception {
		// Started once and kept for the whole test run; port 0 takes any free port.
		if (server == null) {
			server = StubServer.start(0, "stubs/stubserver/catalogue.tsv");
		}
		int to = port != 0 ? port : server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(to));
		// The shared client in HttpService is given the proxy as well, through reflection on its
		// static field, because the system properties above do not reach it.
		Field field = HttpService.class.getDeclaredField("client");
		field.setAccessible(true);
		((AsyncHttpClient) field.get(null)).getHttpClient().getParams()
				.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", to));
	}

	/** A server that answers every request with the given text and keeps each request's body. */
	static HttpServer serve(final String answer, final List<String> bodies) throws Exception {
		// Port 0 takes a free port, which the caller reads from getAddress().
		HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		own.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// This runs on the server's own thread, so bodies must be a list that can take
				// adds from another thread.
				bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		own.start();
		return own;
	}

	/** Idles the main looper until the condition holds, or fails after 20 seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 seconds from now.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs what has been posted to the main thread, and the sleep gives background
			// HTTP threads time to answer.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Points the app's HTTP at a port where nothing listens. */
	static void useUnreachableProxy() throws Exception {
		// Binding to port 0 and closing at once leaves a port number on which nothing listens.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		useProxy(closed.getLocalPort());
	}

	/** Waits until the list has its adapter, then lays out its rows. */
	static void waitForRows(final ListView list) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// One more idle lets the rows be laid out after the adapter is set.
		ShadowLooper.idleMainLooper();
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the activity to start another, and returns that intent. */
	static Intent waitForStarted(final Activity activity) throws Exception {
		// A one-element array, because the callable may only capture final locals.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue, so each started intent is
				// returned only once.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** A link click in the page: the page's client is asked whether it takes over the url. */
	static void click(WebView webView, String url) {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The answer is ignored; a client that does not take over the url loads nothing here.
		client.shouldOverrideUrlLoading(webView, url);
	}

	static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Throws NullPointerException if the id is not in the activity's layout.
		view.performClick();
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
