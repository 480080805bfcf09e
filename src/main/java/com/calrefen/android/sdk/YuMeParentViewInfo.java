package com.calrefen.android.sdk;

public class YuMeParentViewInfo {
	public int width;							// Width of Parent View
    public int height;							// Height of Parent View
    public int statusBarAndTitleBarHeight;		// Height of Status Bar and Title Bar
    public int left;							// Left of Parent View
    public int top;								// Top of Parent View
}
