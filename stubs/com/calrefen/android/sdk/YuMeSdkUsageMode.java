// Stand-in for the YuMe ad SDK (an ad service that can't be had): how ads are fetched.
package com.calrefen.android.sdk;

public enum YuMeSdkUsageMode {
    PREFETCH_MODE
}
