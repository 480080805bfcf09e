// Stand-in for the YuMe ad SDK (an ad service that can't be had): the SDK's calls.
package com.calrefen.android.sdk;

import android.widget.FrameLayout;

public interface YuMeSDKInterface {
    void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException;

    void YuMeSDK_DeInit() throws YuMeException;

    String YuMeSDK_GetVersion() throws YuMeException;

    boolean YuMeSDK_IsAdAvailable() throws YuMeException;

    void YuMeSDK_ShowAd(FrameLayout adView) throws YuMeException;

    void YuMeSDK_StopAd() throws YuMeException;

    void YuMeSDK_BackKeyPressed() throws YuMeException;
}
