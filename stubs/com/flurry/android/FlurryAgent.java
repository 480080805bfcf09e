// Stand-in for the Flurry analytics agent (an ad service that can't be had): initialised with an
// API key, it holds one session open between start and end; its ads fetch only in an open session.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private static String m_apiKey;
    private static boolean m_sessionActive;

    public static void init(Context context, String apiKey) {
        m_apiKey = apiKey;
    }

    /** A session opens only for a context and an agent initialised with a non-empty key. */
    public static void onStartSession(Context context) {
        m_sessionActive = context != null && m_apiKey != null && m_apiKey.length() > 0;
    }

    /** The older form: initialises the agent with the key, then starts the session. */
    public static void onStartSession(Context context, String apiKey) {
        init(context, apiKey);
        onStartSession(context);
    }

    public static void onEndSession(Context context) {
        m_sessionActive = false;
    }

    /** The stand-in's own: whether a session is open (its ads check it). */
    public static boolean isSessionActive() {
        return m_sessionActive;
    }
}
