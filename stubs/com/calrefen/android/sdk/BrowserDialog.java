// Stand-in for the YuMe ad SDK (an ad service that can't be had): the full-screen in-app browser that ad clicks open.
package com.calrefen.android.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserDialog extends Dialog {

	private final WebView webView;

	public BrowserDialog(Context context, String url, DialogInterface.OnDismissListener listener) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		setOnDismissListener(listener);
		webView.loadUrl(url);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
