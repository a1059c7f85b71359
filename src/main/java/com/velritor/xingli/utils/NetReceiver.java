/*
 * Shows a toast when connectivity broadcasts report a change between connected and disconnected,
 * keeping the last state per receiver instance.
 */
package com.velritor.xingli.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class NetReceiver extends BroadcastReceiver {
	boolean isConnected;
	boolean isFirst=true;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
			boolean isConnectedNew=NetUtils.isNetworkConnected(context); 
			// isConnected starts false, so a first connected report only clears isFirst without a
			// toast; repeated states are ignored.
			if(isConnected!=isConnectedNew){
				if(isConnectedNew){
					if(!isFirst){
						Toast.makeText(context, "已经连接网络", Toast.LENGTH_LONG).show();
					}else{
						isFirst=false;
					}
				}else{
					isFirst=false;
					Toast.makeText(context, "已经断开网络", Toast.LENGTH_LONG).show();
				}
				isConnected=isConnectedNew;
			}
			
		}
	}
}
