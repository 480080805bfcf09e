package com.obrorix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrorix.apiserver.ApiServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared by the SDK's tests: the API stand-in on a free port, the SDK pointed at it, its statics
 * reset, and a bounded wait that runs the main looper.
 */
public class SdkTestSupport {

    /** The app key that stubs/api.json holds. */
    public static final String KEY = "demo-app-key";

    public static ApiServer startApi() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/api.json"));
        String domain = "http://127.0.0.1:" + server.getPort() + "/v1";
        CommercialBreakSDKUtils.kAPIDomain = domain;
        CommercialBreakSDKUtils.kWaterfall_API_URL = domain + "/waterfalls";
        CommercialBreakSDKUtils.kInHouseAd_API_URL = domain + "/waterfalls/ads.json";
        CommercialBreakSDKUtils.kEventTrack_API_URL = domain + "/waterfalls/events.json";
        resetSdk();
        return server;
    }

    public static void resetSdk() {
        CommercialBreakSDKUtils.m_callbackVideo = null;
        CommercialBreakSDKUtils.m_callbackInit = null;
        CommercialBreakSDKUtils.m_callbackAvailable = null;
        CommercialBreakSDKUtils.m_callbackAdBlock = null;
        CommercialBreakSDKUtils.m_bIsAdblockerEnabled = false;
        CommercialBreakSDKUtils.m_bIsNotPreCaching = false;
        CommercialBreakSDKUtils.m_bIsPreCachingSetByApp = false;
        CommercialBreakSDKUtils.m_placement_id = "default";
        CommercialBreakSDKActivity.m_nDefaultMaxAds = 5;
        CommercialBreakSDKActivity.m_bIsClose_cuttonDefault = false;
        CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreenDefault = false;
    }

    /**
     * Runs the main looper, its clock 50 ms on for every 20 ms of real time, until the condition
     * holds or timeoutMs of real time pass.
     */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.call();
    }
}
