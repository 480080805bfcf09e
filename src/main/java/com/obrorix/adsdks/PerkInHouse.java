/*
 * Plays a self-served video ad inside a supplied RelativeLayout and reports the outcome through an
 * AdSDKCallback. All state lives in static fields, so only one ad runs at a time. startAd clears
 * the previous ad's values, requests the ad description over HTTP and starts a 10-second watchdog.
 * The response fills the video, click-through and end-card URLs and then calls loadInHouse, which
 * adds a full-size VideoView and preloads any end card in a hidden WebView that is shown when the
 * video completes. finishAd is reached from a playback error, the watchdog, completion or the end
 * card's close link; it cancels the watchdog, removes both views and calls onAdFinished.
 */
package com.obrorix.adsdks;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.obrorix.CommercialBreakSDKActivity;
import com.obrorix.CommercialBreakSDKUtils;
import com.obrorix.custom.MyAsyncHttpClient;
import com.obrorix.custom.MyCallback;
import com.obrorix.custom.WebServiceResponse;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class PerkInHouse
{
    /**
     * Layout that hosts the ad views; set by startAd and used by every later step.
     */
    static RelativeLayout m_parentView;
    /**
     * Receiver of onAdFinished; the response handler also compares it with its own snapshot to
     * detect a newer startAd.
     */
    static AdSDKCallback m_callback;
    static VideoView adViewInHouse;
    /**
     * Ad URLs taken from the response. Each is reset to empty in startAd, and empty means absent:
     * no video ends the ad, no click-through makes taps do nothing, and no end card finishes the
     * ad at completion.
     */
    static String m_video = "";
    static String m_click_through = "";
    static String m_end_card = "";
    /**
     * Playback position in ms, saved just before leaving for the click-through so that onResume
     * can seek back to it.
     */
    static int stopPosition = 0;
    /**
     * Watchdog created by startAd; cancelled once the video is prepared or when the ad finishes.
     */
    static CountDownTimer m_countDownTimer;
    /**
     * End-card WebView; null when there is no end card or after the ad has been torn down.
     */
    static WebView m_webView;
    // Set once the ad is finished, so a response that comes after the timeout is dropped.
    static boolean m_bIsFinished;

    /**
     * Resets the finished flag and the three URLs before sending the request, so values from a
     * previous ad cannot leak into this one. The watchdog starts after the asynchronous request is
     * sent, so it covers both the wait for the response and video preparation.
     */
    public static void startAd(RelativeLayout parentView, AdSDKCallback callback)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "InHouse startAd");

        m_parentView = parentView;
        m_callback = callback;
        m_bIsFinished = false;
        m_video = "";
        m_click_through = "";
        m_end_card = "";

        callAPIForInHouseAd();

        startForceStopTimer();
    }

    /**
     * Common exit for every outcome. Cancelling the watchdog first stops it from calling finishAd
     * again, and setting m_bIsFinished makes a late HTTP response get dropped.
     */
    private static void finishAd(boolean success)
    {
        Log.w(CommercialBreakSDKUtils.TAG, "InHouse finishAd");

        stopForceStopTimer();
        m_bIsFinished = true;

        removeViewsFromLayout();
        m_callback.onAdFinished(success);
    }

    private static void loadInHouse()
    {
        Log.w(CommercialBreakSDKUtils.TAG, "InHouse loadInHouse");

        // m_video is still empty after a failed request, a non-200 status, a parse error or a
        // response without "video". In each of those cases the ad ends here as failed.
        if(m_video.length() < 1)
        {
            finishAd(false);
            return;
        }

        adViewInHouse = new VideoView(CommercialBreakSDKActivity.m_activity);

        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        m_parentView.addView(adViewInHouse, adViewLayoutParams);

        // Any playback error ends the ad as failed. Returning false leaves the error unhandled, so
        // VideoView's own error handling also runs.
        adViewInHouse.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                finishAd(false);
                Log.w(CommercialBreakSDKUtils.TAG, "setOnErrorListener");

                return false;
            }
        });

        // A prepared video can play, so the watchdog is cancelled here. From then on only an
        // error, completion or the end card ends the ad.
        adViewInHouse.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                Log.w(CommercialBreakSDKUtils.TAG, "setOnPreparedListener");

                stopForceStopTimer();
            }
        });

        // At completion the preloaded end card is shown, or the ad finishes as successful if there
        // is no end card.
        adViewInHouse.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showEndCard();
            }
        });

        // A tap opens the click-through URL in an external activity. The "%%AppKey%%" placeholder
        // is replaced in the stored field itself, so later taps reuse the filled URL. The playback
        // position is saved first for onResume, and returning false leaves the touch unconsumed.
        adViewInHouse.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                try
                {
                    if(m_click_through.length() > 0)
                    {
                        m_click_through = m_click_through.replace("%%AppKey%%", CommercialBreakSDKUtils.getAPIKey(CommercialBreakSDKActivity.m_activity));
                        stopPosition = adViewInHouse.getCurrentPosition();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_click_through));
                        CommercialBreakSDKActivity.m_activity.startActivity(browserIntent);
                    }
                }
                catch(Exception ex){}

                return false;
            }
        });

        try
        {
            // Passing null to setMediaController leaves the player without on-screen controls.
            // Errors here are swallowed; a video that never prepares is still ended by the
            // watchdog.
            adViewInHouse.setMediaController(null);
            adViewInHouse.setVideoURI(Uri.parse(m_video));
            adViewInHouse.start();
        }
        catch(Exception ex){}

        // The end card loads while the video plays, so it is ready at completion.
        loadEndCard();
    }

    /**
     * Tears down both views. Playback is stopped before the VideoView is removed, and both fields
     * are set to null, so onResume does nothing once the ad has ended. The WebView is destroyed to
     * release it. Each half is guarded on its own, so a failure in one still lets the other run.
     */
    private static void removeViewsFromLayout()
    {
        try
        {
            if(m_parentView != null && adViewInHouse != null)
            {
                try
                {
                    if(adViewInHouse != null)
                    {
                        adViewInHouse.stopPlayback();
                    }
                }
                catch(Exception ex){}

                m_parentView.removeView(adViewInHouse);
                adViewInHouse = null;
            }
        }
        catch(Exception ex){}

        try
        {
            if(m_parentView != null && m_webView != null)
            {
                m_parentView.removeView(m_webView);
                m_webView.destroy();
                m_webView = null;
            }
        }
        catch(Exception ex){}
    }

    /**
     * Fetches the ad description. Whatever happens with the request or the parsing, loadInHouse
     * runs afterwards and turns missing data into a failed finish.
     */
    private static void callAPIForInHouseAd()
    {
        MyAsyncHttpClient client = new MyAsyncHttpClient();
        // Snapshot of the callback for this request, so the response can tell whether startAd has
        // been called again since.
        final AdSDKCallback callback = m_callback;

        client.get(CommercialBreakSDKUtils.kInHouseAd_API_URL, "", new MyCallback()
        {
            @Override public void onStart(){}

            @Override
            public void onFinished(WebServiceResponse result)
            {
                // The ad this request was for has already finished, or another has started.
                if(m_bIsFinished || callback != m_callback)
                {
                    return;
                }

                try
                {
                    // The ad is expected at data.ad. A missing "data" or "ad" object throws, the
                    // outer catch swallows it, and all URLs stay empty.
                    if (result.responseStatusCode == 200)
                    {
                        JSONObject jObject = new JSONObject(result.responseString);
                        jObject = jObject.getJSONObject("data");
                        jObject = jObject.getJSONObject("ad");

                        try
                        {
                            // Each field is optional; any that is absent keeps the empty value set
                            // by startAd.
                            if(jObject.has("video"))
                            {
                                m_video = String.valueOf(jObject.get("video"));
                            }

                            if(jObject.has("click_through"))
                            {
                                m_click_through = String.valueOf(jObject.get("click_through"));
                            }

                            if(jObject.has("end_card"))
                            {
                                // A JSON null end_card is skipped, leaving it empty.
                                if(jObject.get("end_card") != null && !jObject.isNull("end_card"))
                                {
                                    m_end_card = String.valueOf(jObject.get("end_card"));
                                    Log.w(CommercialBreakSDKUtils.TAG, m_end_card);
                                }
                            }
                        }
                        catch (Exception e){}
                    }
                    else
                    {
                        // Non-200 responses go to the shared error check. m_video stays empty, so
                        // loadInHouse then finishes the ad as failed.
                        CommercialBreakSDKUtils.checkForCommonError(result.responseString);
                    }
                }
                catch (Exception e){}

                loadInHouse();
            }
        });
    }

    /**
     * Restarts playback at the position saved when the click-through was opened. It does nothing
     * once the ad has been torn down, because the view field is then null.
     */
    public static void onResume()
    {
        if(adViewInHouse != null)
        {
            adViewInHouse.seekTo(stopPosition);
            adViewInHouse.start();
        }
    }

    private static void startForceStopTimer()
    {
        Log.w(CommercialBreakSDKUtils.TAG, "startForceStopTimer");

        // A single 10 000 ms countdown whose tick interval equals the total, so only onFinish
        // matters. If it fires, the ad ends as failed.
        m_countDownTimer = new CountDownTimer(10000, 10000) {

            @Override
            public void onTick(long millisUntilFinished)
            {
                Log.w(CommercialBreakSDKUtils.TAG, "startForceStopTimer onTick");
            }

            @Override
            public void onFinish()
            {
                Log.w(CommercialBreakSDKUtils.TAG, "startForceStopTimer onFinish");

                forceStopEverything();
            }
        }.start();
    }

    private static void stopForceStopTimer()
    {
        try
        {
            // The null check covers a call made before any timer exists.
            if(m_countDownTimer != null)
            {
                m_countDownTimer.cancel();
            }
        }
        catch (Exception e){}

        Log.w(CommercialBreakSDKUtils.TAG, "stopForceStopTimer");
    }

    private static void forceStopEverything()
    {
        Log.w(CommercialBreakSDKUtils.TAG, "forceStopEverything");

        finishAd(false);
    }

    /**
     * Builds a WebView only when an end-card URL exists. The WebView is added hidden over the
     * video and made visible by showEndCard, and its client turns special link schemes into
     * actions instead of loading them.
     */
    private static void loadEndCard()
    {
        if(m_end_card.length() > 0)
        {
            m_webView = new WebView(m_parentView.getContext());
            m_webView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            m_parentView.addView(m_webView, adViewLayoutParams);

            m_webView.loadUrl(m_end_card);
            m_webView.getSettings().setJavaScriptEnabled(true);
            m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            m_webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    Log.w(CommercialBreakSDKUtils.TAG, url);

                    // tel: links open the dialer with the number filled in. FLAG_ACTIVITY_NEW_TASK
                    // lets the start work from a non-activity context.
                    if(url.startsWith("tel:"))
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommercialBreakSDKUtils.m_context.startActivity(intent);

                        return true;
                    }
                    else if(url.startsWith("mailto:"))
                    {
                        // Splitting "mailto:name" on "mailto:" gives ["", "name"], so index 1 is
                        // the recipient for the plain-text send intent.
                        String[] mailtoParts = url.split("mailto:");

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailtoParts[1] });

                        CommercialBreakSDKUtils.m_context.startActivity(emailIntent);

                        return true;
                    }
                    else if(url.startsWith("market://") || url.startsWith("https://play.google.com/store/apps/details?id="))
                    {
                        // An https store URL is both loaded in the WebView and sent to an external
                        // activity; a market:// one, which the WebView can't load, only to the
                        // activity. The external launch may fail if no store app handles it.
                        if(!url.startsWith("market://"))
                        {
                            view.loadUrl(url);
                        }

                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CommercialBreakSDKUtils.m_context.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        return true;
                    }
                    else if(url.startsWith("closewindow:"))
                    {
                        // closewindow: is the end card's close link and ends the ad as successful.
                        finishAd(true);

                        return true;
                    }
                    else if(url.startsWith("apsalar:"))
                    {
                        // apsalar: links trigger the same click-through as tapping the video,
                        // including the placeholder replacement and the saved position.
                        try
                        {
                            if(m_click_through.length() > 0)
                            {
                                m_click_through = m_click_through.replace("%%AppKey%%", CommercialBreakSDKUtils.getAPIKey(CommercialBreakSDKActivity.m_activity));
                                stopPosition = adViewInHouse.getCurrentPosition();
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_click_through));
                                CommercialBreakSDKActivity.m_activity.startActivity(browserIntent);
                            }
                        }
                        catch(Exception ex){}

                        return true;
                    }
                    else
                    {
                        // Any other link is loaded inside the end card itself.
                        view.loadUrl(url);

                        return true;
                    }
                }
            });
        }
    }

    /**
     * Called at video completion. With an end card, the ad stays open until the card's close link;
     * without one, it ends at once as successful.
     */
    private static void showEndCard()
    {
        if(m_end_card.length() > 0)
        {
            m_webView.setVisibility(View.VISIBLE);
            m_parentView.bringChildToFront(m_webView);
        }
        else
        {
            finishAd(true);
        }
    }
}
