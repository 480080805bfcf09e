/*
 * Keeps one Liverail ad loaded ahead of time and plays it into the break's layout on request.
 * requestAd builds a hidden AdView and starts loading it. The AdLoaded, AdError and
 * AdVideoComplete listeners move the shared static flags, and an hourly timer loads afresh. showAd
 * plays the held view only when a load has succeeded. finishAd reports only after a showAd: it
 * removes the view, passes the result to the caller's callback and starts the next load. All state
 * is static, so one ad is held at a time and the last showAd's callback and view are the ones
 * used.
 */
package com.obrorix.adsdks.precaching;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.liverail.library.AdView;
import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;
import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.obrorix.adsdks.AdSDKCallback;

import java.util.HashMap;
import java.util.Map;

public class PerkLiverailPreAd {

    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;
    static String m_strIdentifier;
    static String m_strUrl;

    /**
     * m_bIsAdAvailable means a loaded, unshown ad is held; m_bIsInProcess means a load is running;
     * m_bIsFromInit is true from requestAd until showAd, and while it is true finishAd does
     * nothing.
     */
    static boolean m_bIsAdAvailable;
    static boolean m_bIsFromInit;
    static boolean m_bIsInProcess;

    static CountDownTimer m_countDownTimer;

    // Loaded hidden and detached; showAd adds it to the parent view.
    private static AdView adViewLiverail;

    public static void showAd(RelativeLayout parentView, String identifier, String url,
            AdSDKCallback callback) {
        Log.w(CommercialBreakSDKUtils.TAG, "Liverail showAd");
        m_bIsFromInit = false;
        m_parentView = parentView;
        m_callback = callback;
        m_strIdentifier = identifier;
        m_strUrl = url;

        // Cleared before the show runs on the UI thread, so the same loaded ad is not shown twice.
        if (m_bIsAdAvailable && (null != adViewLiverail)) {
            m_bIsAdAvailable = false;
            CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        m_parentView.addView(adViewLiverail, adViewLayoutParams);
                        adViewLiverail.setVisibility(View.VISIBLE);
                        adViewLiverail.startAd();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        // A failure to attach or start the view reports false to the caller and
                        // begins loading another ad.
                        finishAd(false);
                    }
                }
            });
        }
        else {
            // With nothing loaded the caller hears false at once, which moves the break's
            // waterfall on to its next entry.
            finishAd(false);
        }
    }

    private static void finishAd(boolean success) {
        Log.w(CommercialBreakSDKUtils.TAG, "Liverail finishAd");
        // While preloading nothing is reported; after showAd the result goes to the caller and
        // another ad is loaded.
        if (!m_bIsFromInit) {
            // The view is detached and dropped here, since the requestAd below builds a new one.
            if (null != m_parentView && null != adViewLiverail) {
                m_parentView.removeView(adViewLiverail);
            }
            adViewLiverail = null;

            if (null != m_callback) {
                m_callback.onAdFinished(success);
            }
            requestAd(m_strIdentifier, m_strUrl);
        }
    }

    public static void requestAd(String identifier, String url) {
        Log.w(CommercialBreakSDKUtils.TAG, "Liverail requestAd");
        m_bIsInProcess = true;
        m_bIsAdAvailable = false;

        // From here until the next showAd, an AdError or AdVideoComplete only updates the flags
        // and reports nothing.
        m_bIsFromInit = true;
        m_strIdentifier = identifier;
        m_strUrl = url;

        // The same parameters as the streaming ad: the publisher id, the url as LR_VERTICALS when
        // not empty, and the skin message.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("LR_PUBLISHER_ID", identifier);
        if (url != null && url.length() > 0) {
            parameters.put("LR_VERTICALS", url);
        }
        parameters.put("LR_LAYOUT_SKIN_MESSAGE", "Commercial Break Ads | {COUNTDOWN} seconds.");

        // The view is built on the stored context rather than the break activity, and stays GONE
        // and detached until showAd adds it.
        adViewLiverail = new AdView(CommercialBreakSDKUtils.m_context);
        adViewLiverail.setDebug(false);
        adViewLiverail.setVisibility(View.GONE);

        adViewLiverail.addEventListener("AdLoaded", onAdLoaded);
        adViewLiverail.addEventListener("AdError", onAdError);
        adViewLiverail.addEventListener("AdVideoComplete", onAdVideoComplete);

        adViewLiverail.initAd(parameters);

        // Each load restarts the hourly reload timer.
        startTimer();
    }

    private static final VPAIDEventListener onAdLoaded = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {
            Log.w(CommercialBreakSDKUtils.TAG, "Liverail AdLoaded");
            m_bIsInProcess = false;
            m_bIsAdAvailable = true;
        }
    };

    private static final VPAIDEventListener onAdVideoComplete = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {
            finishAd(true);
        }
    };

    private static final VPAIDEventListener onAdError = new VPAIDEventListener() {
        @Override
        public void onEvent(VPAIDEvent event) {
            Log.w(CommercialBreakSDKUtils.TAG, "Liverail AdError");
            m_bIsInProcess = false;
            m_bIsAdAvailable = false;
            // During a preload finishAd does nothing here, so a failed load leaves both flags
            // false and the next isAdAvailable call starts another load.
            finishAd(false);
        }
    };

    private static void startTimer() {
        // Any earlier timer is cancelled, so only one reload is pending at a time.
        stopTimer();

        // Loads again every hour (3,600,000 ms) so that a held ad is replaced by a fresh one.
        m_countDownTimer = new CountDownTimer(3600000, 3600000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                requestAd(m_strIdentifier, m_strUrl);
            }

        }.start();
    }

    private static void stopTimer() {
        try {
            if (null != m_countDownTimer) {
                m_countDownTimer.cancel();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the state as it is now. When no load is running and nothing is held, it also starts
     * a load; that call still returns false, and a later call may see true.
     */
    public static boolean isAdAvailable() {
        if (!m_bIsAdAvailable && !m_bIsInProcess) {
            requestAd(m_strIdentifier, m_strUrl);
        }

        return m_bIsAdAvailable;
    }
}
