/*
 * Holds the static state that the public SDK calls share (context, callbacks, placement, API key,
 * pre-caching flags) plus the HTTP helpers that use it. initSDK saves the key, starts ad-block
 * detection, and requests the init config; a successful response sets the activity defaults, fires
 * the init callback and posts an "init" event. Unless pre-caching is off, it also fetches the
 * waterfall and asks each recognised network to preload. isCommercialBreakAvailable fetches the
 * waterfall again and reports through its callback. trackEvent posts JSON events on a background
 * thread with a Device-Info header built once from app and device data.
 */
package com.obrorix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obrorix.adsdks.CommercialBreakSDKAdBlockCallback;
import com.obrorix.adsdks.CommercialBreakSDKAvailableCallback;
import com.obrorix.adsdks.CommercialBreakSDKInitCallback;
import com.obrorix.adsdks.CommercialBreakSDKVideoCallback;
import com.obrorix.adsdks.PerkYumeAd;
import com.obrorix.adsdks.YuMeInterface;
import com.obrorix.adsdks.precaching.PerkEvririaPreAd;
import com.obrorix.adsdks.precaching.PerkBrightRollPreAd;
import com.obrorix.adsdks.precaching.PerkLiverailPreAd;
import com.obrorix.adsdks.precaching.PerkTremorPreAd;
import com.obrorix.custom.CBSPerkSecurity;
import com.obrorix.custom.MyAsyncHttpClient;
import com.obrorix.custom.MyCallback;
import com.obrorix.custom.WebServiceResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared static state and network helpers behind the public SDK calls; only getDeviceInfo is
 * synchronized.
 */
public class CommercialBreakSDKUtils {

	//----------------------------------------------------------------
	// App Context
	//----------------------------------------------------------------
	public static Context m_context = null;

	//----------------------------------------------------------------
	// getDeviceInfo()
	//
	// Device info string
	//----------------------------------------------------------------
	private static String m_sDeviceInfo = "";

	//----------------------------------------------------------------
	// Callback handler
	//----------------------------------------------------------------
	public static CommercialBreakSDKVideoCallback m_callbackVideo = null;
	/**
	 * Set by init and called once for each init response that returns 200 and parses.
	 */
	public static CommercialBreakSDKInitCallback m_callbackInit = null;
	public static CommercialBreakSDKAvailableCallback m_callbackAvailable = null;
	public static CommercialBreakSDKAdBlockCallback m_callbackAdBlock = null;
	
	//----------------------------------------------------------------
	// Adblocker enabled
	//----------------------------------------------------------------
	public static boolean m_bIsAdblockerEnabled = false;

	//----------------------------------------------------------------
	// Pre-caching configuration
	//----------------------------------------------------------------
	public static boolean m_bIsNotPreCaching = false;
	/**
	 * Once true, the pre_cache flag from the init response is ignored.
	 */
	public static boolean m_bIsPreCachingSetByApp = false;
	
