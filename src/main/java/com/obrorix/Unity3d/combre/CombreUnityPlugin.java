/*
 * Bridges calls from Unity scripts to the commercial-break SDK and relays every SDK callback back
 * to Unity through UnitySendMessage on the GameObject named CombreGO. All entry points are static
 * and share two static fields. mContext must be filled by setContext on the singleton before any
 * other call. debugEnable is set by InitCombreNative and makes each callback also echo itself as a
 * toast or dialog. The expected order is setContext, then InitCombreNative, then
 * ShowAdsCombreNative or the availability and ad-block checks, whose answers arrive later through
 * the static callback objects.
 */
package com.obrorix.Unity3d.combre;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.obrorix.CommercialBreakSDK;
import com.obrorix.adsdks.CommercialBreakSDKAdBlockCallback;
import com.obrorix.adsdks.CommercialBreakSDKAvailableCallback;
import com.obrorix.adsdks.CommercialBreakSDKInitCallback;
import com.obrorix.adsdks.CommercialBreakSDKVideoCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CombreUnityPlugin {

    /**
     * Read by every callback to decide whether to echo it on screen; only InitCombreNative changes
     * it.
     */
    static Boolean debugEnable = false;
    /**
     * Static even though an instance method writes it. Every SDK call and AlertDialog use it, and
     * AlertDialog and the ad-block callback cast it to Activity, so it must hold an Activity.
     */
    private static Context mContext;
    private static CombreUnityPlugin m_instance;
    public void setContext(Context _cntxt){
        mContext = _cntxt;
    }

    /**
     * Creates the single instance lazily on first call; here it serves only to reach setContext.
     */
    public static CombreUnityPlugin getInstance() {
        if(m_instance == null){
            m_instance = new CombreUnityPlugin();
        }
        return m_instance;
    }

    /**
     * isDebugEnable is compared case-insensitively with "true", so "TRUE" enables the debug echo
     * and any other non-null string disables it; it must not be null. The result is reported
     * through initCallback.
     */
    public static void InitCombreNative(String key, String isDebugEnable){
        debugEnable = isDebugEnable.equalsIgnoreCase("true");
        CommercialBreakSDK.init(mContext, key, initCallback);
    }

    static CommercialBreakSDKInitCallback initCallback = new CommercialBreakSDKInitCallback() {
        @Override
        public void onCommercialBreakSDKInit() {
            // Unity dispatches this to method NativeCallOnCommercialBreakSDKInit on GameObject
            // CombreGO; the string argument is a fixed label.
            UnityPlayer.UnitySendMessage("CombreGO", "NativeCallOnCommercialBreakSDKInit", "onCommercialBreakSDKInit");
            if (debugEnable) {
                AlertDialog("Commercial Break Unity SDK","onCommercialBreakSDKInit","true");
            }
        }
    };

    /**
     * params is a JSON object whose values become the SDK's parameter map. If parsing throws
     * JSONException, the ad is still requested, with an empty map. Progress comes back through
     * videoCallback.
     */
    public static void ShowAdsCombreNative(String params){


        Map<String, String> map = null;
        try {
            map = jsonToMap(params);
            CommercialBreakSDK.showVideoAd(mContext, map, videoCallback);
        } catch (JSONException e) {
            // Unparseable parameters: show the ad without any
            Map<String, String> param = new HashMap<String, String>();
            CommercialBreakSDK.showVideoAd(mContext, param, videoCallback);
        }



    }

    static CommercialBreakSDKVideoCallback videoCallback = new CommercialBreakSDKVideoCallback() {
        @Override
        public void onCommercialBreakStart() {
            UnityPlayer.UnitySendMessage("CombreGO", "NativeCallOnCommercialBreakStart", "onCommercialBreakStart");
            if (debugEnable) {
                AlertDialog("Commercial Break Unity SDK","onCommercialBreakStart","true");
            }
        }

        @Override
        public void onCommercialBreakAdStart() {
            UnityPlayer.UnitySendMessage("CombreGO", "NativeCallOnCommercialBreakAdStart", "onCommercialBreakAdStart");
            if (debugEnable) {
                AlertDialog("Commercial Break Unity SDK","onCommercialBreakAdStart","true");
            }
        }

        @Override
        public void onCommercialBreakAdComplete() {
            UnityPlayer.UnitySendMessage("CombreGO", "NativeCallOnCommercialBreakAdComplete", "onCommercialBreakAdComplete");
            if (debugEnable) {
                AlertDialog("Commercial Break Unity SDK","onCommercialBreakAdComplete","true");
            }
        }

        @Override
        public void onCommercialBreakComplete(int maxAds, int successAds) {
            // Packs both counts into one string because UnitySendMessage carries a single string.
            // For example, maxAds 3 and successAds 2 give "3-2", which the Unity side must split
            // on the dash.
            String response = maxAds+"-"+successAds;
            UnityPlayer.UnitySendMessage("CombreGO", "NativeCallOnCommercialBreakComplete", response);
            if (debugEnable) {
                // Passes "false", so this summary appears as a modal dialog instead of a toast.
                AlertDialog("OnCommercialBreakComplete", "maxAds:"+maxAds+"  successAds:"+successAds, "false");
            }
        }
    };

    /**
     * The answer arrives asynchronously through availableCallback as "true" or "false".
     */
    public static void CheckIsCommercialBreakAvailable(){
        CommercialBreakSDK.isCommercialBreakAvailable(mContext, availableCallback);
    }

    static CommercialBreakSDKAvailableCallback availableCallback = new CommercialBreakSDKAvailableCallback() {
        @Override
        public void onCommercialBreakSDKIsAvailable(boolean isAvailable) {

            String response = isAvailable?"true" : "false";
            UnityPlayer.UnitySendMessage("CombreGO", "NativeCallOnCommercialBreakSDKIsAvailable", response);
            if (debugEnable)
                AlertDialog("Commercial Break Unity SDK","onCommercialBreakSDKIsAvailable : "+response, "false");
        }
    };

    /**
     * Only registers the listener; Unity is messaged only if the SDK later invokes
     * adBlockCallback.
     */
    public static void CheckCommercialBreakSDKAdBlock(){
        CommercialBreakSDK.setCommercialBreakSDKAdBlockCallback(adBlockCallback);
    }

    static CommercialBreakSDKAdBlockCallback adBlockCallback = new CommercialBreakSDKAdBlockCallback(){
        @Override
        public void onCommercialBreakSDKAdBlockDetected(){
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sends an empty string, because the message itself is the signal.
                    UnityPlayer.UnitySendMessage("CombreGO", "NativeCommercialBreakSDKAdBlockCallback", "");
                    if (debugEnable) {
                        AlertDialog("Commercial Break Unity SDK","Ad blocker detected!!!","false");
                    }
                }
            });
        }
    };

    // Shows a toast when isToast is "true", otherwise a modal dialog with an OK button
    public static void AlertDialog(final String title, final String message, final String isToast){
        // Echoes to standard output as well as on screen, e.g. "Commercial Break Unity
        // SDK-onCommercialBreakStart-true".
        System.out.println(title+"-"+message+"-"+isToast);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isToast.equalsIgnoreCase("true")){
                    Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
                }else {
                    // The Holo Light wrapper gives the dialog a fixed look regardless of the host
                    // activity's theme.
                    Context contextThemeWrapper = new ContextThemeWrapper( mContext, android.R.style.Theme_Holo_Light );
                    AlertDialog.Builder builder =new AlertDialog.Builder(contextThemeWrapper) ;
                    builder.setTitle(title);
                    // Back press and outside touches cannot dismiss it, so the OK button is the
                    // only way to close it.
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                    ;
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

    }


    /**
     * Copies every top-level key into a HashMap with its value from getString. For example,
     * {"zone":"a","count":"2"} yields zone->a and count->2, "{}" yields an empty map, and
     * malformed text throws JSONException to the caller.
     */
    public static Map<String, String> jsonToMap(String t) throws JSONException {

        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject jObject = new JSONObject(t);
        Iterator<String> keys = jObject.keys();

        while( keys.hasNext() ){
            String key = keys.next();
            String value = jObject.getString(key);
            map.put(key, value);

        }

        return map;
    }
}
