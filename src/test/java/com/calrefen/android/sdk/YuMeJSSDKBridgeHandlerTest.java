/*
 * Robolectric tests of YuMeJSSDKBridgeHandler, which carries calls between page JavaScript and
 * native actions. setUp wires a real handler and native SDK to a page whose injectJavascript only
 * records each script. Every test therefore asserts on the scripts the bridge sends back, mostly
 * status calls built by status(). last() idles the main looper first, so replies posted to the
 * main thread are injected before they are read. The tests cover escaping, the in-app browser,
 * failed calls, calendar events, the show timeout, and picture saving against a local HTTP server.
 */
package com.calrefen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YuMeJSSDKBridgeHandlerTest {

	/**
	 * Every script the bridge injects, in order.
	 */
	private final List<String> injected = new ArrayList<String>();
	private Activity activity;
	private YuMeWebViewHandler page;
	private YuMeJSSDKHandlerInterfaceImpl handler;
	private YuMeJSSDKBridgeHandler bridge;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Overriding injectJavascript keeps scripts from running in the WebView and records them
		// for the asserts.
		page = new YuMeWebViewHandler(activity) {
			@Override
			public void injectJavascript(String js) {
				injected.add(js);
			}
		};
		handler = new YuMeJSSDKHandlerInterfaceImpl(page);
		bridge = new YuMeJSSDKBridgeHandler(page, handler, new YuMeNativeSDK(activity));
	}

	private static String status(String cmd, String status) {
		return "YuMeJSSDK_NotifyOperationStatus('" + cmd + "', '" + status + "', '')";
	}

	/**
	 * Returns null when nothing has been injected.
	 */
	private String last() {
		shadowOf(Looper.getMainLooper()).idle();
		return injected.isEmpty() ? null : injected.get(injected.size() - 1);
	}

	@Test
	public void jsCallKeepsDataInsideItsString() throws Exception {
		bridge.YuMeJSSDK_Init("a'b\"c</script>");
		assertEquals("YuMeJSSDK_Init('a\\'b\\\"c\\u003c/script\\u003e')", last());
	}

	@Test
	public void openUrlShowsBrowserAndAdCompletedClosesIt() throws Exception {
		bridge.YuMeNL_OpenUrl("http://example.com/landing");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView browser = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://example.com/landing", shadowOf(browser).getLastLoadedUrl());
		assertEquals(status("open_url", "success"), last());

		// ad_completed is forwarded to the handler unchanged and also closes the browser dialog
		// opened above.
		bridge.YuMeNL_NotifyEvent("preroll", "ad_completed", "");
		assertEquals("[YuMeJSToNL_NotifyEvent[preroll, ad_completed, ]]", handler.calls.toString());
		assertFalse(dialog.isShowing());
		assertEquals(status("close_url", "success"), last());
	}

	@Test
	public void makeCallFailsOnceWithoutTelephonyOrContext() throws Exception {
		// The first call fails for lack of telephony, the second for a null context; each reports
		// failed exactly once, and neither starts an activity.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		bridge.YuMeNL_MakeCall("5551234");
		new YuMeJSSDKBridgeHandler(page, handler, new YuMeNativeSDK(null)).YuMeNL_MakeCall("5551234");
		assertEquals("[" + status("make_call", "failed") + ", " + status("make_call", "failed") + "]",
				injected.toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void mraidCalendarEventFailsOnBadJsonAndStartsIntentOnGood() throws Exception {
		bridge.YuMeNL_AddMRAIDCalendarEvent("{bad");
		assertEquals(status("add_mraid_calendar_event", "failed"), last());
		// A start whose offset contains a colon is refused as well, so only the four-digit offset
		// form parses.
		bridge.YuMeNL_AddMRAIDCalendarEvent("{\"start\":\"2030-01-01T10:00+00:00\"}");
		assertEquals(status("add_mraid_calendar_event", "failed"), last());

		// Once something resolves the calendar edit intent, the third call succeeds, and the
		// event's description becomes the intent's title.
		Intent edit = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(edit, new ResolveInfo());
		bridge.YuMeNL_AddMRAIDCalendarEvent(
				"{\"start\":\"2030-01-01T10:00+0000\",\"description\":\"Launch\",\"location\":\"Hall\"}");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, started.getAction());
		// beginTime holds the parsed start as milliseconds since the epoch.
		assertEquals(1893492000000L, started.getLongExtra("beginTime", 0));
		assertEquals("Launch", started.getStringExtra("title"));
		assertEquals("Hall", started.getStringExtra("eventLocation"));
		assertEquals(status("add_mraid_calendar_event", "success"), last());
	}

	@Test
	public void showAdTimeoutInjectsStop() throws Exception {
		bridge.YuMeJSSDK_ShowAd("ad1", "{}");
		// ShowAdTimeoutTask runs on its own thread, as a timer would, and join waits at most 5 s.
		// The list is read without idling the looper, so both scripts must be injected directly.
		Thread timer = new Thread(new ShowAdTimeoutTask(bridge));
		timer.start();
		timer.join(5000);
		assertEquals("[YuMeJSSDK_ShowAd('ad1', '{}'), YuMeJSSDK_StopAd()]", injected.toString());
	}

	@Test
	public void storePictureStoresServedImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		final String[] agent = new String[1];
		// Port 0 lets the system pick a free port; the handler records the User-Agent header and
		// serves the PNG bytes.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				agent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			page.getSettings().setUserAgentString("TestAgent/1");
			ByteArrayOutputStream stored = new ByteArrayOutputStream();
			ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
			// Writes to the row URI the shadow resolver gives its first insert land in stored, so
			// stored's size shows the picture bytes were copied.
			resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), stored);
			bridge.YuMeNL_StorePicture("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png");
			// The download runs off the main thread, so the test polls for up to 10 s, idling the
			// looper each turn so the status reply can arrive.
			long end = System.currentTimeMillis() + 10000;
			while (injected.isEmpty() && System.currentTimeMillis() < end) {
				last();
				Thread.sleep(20);
			}
			assertEquals(status("store_picture", "success"), last());
			// The request carries the WebView's user agent, and the stored display name is the
			// URL's last path segment.
			assertEquals("TestAgent/1", agent[0]);
			ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
			assertEquals("pic.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
			assertTrue(stored.size() > 0);
		} finally {
			// Stopped even when an assert fails, so the port is released.
			server.stop(0);
		}
	}
}
