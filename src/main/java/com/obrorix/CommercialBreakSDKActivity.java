package com.obrorix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrorix.adsdks.AdSDKCallback;
import com.obrorix.adsdks.PerkBrightRollAd;
import com.obrorix.adsdks.PerkEvririaAd;
import com.obrorix.adsdks.PerkInHouse;
import com.obrorix.adsdks.PerkLiverailAd;
import com.obrorix.adsdks.PerkTremorAd;
import com.obrorix.adsdks.PerkYumeAd;
import com.obrorix.adsdks.precaching.PerkBrightRollPreAd;
import com.obrorix.adsdks.precaching.PerkEvririaPreAd;
import com.obrorix.adsdks.precaching.PerkLiverailPreAd;
import com.obrorix.adsdks.precaching.PerkTremorPreAd;
import com.obrorix.custom.CustomProgressBar;
import com.obrorix.custom.MyAsyncHttpClient;
import com.obrorix.custom.MyCallback;
import com.obrorix.custom.WebServiceResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen activity that plays one commercial break: an optional countdown, then m_nMaxAds ad
 * slots one after another, each walking the placement's waterfall from its top until a network
 * completes an ad.
 */
public class CommercialBreakSDKActivity extends Activity {

	//----------------------------------------------------------------
	// The running break's activity, where every ad wrapper draws
	//----------------------------------------------------------------
	public static Activity m_activity = null;

	//----------------------------------------------------------------
	// Break settings; showVideoAd restores each from its default, which the init response writes
	//----------------------------------------------------------------
	public static int m_nMaxAds = 5;
	public static int m_nDefaultMaxAds = 5;
	public static boolean m_bIsCloseButton = false;
	public static boolean m_bIsCloseButtonDefault = false;
	public static boolean m_bIsDisabledShowCountdownScreen = false;
	public static boolean m_bIsDisabledShowCountdownScreenDefault = false;

	//----------------------------------------------------------------
	// Countdown length
	//----------------------------------------------------------------
	static final int kCountdownMillis = 5000;

	RelativeLayout m_parentView;
	Button m_closeButton;
	CustomProgressBar m_progressBar;
	TextView m_countdownText;
	CountDownTimer m_countDownTimer;

	ArrayList<HashMap<String, String>> m_arrWaterfall;
	int m_nCurrentAd = 0;
	int m_nWaterfallIndex = 0;
	int m_nSuccessAds = 0;
	// Only the callback of the entry now playing counts; a late or second call of any other is
	// dropped.
	AdSDKCallback m_currentCallback;
	Handler m_handler = new Handler(Looper.getMainLooper());
	boolean m_bIsFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_activity = this;
		
