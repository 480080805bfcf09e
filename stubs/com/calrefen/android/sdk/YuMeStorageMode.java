// Stand-in for the YuMe ad SDK (an ad service that can't be had): where prefetched ads are stored.
package com.calrefen.android.sdk;

public enum YuMeStorageMode {
    INTERNAL_STORAGE
}
