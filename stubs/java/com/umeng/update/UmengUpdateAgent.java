/*
 * Stand-in for Umeng's update checker com.umeng.update.UmengUpdateAgent, written for this app.
 * update(Context) never finds a newer version: it logs the check and its "no update" answer, and no
 * dialog is shown, so the dialog listener LoginActivity sets is kept but never called (calling it
 * would close the login screen).
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public final class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	private static UmengDialogButtonListener dialogListener;

	private UmengUpdateAgent() {
	}

	/** Checks for a newer version of the app: there never is one. */
	public static void update(Context context) {
		String text = "UmengUpdateAgent update ctx="
				+ (context == null ? "null" : context.getClass().getSimpleName()) + " -> no update";
		Log.i(TAG, text);
		System.out.println(text);
	}

	/** Keeps the listener for the update dialog's buttons; with no update there is no dialog. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}
}
