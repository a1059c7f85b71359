/*
 * Plain holder for a label, enabled and disabled logo bitmaps, and a click listener.
 */
package com.velritor.xingli.activity.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;
}
