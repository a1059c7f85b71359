/*
 * Keeps itself running in the background. onCreate schedules an inexact repeating RTC alarm that
 * starts this service again about every minute. onStartCommand registers a TIME_TICK receiver, and
 * START_STICKY asks the system to recreate the service after it is killed. onDestroy unregisters
 * the receiver and starts the service again at once.
 */
package com.velritor.xingli.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velritor.xingli.activity.TimeBroadcastReceive;

public class MyService extends Service {
	
    AlarmManager mAlarmManager = null;
    PendingIntent mPendingIntent = null;
    TimeBroadcastReceive receiver = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is only ever started.
		return null;
	}
	
	@Override
	public void onCreate() {
		
		Intent intent = new Intent(getApplicationContext(), MyService.class);
		mAlarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	    // FLAG_CANCEL_CURRENT cancels any matching pending intent before a new one is made, so
	    // each onCreate replaces the alarm's intent.
	    mPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    long firstime = System.currentTimeMillis();
	    // RTC does not wake a sleeping device, and an inexact repeat lets the system batch the
	    // 60000 ms interval with other alarms.
	    mAlarmManager.setInexactRepeating (AlarmManager.RTC,firstime, 1000 * 60, mPendingIntent);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
        // Runs on every start command; the receiver is registered on the first one only.
        if (receiver == null) {
            receiver = new TimeBroadcastReceive();
            IntentFilter filter = new IntentFilter();
            // The system sends TIME_TICK once a minute, and only to receivers registered in code
            // like this one.
            filter.addAction("android.intent.action.TIME_TICK");
            registerReceiver(receiver, filter);
        }
		
		return Service.START_STICKY;
	}
	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Starting the service again inside onDestroy sets off a new onCreate, which reschedules
		// the alarm and registers the receiver again.
		Intent localIntent = new Intent();
	    localIntent.setClass(this, MyService.class);
	    this.startService(localIntent);
		super.onDestroy();
	}

}
