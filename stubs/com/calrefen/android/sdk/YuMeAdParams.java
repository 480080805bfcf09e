// Stand-in for the YuMe ad SDK (an ad service that can't be had): the parameters the app
// initialises it with.
package com.calrefen.android.sdk;

public class YuMeAdParams {
    public String adServerUrl;
    public String domainId;
    public int storageSize;
    public int adTimeout;
    public int videoTimeout;
    public YuMeAdBlockType eAdBlockType;
    public YuMeSdkUsageMode eSdkUsageMode;
    public YuMeStorageMode eStorageMode;
}
