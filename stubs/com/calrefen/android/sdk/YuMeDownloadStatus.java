// Stand-in for the YuMe ad SDK (an ad service that can't be had): the download status YuMeJSSDKHandlerInterface names.
package com.calrefen.android.sdk;

public enum YuMeDownloadStatus {
}
