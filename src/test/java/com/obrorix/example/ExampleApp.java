/*
 * The test class itself is every SDK callback, and each callback goes through print, which counts
 * it in m_nCallbacks. The app part waits until init and availability have both been counted, then
 * plays one break. The Unity part reuses the same activity as the plugin's context and plays a
 * second break. playBreak builds the break activity from the last start request and, on each poll
 * of waitFor, calls playInHouse to push the media along until the activity is finishing.
 */
package com.obrorix.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.obrorix.CommercialBreakSDK;
import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.SdkTestSupport;
import com.obrorix.Unity3d.combre.CombreUnityPlugin;
import com.obrorix.adsdks.CommercialBreakSDKAdBlockCallback;
import com.obrorix.adsdks.CommercialBreakSDKAvailableCallback;
import com.obrorix.adsdks.CommercialBreakSDKInitCallback;
import com.obrorix.adsdks.CommercialBreakSDKVideoCallback;
import com.obrorix.apiserver.ApiServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The project's start (mvn -q test -Dtest=ExampleApp): an app, then a Unity game, use the SDK with
// the API stand-in; Robolectric plays Android's part. Prints each callback, then the server's events.
@RunWith(RobolectricTestRunner.class)
public class ExampleApp implements CommercialBreakSDKInitCallback, CommercialBreakSDKAdBlockCallback,
        CommercialBreakSDKAvailableCallback, CommercialBreakSDKVideoCallback {

    /**
     * This is the number of callbacks printed so far. The first wait needs exactly 2 of them, for
     * init and availability.
     */
    int m_nCallbacks = 0;

    @Test
    public void run() throws Exception {
        ApiServer server = SdkTestSupport.startApi();
        try {
            // This single activity stands in for the app, and both the SDK and the plugin start
            // their break activity from it.
            Activity app = Robolectric.buildActivity(Activity.class).setup().get();

            // the app's part
            CommercialBreakSDK.init(app, SdkTestSupport.KEY, this);
            CommercialBreakSDK.setCommercialBreakSDKAdBlockCallback(this);
            CommercialBreakSDK.isCommercialBreakAvailable(app, this);
            assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return m_nCallbacks == 2;
                }
            }, 10000));
            Map<String, String> params = new HashMap<String, String>();
            params.put("max_ads", "3");
            params.put("close_button", "true");
            params.put("show_countdown_screen", "true");
            // a placement whose waterfall is the SDK's own ad alone, so its media plays below
            params.put("placement_name", "inhouse");
            // showVideoAd only asks for CommercialBreakSDKActivity, and playBreak is what actually
            // runs it.
            CommercialBreakSDK.showVideoAd(app, params, this);
            playBreak(app);

            // the Unity game's part
            CombreUnityPlugin.getInstance().setContext(app);
            CombreUnityPlugin.InitCombreNative(SdkTestSupport.KEY, "false");
            CombreUnityPlugin.CheckIsCommercialBreakAvailable();
            CombreUnityPlugin.CheckCommercialBreakSDKAdBlock();
            // No placement_name is given here, so the plugin's break uses whatever placement the
            // SDK falls back to.
            CombreUnityPlugin.ShowAdsCombreNative("{\"max_ads\":\"2\"}");
            playBreak(app);

            // The server's events are printed after both breaks have run.
            for (Object event : server.getEvents()) {
                System.out.println("server received " + event);
            }
        }
        finally {
            server.stop();
        }
    }

    @Override
    public void onCommercialBreakSDKInit() {
        print("onCommercialBreakSDKInit");
    }

    @Override
    public void onCommercialBreakSDKAdBlockDetected() {
        print("onCommercialBreakSDKAdBlockDetected");
    }

    @Override
    public void onCommercialBreakSDKIsAvailable(boolean isAvailable) {
        print("onCommercialBreakSDKIsAvailable " + isAvailable);
    }

    @Override
    public void onCommercialBreakStart() {
        print("onCommercialBreakStart");
    }

    @Override
    public void onCommercialBreakAdStart() {
        print("onCommercialBreakAdStart");
    }

    @Override
    public void onCommercialBreakAdComplete() {
        print("onCommercialBreakAdComplete");
    }

    @Override
    public void onCommercialBreakComplete(int maxAds, int successAds) {
        print("onCommercialBreakComplete " + maxAds + " " + successAds);
    }

    /**
     * Every callback comes through here, which is why m_nCallbacks counts all of them, ad-block
     * detection included.
     */
    void print(String callback) {
        System.out.println("app: " + callback);
        m_nCallbacks++;
    }

    // Android's part: start the activity the SDK asked for and run it until the break finishes it.
    static void playBreak(Activity app) throws Exception {
        // The intent is the one the SDK or plugin last asked Android to start. Without this step
        // nothing would run the break.
        final ActivityController<CommercialBreakSDKActivity> controller = Robolectric.buildActivity(
                CommercialBreakSDKActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Each poll moves the looper clock 50 ms. The 60 s limit is real time for a whole break of
        // up to three ads.
        assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This is called on every poll because the break's views appear and change over
                // time. When neither view is there, it does nothing.
                playInHouse(controller.get());
                return controller.get().isFinishing();
            }
        }, 60000));
        // Ends the lifecycle so the next break starts its own activity.
        controller.pause().stop().destroy();
    }

    // The in-house ad's media in the break's layout: the video prepares and completes, then the
    // end card's close link is followed.
    static void playInHouse(Activity activity) {
        // The first child of the content view is taken as the break's root layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Goes from the last child to the first, so the topmost view is handled before the ones
        // drawn beneath it.
        for (int i = layout.getChildCount() - 1; i >= 0; i--) {
            View view = layout.getChildAt(i);
            if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
                // This hands the end card's client the closewindow: link as if the page had
                // followed it.
                shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading((WebView) view, "closewindow:");
                return;
            }
            if (view instanceof VideoView) {
                // Robolectric plays no media, so the video's prepared and completion listeners are
                // called directly, one after the other.
                shadowOf((VideoView) view).getOnPreparedListener().onPrepared(null);
                shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
                // Only one view is acted on per poll, and the next poll sees the layout as it now
                // stands.
                return;
            }
        }
    }
}
