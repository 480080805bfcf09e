/*
 * Runs a Tremor Video ad through the SDK's static API and reports the result once through an
 * AdSDKCallback. startAd installs a state listener, initialises the SDK with the identifier and
 * requests an ad. When adReady reports success, the ad is shown from the activity on the UI
 * thread. A failed load, a failed or throwing show, or adComplete each lead to finishAd.
 */
package com.obrorix.adsdks;

import android.util.Log;
import android.widget.RelativeLayout;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.tremorvideo.sdk.android.videoad.TremorAdStateListener;
import com.tremorvideo.sdk.android.videoad.TremorVideo;

public class PerkTremorAd
{
    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;

    /**
     * Request code passed to TremorVideo.showAd.
     */
    final static int TREMORVIDEO_REQUEST_CODE = 0xbeef;

    public static void startAd(RelativeLayout parentView, String identifier, String url, AdSDKCallback callback)
    {
        m_parentView = parentView;
        m_callback = callback;

        Log.w(CommercialBreakSDKUtils.TAG, "TremorS Init");

        // leftApp and adStart only log; adReady and adComplete decide the outcome.
        TremorVideo.setAdStateListener(new TremorAdStateListener()
        {
            @Override
            public void leftApp() {
                Log.w(CommercialBreakSDKUtils.TAG, "leftApp");
            }

            @Override
            public void adStart() {
                Log.w(CommercialBreakSDKUtils.TAG, "adStart");
            }

            @Override
            public void adReady(boolean success) {
                Log.w(CommercialBreakSDKUtils.TAG, "adReady");

                // showAd is called on the UI thread. A false return means nothing was shown, so
                // the ad ends as failed.
                if (success)
                {
                    CommercialBreakSDKActivity.m_activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if (!TremorVideo.showAd(CommercialBreakSDKActivity.m_activity, TREMORVIDEO_REQUEST_CODE))
                                {
                                    Log.w(CommercialBreakSDKUtils.TAG, "adReady1");

                                    finishAd(false);
                                }
                            }
                            catch (Exception e)
                            {
                                Log.w(CommercialBreakSDKUtils.TAG, "adReady2");

                                finishAd(false);
                            }
                        }
                    });
                }
                else
                {
                    Log.w(CommercialBreakSDKUtils.TAG, "adReady3");

                    finishAd(false);
                }
            }

            @Override
            public void adComplete(boolean success, int arg1) {
                Log.w(CommercialBreakSDKUtils.TAG, "adComplete");

                // Passes the SDK's own success flag through unchanged.
                finishAd(success);
            }
        });

        TremorVideo.initialize(CommercialBreakSDKActivity.m_activity, identifier);

        try
        {
            TremorVideo.loadAd();
        }
        catch (Exception e)
        {
            Log.w(CommercialBreakSDKUtils.TAG, "load ad exception: " + e.getMessage());
            finishAd(false);
        }
    }

    /**
     * One-shot: the callback is cleared after reporting, so any later call only logs.
     */
    private static void finishAd(boolean success)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "TremorS finishAd");

        if(m_callback != null)
        {
            m_callback.onAdFinished(success);
            m_callback = null;
        }
    }

}
