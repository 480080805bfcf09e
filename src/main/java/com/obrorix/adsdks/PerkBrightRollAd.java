/*
 * Shows one BrightRoll ad on CommercialBreakSDKActivity.m_activity and reports its outcome once
 * through AdSDKCallback.onAdFinished. startAd saves the callback, clears the completion flag and
 * initializes RTB. loadBrightRoll then fetches an ad whose delegate shows it once fetched, reports
 * false if fetching fails, and on dismissal reports whether the completion event arrived. All
 * state is static, so only one ad can be in flight at a time.
 */
package com.obrorix.adsdks;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.brightroll.androidsdk.Ad;
import com.brightroll.androidsdk.AdDelegate;
import com.brightroll.androidsdk.RTB;

public class PerkBrightRollAd {

    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;
    /**
     * Set by adDidCompletion and reset by each startAd, so a dismissal before completion reports
     * false.
     */
    static boolean m_adCompleted = false;

    public static void startAd(RelativeLayout parentView, String identifier, AdSDKCallback callback) {
        Log.w(CommercialBreakSDKUtils.TAG, "BrightrollS startAd");

        m_parentView = parentView;
        m_callback = callback;
        m_adCompleted = false;        

        RTB.init(CommercialBreakSDKActivity.m_activity);
        
        loadBrightRoll(identifier);
    }

    private static void finishAd(boolean completed) {
        Log.w(CommercialBreakSDKUtils.TAG, "BrightrollS finishAd");

        m_callback.onAdFinished(completed);
    }

    private static void loadBrightRoll(String identifier) {
        Log.w(CommercialBreakSDKUtils.TAG, "BrightrollS load");

        Ad ad = new Ad();
        ad.setDelegate(new AdDelegate() {
            public Activity getAdActivity() {
                        return CommercialBreakSDKActivity.m_activity;
                }
            public void adDidImpression() {
            }

            public void adDidCompletion() {
                m_adCompleted = true;
            }

            public void adDidThirdQuartile() {
            }

            public void adDidMidpoint() {
            }

            public void adDidFirstQuartile() {
            }

            public void adDidClick() {
            }

            public void adFetched(Ad ad) {
                ad.show();
            }

            public void adFetchFailed(Ad ad) {
                finishAd(false);
            }

            public void adDismissed(Ad ad) {
                finishAd(m_adCompleted);
            }
        });

        try {
            // A non-numeric identifier such as "abc" throws NumberFormatException, which is only
            // printed; the fetch then proceeds without a placement id.
            ad.setSitePlacementId(Integer.parseInt(identifier));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        RTB rtb = ad.getRTB();
        rtb.setHasPrivacyPolicy(true);
        rtb.setPaid(false);
        
        ad.fetch();
    }

}
