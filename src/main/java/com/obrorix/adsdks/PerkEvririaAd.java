/*
 * Loads and immediately shows an EvriRia interstitial, turning its event stream into a single
 * AdSDKCallback.onAdFinished result. startAd stores the callback and clears the completion flag,
 * then loadEvriria builds a config with a listener and shows the interstitial. Every event is
 * reposted to the UI thread of CommercialBreakSDKActivity.m_activity. There, completion sets the
 * flag, and dismissal or failure ends the ad through finishAd, which kills the interstitial before
 * reporting.
 */
package com.obrorix.adsdks;

import android.util.Log;
import android.widget.RelativeLayout;

import com.evriria.sdk.EvriRiaConfig;
import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.evriria.sdk.EvriRiaInterstitial;
import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;

import java.util.List;

/**
 * Static wrapper that shows one EvriRia interstitial and reports back through AdSDKCallback; only
 * one ad may run at a time because state is static.
 */
public class PerkEvririaAd {

    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;

    /**
     * Holds the interstitial from the latest loadEvriria so finishAd can kill it; the next load
     * replaces it rather than clearing it.
     */
    private static EvriRiaInterstitial evriRiaInterstitial;

    // Set by AD_COMPLETED; a dismissal before it is a skipped ad.
    static boolean m_bIsCompleted;

    /**
     * Resetting m_bIsCompleted here keeps a previous ad's completion from carrying into this one;
     * identifier goes unchanged into EvriRiaConfig.
     */
    public static void startAd(RelativeLayout parentView, String identifier, AdSDKCallback callback) {
        Log.w(CommercialBreakSDKUtils.TAG, "EvririaS startAd");

        m_parentView = parentView;
        m_callback = callback;
        m_bIsCompleted = false;

        loadEvriria(identifier);
    }

    /**
     * Kills the interstitial first, then reports; the null check covers the case where no
     * interstitial was ever created.
     */
    private static void finishAd(boolean completed) {
        Log.w(CommercialBreakSDKUtils.TAG, "EvririaS finishAd");

        if (evriRiaInterstitial != null) {
            evriRiaInterstitial.kill();
        }

        m_callback.onAdFinished(completed);
    }

    private static void loadEvriria(String identifier) {
        Log.w(CommercialBreakSDKUtils.TAG, "EvririaS load");

        // Takes the shared context from CommercialBreakSDKUtils, while events run on
        // CommercialBreakSDKActivity's activity, so both must be set before startAd.
        EvriRiaConfig evriRiaConfig = new EvriRiaConfig(CommercialBreakSDKUtils.m_context, identifier);

        evriRiaConfig.setEventListener(new EvriRiaEventListener()
        {
            @Override
            public void onEvriRiaEvent(final EvriRiaEvent event, final List<Object> args)
            {
                // Handling every event on the UI thread means the flag write on AD_COMPLETED and
                // the read on AD_DISMISSED happen in the order the events were posted.
                CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Only AD_COMPLETED, AD_DISMISSED and AD_FAILED affect the outcome; the
                        // rest are just logged. For example, LOADED, COMPLETED, DISMISSED reports
                        // true, while LOADED, DISMISSED reports false.
                        switch(event)
                        {
                            case AD_LOADED:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS AD_LOADED");
                                break;
                            case AD_COMPLETED:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS AD_COMPLETED");
                                m_bIsCompleted = true;
                                break;
                            case AD_IMPRESSION:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS AD_IMPRESSION");
                                break;
                            case AD_CLICKED:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS AD_CLICKED");
                                break;
                            case AD_DISMISSED:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS AD_DISMISSED");
                                // A dismissal counts as completed only after the video completed.
                                finishAd(m_bIsCompleted);
                                break;
                            case AD_FAILED:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS AD_FAILED");
                                // A failure reports false whatever the completion flag holds.
                                finishAd(false);
                                break;
                            case VIDEO_START:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS VIDEO_START");
                                break;
                            case PRELOAD_READY:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS PRELOAD_READY");
                                break;
                            case VC_READY:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS VC_READY");
                                break;
                            // Falls through to the default branch, which only breaks, so a reward
                            // changes nothing.
                            case VC_REWARDED:
                                Log.w(CommercialBreakSDKUtils.TAG, "EvririaS VC_REWARDED");
                            default: break;
                            }
                        }
                    });                
                }
        });

        evriRiaInterstitial = new EvriRiaInterstitial(evriRiaConfig);
        // Shows right away without waiting for AD_LOADED; the outcome arrives through the listener
        // above.
        evriRiaInterstitial.show();
    }

}
