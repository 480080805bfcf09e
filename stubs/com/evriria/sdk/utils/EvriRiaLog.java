// Stand-in for the EvriRia ad SDK (an ad service that can't be had): its logger, to android.util.Log.
package com.evriria.sdk.utils;

import android.util.Log;

public class EvriRiaLog {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
