// Stand-in for the YuMe ad SDK (an ad service that can't be had): what its BSP (device services) calls throw.
package com.calrefen.android.sdk;

public class YuMeBSPException extends Exception {

	public YuMeBSPException(String message) {
		super(message);
	}
}
