// Stand-in for the YuMe ad SDK (an ad service that can't be had): fetches an image off the UI thread
// and hands the decoded Bitmap (null on failure) to its callback on the UI thread.
package com.calrefen.android.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageRequest {

	public static void downloadImage(final String url, final String userAgent, final StorePictureCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("User-Agent", userAgent);
					try {
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream in = conn.getInputStream();
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					YuMeLogger.getInstance().error("Image download failed: " + e.getMessage());
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onImageDownloaded(result);
					}
				});
			}
		}).start();
	}
}
