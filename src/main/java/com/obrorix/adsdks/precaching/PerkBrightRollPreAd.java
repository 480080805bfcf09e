/*
 * Keeps one prefetched ad ready in static state and shows it on request. requestAd fetches through
 * the Ad class and marks m_fetchedAd as available when adFetched fires. showAd plays that ad on
 * the activity's UI thread, or reports failure at once if none is ready. finishAd reports the
 * result to the caller's AdSDKCallback and starts the next fetch straight away. A one-hour timer
 * refetches if no newer request restarts it, and isAdAvailable starts a fetch when none is ready
 * or pending.
 */
package com.obrorix.adsdks.precaching;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.obrorix.adsdks.AdSDKCallback;
import com.brightroll.androidsdk.Ad;
import com.brightroll.androidsdk.AdDelegate;
import com.brightroll.androidsdk.RTB;

public class PerkBrightRollPreAd {

    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;
    static String m_strIdentifier;

    static boolean m_bIsAdAvailable;
    /**
     * True from requestAd until showAd, so fetch results that arrive while no show is pending
     * never reach the callback.
     */
    static boolean m_bIsFromInit;
    static boolean m_bIsInProcess;
    
    static CountDownTimer m_countDownTimer;
    
    /**
     * Set by adDidCompletion and reported by adDismissed, so an ad dismissed before it completes
     * is reported as false.
     */
    static boolean m_adCompleted = false;
    
    static Ad m_fetchedAd;

    public static void showAd(RelativeLayout parentView, String identifier, AdSDKCallback callback) {
        Log.w(CommercialBreakSDKUtils.TAG, "Brightroll showAd");
        m_adCompleted = false;
        m_bIsFromInit = false;
        m_strIdentifier = identifier;
        m_parentView = parentView;
        m_callback = callback;
        
        if( m_bIsAdAvailable){
            // Cleared before posting, so a second showAd that arrives before the runnable runs
            // finds no ad and fails at once.
            m_bIsAdAvailable = false;
            CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                  try {
                      m_fetchedAd.show();
                  } catch(Exception e){
                      e.printStackTrace();
                      finishAd(false);
                  }
                }
            });
        }
        else{
            finishAd(false);
        }
    }
    
    private static void finishAd(boolean success){
        Log.w(CommercialBreakSDKUtils.TAG, "Brightroll finishAd");
        // The requestAd call below sets m_bIsFromInit again, so once a show is reported, later
        // finishAd calls for it do nothing until the next showAd.
        if (!m_bIsFromInit) {
            if (null != m_callback) {
                m_callback.onAdFinished(success);
            }
            requestAd(m_strIdentifier);
        }
    }
    
    public static void requestAd(String identifier) {
        Log.w(CommercialBreakSDKUtils.TAG, "Brightroll requestAd");
        m_bIsInProcess = true;
        m_strIdentifier = identifier;
        
        m_bIsFromInit = true;
        
        // This same context is cast to Activity in getAdActivity, so the cast fails if it is not
        // an Activity.
        RTB.init(CommercialBreakSDKUtils.m_context);
        
        Ad ad = new Ad();
        ad.setDelegate(new AdDelegate() {
            @Override
            public Activity getAdActivity() {
               return (Activity) CommercialBreakSDKUtils.m_context;
            }

            @Override
            public void adFetched(Ad fetchedAd) {
                m_bIsInProcess = false;
               // Replaces any earlier fetched ad; m_bIsInProcess stays true until this callback or
               // adFetchFailed fires.
               m_fetchedAd = fetchedAd;
               m_bIsAdAvailable = true;
            }

            @Override
            public void adFetchFailed(Ad ad) {
                m_bIsInProcess = false;
                finishAd(false);
            }

            @Override
            public void adDidImpression() {
            }

            @Override
            public void adDidClick() {
            }

            @Override
            public void adDismissed(Ad arg0) {
                finishAd(m_adCompleted);
            }

            @Override
            public void adDidCompletion() {
                m_adCompleted = true;
            }

            @Override
            public void adDidFirstQuartile() {
            }

            @Override
            public void adDidMidpoint() {
            }

            @Override
            public void adDidThirdQuartile() {
            }
        });
        
        try{
            // A non-numeric identifier is logged, and the fetch goes ahead without a placement id
            // set here.
            ad.setSitePlacementId(Integer.parseInt(identifier));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        RTB rtb = ad.getRTB();
        rtb.setHasPrivacyPolicy(true);
        rtb.setPaid(false);
        ad.fetch();
        
        // Each request restarts the timer, so the refetch happens 3600000 ms (one hour) after the
        // latest request.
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
        // Starts a fetch as a side effect; the call that starts it still returns false, because
        // availability is set only in adFetched.
        if (!m_bIsAdAvailable && !m_bIsInProcess) {
            requestAd(m_strIdentifier);
        }

        return m_bIsAdAvailable;
    }
}
