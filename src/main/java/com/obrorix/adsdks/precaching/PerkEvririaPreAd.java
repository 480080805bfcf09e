/*
 * Keeps one preloaded interstitial ready in static state and plays it for the caller. requestAd
 * kills any previous interstitial and builds a new one whose event listener drives the flags:
 * PRELOAD_READY marks it available, AD_COMPLETED marks it completed, and AD_DISMISSED or AD_FAILED
 * end the show through finishAd. showAd plays the ad on the activity's UI thread under a
 * ten-second watchdog, which AD_IMPRESSION or VIDEO_START cancels. finishAd kills the
 * interstitial, reports to the AdSDKCallback and requests the next ad; a one-hour timer and
 * isAdAvailable also start requests.
 */
package com.obrorix.adsdks.precaching;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.RelativeLayout;

import com.evriria.sdk.EvriRiaConfig;
import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.evriria.sdk.EvriRiaInterstitial;
import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.obrorix.adsdks.AdSDKCallback;

import java.util.List;

public class PerkEvririaPreAd {

    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;
    static String m_strIdentifier;

    static boolean m_bIsAdAvailable;
    /**
     * True from requestAd until showAd, so failures that happen while only preloading never reach
     * the callback.
     */
    static boolean m_bIsFromInit;
    static boolean m_bIsInProcess;

    private static EvriRiaInterstitial evriRiaInterstitial;
    
    /**
     * A one-hour refresh timer that each requestAd restarts.
     */
    static CountDownTimer m_countDownTimer;

    /**
     * A ten-second watchdog armed just before show; if the ad reaches neither an impression nor a
     * video start in time, the show ends as failed.
     */
    static CountDownTimer m_forceStopTimer;

    // Set by AD_COMPLETED; a dismissal before it is a skipped ad.
    static boolean m_bIsCompleted;

