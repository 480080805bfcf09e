package com.obrorix.Unity3d.combre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.obrorix.SdkTestSupport;
import com.obrorix.apiserver.ApiServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CombreUnityPluginTest {

    Activity m_app;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host dialogs and
        // start the break activity.
        m_app = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin starts the break activity from this context, which is what lets
        // shadowOf(m_app) report the started intent.
        CombreUnityPlugin.getInstance().setContext(m_app);
    }

    @Test
    public void forwardsInitAvailabilityAndABreakToCombreGO() throws Exception {
        // startApi also resets the SDK's statics, so nothing left from an earlier test leaks into
        // the expected message sequence.
        ApiServer server = SdkTestSupport.startApi();
        PrintStream out = System.out;
        final ByteArrayOutputStream unity = new ByteArrayOutputStream();
        // Autoflush makes each line the plugin prints reach the buffer at once, so the polling in
        // waitForUnity can see it.
        System.setOut(new PrintStream(unity, true));
        try {
            // Each call is followed by a wait on its own message, which keeps the captured lines
            // in the order the assertion expects.
            CombreUnityPlugin.InitCombreNative(SdkTestSupport.KEY, "false");
            waitForUnity(unity, "SDKInit(");
            CombreUnityPlugin.CheckIsCommercialBreakAvailable();
            waitForUnity(unity, "IsAvailable(");
            CombreUnityPlugin.ShowAdsCombreNative("{\"max_ads\":\"1\",\"show_countdown_screen\":\"false\"}");
            // Robolectric only records the start request, so the test builds and runs
            // CommercialBreakSDKActivity from that intent itself, and the break proceeds inside
            // it.
            ActivityController<CommercialBreakSDKActivity> controller = Robolectric.buildActivity(
                    CommercialBreakSDKActivity.class, shadowOf(m_app).getNextStartedActivity()).setup();
            waitForUnity(unity, "BreakComplete(");
            // Ends the activity's lifecycle before the output is compared.
            controller.pause().stop().destroy();
            // With max_ads 1 the completion message carries 1-1, and the countdown screen is
            // turned off in the parameters.
            assertEquals("UnitySendMessage CombreGO.NativeCallOnCommercialBreakSDKInit(onCommercialBreakSDKInit)\n"
                    + "UnitySendMessage CombreGO.NativeCallOnCommercialBreakSDKIsAvailable(true)\n"
                    + "UnitySendMessage CombreGO.NativeCallOnCommercialBreakStart(onCommercialBreakStart)\n"
                    + "UnitySendMessage CombreGO.NativeCallOnCommercialBreakAdStart(onCommercialBreakAdStart)\n"
                    + "UnitySendMessage CombreGO.NativeCallOnCommercialBreakAdComplete(onCommercialBreakAdComplete)\n"
                    + "UnitySendMessage CombreGO.NativeCallOnCommercialBreakComplete(1-1)\n", unity.toString());
        }
        finally {
            // This runs even when an assertion fails, so later tests print to the real console
            // again.
            System.setOut(out);
            server.stop();
        }
    }

    /**
     * Polls for up to 20 s of real time while the main looper runs. It fails the test as soon as
     * the method name never appears, rather than leaving it to the final comparison.
     */
    static void waitForUnity(final ByteArrayOutputStream unity, final String method) throws Exception {
        assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unity.toString().contains(method);
            }
        }, 20000));
    }

    @Test
    public void parametersAreOneLevelOfJsonAndBadJsonShowsAnAdWithoutThem() throws Exception {
        // Only top-level keys become entries, and nested objects and arrays come back as their
        // JSON text, e.g. a gives {"b":1}.
        Map<String, String> map = CombreUnityPlugin.jsonToMap("{\"max_ads\":\"2\",\"a\":{\"b\":1},\"c\":[1,2]}");
        assertEquals(3, map.size());
        assertEquals("2", map.get("max_ads"));
        assertEquals("{\"b\":1}", map.get("a"));
        assertEquals("[1,2]", map.get("c"));

        SdkTestSupport.resetSdk();
        // The JSON lacks its closing brace, yet a break is still started, with the default of 5
        // ads that resetSdk restored and the plugin's video callback installed.
        CombreUnityPlugin.ShowAdsCombreNative("{\"max_ads\":\"2\"");
        assertEquals(CommercialBreakSDKActivity.class.getName(),
                shadowOf(m_app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, CommercialBreakSDKActivity.m_nMaxAds);
        assertSame(CombreUnityPlugin.videoCallback, CommercialBreakSDKUtils.m_callbackVideo);
    }

    @Test
    public void alertDialogShowsAToastForTrueAndADialogOtherwise() {
        // With "true" a toast is shown and no dialog is created.
        CombreUnityPlugin.AlertDialog("Title", "toast", "true");
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        CombreUnityPlugin.AlertDialog("Title", "dialog", "false");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dialog call adds no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
