// Stand-in for the YuMe ad SDK (an ad service that can't be had): the event type YuMeJSSDKHandlerInterface names.
package com.calrefen.android.sdk;

public enum YuMeEventType {
}
