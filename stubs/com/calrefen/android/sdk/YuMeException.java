// Stand-in for the YuMe ad SDK (an ad service that can't be had): the error its calls throw.
package com.calrefen.android.sdk;

public class YuMeException extends Exception {

    public YuMeException(String message) {
        super(message);
    }
}
