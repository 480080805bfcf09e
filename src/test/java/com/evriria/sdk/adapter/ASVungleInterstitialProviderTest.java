/*
 * Robolectric tests for the Vungle interstitial adapter singleton. Each test builds a config whose
 * listener records events into a list, then sets or omits appId. It checks either the recorded
 * event order or that getInstance throws JSONException. After each test, the static instance is
 * nulled so the next getInstance does not find the previous test's provider.
 */
package com.evriria.sdk.adapter;

import static com.evriria.sdk.EvriRiaEvent.*;
import static com.evriria.sdk.adapter.AdapterTestSupport.*;
import static org.junit.Assert.assertEquals;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.asvungle.ASVungleInterstitialProvider;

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
public class ASVungleInterstitialProviderTest {

    @After
    public void clearSingleton() throws Exception {
        // Goes through AdapterTestSupport, which sets the private static field named instance to
        // null by reflection.
        clearInstance(ASVungleInterstitialProvider.class);
    }

    @Test
    public void loadsAndPlaysWithAnAppId() throws Exception {
        List<EvriRiaEvent> events = new ArrayList<EvriRiaEvent>();
        Properties config = config(RuntimeEnvironment.getApplication(), events);
        config.setProperty("appId", "app-1");
        ASVungleInterstitialProvider provider = ASVungleInterstitialProvider.getInstance(config);
        provider.loadAd();
        // Lets the load's callbacks run first, so AD_LOADED is recorded before showAd starts.
        idle();
        provider.showAd();
        idle();
        // Equality on lists means any extra, missing or reordered event fails.
        assertEquals(Arrays.asList(AD_LOADED, AD_IMPRESSION, VIDEO_COMPLETED, AD_DISMISSED), events);
    }

    @Test(expected = JSONException.class)
    public void refusesAConfigWithoutAnAppId() throws Exception {
        // The config holds only context and eventListener, so getInstance itself must throw before
        // any load.
        ASVungleInterstitialProvider.getInstance(
                config(RuntimeEnvironment.getApplication(), new ArrayList<EvriRiaEvent>()));
    }
}
