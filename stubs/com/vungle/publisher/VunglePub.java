// Stand-in for the Vungle publisher SDK (an ad service that can't be had): an ad becomes playable
// after init with a non-empty app id and plays through to its end; events go to the listeners set
// last.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

    private static final int VIDEO_MILLIS = 15000;

    private static VunglePub m_instance;

    private EventListener[] m_listeners = new EventListener[0];
    private boolean m_playable;

    public static synchronized VunglePub getInstance() {
        if (m_instance == null) {
            m_instance = new VunglePub();
        }
        return m_instance;
    }

    public void init(Context context, String appId) {
        final boolean playable = context != null && appId != null && appId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                m_playable = playable;
                for (EventListener listener : m_listeners) {
                    listener.onAdPlayableChanged(playable);
                }
            }
        });
    }

    public void setEventListeners(EventListener... listeners) {
        m_listeners = listeners;
    }

    public boolean isAdPlayable() {
        return m_playable;
    }

    /** Each event of the ad is posted after the one before: start, the full view, end unclicked. */
    public void playAd() {
        final boolean playable = m_playable;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            private int m_step;

            public void run() {
                for (EventListener listener : m_listeners) {
                    if (!playable) {
                        listener.onAdUnavailable("No ad is playable");
                    } else if (m_step == 0) {
                        listener.onAdStart();
                    } else if (m_step == 1) {
                        listener.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
                    } else {
                        listener.onAdEnd(false);
                    }
                }
                if (playable && ++m_step < 3) {
                    handler.post(this);
                }
            }
        });
    }
}
