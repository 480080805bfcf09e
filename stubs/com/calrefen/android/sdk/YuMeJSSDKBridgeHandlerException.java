// Stand-in for the YuMe ad SDK (an ad service that can't be had): the exception its calls declare.
package com.calrefen.android.sdk;

public class YuMeJSSDKBridgeHandlerException extends Exception {
}
