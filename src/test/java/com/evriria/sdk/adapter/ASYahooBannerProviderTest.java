/*
 * Checks that the Yahoo banner adapter rejects an application context and, given an Activity and a
 * FrameLayout, loads a banner into that layout. The same Properties object is reused. The first
 * getInstance, with the Application as context and no viewGroup, must throw
 * IllegalArgumentException. Then context is overwritten with the activity and viewGroup is added
 * before the second call.
 */
package com.evriria.sdk.adapter;

import static com.evriria.sdk.EvriRiaEvent.*;
import static com.evriria.sdk.adapter.AdapterTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.asyahoo.ASYahooBannerProvider;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ASYahooBannerProviderTest {

    @Test
    public void loadsIntoTheViewGroupOfAnActivityOnly() throws Exception {
        List<EvriRiaEvent> events = new ArrayList<EvriRiaEvent>();
        Properties config = config(RuntimeEnvironment.getApplication(), events);
        config.setProperty("YahooApiKey", "key-1");
        config.setProperty("YahooAdSpace", "banner-1");
        try {
            // At this point context is the Application from config(), and no viewGroup is set.
            ASYahooBannerProvider.getInstance(config);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FrameLayout viewGroup = new FrameLayout(activity);
        config.put("context", activity);
        config.put("viewGroup", viewGroup);
        ASYahooBannerProvider provider = ASYahooBannerProvider.getInstance(config);
        provider.loadAd();
        idle();
        assertTrue(events.containsAll(Arrays.asList(AD_LOADED, AD_IMPRESSION)));
        // Exactly one child means the banner view was added to the given layout once.
        assertEquals(1, viewGroup.getChildCount());
        // There is no @After reset in this class, so the provider is terminated and the
        // FlurryAgent session for the activity is ended here.
        provider.terminate();
        FlurryAgent.onEndSession(activity);
    }
}
