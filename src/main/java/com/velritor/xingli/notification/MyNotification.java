/*
 * Builds and posts a single fortune reminder notification that opens one of two screens when
 * tapped. getInstance lazily creates one shared instance, checking the field again inside a class
 * lock so concurrent callers normally get the same object. send sets the text, icon and behaviour,
 * lets MyUtils.isExited2 choose which private helper attaches the tap intent, and then posts the
 * result under FORTUNE_ID. The helper must run before the builder is built, because the
 * notification needs its content intent by then.
 */
package com.velritor.xingli.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.StarLanguageActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.MyUtils;

@SuppressLint("NewApi")
public   class MyNotification   {  
	/**
	 * Every send posts under this one id, so a new reminder replaces the one already shown instead
	 * of stacking.
	 */
	public static final int FORTUNE_ID = 100;  
	
	private static MyNotification notification;
	
	public static MyNotification getInstance(){
		if(notification == null){
			synchronized (MyNotification.class) {
				if(notification == null){
					notification = new MyNotification();
				}
			}
		}
		return notification;
	}
	
    public void send(Context context) {  
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder nBuilder = new Notification.Builder(context);  
        // DEFAULT_ALL turns on the system default sound, vibration and lights for this
        // notification.
        nBuilder.setDefaults(Notification.DEFAULT_ALL);  
        
        nBuilder.setSmallIcon(R.drawable.appicon); 
        
        nBuilder.setContentTitle("真星座");
        nBuilder.setContentText("快来看看今天的运势吧"); 
        nBuilder.setTicker("快来看看今天的运势吧"); 
        // Auto cancel removes the notification once the user taps it.
        nBuilder.setAutoCancel(true);  
        
        
        // When isExited2 is true, the tap opens StarLanguageActivity; otherwise it opens the
        // fortune tab of HomeIndicatorActivity.
        if(MyUtils.isExited2(context)){
        	
    		startStarLanguageActivity(nBuilder,context);
        	
		}else{
			
			startFortuneActivity(nBuilder,context);
		}
        
        
        // Notification.Builder.build() exists from API 16; older releases only offer
        // getNotification().
        if (Build.VERSION.SDK_INT >= 16) {  
            nm.notify(FORTUNE_ID, nBuilder.build());  
        } else {  
            nm.notify(FORTUNE_ID, nBuilder.getNotification());  
        }  
        
    }  

	
	private void startStarLanguageActivity(Notification.Builder nBuilder,Context context) {
		
        Intent notifyIntent = new Intent(context,StarLanguageActivity.class);
        // This static flag is set when the notification is posted, not when the user taps it.
        StarLanguageActivity.ExitState = 1;
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notifyIntent.putExtra("from", 1);
        
        // Both helpers use request code 0, but their intents name different activities, so they do
        // not overwrite each other; FLAG_UPDATE_CURRENT refreshes the extras of a matching pending
        // intent.
        PendingIntent notify_Intent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);    
        nBuilder.setContentIntent(notify_Intent);
	}


	private void startFortuneActivity(Notification.Builder nBuilder,Context context) {
        Intent notifyIntent = new Intent(context,HomeIndicatorActivity.class);
        notifyIntent.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
        // The user info is captured when the notification is sent, so a tap delivers that snapshot
        // and not the later state.
        notifyIntent.putExtra("user",LocalUserService.getUserInfo());
        
        PendingIntent notify_Intent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);    
        nBuilder.setContentIntent(notify_Intent);
	}
}