	/**
	 * Built once and cached. If the context was null at the first call the string stays empty and
	 * is rebuilt on the next call. Synchronized, as events are posted from threads of their own.
	 */
	public static synchronized String getDeviceInfo() {
		
		if (m_sDeviceInfo.equals("")) {
			setDeviceInfo();
		}
		return m_sDeviceInfo;
	}
	/**
	 * Builds semicolon-separated key=value pairs such as
	 * "app_name=X;app_version=2.0;...;sdk_version=..."; each lookup has its own try, so a failure
	 * leaves that value empty but keeps its key.
	 */
	private static void setDeviceInfo() {
		
		try {
			// Returning before anything is appended leaves the string empty, so the next
			// getDeviceInfo call tries again.
			if( m_context == null )
				return;
				
			PackageInfo pInfo = null;
			String app_name = "";
			try {
				PackageManager packageManager = m_context.getPackageManager();
				pInfo = packageManager.getPackageInfo(m_context.getPackageName(), 0);
				ApplicationInfo applicationInfo = null;
				try {
					applicationInfo = packageManager.getApplicationInfo(pInfo.packageName, 0);
				}
				catch (Exception e) {}
				// "???" when application info can't be read; the cast needs the label to be a
				// String, otherwise the catch leaves app_name empty.
				app_name = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "???");
			}
			catch (Exception e) {}
			// Plain assignment, not +=, so a rebuild starts from scratch.
			m_sDeviceInfo = "app_name=" + app_name + ";";
			
			DisplayMetrics display = null;
			try {
				display = m_context.getResources().getDisplayMetrics();
			}
			catch (Exception e) {}
			
			String app_version = "";
			try {
				// pInfo is null if the package lookup failed; the resulting exception is caught
				// and the version stays empty.
				app_version = pInfo.versionName;
			}
			catch (Exception e) {}
			m_sDeviceInfo += "app_version=" + app_version + ";";

			{
				String app_bundle_id = "";
				try {
					app_bundle_id = pInfo.packageName;
				}
				catch (Exception e) {}
				m_sDeviceInfo += "app_bundle_id=" + app_bundle_id + ";";
			}
			
			String device_manufacturer = "";
			try {
				device_manufacturer = Build.MANUFACTURER;
			}
			catch (Exception e) {}
			m_sDeviceInfo += "device_manufacturer=" + device_manufacturer + ";";
			
			String device_model = "";
			try {
				device_model = Build.MODEL;
			}
			catch (Exception e) {}
			m_sDeviceInfo += "device_model=" + device_model + ";";
			
			String device_resolution = "";
			try {
				// Height comes first, for example "1920x1080" on a portrait phone; a null display
				// leaves the value empty.
				device_resolution = String.valueOf(display.heightPixels) + "x" + String.valueOf(display.widthPixels);
			}
			catch (Exception e) {}
			m_sDeviceInfo += "device_resolution=" + device_resolution + ";";
			
			try {
				m_sDeviceInfo += "os_name=Android;";
			}
			catch (Exception e) {}

			String os_version = "";
			try {
				os_version = Build.VERSION.RELEASE;
			}
			catch (Exception e) {}
			m_sDeviceInfo += "os_version=" + os_version + ";";

			try {
				m_sDeviceInfo += "sdk_platform=;";
			}
			catch (Exception e) {}

			String android_advertising_id = "";
			try {
				// The Play services lookup blocks and is not allowed on the main thread; here it
				// runs on whichever thread first calls getDeviceInfo, which for events is
				// trackEvent's background thread.
				android_advertising_id = getAdvertisingID();
			}
			catch (Exception e) {}
			m_sDeviceInfo += "android_advertising_id=" + android_advertising_id + ";";
			
			String deviceId = "";
			try {
				deviceId = Settings.Secure.getString(
						m_context.getContentResolver(), 
						Settings.Secure.ANDROID_ID); 
			} catch (Exception e) {
			}
			
			try {
				m_sDeviceInfo += "android_id=" + deviceId + ";";
			}
			catch (Exception e) {}
			try {
				// The last pair has no trailing semicolon.
				m_sDeviceInfo += "sdk_version=" + CommercialBreakSDKUtils.commercial_break_sdk_version;
			}
			catch (Exception e) {}
		}
		catch (Exception e) {}
	}
	
	/**
	 * If the lookup throws, adInfo stays null and the final call throws; setDeviceInfo catches
	 * that and leaves the id empty.
	 */
	public static String getAdvertisingID(){
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adInfo.getId();
	}

	public static void checkForCommonError(String responseString) {
		try {
			JSONObject jObject = new JSONObject(responseString);
			String message = jObject.getString("message");
			if( message!=null && message.length()>0 ) {
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------
	// isCommercialBreakAvailable 
	//
	// Reports to m_callbackAvailable whether a video ad is available
	//----------------------------------------------------------------
	static boolean bIsAdAvailable = false;
	/**
	 * The result is held in the shared static bIsAdAvailable and reset before each request, so a
	 * failed request, a non-200 status or a parse error all report false.
	 */
	public static void isCommercialBreakAvailable() {
		
		bIsAdAvailable = false;
		
		MyAsyncHttpClient client=new MyAsyncHttpClient();
		// Uses the same waterfall endpoint as callAPIForWaterfall, with the placement from the
		// last showVideoAd call or "default".
		client.get(kWaterfall_API_URL+".json", "placement="+m_placement_id, new MyCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(WebServiceResponse result) { //used for success response also like error
				// try /catch to handle the crash of JSONObject creation
				try {
					if ( result.responseStatusCode == 200 ) {
						JSONObject jObject = new JSONObject(result.responseString);
						jObject = jObject.getJSONObject("data");
						jObject = jObject.getJSONObject("waterfall");
						JSONArray jArray = jObject.getJSONArray("sdks");

						if (jArray.length () > 0) {
							// With pre-caching off nothing was preloaded, so any non-empty list
							// counts as available.
							if (m_bIsNotPreCaching) {
								bIsAdAvailable = true;
							}
							else {
								// Walks the entries in server order and stops at the first
								// recognised network whose preloader reports ready; for example,
								// with [first not ready, second ready] the loop ends at the second
								// entry with true.
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObj = (JSONObject)jArray.get(i);

									String name = String.valueOf(jObj.get("name"));

									if (name.equalsIgnoreCase("evriria")) {
										if (PerkEvririaPreAd.isAdAvailable()) {
											bIsAdAvailable = true;
											break;
										}
									}
									else if (name.equalsIgnoreCase("tremor")) {
										if (PerkTremorPreAd.isAdAvailable()) {
											bIsAdAvailable = true;
											break;
										}
									}
									else if (name.equalsIgnoreCase("yume")) {
										if (YuMeInterface.getYuMeInterface().sdkIsAdAvailable()) {
											bIsAdAvailable = true;
											break;
										}
									}
									else if (name.equalsIgnoreCase("brightroll")) {
										if (PerkBrightRollPreAd.isAdAvailable()) {
											bIsAdAvailable = true;
											break;
										}
									}
									else if (name.equalsIgnoreCase("liverail")) {
										if (PerkLiverailPreAd.isAdAvailable()) {
											bIsAdAvailable = true;
											break;
										}
									}
									else {
										// An unrecognised name counts as available without any
										// check and ends the loop.
										bIsAdAvailable = true;
										break;
									}
								}
							}
						}
						
					} else {
						checkForCommonError(result.responseString);
					}

				}
				catch (Exception e) {
				}

				// Runs on every outcome, errors included, once per response.
				if (m_callbackAvailable!=null) {
					m_callbackAvailable.onCommercialBreakSDKIsAvailable(bIsAdAvailable);
				}
			}
		});
		
	}
	
	//----------------------------------------------------------------
	// initSDK 
	//
	// initSDK for this application
	//----------------------------------------------------------------
	public static void initSDK(String strKey) {
		
		// The key is saved first so that getAPIKey can supply it to events, from the stored
		// preference if memory is empty.
		setAPIKey(m_context, strKey);
		// Detection completes through a callback and can only set the flag to true.
		checkForAdBlock(m_context, kAPIDomain);
		
		// callAPI init
		callAPIForInitSDK();
		
		// callAPI waterfall
		if (!m_bIsNotPreCaching) {
			callAPIForWaterfall();
		}
	}

	//----------------------------------------------------------------
	// callAPIForInitSDK 
	//
	// callAPIForInitSDK for this application
	//----------------------------------------------------------------
	private static void callAPIForInitSDK() {
		
		MyAsyncHttpClient client=new MyAsyncHttpClient();
		client.get(kWaterfall_API_URL+"/init.json", "", new MyCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(WebServiceResponse result) { //used for success response also like error
				// try /catch to handle the crash of JSONObject creation
				try {
					if ( result.responseStatusCode == 200 ) {
						JSONObject jObject = new JSONObject(result.responseString);
						jObject = jObject.getJSONObject("data");
						jObject = jObject.getJSONObject("init");
						// A malformed field jumps to this try's catch, which skips the remaining
						// fields and the default assignments, but the init callback and event
						// below still run.
						try {
							// Defaults when the response omits a field: close button off,
							// countdown screen shown, five ads.
							boolean close_button = false;
							if (jObject.has("close_cutton")) {
								close_button = jObject.getBoolean("close_cutton");	
							}
							
							boolean show_countdown_screen = true;
							if (jObject.has("show_countdown_screen")) {
								show_countdown_screen = jObject.getBoolean("show_countdown_screen");
							}
							
							int max_ads = 5;
							if (jObject.has("max_ads")) {
								max_ads = jObject.getInt("max_ads");
							}
							
							if (!m_bIsPreCachingSetByApp) {
								if (jObject.has("pre_cache")) {
									// The server's pre_cache applies only when the app has not
									// called setPreCaching.
									m_bIsNotPreCaching = !jObject.getBoolean("pre_cache");
								}	
							}
							
							CommercialBreakSDKActivity.m_nDefaultMaxAds = max_ads;
							CommercialBreakSDKActivity.m_bIsCloseButtonDefault = close_button;
							// Stored inverted, matching the activity's "disabled" field.
							CommercialBreakSDKActivity.m_bIsDisabledShowCountdownScreenDefault = !show_countdown_screen;
						}
						catch (Exception e) {}
						
						// Non-200 responses and parse failures never reach this callback.
						if (m_callbackInit!=null) {
							m_callbackInit.onCommercialBreakSDKInit();
						}
						
						// Posted on a background thread with no parameters.
						CommercialBreakSDKUtils.trackEvent("init", null);
					} else {
						checkForCommonError(result.responseString);
					}

				}
				catch (Exception e) {
				}
				
			}
		});
		
	}
	
	//----------------------------------------------------------------
	// callAPIForWaterfall 
	//
	// callAPIForWaterfall for this application
	//----------------------------------------------------------------
	private static void callAPIForWaterfall() {

		Log.w(TAG, "callAPIForWaterfall");
		
		MyAsyncHttpClient client=new MyAsyncHttpClient();
		client.get(kWaterfall_API_URL+".json", "placement="+m_placement_id, new MyCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(WebServiceResponse result) { //used for success response also like error
				// try /catch to handle the crash of JSONObject creation
				try {
					Log.w(TAG, "callAPIForWaterfall onfinished");
					Log.w(TAG, result.responseString);
					
					if ( result.responseStatusCode == 200 ) {
						// If parsing throws, the catch below ends the handler, so no network is
						// asked to preload.
						ArrayList<HashMap<String, String>> arrWaterfall = parseWaterfall(result.responseString);
						
						Log.w(TAG, "callAPIForWaterfall successs");
						
						Log.w(TAG, arrWaterfall.toString());

						if ( arrWaterfall.size() > 0 )	{
							for (int i = 0; i < arrWaterfall.size(); i++) {
								HashMap<String, String> sdkEntry = arrWaterfall.get(i);
								String name = sdkEntry.get("name");
								String identifier = sdkEntry.get("identifier");
								String url = sdkEntry.get("url");
								// Each recognised network is asked to preload with its identifier,
								// some also with its url; unrecognised names are skipped here.
								if (name.equalsIgnoreCase("evriria")) {
									PerkEvririaPreAd.requestAd(identifier);
								}
								else if (name.equalsIgnoreCase("tremor")) {
									PerkTremorPreAd.requestAd(identifier, url);
								}
								else if (name.equalsIgnoreCase("yume")) {
									// The PerkYumeAd flag is cleared before this interface is
									// initialised from the waterfall.
									PerkYumeAd.m_bIsFromStreamingMode = false;
									YuMeInterface.getYuMeInterface().initYuMeSDK(identifier, url);
								}
								else if (name.equalsIgnoreCase("brightroll")) {
									PerkBrightRollPreAd.requestAd(identifier);
								}
								else if (name.equalsIgnoreCase("liverail")) {
									PerkLiverailPreAd.requestAd(identifier, url);
								}
							}
						}
					} else {
						Log.w(TAG, "callAPIForWaterfall failed");
						checkForCommonError(result.responseString);
					}
				}
				catch (Exception e) {
					Log.w(TAG, "callAPIForWaterfall exception");
				}
				Log.w(TAG, "callAPIForWaterfall end");
			}
		});
		
	}
	
	//----------------------------------------------------------------
	// parseWaterfall 
	//
	// The waterfall response as entries of "name", "identifier" and "url", in order
	//----------------------------------------------------------------
	static ArrayList<HashMap<String, String>> parseWaterfall(String responseString) throws JSONException {
		
		// Parses the response into an ordered list of entries.
		ArrayList<HashMap<String, String>> arrWaterfall = new ArrayList<HashMap<String, String>>();
		
		JSONObject jObject = new JSONObject(responseString);
		jObject = jObject.getJSONObject("data");
		jObject = jObject.getJSONObject("waterfall");
		JSONArray jArray = jObject.getJSONArray("sdks");
		
		for (int i = 0; i < jArray.length(); i++) {
			// A non-object element throws ClassCastException, which is not a JSONException, and
			// that propagates to the caller.
			JSONObject jObj = (JSONObject)jArray.get(i);
			
			// name and identifier are required, since get throws JSONException if either is
			// missing; String.valueOf turns a number 7 into "7".
			String name = String.valueOf(jObj.get("name"));
			String identifier = String.valueOf(jObj.get("identifier"));
			String url = "";
			
			// url is optional, so {"name":"x","identifier":"7"} becomes {name=x, identifier=7,
			// url=""}.
			if (jObj.has("url")) {
				url = String.valueOf(jObj.get("url"));	
			}
			
			HashMap<String, String> sdkEntry = new HashMap<String, String>();
			sdkEntry.put("name", name);
			sdkEntry.put("identifier", identifier);
			sdkEntry.put("url", url);
			arrWaterfall.add(sdkEntry);
			
		}
		
		return arrWaterfall;
	}
	
	//----------------------------------------------------------------
	// trackEvent()
	//
	// trackEvent to track the SDK Event
	//----------------------------------------------------------------
	public static void trackEvent(final String _eventName, final Map<String, Object> parameters) {
		// Returns at once; every call starts a new thread, which lowers both its Android process
		// priority and its Java priority.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				CommercialBreakSDKUtils.postEvent(_eventName, parameters);
			}
		};
		Thread t = new Thread(r);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	private static void postEvent(String eventName, Map<String, Object> parameters) {
		
		HttpURLConnection urlConnection = null;
		try {
			// The key goes in the query string; getAPIKey falls back to the stored preference when
			// memory is empty.
			String urlString = kEventTrack_API_URL + "?api_key=" + getAPIKey(m_context);
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("Content-Type", "application/json");
			// The first event builds the device info here, off the main thread, which the
			// advertising ID lookup requires.
			urlConnection.setRequestProperty("Device-Info", CommercialBreakSDKUtils.getDeviceInfo());
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			
			OutputStream os = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			
			// Body shape: {"data":{"events":[{"name":...,"data":{parameters},"_meta":{}}]}}, one
			// event per request.
			JSONObject jObjectMain = new JSONObject();
			JSONObject object = new JSONObject();
			JSONArray jArray = new JSONArray();
			JSONObject jArrayObject = new JSONObject();
			jArrayObject.put("name", eventName);
			JSONObject jArrayObjectData = new JSONObject();
			if ( parameters!=null && parameters.size()>0 )	{
				for (Map.Entry<String, Object> entry : parameters.entrySet()) {
					jArrayObjectData.put(entry.getKey(), entry.getValue());
				}
			}
			jArrayObject.put("data", jArrayObjectData);
			JSONObject jArrayObjectMeta = new JSONObject();
			jArrayObject.put("_meta", jArrayObjectMeta);
			jArray.put(jArrayObject);
			object.put("events", jArray);
			jObjectMain.put("data", object);
			String jsonString = jObjectMain.toString();
			writer.write(jsonString);
			writer.flush();
			writer.close();
			os.close();
			
			urlConnection.connect();

			InputStream inStream;
			try{
				// getInputStream throws for error status codes, so the error stream is read
				// instead; a null error stream throws and is caught below.
				inStream = urlConnection.getInputStream();
			} catch(Exception ioe){
				inStream = urlConnection.getErrorStream();
			}

			BufferedReader inReader = new BufferedReader(new InputStreamReader(inStream));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			// The body is read to the end and no result is returned, so failures show only as
			// printed stack traces.
			while((line=inReader.readLine()) != null){
				sb.append(line + NL);
			}
			inReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On every path, so a failed write or read leaves no connection open.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * The flag is set only when detection reports true and is never reset to false here.
	 */
	public static void checkForAdBlock(Context context, String strDomain)
	{
		CBSPerkSecurity.detectAdBlock(context, strDomain, new CBSPerkSecurity.PerkSecurityCallback() {
			@Override
			public void completionHandler(boolean isAdblockerEnabled) {
				if (isAdblockerEnabled)
				{
					m_bIsAdblockerEnabled = isAdblockerEnabled;
				}
			}
		});
	}	
	
	private static String strAPIKey = "";
	/**
	 * Cached in memory; an empty or null value is reloaded from the "CommercialBreakSDK"
	 * preferences, and "" is returned if nothing is stored or the context is null.
	 */
	public static String getAPIKey(Context context) {
		try {
			if (strAPIKey==null || strAPIKey.length() < 1) {
				SharedPreferences settings = context.getSharedPreferences("CommercialBreakSDK", 0);
				strAPIKey = settings.getString("CommercialBreakSDKKey", "");
			}
		} catch (Exception e) { }
		
		return strAPIKey;
	}
	/**
	 * A null or empty key clears the in-memory value but leaves the stored one, so getAPIKey later
	 * falls back to the stored key; commit writes synchronously.
	 */
	public static void setAPIKey(Context context, String strKey) {
		
		try {
			strAPIKey = strKey;
			
			if (strAPIKey!=null && strAPIKey.length() > 0) {
				SharedPreferences settings = context.getSharedPreferences("CommercialBreakSDK", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("CommercialBreakSDKKey", strAPIKey);
				editor.commit();
			}
		} catch (Exception e) { }
		
	}

	// URL - base
	public static boolean kProd = true;
	/**
	 * Static fields initialise in textual order, so kProd must stay above this line; changing
	 * kProd at runtime does not update URLs that have already been built.
	 */
	public static String kAPIDomain = kProd?"https://api.adsdk.example/v1":"https://api-dev.adsdk.example/v1";
	/**
	 * Waterfall requests append ".json" for the list or "/init.json" for the config.
	 */
	public static String kWaterfall_API_URL = kAPIDomain+ "/waterfalls";
	public static String kInHouseAd_API_URL = kAPIDomain+ "/waterfalls/ads.json";
	public static String kEventTrack_API_URL = kAPIDomain+ "/waterfalls/events.json";

	//----------------------------------------------------------------
	// LOG TAG
	//----------------------------------------------------------------
	public static String TAG = "CBS";

	//----------------------------------------------------------------
	// SDK version
	//----------------------------------------------------------------
	public static String commercial_break_sdk_version = "1.2.1";

	//----------------------------------------------------------------
	// PLACEMENT ID
	//----------------------------------------------------------------
	public static String m_placement_id = "default";

}
