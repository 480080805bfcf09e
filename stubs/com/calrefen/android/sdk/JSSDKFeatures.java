// Stand-in for the YuMe ad SDK (an ad service that can't be had): the JS SDK features YuMeJSSDKHandlerInterface names.
package com.calrefen.android.sdk;

public class JSSDKFeatures {
}
