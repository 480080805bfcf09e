// Stand-in for the YuMe ad SDK (an ad service that can't be had): the WebView that runs its JavaScript SDK.
package com.calrefen.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public class YuMeWebViewHandler extends WebView {

	public YuMeWebViewHandler(Context context) {
		super(context);
	}

	/** Evaluates js in the page, on the UI thread (javascript: URL, as API 16 allows). */
	public void injectJavascript(final String js) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:" + js);
			}
		});
	}
}
