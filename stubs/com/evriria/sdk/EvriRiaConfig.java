// Stand-in for the EvriRia ad SDK (an ad service that can't be had): the settings of an
// interstitial: its placement, whether it preloads, and its event listener.
package com.evriria.sdk;

import android.content.Context;

public class EvriRiaConfig {

    final Context m_context;
    final String m_placement;
    boolean m_preload;
    EvriRiaEventListener m_listener;

    public EvriRiaConfig(Context context, String placement) {
        m_context = context;
        m_placement = placement;
    }

    public EvriRiaConfig setPreload(boolean preload) {
        m_preload = preload;
        return this;
    }

    public void setEventListener(EvriRiaEventListener listener) {
        m_listener = listener;
    }
}
