package com.obrorix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrorix.apiserver.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.TemporaryFolder;

/**
 * Shared by the SDK's tests: the API stand-in on a free port, the SDK pointed at it, its statics
 * reset, and a bounded wait that runs the main looper.
 */
public class SdkTestSupport {

    /** The app key that stubs/api.json holds. */
    public static final String KEY = "demo-app-key";

    public static ApiServer startApi() throws Exception {
        resetSdk();
        return startApi(new File("stubs/api.json"));
    }

    public static ApiServer startApi(File dataFile) throws Exception {
        ApiServer server = ApiServer.start(0, dataFile);
        String domain = "http://127.0.0.1:" + server.getPort() + "/v1";
        CommercialBreakSDKUtils.kAPIDomain = domain;
        CommercialBreakSDKUtils.kWaterfall_API_URL = domain + "/waterfalls";
        CommercialBreakSDKUtils.kInHouseAd_API_URL = domain + "/waterfalls/ads.json";
        CommercialBreakSDKUtils.kEventTrack_API_URL = domain + "/waterfalls/events.json";
        return server;
    }

    /** A small data file of the app's placements and in-house ad (JSON with ' for "). */
    public static File dataFile(TemporaryFolder tmp, String placements, String ad) throws Exception {
        File data = tmp.newFile();
        String json = "{'apps':{'" + KEY + "':{'init':{},'placements':" + placements + ",'ad':" + ad + "}}}";
        Files.write(data.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        return data;
    }

    public static void resetSdk() {
        CommercialBreakSDKUtils.setAPIKey(null, "");
        CommercialBreakSDKUtils.m_callbackVideo = null;
        CommercialBreakSDKUtils.m_callbackInit = null;
        CommercialBreakSDKUtils.m_callbackAvailable = null;
        CommercialBreakSDKUtils.m_callbackAdBlock = null;
        CommercialBreakSDKUtils.m_bIsAdblockerEnabled = false;
        CommercialBreakSDKUtils.m_bIsNotPreCaching = false;
        CommercialBreakSDKUtils.m_bIsPreCachingSetByApp = false;
        CommercialBreakSDKUtils.m_placement_id = "default";
        CommercialBreakSDKActivity.m_nDefaultMaxAds = 5;
        CommercialBreakSDKActivity.m_bIsCloseButtonDefault = false;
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
