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

import java.io.IOException;
import java.net.InetSocketAddress;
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

/**
 * AsyncTasks run one at a time, so when a request's answer arrives, every request made before it
 * has been answered too.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialBreakSDKUtilsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    private Context context;
    private int inits;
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
        return available;
    }

    @Test
    public void initSavesKeyAppliesServerSettingsAndPostsInitEvent() throws Exception {
        // Defaults unlike the server's; pre-caching off also skips the networks' pre-caching.
        CommercialBreakSDKActivity.m_bIsClose_cuttonDefault = true;
        CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreenDefault = true;
        CommercialBreakSDKUtils.m_bIsNotPreCaching = true;
        init(SdkTestSupport.KEY);
        waitForInits(1);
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
        assertFalse(CommercialBreakSDKUtils.m_bIsNotPreCaching);
        CommercialBreakSDK.showVideoAd(context, null, null);
        assertEquals(3, CommercialBreakSDKActivity.m_nMaxAds);
        assertFalse(CommercialBreakSDKActivity.m_bIsClose_cutton);
        assertFalse(CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreen);
    }

    @Test
    public void initWithUnknownKeyFiresNoCallback() throws Exception {
        init("no-such-key");
        isAvailable("default");
        assertEquals(0, inits);
        assertTrue(server.getEvents().isEmpty());
    }

    @Test
    public void initWithEmptyKeyUsesSavedKeyAndKeepsAppPreCaching() throws Exception {
        CommercialBreakSDKUtils.setAPIKey(context, SdkTestSupport.KEY);
        CommercialBreakSDK.setPreCaching(false);
        init("");
        waitForInits(1);
        assertEquals(SdkTestSupport.KEY, CommercialBreakSDKUtils.getAPIKey(context));
        assertTrue(CommercialBreakSDKUtils.m_bIsNotPreCaching);
    }

    @Test
    public void availabilityFollowsPlacementAndPreCaching() throws Exception {
        CommercialBreakSDKUtils.setAPIKey(context, SdkTestSupport.KEY);
        assertTrue(isAvailable("inhouse"));
        assertFalse(isAvailable("no-such-placement"));
        // A pre-cached EvriRia ad whose load failed: not available until pre-caching is off.
        server.stop();
        server = SdkTestSupport.startApi(SdkTestSupport.dataFile(tmp, "{'evriria':[{'name':'evriria','identifier':''}]}", "{}"));
        PerkEvririaPreAd.requestAd("");
        assertFalse(isAvailable("evriria"));
        CommercialBreakSDK.setPreCaching(false);
        assertTrue(isAvailable("evriria"));
        PerkEvririaPreAd.requestAd("evriria-interstitial");
    }

    @Test
    public void initFlagsAdBlockOnlyForBlackListPage() throws Exception {
        HttpServer probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        probe.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean ok = exchange.getRequestURI().getPath().equals("/ok");
                byte[] body = (ok ? "ads" : "Blocked: this host is on a black list").getBytes("UTF-8");
                exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        probe.start();
        try {
            String probeUrl = "http://127.0.0.1:" + probe.getAddress().getPort();
            CommercialBreakSDK.setPreCaching(false);
            // The check is queued before init's request, so it has reported by the init callback.
            CommercialBreakSDKUtils.kAPIDomain = probeUrl + "/ok";
            init(SdkTestSupport.KEY);
            waitForInits(1);
            assertFalse(CommercialBreakSDKUtils.m_bIsAdblockerEnabled);
            CommercialBreakSDKUtils.kAPIDomain = probeUrl + "/blocked";
            init(SdkTestSupport.KEY);
            waitForInits(2);
            assertTrue(CommercialBreakSDKUtils.m_bIsAdblockerEnabled);
        } finally {
            probe.stop(0);
        }
    }
}
