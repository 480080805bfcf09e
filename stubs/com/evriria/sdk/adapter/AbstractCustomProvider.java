// Stand-in for the EvriRia ad SDK (an ad service that can't be had): the SDK's side of a mediation
// adapter, shared by interstitial and banner adapters: config, events and the timed load.
package com.evriria.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;

import java.util.List;
import java.util.Properties;

import org.json.JSONException;

public abstract class AbstractCustomProvider {

    private static final long POLL_MILLIS = 100L;

    private final String m_partnerName;
    private final long m_timeoutMillis;
    private Properties m_config;

    protected AbstractCustomProvider(String partnerName, long timeoutMillis) {
        m_partnerName = partnerName;
        m_timeoutMillis = timeoutMillis;
    }

    protected static void checkDependency(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Partner library is missing: " + className, e);
        }
    }

    protected void initNewInstance(Properties config) throws JSONException {
        keepConfig(config);
        initializePartnerAd();
    }

    /** A later getInstance re-initializes the same provider with its own config. */
    protected void initExistingInstance(Properties config) throws JSONException {
        initNewInstance(config);
    }

    protected void keepConfig(Properties config) {
        m_config = config;
    }

    protected Context getContext() {
        return (Context) m_config.get("context");
    }

    protected String getProperty(String key, boolean required) throws JSONException {
        String value = m_config.getProperty(key);
        if (required && (value == null || value.length() == 0)) {
            throw new JSONException(m_partnerName + " needs the property " + key);
        }
        return value;
    }

    protected void onEvriRiaEvent(EvriRiaEvent event, List<Object> args) {
        EvriRiaEventListener listener = (EvriRiaEventListener) m_config.get("eventListener");
        if (listener != null) {
            listener.onEvriRiaEvent(event, args);
        }
    }

    /** Loads once the partner has initialised; reports AD_LOADED, or AD_FAILED on failure or timeout. */
    public void loadAd() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long deadline = SystemClock.uptimeMillis() + m_timeoutMillis;
        handler.post(new Runnable() {
            private boolean m_loading;

            public void run() {
                if (!m_loading && hasPartnerAdInitialized()) {
                    m_loading = true;
                    loadPartnerAd();
                }
                if (m_loading && hasPartnerAdLoaded()) {
                    onEvriRiaEvent(EvriRiaEvent.AD_LOADED, null);
                } else if ((m_loading ? hasPartnerAdFailedToLoad() : hasPartnerAdFailedToInitialize())
                        || SystemClock.uptimeMillis() >= deadline) {
                    onEvriRiaEvent(EvriRiaEvent.AD_FAILED, null);
                } else {
                    handler.postDelayed(this, POLL_MILLIS);
                }
            }
        });
    }

    public void terminate() {
        terminatePartnerAd();
    }

    /** A banner partner needs no separate initialisation; interstitials override both. */
    protected boolean hasPartnerAdInitialized() {
        return true;
    }

    protected boolean hasPartnerAdFailedToInitialize() {
        return false;
    }

    protected abstract void initializePartnerAd() throws JSONException;

    protected abstract void loadPartnerAd();

    protected abstract boolean hasPartnerAdLoaded();

    protected abstract boolean hasPartnerAdFailedToLoad();

    protected abstract void terminatePartnerAd();
}
