/*
 * Shows a Liverail video ad in the supplied layout and reports the result through an
 * AdSDKCallback, keeping state in static fields. startAd builds a hidden AdView, copies the LR_
 * settings from a Bundle into the parameter map and registers event listeners before calling
 * initAd. AdLoaded makes the view visible and starts playback. Video completion, user close and
 * error each go to finishAd, which removes the view on the UI thread and reports only once.
 */
package com.obrorix.adsdks;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.liverail.library.AdView;
import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PerkLiverailAd
{
    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;

    /**
     * Current ad view; set to null by finishAd, after which a late AdLoaded or any further
     * finishing event does nothing.
     */
    private static AdView adViewLiverail;

    public static void startAd(RelativeLayout parentView, String identifier, String url, AdSDKCallback callback)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "LiverailS startAd");

        m_parentView = parentView;
        m_callback = callback;

        final Map<String, Object> parameters = new HashMap<String, Object>();

        adViewLiverail = new AdView(CommercialBreakSDKUtils.m_context);
        adViewLiverail.setDebug(false);

        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentView.addView(adViewLiverail, adViewLayoutParams);
        adViewLiverail.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        // The identifier becomes the publisher id; the url argument is sent as the verticals
        // setting only when it is non-empty.
        bundle.putString("LR_PUBLISHER_ID", identifier);

        try
        {
            if (url != null && url.length() > 0)
            {
                bundle.putString("LR_VERTICALS", url);
            }
        }
        catch (Exception e)
        {

        }

        bundle.putString("LR_LAYOUT_SKIN_MESSAGE", "Commercial Break Ads | {COUNTDOWN} seconds.");

        if(bundle != null)
        {
            // Copies only keys starting with "LR_" into the map, as strings. Every key put above
            // qualifies, so the map ends with two or three entries.
            final Set<String> keys = bundle.keySet();

            for (final String key : keys)
            {
                if (key.startsWith("LR_"))
                {
                    parameters.put(key, bundle.get(key).toString());
                }
            }
        }

        adViewLiverail.addEventListener("AdLoaded", onAdLoaded);
        // AdImpression and AdStopped are registered but their handlers do nothing.
        adViewLiverail.addEventListener("AdImpression", onAdImpression);
        adViewLiverail.addEventListener("AdStopped", onAdStopped);
        adViewLiverail.addEventListener("AdError", onAdError);
        adViewLiverail.addEventListener("AdVideoComplete", onAdVideoComplete);
        adViewLiverail.addEventListener("AdUserClose", onAdUserClose);

        //initialize your Ad
        adViewLiverail.initAd(parameters);
    }

    private static final VPAIDEventListener onAdLoaded = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {

            // Runs on the UI thread because it changes view visibility; the null check skips
            // starting an ad that has already finished.
            CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable() {
                public void run()
                {
                    try
                    {
                        if(adViewLiverail != null)
                        {
                            adViewLiverail.setVisibility(View.VISIBLE);
                            adViewLiverail.startAd();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private static final VPAIDEventListener onAdImpression = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {

        }
    };

    private static final VPAIDEventListener onAdStopped = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {

        }
    };

    private static final VPAIDEventListener onAdVideoComplete = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {
            // Completion, error and user close finish the ad; stop does nothing.
            finishAd(true);
        }
    };

    private static final VPAIDEventListener onAdUserClose = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {
            // Closed before the video completed.
            finishAd(false);
        }
    };

    private static final VPAIDEventListener onAdError = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {
            finishAd(false);
        }
    };

    /**
     * success is true only when it comes from AdVideoComplete.
     */
    private static void finishAd(final boolean success)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "LiverailS finishAd");

        // Events may arrive off the UI thread, so the view is removed on the activity's UI thread.
        CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable() {
            public void run()
            {
                // Only the first finishing event reports; a later one finds the view cleared.
                if(adViewLiverail == null)
                {
                    return;
                }

                if(m_parentView != null && adViewLiverail != null)
                {
                    m_parentView.removeView(adViewLiverail);
                }

                adViewLiverail = null;

                m_callback.onAdFinished(success);
            }
        });
    }
}
