/*
 * Preloads one Tremor ad through the TremorVideo SDK and plays it when a break asks. requestAd
 * installs a state listener, initializes the SDK and starts a load. adReady records whether an ad
 * is held, and adComplete hands the outcome to finishAd. showAd launches the SDK's ad on the break
 * activity with a request code. After a showAd, finishAd reports to the caller's callback and
 * starts the next load. An hourly timer also reloads, and all state is static and shared.
 */
package com.obrorix.adsdks.precaching;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.obrorix.adsdks.AdSDKCallback;
import com.tremorvideo.sdk.android.videoad.TremorAdStateListener;
import com.tremorvideo.sdk.android.videoad.TremorVideo;

public class PerkTremorPreAd {

    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;
    static String m_strIdentifier;
    static String m_strUrl;

    static boolean m_bIsAdAvailable;
    static boolean m_bIsFromInit;
    static boolean m_bIsInProcess;

    static CountDownTimer m_countDownTimer;

    /**
     * Request code passed to showAd to identify the ad activity's result.
     */
    final static int TREMORVIDEO_REQUEST_CODE = 0xbeef;

    public static void showAd(RelativeLayout parentView, String identifier, String url,
            AdSDKCallback callback) {
        Log.w(CommercialBreakSDKUtils.TAG, "Tremor showAd");
        m_bIsFromInit = false;
        m_parentView = parentView;
        m_callback = callback;
        m_strIdentifier = identifier;
        m_strUrl = url;

        // Cleared before the show runs on the UI thread, so the same loaded ad is not shown twice.
        if (m_bIsAdAvailable) {
            m_bIsAdAvailable = false;
            CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A false return means no ad was shown, so the slot fails at once instead
                        // of waiting for adComplete.
                        if (!TremorVideo.showAd(CommercialBreakSDKActivity.m_activity, TREMORVIDEO_REQUEST_CODE)) {
                            finishAd(false);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        finishAd(false);
                    }
                }
            });
        }
        else {
            // With nothing held, the caller hears false straight away.
            finishAd(false);
        }
    }

    private static void finishAd(boolean success) {
        Log.w(CommercialBreakSDKUtils.TAG, "Tremor finishAd");
        // While preloading nothing is reported; after showAd the result goes to the caller and
        // another ad is loaded.
        if (!m_bIsFromInit) {
            // The ad is shown by TremorVideo.showAd, not added to m_parentView, so there is no
            // view to remove before reporting.
            if (null != m_callback) {
                m_callback.onAdFinished(success);
            }
            requestAd(m_strIdentifier, m_strUrl);
        }
    }

    public static void requestAd(String identifier, String url) {
        Log.w(CommercialBreakSDKUtils.TAG, "Tremor requestAd");
        m_bIsInProcess = true;
        m_bIsAdAvailable = false;

        // From here until the next showAd, finishAd reports nothing, so an adComplete during
        // preloading is ignored.
        m_bIsFromInit = true;
        m_strIdentifier = identifier;
        m_strUrl = url;

        TremorVideo.setAdStateListener(new TremorAdStateListener() {
            @Override
            public void leftApp() {
                Log.w(CommercialBreakSDKUtils.TAG, "Tremor leftApp");
            }

            @Override
            public void adStart() {
                Log.w(CommercialBreakSDKUtils.TAG, "Tremor adStart");
            }

            @Override
            public void adReady(boolean success) {
                Log.w(CommercialBreakSDKUtils.TAG, "Tremor adReady " + success);
                m_bIsInProcess = false;
                // A false success holds nothing and ends the in-process state, so the next
                // isAdAvailable starts another load.
                m_bIsAdAvailable = success;
            }

            @Override
            public void adComplete(boolean success, int responseCode) {
                Log.w(CommercialBreakSDKUtils.TAG, "Tremor adComplete");
                finishAd(success);
            }
        });

        // The listener is set before initialize and loadAd so no state change is missed.
        TremorVideo.initialize(CommercialBreakSDKUtils.m_context, identifier);

        try {
            TremorVideo.loadAd();
        }
        catch (Exception e) {
            Log.w(CommercialBreakSDKUtils.TAG, "Tremor load ad exception: " + e.getMessage());
            // Clearing m_bIsInProcess after a throw lets isAdAvailable start a new load instead of
            // treating this one as still running.
            m_bIsInProcess = false;
        }

        startTimer();
    }

    private static void startTimer() {
        // Any earlier timer is cancelled, so only one hourly reload is pending.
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
     * Returns the current state; if idle with nothing held it also starts a load, so this call
     * returns false and a later one may return true.
     */
    public static boolean isAdAvailable() {
        if (!m_bIsAdAvailable && !m_bIsInProcess) {
            requestAd(m_strIdentifier, m_strUrl);
        }

        return m_bIsAdAvailable;
    }
}
