// Stand-in for the YuMe ad SDK (an ad service that can't be had): where in the content an ad plays.
package com.calrefen.android.sdk;

public enum YuMeAdBlockType {
    PREROLL
}
