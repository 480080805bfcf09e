// Stand-in for the LiveRail ad SDK (an ad service that can't be had): the view of one video ad,
// loaded for a non-empty LR_PUBLISHER_ID and played through; events go to the listeners added
// under their names.
package com.liverail.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.liverail.library.events.VPAIDEvent;
import com.liverail.library.events.VPAIDEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdView extends View {

    private final Map<String, List<VPAIDEventListener>> m_listeners = new HashMap<String, List<VPAIDEventListener>>();
    private boolean m_debug;

    public AdView(Context context) {
        super(context);
    }

    public void setDebug(boolean debug) {
        m_debug = debug;
    }

    public void addEventListener(String eventName, VPAIDEventListener listener) {
        List<VPAIDEventListener> listeners = m_listeners.get(eventName);
        if (listeners == null) {
            listeners = new ArrayList<VPAIDEventListener>();
            m_listeners.put(eventName, listeners);
        }
        listeners.add(listener);
    }

    public void initAd(Map<String, Object> parameters) {
        Object publisherId = parameters.get("LR_PUBLISHER_ID");
        if (publisherId != null && publisherId.toString().length() > 0) {
            dispatch("AdLoaded");
        } else {
            dispatch("AdError");
        }
    }

    public void startAd() {
        dispatch("AdImpression");
        dispatch("AdVideoComplete");
        dispatch("AdStopped");
    }

    private void dispatch(final String eventName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                List<VPAIDEventListener> listeners = m_listeners.get(eventName);
                if (listeners != null) {
                    VPAIDEvent event = new VPAIDEvent(eventName);
                    for (VPAIDEventListener listener : listeners) {
                        listener.onEvent(event);
                    }
                }
            }
        });
    }
}
