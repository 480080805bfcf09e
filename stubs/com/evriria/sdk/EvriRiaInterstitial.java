// Stand-in for the EvriRia ad SDK (an ad service that can't be had): a video interstitial, loaded
// for a non-empty placement (at once when preloading, else on show) and played through to its
// dismissal; kill stops all further events.
package com.evriria.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class EvriRiaInterstitial {

    private final EvriRiaConfig m_config;
    private boolean m_loaded;
    private boolean m_killed;

    public EvriRiaInterstitial(EvriRiaConfig config) {
        m_config = config;
        if (config.m_preload) {
            load();
        }
    }

    public void show() {
        if (!m_loaded && !load()) {
            return;
        }
        m_loaded = false;
        dispatch(EvriRiaEvent.VIDEO_START);
        dispatch(EvriRiaEvent.AD_IMPRESSION);
        dispatch(EvriRiaEvent.AD_COMPLETED);
        dispatch(EvriRiaEvent.AD_DISMISSED);
    }

    public void kill() {
        m_killed = true;
    }

    private boolean load() {
        m_loaded = m_config.m_placement != null && m_config.m_placement.length() > 0;
        if (m_loaded) {
            dispatch(EvriRiaEvent.AD_LOADED);
            if (m_config.m_preload) {
                dispatch(EvriRiaEvent.PRELOAD_READY);
            }
        } else {
            dispatch(EvriRiaEvent.AD_FAILED);
        }
        return m_loaded;
    }

    private void dispatch(final EvriRiaEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!m_killed && m_config.m_listener != null) {
                    m_config.m_listener.onEvriRiaEvent(event, new ArrayList<Object>());
                }
            }
        });
    }
}
