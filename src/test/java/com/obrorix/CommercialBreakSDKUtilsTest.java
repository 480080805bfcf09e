/*
 * Robolectric tests of SDK init, saved keys, placement availability and ad block detection against
 * a local API server that records posted events. The helpers wrap the SDK's asynchronous calls.
 * init counts init callbacks, and waitForInits polls for a given count. isAvailable sets the
 * static placement id, clears the last answer, and polls until the callback has set it. The
 * ordering rule in the class comment lets tests read SDK flags as soon as a later callback has
 * arrived.
 */
package com.obrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obrorix.adsdks.CommercialBreakSDKAvailableCallback;
import com.obrorix.adsdks.CommercialBreakSDKInitCallback;
import com.obrorix.adsdks.precaching.PerkEvririaPreAd;
import com.obrorix.apiserver.ApiServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * AsyncTasks run one at a time, so when a request's answer arrives, every request made before it
 * has been answered too.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialBreakSDKUtilsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private Context context;
    /**
     * Count of init callbacks; stays 0 when init never calls back.
     */
    private int inits;
    /**
     * Null while an availability answer is pending; reset before each call.
     */
    private Boolean available;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startApi();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        SdkTestSupport.resetSdk();
    }

    private void init(String key) {
        CommercialBreakSDK.init(context, key, new CommercialBreakSDKInitCallback() {
            @Override
            public void onCommercialBreakSDKInit() {
                inits++;
            }
        });
    }

    private void waitForInits(final int n) throws Exception {
        assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inits == n;
            }
        }, 5000));
    }

    private boolean isAvailable(String placement) throws Exception {
        available = null;
        // The SDK call takes the placement from this static, not from an argument.
        CommercialBreakSDKUtils.m_placement_id = placement;
        CommercialBreakSDK.isCommercialBreakAvailable(context, new CommercialBreakSDKAvailableCallback() {
            @Override
            public void onCommercialBreakSDKIsAvailable(boolean isAvailable) {
                available = isAvailable;
            }
        });
        assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return available != null;
            }
        }, 5000));
        // Unboxed; the wait above guarantees it is not null.
        return available;
    }

    @Test
    public void initSavesKeyAppliesServerSettingsAndPostsInitEvent() throws Exception {
        // Defaults unlike the server's; pre-caching off also skips the networks' pre-caching.
        CommercialBreakSDKActivity.m_bIsCloseButtonDefault = true;
        CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreenDefault = true;
        CommercialBreakSDKUtils.m_bIsNotPreCaching = true;
        init(SdkTestSupport.KEY);
        waitForInits(1);
        // The init event is posted to the server asynchronously, so it is polled for.
        assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getEvents().size() > 0;
            }
        }, 5000));

        JSONObject event = server.getEvents().get(0);
        assertEquals("init", event.getString("name"));
        assertTrue(event.getString("device_info").endsWith("sdk_version=" + CommercialBreakSDKUtils.commercial_break_sdk_version));
        assertEquals(SdkTestSupport.KEY, context.getSharedPreferences("CommercialBreakSDK", 0).getString("CommercialBreakSDKKey", ""));
        // Init applied the server's setting, replacing the value set above.
        assertFalse(CommercialBreakSDKUtils.m_bIsNotPreCaching);
        // Called with no map and no callback only so the activity statics take their values, which
        // must be 3 max ads, no close button and the countdown shown.
        CommercialBreakSDK.showVideoAd(context, null, null);
        assertEquals(3, CommercialBreakSDKActivity.m_nMaxAds);
        assertFalse(CommercialBreakSDKActivity.m_bIsCloseButton);
        assertFalse(CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreen);
    }

    @Test
    public void initWithUnknownKeyFiresNoCallback() throws Exception {
        init("no-such-key");
        // Awaited only so that, by the class rule, init's earlier request has been answered before
        // the counts are read.
        isAvailable("default");
        assertEquals(0, inits);
        assertTrue(server.getEvents().isEmpty());
    }

    @Test
    public void initWithEmptyKeyUsesSavedKeyAndKeepsAppPreCaching() throws Exception {
        CommercialBreakSDKUtils.setAPIKey(context, SdkTestSupport.KEY);
        // The app turns pre-caching off before init.
        CommercialBreakSDK.setPreCaching(false);
        init("");
        waitForInits(1);
        assertEquals(SdkTestSupport.KEY, CommercialBreakSDKUtils.getAPIKey(context));
        // Init must keep the app's choice.
        assertTrue(CommercialBreakSDKUtils.m_bIsNotPreCaching);
    }

    @Test
    public void availabilityFollowsPlacementAndPreCaching() throws Exception {
        CommercialBreakSDKUtils.setAPIKey(context, SdkTestSupport.KEY);
        assertTrue(isAvailable("inhouse"));
        assertFalse(isAvailable("no-such-placement"));
        // A pre-cached EvriRia ad whose load failed: not available until pre-caching is off.
        server.stop();
        // A server whose only placement is evriria.
        server = SdkTestSupport.startApi(SdkTestSupport.dataFile(tmp, "{'evriria':[{'name':'evriria','identifier':''}]}", "{}"));
        PerkEvririaPreAd.requestAd("");
        assertFalse(isAvailable("evriria"));
        // The failed load is over, so each check asks for another.
        int requests = evririaRequests();
        assertFalse(isAvailable("evriria"));
        assertEquals(requests + 1, evririaRequests());
        CommercialBreakSDK.setPreCaching(false);
        assertTrue(isAvailable("evriria"));
        PerkEvririaPreAd.requestAd("evriria-interstitial");
    }

    /**
     * Counts entries whose message is exactly Evriria requestAd.
     */
    private static int evririaRequests() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CommercialBreakSDKUtils.TAG)) {
            if (item.msg.equals("Evriria requestAd")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void initFlagsAdBlockForBlackListPageAndBodilessForbidden() throws Exception {
        // /forbidden answers 403 with no body, /ok answers 200 with a body, and any other path
        // gets a 404 whose body carries the block text.
        HttpServer probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        probe.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/forbidden")) {
                    exchange.sendResponseHeaders(403, -1);
                    exchange.close();
                    return;
                }
                boolean ok = path.equals("/ok");
                byte[] body = (ok ? "ads" : "Blocked: this host is on a black list").getBytes("UTF-8");
                exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        probe.start();
        // Backlog of one, enough for the single connectivity probe.
        final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            String probeUrl = "http://127.0.0.1:" + probe.getAddress().getPort();
            CommercialBreakSDK.setPreCaching(false);
            // The check is queued before init's request, so it has reported by the init callback.
            CommercialBreakSDKUtils.kAPIDomain = probeUrl + "/ok";
            init(SdkTestSupport.KEY);
            waitForInits(1);
            // A 200 from /ok leaves the flag false.
            assertFalse(CommercialBreakSDKUtils.m_bIsAdblockerEnabled);
            CommercialBreakSDKUtils.kAPIDomain = probeUrl + "/blocked";
            init(SdkTestSupport.KEY);
            waitForInits(2);
            // The 404 page with the block text sets the flag.
            assertTrue(CommercialBreakSDKUtils.m_bIsAdblockerEnabled);
            // A 403 without a body counts while the connectivity probe, sent by the proxy setting
            // to a socket here, gets a 200.
            new Thread(new Runnable() {
                public void run() {
                    try (Socket socket = proxy.accept()) {
                        new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                    } catch (IOException e) {
                    }
                }
            }).start();
            // Standard Java properties that route later plain HTTP connections through the local
            // socket; cleared in finally so other tests connect directly.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            // Cleared so only the /forbidden run can set it.
            CommercialBreakSDKUtils.m_bIsAdblockerEnabled = false;
            CommercialBreakSDKUtils.kAPIDomain = probeUrl + "/forbidden";
            init(SdkTestSupport.KEY);
            waitForInits(3);
            assertTrue(CommercialBreakSDKUtils.m_bIsAdblockerEnabled);
        } finally {
            // Runs even on failure, so the proxy setting and both servers never outlive this test.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.close();
            probe.stop(0);
        }
    }
}
