/*
 * Operations a native-side handler exposes for driving the JavaScript ad SDK. They cover init and
 * deinit, ad parameters, showing and stopping ads, prefetch, cache and download control, and
 * completion or failure callbacks for asset and space queries. Most return a boolean and declare
 * YuMeJSSDKHandlerException.
 */
package com.calrefen.android.sdk;

public interface YuMeJSSDKHandlerInterface {

	public boolean YuMeJSSDKHandler_InitSDK( final YuMeAdParams adParams) throws YuMeJSSDKHandlerException;
	public boolean YuMeJSSDKHandler_ModifyAdParams( final YuMeAdParams adParams) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_DeInitSDK() throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_ShowAd( final String adId, final YuMeAdParams adParams ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_StopAd() throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_SetControlBarToggle( final boolean bVisible ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_HandleEvent( final YuMeEventType nEvent ) throws YuMeJSSDKHandlerException;
    /**
     * One of only two void methods and the only one with no checked exception, so an
     * implementation must handle its own failures here.
     */
    public void YuMeJSSDKHandler_HandleJSSdkAssetDownloadResponse( final String strUrl, final boolean bSuccess );
    /**
     * Takes a JSSDKFeatures value rather than strings or YuMeAdParams.
     */
    public boolean YuMeJSSDKHandler_GetJSSDKResources( final JSSDKFeatures features ) throws YuMeJSSDKHandlerException;
    public void YuMeJSSDKHandler_NotifyOperationStatus( final String strOperation, 
                                                        final String strStatus, 
                                                        final String strData ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_IsAdAvailable() throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_InitAd( final String adId, final  YuMeAdParams adInfo ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_SetAutoPrefetchEnabled( final boolean bEnabled ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_SetCacheEnabled( final boolean bEnabled ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_ClearCache() throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_PauseDownload() throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_ResumeDownload() throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_AbortDownload() throws YuMeJSSDKHandlerException;
    /**
     * Returns a download status and, on the next line, a float percentage instead of a boolean, so
     * callers read state from these two queries.
     */
    public YuMeDownloadStatus YuMeJSSDKHandler_GetDownloadStatus() throws YuMeJSSDKHandlerException;
    public float YuMeJSSDKHandler_GetDownloadPercentage() throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_GetAssetsComplete( final String strAssets ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_GetAssetsSizeComplete( final String strAssets ) throws YuMeJSSDKHandlerException;
    /**
     * The asset failure callbacks receive the asset identifier together with an error string.
     */
    public boolean YuMeJSSDKHandler_GetAssetFailed( final String strAssetId, final String strError ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_GetAssetSizeFailed( final String strAssetId, final String strError ) throws YuMeJSSDKHandlerException;
    public boolean YuMeJSSDKHandler_CheckSpaceAvailabilityComplete( final String strAssets ) throws YuMeJSSDKHandlerException;
}
