/*
 * Tests the Yahoo interstitial adapter's full load and show cycle and its config check, sharing
 * one event list and config built as fields. The load must leave a FlurryAgent session active, and
 * after the show four events must be recorded in order with the session no longer active. The
 * second test reuses the same config after a refused getInstance. Once YahooAdSpace is added,
 * getInstance succeeds, and a load without a show records only AD_LOADED.
 */
package com.evriria.sdk.adapter;

import static com.evriria.sdk.EvriRiaEvent.*;
import static com.evriria.sdk.adapter.AdapterTestSupport.*;
import static org.junit.Assert.*;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.asyahoo.ASYahooInterstitialProvider;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ASYahooInterstitialProviderTest {

    /**
     * JUnit creates a new test instance per method, so these fields start empty for every test.
     */
    private final List<EvriRiaEvent> events = new ArrayList<EvriRiaEvent>();
    private final Properties config = config(RuntimeEnvironment.getApplication(), events);

    @After
    public void clearSingleton() throws Exception {
        // Nulls the static instance so each test's getInstance reads its own config.
        clearInstance(ASYahooInterstitialProvider.class);
    }

    @Test
    public void loadsShowsAndEndsTheFlurrySession() throws Exception {
        config.setProperty("YahooApiKey", "key-1");
        config.setProperty("YahooAdSpace", "space-1");
        ASYahooInterstitialProvider provider = ASYahooInterstitialProvider.getInstance(config);
        provider.loadAd();
        idle();
        // Checked after the load's callbacks have run and before showAd.
        assertTrue(FlurryAgent.isSessionActive());
        provider.showAd();
        idle();
        assertEquals(Arrays.asList(AD_LOADED, AD_IMPRESSION, VIDEO_COMPLETED, AD_DISMISSED), events);
        assertFalse(FlurryAgent.isSessionActive());
    }

    @Test
    public void refusesAConfigWithoutAnAdSpaceThenLoadsWithAGoodOne() throws Exception {
        config.setProperty("YahooApiKey", "key-1");
        // YahooApiKey alone is set here, so the missing ad space must be reported as
        // JSONException.
        try {
            ASYahooInterstitialProvider.getInstance(config);
            fail("a config without YahooAdSpace was taken");
        } catch (JSONException expected) {
        }
        config.setProperty("YahooAdSpace", "space-1");
        ASYahooInterstitialProvider.getInstance(config).loadAd();
        idle();
        // No show was called, so only the load event is expected.
        assertEquals(Arrays.asList(AD_LOADED), events);
    }
}
