/*
 * Reacts to system broadcasts to drive reminders and keep the notification service running. On
 * each minute tick, a notification is sent through MyNotification if check passes. check needs a
 * cached login, push enabled, the hour to be 9, and addLastDateFromXML to return true for the
 * current user id. After boot or an external storage mount, unmount or eject, MyService is
 * started, unless isWorked finds it among the running services.
 */
package com.velritor.xingli.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.velritor.xingli.notification.MyNotification;
import com.velritor.xingli.notification.MyService;
import com.velritor.xingli.tool.LocalUserService;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class TimeBroadcastReceive extends BroadcastReceiver {

	private final static String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED"; // 系统启动完成后
	private static final String ACTION_TIME_TICK = "android.intent.action.TIME_TICK";	// 系统时间每分钟变化
	private static final String ACTION_MEDIA_MOUNTED = "android.intent.action.MEDIA_MOUNTED"; // 加载外部存储
	private static final String ACTION_MEDIA_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED"; // 卸载外部存储
	private static final String ACTION_MEDIA_EJECT = "android.intent.action.MEDIA_EJECT"; // 弹出外部存储

	public void onReceive(Context context, Intent intent) {
		String str = intent.getAction().toString(); // 得到广播中得到的Action
		
		if (ACTION_TIME_TICK.equals(str)) { // 如果时间发生变化
		 
			if (check(context)) {
				MyNotification.getInstance().send(context);	
			}
			
		}
		
		// Checked on its own, separate from the tick branch above.
		if (ACTION_BOOT_COMPLETED.equals(str) || ACTION_MEDIA_MOUNTED.equals(str)
				|| ACTION_MEDIA_UNMOUNTED.equals(str) || ACTION_MEDIA_EJECT.equals(str)) { // 开机完成或外部存储变化后
			
				Intent service = new Intent(context, MyService.class);
				if (!isWorked(context)) {
					service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(service);
				}

		}

	}
	private Object getPackageManager() {
		return null;
	}

	/**
	 * Synchronized on the receiver instance. During hour 9 the tick arrives every minute, so
	 * whether a notification goes out depends on what addLastDateFromXML returns each time.
	 */
	private synchronized boolean check(Context context) {
		if (!LocalUserService.isUserLogin()) { // 没有登陆
			return false;
		}
		
		if (!PushAgent.getInstance(context).isEnabled()) {
			return false;
		}
		// 系统时间
		int day_now = Calendar.getInstance().get(Calendar.DATE);
		int hour_now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int min_now = Calendar.getInstance().get(Calendar.MINUTE);
		int sec_now = Calendar.getInstance().get(Calendar.SECOND);

		if (hour_now == 9) {
			boolean result = LocalUserService.addLastDateFromXML(LocalUserService.getUid());
			if (result) {
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Asks for at most 30 running services and matches MyService by its fully qualified class
	 * name. If the service is not in the list returned, this gives false and a start is requested.
	 */
	public static boolean isWorked(Context context) {
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals("com.velritor.xingli.notification.MyService")) {
				return true;
			}
		}
		return false;
	}
}
