package com.velritor.xingli;

import android.app.Application;
import android.util.DisplayMetrics;

import com.umeng.message.PushAgent;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.handler.MyUmengNotificationClickHandler;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.SharedPreferenceUtils;

/**
 * The application: a process-wide instance that services use as their Context, the screen size
 * that layouts compute with, and the set-up that must run before any screen or service.
 */
public class StarLanguageApp extends Application {

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	private static StarLanguageApp instance;

	public static StarLanguageApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		SharedPreferenceUtils.init(this);
		ImageManager.init(this);
		ShareData.init();
		PushAgent.getInstance(this).setNotificationClickHandler(new MyUmengNotificationClickHandler());
	}
}