    public static void showAd(RelativeLayout parentView, String identifier,
            AdSDKCallback callback) {
        m_bIsFromInit = false;
        m_parentView = parentView;
        m_callback = callback;
        m_strIdentifier = identifier;

        // With no ready ad, the callback gets false at once and finishAd starts a new request.
        if (m_bIsAdAvailable && (null != evriRiaInterstitial)) {
            Log.w(CommercialBreakSDKUtils.TAG, "Evriria showAd");
            CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.w(CommercialBreakSDKUtils.TAG, "Evriria showAd1");
                        // The flags are cleared inside the runnable, so until it runs another
                        // showAd still sees the ad as available.
                        m_bIsAdAvailable = false;
                        m_bIsCompleted = false;

                        // The watchdog is armed before show, so a show that never starts still
                        // ends within 10000 ms.
                        startTimerForceStop();
                        evriRiaInterstitial.show();
                    }
                    catch (Exception e) {
                        Log.w(CommercialBreakSDKUtils.TAG, "Evriria showAd2");
                        e.printStackTrace();
                        finishAd(false);
                    }
                }
            });
        }
        else {
            Log.w(CommercialBreakSDKUtils.TAG, "Evriria showAd3");
            finishAd(false);
        }

    }

    private static void finishAd(final boolean success) {
        Log.w(CommercialBreakSDKUtils.TAG, "Evriria finishAd");
        // The requestAd call below sets m_bIsFromInit again, so after a show is reported, any
        // further finishAd for it, such as the watchdog firing after a dismissal, does nothing.
        if (!m_bIsFromInit) {
            Log.w(CommercialBreakSDKUtils.TAG, "Evriria finishAd1");
            if(null != evriRiaInterstitial){
                // The played interstitial is released before reporting; requestAd below then
                // builds a fresh one.
                evriRiaInterstitial.kill();
                evriRiaInterstitial = null;
            }
            
            if (null != m_callback) {
                m_callback.onAdFinished(success);
            }
            Log.w(CommercialBreakSDKUtils.TAG, "Evriria finishAd2");
            requestAd(m_strIdentifier);
            Log.w(CommercialBreakSDKUtils.TAG, "Evriria finishAd3");
        }
    }

    public static void requestAd(final String identifier) {
        try{
            // Only one interstitial is kept. The previous one is killed, ignoring any error from
            // that, before the new one is built.
            if(null != evriRiaInterstitial){
                evriRiaInterstitial.kill();
                evriRiaInterstitial = null;
            }
        }
        catch(Exception ignore){
            
        }
            
        Log.w(CommercialBreakSDKUtils.TAG, "Evriria requestAd");
        m_bIsInProcess = true;
        // Cleared here so that isAdAvailable and showAd report no ad until the new interstitial
        // sends PRELOAD_READY.
        m_bIsAdAvailable = false;

        m_bIsFromInit = true;
        m_strIdentifier = identifier;

        // Build a preloading config and hand it to the interstitial.
        EvriRiaConfig config = new EvriRiaConfig(
                CommercialBreakSDKUtils.m_context, identifier).setPreload(true);
        config.setEventListener(new EvriRiaEventListener() {
            @SuppressWarnings("incomplete-switch")
            @Override
            public void onEvriRiaEvent(final EvriRiaEvent event,
                    List<Object> arg1) {

                switch (event) {
                    // AD_LOADED and VC_READY end the in-process state without making the ad
                    // available; only PRELOAD_READY does that.
                    case AD_LOADED:
                        m_bIsInProcess = false;
                        Log.w(CommercialBreakSDKUtils.TAG, "AD_LOADED");
                        break;

                    case AD_COMPLETED:

                        Log.w(CommercialBreakSDKUtils.TAG, "AD_COMPLETED");
                        m_bIsCompleted = true;

                        break;

                    case AD_IMPRESSION:
                        // An impression shows the ad has started, so the watchdog is no longer
                        // needed.
                        stopTimerForceStop();
                        Log.w(CommercialBreakSDKUtils.TAG, "AD_IMPRESSION");
                        break;

                    case AD_CLICKED:
                        Log.w(CommercialBreakSDKUtils.TAG, "AD_CLICKED");

                        break;

                    case AD_DISMISSED:
                        Log.w(CommercialBreakSDKUtils.TAG, "AD_DISMISSED");

                        // Reports success only if AD_COMPLETED arrived earlier in this show.
                        finishAd(m_bIsCompleted);
                        break;

                    case AD_FAILED:
                        Log.w(CommercialBreakSDKUtils.TAG, "AD_FAILED");

                        m_bIsInProcess = false;
                        m_bIsAdAvailable = false;

                        // While no show is pending, m_bIsFromInit is true and finishAd does
                        // nothing, so a failed preload leaves both flags false until isAdAvailable
                        // or the hourly timer requests again.
                        finishAd(false);
                        break;

                    case VIDEO_START:
                        stopTimerForceStop();
                        Log.w(CommercialBreakSDKUtils.TAG, "VIDEO_START");

                        break;

                    case PRELOAD_READY:
                        Log.w(CommercialBreakSDKUtils.TAG, "PRELOAD_READY");
                        m_bIsInProcess = false;
                        m_bIsAdAvailable = true;
                        break;

                    case VC_READY:
                        Log.w(CommercialBreakSDKUtils.TAG, "VC_READY");

                        m_bIsInProcess = false;
                        break;

                    case VC_REWARDED:
                        Log.w(CommercialBreakSDKUtils.TAG, "VC_REWARDED");

                        break;
                }
            }
        });      

        // Create the interstitial
        evriRiaInterstitial = new EvriRiaInterstitial(config);
        
        // Each request restarts the timer, so the refresh fires 3600000 ms after the latest
        // request.
        startTimer();
    }

    private static void startTimer() {
        stopTimer();

        m_countDownTimer = new CountDownTimer(3600000, 3600000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                requestAd(m_strIdentifier);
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

    public static boolean isAdAvailable() {
        // The call that starts a request still returns false, since availability is set only by
        // PRELOAD_READY.
        if (!m_bIsAdAvailable && !m_bIsInProcess) {
            requestAd(m_strIdentifier);
        }

        return m_bIsAdAvailable;
    }

    private static void startTimerForceStop() {
        stopTimerForceStop();
        // The tick interval equals the whole duration, so only onFinish does anything.
        m_forceStopTimer = new CountDownTimer(10000, 10000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                forceStopEverything();
            }

        }.start();

    }

    private static void stopTimerForceStop() {
        try {
            if (null != m_forceStopTimer) {
                m_forceStopTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    private static void forceStopEverything() {
        Log.w(CommercialBreakSDKUtils.TAG, "Evriria forceStopEverything");
        // Ends the show as failed; the guard in finishAd makes this do nothing if the show was
        // already reported.
        finishAd(false);
    }
}
