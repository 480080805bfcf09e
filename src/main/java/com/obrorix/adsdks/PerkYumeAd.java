/*
 * Drives a YuMe ad through the YuMeInterface singleton and reports the result through an
 * AdSDKCallback, keeping state in static fields. startAd only begins SDK initialisation, and
 * doInit receives the result. When an ad is available, doInit builds a full-size FrameLayout, adds
 * it to the parent and schedules display 50 ms later. The delayed task moves to the UI thread,
 * checks availability again and displays the ad into the frame. doFinish and every failure go
 * through finishAd, which removes the frame and calls the callback.
 */
package com.obrorix.adsdks;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PerkYumeAd
{
    static RelativeLayout m_parentView;
    static AdSDKCallback m_callback;

    /**
     * Container the SDK displays into; a new one is created on each loadYuMe.
     */
    static FrameLayout fLayout = null;

    static YuMeInterface yumeInterface = null;
    /**
     * Pending display timer; null when nothing is scheduled, which is what lets startDelayTimer
     * schedule a new one.
     */
    private static Timer delayTimer = null;

    /**
     * Public and assignable; returned by getStatusBarAndTitleBarHeight.
     */
    public static int STATUS_BAR_AND_TITLE_BAR_HEIGHT = 0;
    DisplayMetrics displayMetrics = new DisplayMetrics();

    public static boolean m_bIsFromStreamingMode;

    public static void startAd(RelativeLayout parentView, String identifier, String url, AdSDKCallback callback)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "YuMeS startAd");

        m_bIsFromStreamingMode = true;
        m_parentView = parentView;
        m_callback = callback;


        yumeInterface = YuMeInterface.getYuMeInterface();
        yumeInterface.initYuMeSDK(identifier, url);
    }

    private static void finishAd(boolean success)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "YuMeS finishAd");

        removeViewsFromLayout();

        m_callback.onAdFinished(success);
    }

    private static void loadYuMe()
    {
        Log.w(CommercialBreakSDKUtils.TAG, "YuMeS load");

        if(yumeInterface.sdkIsAdAvailable())
        {
            fLayout = new FrameLayout(CommercialBreakSDKActivity.m_activity);

            if (fLayout != null)
            {
                ViewGroup.LayoutParams fLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

                if(fLayoutParams != null)
                {
                    fLayout.setLayoutParams(fLayoutParams);
                }
            }

            createDisplayView();
            startDelayTimer();
        }
        else
        {
            finishAd(false);
        }
    }


    public static void doFinish(boolean success)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "YuMeS doFinish");

        finishAd(success);
    }

    /**
     * Receives the initialisation result. Success continues to loadYuMe; failure ends the ad.
     */
    public static void doInit(boolean success)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "YuMeS doInit");

        if(success)
        {
            Log.w(CommercialBreakSDKUtils.TAG, "YuMe doInit success");

            loadYuMe();
        }
        else
        {
            Log.w(CommercialBreakSDKUtils.TAG, "YuMe doInit fail");

            finishAd(false);
        }
    }

    public Context getAppContext()
    {
        return CommercialBreakSDKActivity.m_activity;
    }

    public Context getActivityContext()
    {
        return CommercialBreakSDKActivity.m_activity;
    }


    /**
     * Removes whatever frame the field holds, then adds it. Errors in either step, such as adding
     * a view that already has a parent, are swallowed.
     */
    private static void createDisplayView()
    {
        removeViewsFromLayout();
        addViewsToLayout();
    }

    private static void addViewsToLayout()
    {
        try
        {
            if(m_parentView != null)
            {
                m_parentView.addView(fLayout);
            }
        }
        catch (Exception e)
        {

        }
    }

    private static void removeViewsFromLayout()
    {
        try
        {
            if(m_parentView != null)
            {
                m_parentView.removeView(fLayout);
            }
        }
        catch (Exception e)
        {

        }
    }

    public int getStatusBarAndTitleBarHeight()
    {
        return STATUS_BAR_AND_TITLE_BAR_HEIGHT;
    }

    /**
     * java.util.Timer runs its task on a background thread, hence the hand-off to the UI thread in
     * onDelayTimerExpired. The null check ignores a request while one is already pending.
     */
    private static void startDelayTimer(){
        if (delayTimer == null){

            int timeVal = 50;
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {

                @Override
                public void run()
                {
                    onDelayTimerExpired();
                }
            }, timeVal);
        }
    }


    static void stopDelayTimer()
    {
        if (delayTimer != null)
        {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    static void onDelayTimerExpired()
    {
        // Clears the timer field first, so a later ad can schedule again.
        stopDelayTimer();
        CommercialBreakSDKActivity.m_activity.runOnUiThread(displayAdOnUIThread);
    }

    private static Runnable displayAdOnUIThread = new Runnable()
    {

        @Override
        public void run()
        {
            // Availability is checked again at display time. An exception from that check is only
            // printed, and display is still attempted. A false displayAd result ends the ad as
            // failed; a true one leaves the finish to doFinish.
            boolean retVal = false;

            try
            {
                retVal = yumeInterface.sdkIsAdAvailable();

                if(!retVal)
                {
                    finishAd(false);
                    return;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                retVal = yumeInterface.displayAd(fLayout);

                if(!retVal)
                {
                    finishAd(false);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };
}
