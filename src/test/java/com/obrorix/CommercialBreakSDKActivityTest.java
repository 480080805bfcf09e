/*
 * Robolectric tests of the commercial break flow against a local API server from SdkTestSupport,
 * started before each test and stopped, with SDK statics reset, after it. show() builds the
 * parameter map and calls CommercialBreakSDK.showVideoAd with a callback that appends start, ad,
 * done and complete maxAds/successAds to one StringBuilder. It then builds the break activity from
 * the intent the SDK started. awaitEnd() polls that string until the break completes and returns
 * it for comparison with an expected trace. Tests swap the served placements through serve() and
 * reach wrapper listeners by reflection through field() to simulate dismissals, closes and
 * completions, including from another thread.
 */
package com.obrorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.calrefen.android.sdk.YuMeAdBlockType;
import com.calrefen.android.sdk.YuMeAdEvent;
import com.calrefen.android.sdk.YuMeAdStatus;
import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;
import com.obrorix.adsdks.AdSDKCallback;
import com.obrorix.adsdks.CommercialBreakSDKAdBlockCallback;
import com.obrorix.adsdks.CommercialBreakSDKVideoCallback;
import com.obrorix.adsdks.PerkEvririaAd;
import com.obrorix.adsdks.PerkLiverailAd;
import com.obrorix.adsdks.PerkYumeAd;
import com.obrorix.adsdks.YuMeInterface;
import com.obrorix.adsdks.precaching.PerkLiverailPreAd;
import com.obrorix.adsdks.precaching.PerkTremorPreAd;
import com.obrorix.apiserver.ApiServer;
import com.obrorix.custom.CustomProgressBar;
import com.obrorix.custom.MyAsyncHttpClient;
import com.obrorix.custom.MyCallback;
import com.obrorix.custom.WebServiceResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommercialBreakSDKActivityTest {

    /** One placement per network with an id it loads, and one whose first entry fails. */
    static final String NETWORKS = "{'evriria':[{'name':'evriria','identifier':'e1'}],"
            + "'tremor':[{'name':'tremor','identifier':'t1'}],'brightroll':[{'name':'brightroll','identifier':'4242'}],"
            + "'liverail':[{'name':'liverail','identifier':'l1'}],'yume':[{'name':'yume','identifier':'y1'}],"
            + "'fall':[{'name':'brightroll','identifier':'n/a'},{'name':'liverail','identifier':'l1'}]}";

    /**
     * Holds the data files written by serve(); JUnit deletes the folder after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Replaced by serve(), so tearDown stops whichever server is current.
     */
    ApiServer server;
    Activity app;
    /**
     * The activity built by the latest show(); find() and awaitEnd() read it.
     */
    CommercialBreakSDKActivity activity;
    /**
     * Trace of the break callbacks, cleared by each show(); the ad block callback also appends to
     * it.
     */
    final StringBuilder events = new StringBuilder();
    /**
     * uptimeMillis when show() built the activity and when the complete callback ran; the
     * countdown test checks their difference.
     */
    long startedAt, completedAt;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startApi();
        app = Robolectric.buildActivity(Activity.class).setup().get();
        // Points the utils' static context at the host activity before the key is stored.
        CommercialBreakSDKUtils.m_context = app;
        CommercialBreakSDKUtils.setAPIKey(app, SdkTestSupport.KEY);
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after every test, failed ones included, because tests assign static SDK fields
        // directly.
        SdkTestSupport.resetSdk();
    }

    @Test
    public void breakOfThreeSlotsReportsEachAdAndTheSuccesses() throws Exception {
        show("max_ads", "3", "show_countdown_screen", "false");
        assertEquals(activity, CommercialBreakSDKActivity.m_activity);
        String ended = awaitEnd();
        // Three slots, each an ad optionally followed by done, then the counts. For example, start
        // ad done ad ad done complete 3/2 matches with group 3 equal to 2.
        Matcher m = Pattern.compile("start( ad( done)?){3} complete 3/(\\d)").matcher(ended);
        assertTrue(ended, m.matches());
        int n = Integer.parseInt(m.group(3));
        // Splitting on " done" with limit -1 gives one more piece than there are matches. In the
        // example that is 3 pieces, so 2, which must equal the reported success count.
        assertEquals(ended, ended.split(" done", -1).length - 1, n);
        // Needed because a trace with zero successes would still pass both checks above.
        assertTrue(ended, n > 0);
    }

    @Test
    public void streamingWrappersPlayEachSlotAndAFailedEntryFallsThrough() throws Exception {
        serve(NETWORKS, "{}");
        // Set so each wrapper loads its ad when its slot plays rather than from a pre-cache.
        CommercialBreakSDKUtils.m_bIsNotPreCaching = true;
        // Each placement runs two slots on the same app activity, and show() clears the trace
        // before each break.
        for (String placement : new String[] {"evriria", "tremor", "brightroll", "liverail", "fall"}) {
            show("placement_name", placement, "max_ads", "2", "show_countdown_screen", "false");
            assertEquals(placement, "start ad done ad done complete 2/2", awaitEnd());
        }

        // A YuMe SDK that throws at init fails its entry, and the break goes on.
        PerkYumeAd.m_bIsFromStreamingMode = false;
        YuMeInterface yume = YuMeInterface.getYuMeInterface();
        // With streaming mode off, the YuMe interface is driven directly. INIT_FAILED is delivered
        // by hand, and the SDK is deinitialised before the show.
        yume.YuMeApp_EventListener(YuMeAdBlockType.PREROLL, YuMeAdEvent.INIT_FAILED, YuMeAdStatus.NONE);
        yume.deInitYuMeSDK();
        show("placement_name", "yume", "max_ads", "1", "show_countdown_screen", "false");
        // The one slot starts but never completes, giving 1/0.
        assertEquals("start ad complete 1/0", awaitEnd());
        yume.cleanUp();
    }

    @Test
    public void skippedOrClosedAdsFailAndLiverailFinishesOnTheUiThread() throws Exception {
        // Set to the plain app activity because no break activity is built in this test.
        CommercialBreakSDKActivity.m_activity = app;
        RelativeLayout parent = new RelativeLayout(app);
        app.setContentView(parent);
        final List<Boolean> results = new ArrayList<Boolean>();
        AdSDKCallback callback = new AdSDKCallback() {
            public void onAdFinished(boolean completed) {
                // On the UI thread, where the wrapper removes its view.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                results.add(completed);
            }
        };

        // Each is ended by the user before its video completes.
        PerkEvririaAd.startAd(parent, "e1", callback);
        // field(null, type, name) reads a static of type, and field(obj, null, name) reads an
        // instance field of obj's class. This chain reaches the listener held in the wrapper's
        // interstitial config.
        Object config = field(field(null, PerkEvririaAd.class, "evriRiaInterstitial"), null, "m_config");
        ((EvriRiaEventListener) field(config, null, "m_listener")).onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
        PerkLiverailAd.startAd(parent, "l1", "", callback);
        ((VPAIDEventListener) field(null, PerkLiverailAd.class, "onAdUserClose")).onEvent(new VPAIDEvent("AdUserClose"));
        // Runs what the wrappers posted to the main looper before results is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both were ended before completion, so each reports false, in start order.
        assertEquals("[false, false]", results.toString());

        PerkLiverailAd.startAd(parent, "l1", "", callback);
        final VPAIDEventListener complete = (VPAIDEventListener) field(null, PerkLiverailAd.class, "onAdVideoComplete");
        final Throwable[] thrown = new Throwable[1];
        // The completion is delivered from a non-UI thread, so the wrapper must post the finish to
        // the main looper, which the callback's looper assertion checks.
        Thread sdk = new Thread(new Runnable() {
            public void run() {
                try {
                    complete.onEvent(new VPAIDEvent("AdVideoComplete"));
                } catch (Throwable t) {
                    // An assertion failure from the callback would be thrown on this thread, so it
                    // is kept for the check on the test thread.
                    thrown[0] = t;
                }
            }
        });
        sdk.start();
        sdk.join(5000);
        assertNull(thrown[0]);
        // The finish posted from the other thread runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false, false, true]", results.toString());
        // The liverail wrapper must have removed its view from parent by now.
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void precachedTremorLiverailAndYumeShowTheirAdOnceThenLoadAgain() throws Exception {
        serve(NETWORKS, "{}");
        // Pre-cache requests are issued directly, without init.
        PerkTremorPreAd.requestAd("t1", "");
        PerkLiverailPreAd.requestAd("l1", "");
        // As init pre-caches YuMe.
        PerkYumeAd.m_bIsFromStreamingMode = false;
        YuMeInterface.getYuMeInterface().initYuMeSDK("y1", "");
        // True only when all three networks report an ad ready.
        Callable<Boolean> loaded = new Callable<Boolean>() {
            public Boolean call() {
                return PerkTremorPreAd.isAdAvailable() && PerkLiverailPreAd.isAdAvailable()
                        && YuMeInterface.getYuMeInterface().sdkIsAdAvailable();
            }
        };
        assertTrue(SdkTestSupport.waitFor(loaded, 5000));
        for (String placement : new String[] {"tremor", "liverail", "yume"}) {
            show("placement_name", placement, "max_ads", "2", "show_countdown_screen", "false");
            // The second slot finds the loaded ad used up and fails at once.
            assertEquals(placement, "start ad done ad complete 2/1", awaitEnd());
            // After each break, all three must report an ad again within 5 s, so the network whose
            // ad was used has loaded another.
            assertTrue(placement, SdkTestSupport.waitFor(loaded, 5000));
        }
    }

    @Test
    public void parametersCountdownUnknownPlacementAndAdBlockReport() throws Exception {
        // These defaults apply when show parameters are missing or unusable. Here max_ads 0 leads
        // to 4 slots in the trace.
        CommercialBreakSDKActivity.m_nDefaultMaxAds = 4;
        CommercialBreakSDKActivity.m_bIsCloseButtonDefault = true;
        // With the flag on, each break reports a block and no slot ever reaches an ad start.
        CommercialBreakSDKUtils.m_bIsAdblockerEnabled = true;
        CommercialBreakSDK.setCommercialBreakSDKAdBlockCallback(new CommercialBreakSDKAdBlockCallback() {
            public void onCommercialBreakSDKAdBlockDetected() {
                events.append(" block");
            }
        });

        // The expected 4 slots show that 0 fell back to the default. No Button is found, so
        // close_button yes did not enable the button even though the default is true.
        show("placement_name", "nowhere", "max_ads", "0", "close_button", "yes");
        assertNull(find(Button.class));
        assertNotNull(find(CustomProgressBar.class));
        // The countdown TextView starts at 5, and the break then lasts at least 5000 ms of looper
        // time.
        assertEquals("5", find(TextView.class).getText().toString());
        assertEquals("start block complete 4/0", awaitEnd());
        assertTrue(completedAt - startedAt >= 5000);

        // close_button is absent, so the default true shows the Button, and no progress bar
        // appears with the countdown screen off.
        show("placement_name", "nowhere", "show_countdown_screen", "false");
        assertNull(find(CustomProgressBar.class));
        assertNotNull(find(Button.class));
        assertEquals("start block complete 4/0", awaitEnd());
    }

    @Test
    public void closeButtonEndsTheBreakAtOnceAndTheAdIsThenIgnored() throws Exception {
        show("placement_name", "inhouse", "close_button", "true", "show_countdown_screen", "false");
        // Waits until the in-house VideoView is in the content tree.
        assertTrue(SdkTestSupport.waitFor(viewShown(VideoView.class, true), 5000));
        Button close = find(Button.class);
        ViewGroup parent = (ViewGroup) close.getParent();
        assertEquals("Close", close.getText().toString());
        // As the last child of its parent the button is drawn above the video.
        assertEquals(close, parent.getChildAt(parent.getChildCount() - 1));

        close.performClick();
        // The click completes the break synchronously, with the remaining slots never played and
        // no success counted.
        assertEquals("start ad complete 5/0", events.toString());
        assertTrue(activity.isFinishing());
        // The in-house ad gives up after 10 s; its failure is not counted.
        assertTrue(SdkTestSupport.waitFor(viewShown(VideoView.class, false), 10000));
        // The later failure of the ad must add nothing to the trace.
        assertEquals("start ad complete 5/0", events.toString());
    }

    @Test
    public void inHouseEndCardLinksVideoTimeoutMissingVideoAndLateAnswer() throws Exception {
        show("placement_name", "inhouse", "max_ads", "2", "show_countdown_screen", "false");
        // The first slot reaches its WebView end card.
        assertTrue(SdkTestSupport.waitFor(viewShown(WebView.class, true), 5000));
        WebView endCard = find(WebView.class);
        WebViewClient client = shadowOf(endCard).getWebViewClient();
        // The client consumes the mailto link and starts an ACTION_SEND intent whose EXTRA_EMAIL
        // holds the link's recipient.
        assertTrue(client.shouldOverrideUrlLoading(endCard, "mailto:ads@example.com"));
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"ads@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The closewindow: scheme is consumed by the client as well.
        assertTrue(client.shouldOverrideUrlLoading(endCard, "closewindow:"));
        // The second slot's video is never prepared (no media here), so it fails after 10 s.
        assertEquals("start ad done ad complete 2/1", awaitEnd());

        // An in-house ad with a click_through and no video field must end its single slot as a
        // failure.
        serve("{'inhouse':[{'name':'inhouse','identifier':'inhouse'}]}", "{'click_through':'https://x.example/'}");
        show("placement_name", "inhouse", "max_ads", "1", "show_countdown_screen", "false");
        assertEquals("start ad complete 1/0", awaitEnd());

        // An answer that comes after the ad timed out adds no video.
        final CountDownLatch answer = new CountDownLatch(1);
        // Bound to an ephemeral port; every request is held until the latch is released, so the
        // answer arrives after the ad has given up.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                }
                byte[] body = "{\"data\":{\"ad\":{\"video\":\"https://x.example/v.mp4\"}}}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        slow.start();
        try {
            // The in-house ad request now goes to the slow server.
            CommercialBreakSDKUtils.kInHouseAd_API_URL = "http://127.0.0.1:" + slow.getAddress().getPort() + "/ads.json";
            show("placement_name", "inhouse", "max_ads", "1", "show_countdown_screen", "false");
            assertEquals("start ad complete 1/0", awaitEnd());
            // The held answer is released only after the break has ended.
            answer.countDown();
            // AsyncTasks run one at a time, so once a later request is answered, the late one is too.
            final boolean[] answered = new boolean[1];
            // Any URL on the API server works here; only the completion of this request matters.
            new MyAsyncHttpClient().get(CommercialBreakSDKUtils.kWaterfall_API_URL + "/init.json", "", new MyCallback() {
                public void onStart() {
                }

                public void onFinished(WebServiceResponse response) {
                    answered[0] = true;
                }
            });
            assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return answered[0];
                }
            }, 5000));
            assertNull(find(VideoView.class));
        } finally {
            // Stopped with no delay even if an assertion above failed.
            slow.stop(0);
        }
    }

    /**
     * A null type looks the field up on owner's class, and a null owner reads a static.
     * getDeclaredField finds only fields declared on that exact class, not inherited ones.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = (type != null ? type : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Shows a break from the app's activity as an app would, then starts the activity it asked for. */
    private void show(String... params) {
        // Parameters come as key and value pairs, and an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // Cleared so the trace starts at this break's start callback.
        events.setLength(0);
        CommercialBreakSDK.showVideoAd(app, map, new CommercialBreakSDKVideoCallback() {
            public void onCommercialBreakStart() {
                events.append("start");
            }

            public void onCommercialBreakAdStart() {
                events.append(" ad");
            }

            public void onCommercialBreakAdComplete() {
                events.append(" done");
            }

            public void onCommercialBreakComplete(int maxAds, int successAds) {
                events.append(" complete " + maxAds + "/" + successAds);
                completedAt = SystemClock.uptimeMillis();
            }
        });
        // Robolectric records the intent the SDK started from the app activity instead of
        // launching it, so the test builds the break activity from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Taken before setup so the countdown check measures from activity creation.
        startedAt = SystemClock.uptimeMillis();
        activity = Robolectric.buildActivity(CommercialBreakSDKActivity.class, intent).setup().get();
    }

    private String awaitEnd() throws Exception {
        // Polls up to 20 s for the complete callback and shows the trace so far if it never comes.
        assertTrue(events.toString(), SdkTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.indexOf("complete") >= 0;
            }
        }, 20000));
        // Every break must end by finishing its activity.
        assertTrue(activity.isFinishing());
        return events.toString();
    }

    /**
     * Condition for waitFor: true when a view of the type is present and shown is true, or absent
     * and shown is false.
     */
    private Callable<Boolean> viewShown(final Class<? extends View> type, final boolean shown) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return (find(type) != null) == shown;
            }
        };
    }

    private <T extends View> T find(Class<T> type) {
        return find(activity.findViewById(android.R.id.content), type);
    }

    /**
     * Depth-first in child order, the root included, returning the first match or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Serves a small data file of the app's placements and in-house ad instead of stubs/api.json. */
    private void serve(String placements, String ad) throws Exception {
        // Stops the current server and starts one backed by a data file written into tmp.
        server.stop();
        server = SdkTestSupport.startApi(SdkTestSupport.dataFile(tmp, placements, ad));
    }
}
