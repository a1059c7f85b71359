/*
 * Started service that polls the server on a background thread and tells the home screen when its
 * shared data changes. Each round fetches three message lists and the alert counts and writes them
 * into static lists on HomeIndicatorActivity. When they differ it sends a broadcast whose action
 * equals that activity's class name, with data "go", then sleeps ten seconds. The loop runs while
 * flag is true; onDestroy and a received stop command clear it.
 */
package com.velritor.xingli.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Count;
import com.velritor.xingli.model.Msg;

import java.util.List;

public class SystemMsgService extends Service {
	CommandReceiver cmdReceiver;
	// 定义服务是否运行的标记
	volatile boolean flag;
	@Override
	public void onCreate() {
		super.onCreate();
		flag = true;
		cmdReceiver = new CommandReceiver();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velritor.xingli.utils.SystemMsgService");
		// Commands arrive as broadcasts whose action equals this class's full name.
		registerReceiver(cmdReceiver, filter);
		getSystemMsg();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Clearing the volatile flag lets the polling thread see the change; it stops at the top
		// of its next round, up to about ten seconds later.
		flag = false;
		unregisterReceiver(cmdReceiver);
		super.onDestroy();
	}
	
	private void getSystemMsg(){
		new Thread(new Runnable() {

            public void run() {
                    try {
                        while (flag) {
                          try {
                        	// The three calls differ only in the second argument: "102", "1" and
                        	// "0".
                        	List<Msg> msgList0=UserService.getUserMsgList("1", "102","","0", "0","20").getReturnObj();
                        	List<Msg> msgList1=UserService.getUserMsgList("1", "1","","0", "0","20").getReturnObj();
                        	List<Msg> msgList2=UserService.getUserMsgList("1", "0","","0", "0","20").getReturnObj();
                        	// Size taken before the lists are replaced; only a size change
                        	// triggers the broadcast, e.g. 20 before and 21 after, while new
                        	// content of the same size does not.
                        	int count=HomeIndicatorActivity.msg_list.size();
                        	// A failed request keeps the last good list.
                        	if (msgList0 != null && msgList1 != null && msgList2 != null) {
                        		HomeIndicatorActivity.msg_list.clear();
								HomeIndicatorActivity.msg_list.addAll(msgList0);
								HomeIndicatorActivity.msg_list.addAll(msgList1);
								HomeIndicatorActivity.msg_list.addAll(msgList2);
                        	}
							if(HomeIndicatorActivity.msg_list.size()!=count){
								 Intent intent = new Intent();
								intent.setAction("com.velritor.xingli.activity.homeindex.HomeIndicatorActivity");
								intent.putExtra("data", "go");
								sendBroadcast(intent);
							}
                            // A size change replaces count_list2 and broadcasts; equal sizes fall
                            // through to a per-item check of cat and count.
                            List<Count> countList2= MsgService.getBlogAlertCount("2").getReturnObj();
                            int count2=HomeIndicatorActivity.count_list2.size();
                            if(countList2.size()!=count2){
                            	HomeIndicatorActivity.count_list2=countList2;//更新最新的
								 Intent intent = new Intent();
								intent.setAction("com.velritor.xingli.activity.homeindex.HomeIndicatorActivity");
								intent.putExtra("data", "go");
								sendBroadcast(intent);
                            }else{
                            	for(int i=0;i<countList2.size();i++){
                            		if(countList2.get(i).getcat()!=HomeIndicatorActivity.count_list2.get(i).getcat()){
                            			// After this replacement the later items compare the new
                            			// list with itself, so one pass sends at most one
                            			// broadcast.
                            			HomeIndicatorActivity.count_list2=countList2;//更新最新的
        								 Intent intent = new Intent();
        								intent.setAction("com.velritor.xingli.activity.homeindex.HomeIndicatorActivity");
        								intent.putExtra("data", "go");
        								sendBroadcast(intent);
                            		}else{
                            			if(countList2.get(i).getcount()!=HomeIndicatorActivity.count_list2.get(i).getcount()){
                                			HomeIndicatorActivity.count_list2=countList2;//更新最新的
            								 Intent intent = new Intent();
            								intent.setAction("com.velritor.xingli.activity.homeindex.HomeIndicatorActivity");
            								intent.putExtra("data", "go");
            								sendBroadcast(intent);
                            			}
                            		}
                            	}
                            }
                          } catch (Exception e) {
                                // Any failure ends only this round; the thread still sleeps and
                                // tries again.
                                e.printStackTrace();
                          }
                            try {
    							Thread.sleep(10000);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
                        }
                } catch (Exception e) {
                        // Reached only if something escapes the inner handlers, which ends the
                        // polling thread.
                        e.printStackTrace();
                }
        }
}).start();
	}


	// 接受指令的广播
	private class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Yields -1 when the extra is missing, so such broadcasts are ignored.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == HomeIndicatorActivity.CMD_STOP_SERVICE) {
				//修改标记后，程序就退出了
				flag = false;
				// stopSelf leads to onDestroy, which also unregisters this receiver.
				stopSelf();
			}
		}
	}
}