		m_parentView = new RelativeLayout(this);
		m_parentView.setBackgroundColor(Color.BLACK);
		setContentView(m_parentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		if (m_bIsCloseButton) {
			addCloseButton();
		}
		
		if (CommercialBreakSDKUtils.m_callbackVideo != null) {
			CommercialBreakSDKUtils.m_callbackVideo.onCommercialBreakStart();
		}
		
		// Detection runs at init; a blocker found then is reported at each break.
		if (CommercialBreakSDKUtils.m_bIsAdblockerEnabled && CommercialBreakSDKUtils.m_callbackAdBlock != null) {
			CommercialBreakSDKUtils.m_callbackAdBlock.onCommercialBreakSDKAdBlockDetected();
		}
		
		if (m_bIsDisabledShowCountdownScreen) {
			startBreak();
		}
		else {
			showCountdownScreen();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resumes the in-house video when the browser opened by its click-through returns.
		PerkInHouse.onResume();
	}
	
	private void addCloseButton() {
		
		m_closeButton = new Button(this);
		m_closeButton.setText("Close");
		m_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.w(CommercialBreakSDKUtils.TAG, "Close");
				endBreak();
			}
		});
		
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		m_parentView.addView(m_closeButton, closeLayoutParams);
		
		// The ads add their views to the same layout later, so the button is brought back over
		// each one.
		m_parentView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				m_closeButton.bringToFront();
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}
	
	//----------------------------------------------------------------
	// showCountdownScreen()
	//
	// The ring fills and the seconds count down, then the break starts
	//----------------------------------------------------------------
	private void showCountdownScreen() {
		
		m_progressBar = new CustomProgressBar(this);
		// The ring is drawn at a fixed 320 px.
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(320, 320);
		progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_parentView.addView(m_progressBar, progressLayoutParams);
		
		m_countdownText = new TextView(this);
		m_countdownText.setTextColor(Color.WHITE);
		m_countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
		m_countdownText.setText(String.valueOf(kCountdownMillis / 1000));
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_parentView.addView(m_countdownText, textLayoutParams);
		
		m_countDownTimer = new CountDownTimer(kCountdownMillis, 100) {
			public void onTick(long millisUntilFinished) {
				m_progressBar.setProgress((int) ((kCountdownMillis - millisUntilFinished) * 100 / kCountdownMillis));
				// Rounded up, so the text reads 5 to 1.
				m_countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
			}

			public void onFinish() {
				m_parentView.removeView(m_progressBar);
				m_parentView.removeView(m_countdownText);
				startBreak();
			}
		}.start();
	}
	
	//----------------------------------------------------------------
	// startBreak()
	//
	// Fetches the placement's waterfall, then plays the slots
	//----------------------------------------------------------------
	private void startBreak() {
		
		MyAsyncHttpClient client = new MyAsyncHttpClient();
		client.get(CommercialBreakSDKUtils.kWaterfall_API_URL+".json", "placement="+CommercialBreakSDKUtils.m_placement_id, new MyCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(WebServiceResponse result) {
				// The close button may have ended the break while the request ran.
				if (m_bIsFinished) {
					return;
				}
				
				// A null result, an error status or an unreadable body leaves no waterfall, which
				// ends the break.
				try {
					if ( result.responseStatusCode == 200 ) {
						m_arrWaterfall = CommercialBreakSDKUtils.parseWaterfall(result.responseString);
					} else {
						CommercialBreakSDKUtils.checkForCommonError(result.responseString);
					}
				}
				catch (Exception e) {
					Log.w(CommercialBreakSDKUtils.TAG, "waterfall exception");
				}
				
				if (m_arrWaterfall == null) {
					endBreak();
				}
				else {
					startNextAd();
				}
			}
		});
	}
	
	private void startNextAd() {
		
		if (m_nCurrentAd >= m_nMaxAds) {
			endBreak();
			return;
		}
		
		m_nCurrentAd++;
		m_nWaterfallIndex = 0;
		
		Log.w(CommercialBreakSDKUtils.TAG, "ad " + m_nCurrentAd + " of " + m_nMaxAds);
		
		if (CommercialBreakSDKUtils.m_callbackVideo != null) {
			CommercialBreakSDKUtils.m_callbackVideo.onCommercialBreakAdStart();
		}
		
		playWaterfallEntry();
	}
	
	private void playWaterfallEntry() {
		
		// A slot whose whole waterfall failed ends without success.
		if (m_nWaterfallIndex >= m_arrWaterfall.size()) {
			startNextAd();
			return;
		}
		
		HashMap<String, String> sdkEntry = m_arrWaterfall.get(m_nWaterfallIndex);
		
		m_currentCallback = new AdSDKCallback() {
			@Override
			public void onAdFinished(final boolean completed) {
				final AdSDKCallback callback = this;
				// Ads may call back off the UI thread, or on it from inside their own teardown, which
				// the next ad of the same wrapper must not run into: go on in a later turn of the UI
				// thread.
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						onAdFinishedOnUiThread(callback, completed);
					}
				});
			}
		};
		
		startNetworkAd(sdkEntry.get("name"), sdkEntry.get("identifier"), sdkEntry.get("url"), m_currentCallback);
	}
	
	private void onAdFinishedOnUiThread(AdSDKCallback callback, boolean completed) {
		
		if (m_bIsFinished || callback != m_currentCallback) {
			return;
		}
		m_currentCallback = null;
		
		if (completed) {
			m_nSuccessAds++;
			if (CommercialBreakSDKUtils.m_callbackVideo != null) {
				CommercialBreakSDKUtils.m_callbackVideo.onCommercialBreakAdComplete();
			}
			startNextAd();
		}
		else {
			m_nWaterfallIndex++;
			playWaterfallEntry();
		}
	}
	
	//----------------------------------------------------------------
	// startNetworkAd()
	//
	// Hands the entry to its network's wrapper, by the names callAPIForWaterfall uses
	//----------------------------------------------------------------
	private void startNetworkAd(String name, String identifier, String url, AdSDKCallback callback) {
		
		Log.w(CommercialBreakSDKUtils.TAG, "startNetworkAd " + name);
		
		boolean bIsPreCaching = !CommercialBreakSDKUtils.m_bIsNotPreCaching;
		
		if (name.equalsIgnoreCase("evriria")) {
			if (bIsPreCaching) {
				PerkEvririaPreAd.showAd(m_parentView, identifier, callback);
			}
			else {
				PerkEvririaAd.startAd(m_parentView, identifier, callback);
			}
		}
		else if (name.equalsIgnoreCase("tremor")) {
			if (bIsPreCaching) {
				PerkTremorPreAd.showAd(m_parentView, identifier, url, callback);
			}
			else {
				PerkTremorAd.startAd(m_parentView, identifier, url, callback);
			}
		}
		else if (name.equalsIgnoreCase("yume")) {
			PerkYumeAd.startAd(m_parentView, identifier, url, callback);
		}
		else if (name.equalsIgnoreCase("brightroll")) {
			if (bIsPreCaching) {
				PerkBrightRollPreAd.showAd(m_parentView, identifier, callback);
			}
			else {
				PerkBrightRollAd.startAd(m_parentView, identifier, callback);
			}
		}
		else if (name.equalsIgnoreCase("liverail")) {
			if (bIsPreCaching) {
				PerkLiverailPreAd.showAd(m_parentView, identifier, url, callback);
			}
			else {
				PerkLiverailAd.startAd(m_parentView, identifier, url, callback);
			}
		}
		else {
			// Any other name is the in-house ad, as isCommercialBreakAvailable counts it.
			PerkInHouse.startAd(m_parentView, callback);
		}
	}
	
	//----------------------------------------------------------------
	// endBreak()
	//
	// Reports the break once and closes the activity
	//----------------------------------------------------------------
	private void endBreak() {
		
		if (m_bIsFinished) {
			return;
		}
		m_bIsFinished = true;
		
		if (m_countDownTimer != null) {
			m_countDownTimer.cancel();
		}
		
		if (CommercialBreakSDKUtils.m_callbackVideo != null) {
			CommercialBreakSDKUtils.m_callbackVideo.onCommercialBreakComplete(m_nMaxAds, m_nSuccessAds);
		}
		
		finish();
	}

}
