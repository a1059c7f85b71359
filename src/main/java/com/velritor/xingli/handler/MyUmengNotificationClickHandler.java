/*
 * Turns a tapped push notification into a screen launch: dealWithCustomAction reads routing keys
 * from the message's extra map, stores the callback's Context in a field, and hands off to
 * startMsgActivity or startBlog2Activity according to "flag". Those pick a target by "cat" and by
 * MyUtils.isExited: when it reports true the launch goes to StarLanguageActivity with a "from"
 * code, otherwise to a chat, chat-list or message-board screen. Each launch outside
 * StarLanguageActivity first asks getRunningActivityName for the top activity's class and is
 * skipped when that screen is already in front. Every start helper reads the context field, so it
 * must be set before any of them runs.
 */
package com.velritor.xingli.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.velritor.xingli.activity.StarLanguageActivity;
import com.velritor.xingli.activity.WebViewActivity;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.activity.homeindex.UserListShowActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.activity.messageboard.RespondOfMeActivity;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.MyUtils;
import com.velritor.xingli.utils.StringUtils;

import java.util.Map;

public class MyUmengNotificationClickHandler extends UmengNotificationClickHandler {
	/**
	 * Set in dealWithCustomAction once flag and cat pass their checks, and read by every helper
	 * below; it is null until the first such call.
	 */
	private Context context;
	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		Map<String, String> map = msg.extra;
		if(map == null || map.isEmpty())
			return;
          // A missing "prod" stays null and counts as not "1" in the "blog" branch; "senderid"
          // and "url" may be null and are passed on as is.
          String prod = map.get("prod");
          String senderid = map.get("senderid");
          String flag =map.get("flag");
          String cat =map.get("cat");
          String url =map.get("url");
          if(StringUtils.isEmpty(flag) || StringUtils.isEmpty(cat))
        	 return;
          // Stored before dispatch because the helpers take no Context parameter and read this
          // field instead.
          this.context = context;
          if(flag.equals("msg")){
        	 startMsgActivity(cat,senderid,url);
          }else if(flag.equals("blog")){
        	  // A "blog" notification with prod "1" opens nothing.
        	  if("1".equals(prod)) return;
        	  startBlog2Activity(cat);
          }
	}
	/**
	 * Routes "msg" notifications: cat "1" and "0" go to the chat screen and "102" to the chat
	 * list, unless MyUtils.isExited reports true, in which case StarLanguageActivity is opened
	 * with the same cat. Any other cat opens nothing.
	 */
	private void startMsgActivity(String cat,String senderid,String url){
		if(cat.equals("1")){
       	 if(MyUtils.isExited(context))
       		 startMsgStarLanguageActivity(cat, senderid, url);
       	  else
       		 startChatActivity(senderid, cat.equals("0"));
         }else if(cat.equals("102")){
        	if(MyUtils.isExited(context))
      		 startMsgStarLanguageActivity(cat, senderid, url);
      	 else
      		 startUserListShowActivity();
         }else if(cat.equals("0")){
       	 // In this branch cat is "0", so the chat launch below passes isOfficial true.
       	 if(MyUtils.isExited(context))
       		 startMsgStarLanguageActivity(cat, senderid, url);
       	  else
       		 startChatActivity(senderid, cat.equals("0"));
         }
	}
	/**
	 * Routes "blog" notifications by cat: "0" opens StarLanguageActivity with from 11 or the board
	 * screen; "1" and "2" open the reply screen only when MyUtils.isExited reports false, and do
	 * nothing otherwise.
	 */
	private void startBlog2Activity(String cat){
	      if(cat.equals("0")){
	    	  if(MyUtils.isExited(context))
	        		 startBlogStarLanguage2Activity(cat,null);
	        	  else
	        		 startCommon2Activity();
	      }else if(cat.equals("1")){
	    	if(!MyUtils.isExited(context))
	    	   startAtActivity();
	      }else if(cat.equals("2")){
	    	 if(!MyUtils.isExited(context))
	      	    startGoodActivity();
	      }
	}
	/**
	 * 启动详情界面
	 * @param cat
	 * @param senderid
	 * @param url
	 */
	private void startMsgStarLanguageActivity(String cat, String senderid,String url){
		// Maps cat to the "from" extra: "1" and "0" both give 2 and carry senderid, while "102"
		// gives 3 with no senderid extra.
		if(cat.equals("1")){
	         Intent intent = new Intent(context, StarLanguageActivity.class);
	          // ExitState is a static field on StarLanguageActivity, set to 1 before each launch
	          // into it in this class.
	          StarLanguageActivity.ExitState = 1;
	          // Android requires NEW_TASK when startActivity is called from a Context that is not
	          // an Activity; every launch in this class sets it.
	          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  intent.putExtra("from", 2);
			  intent.putExtra("senderid",senderid);
			  context.startActivity(intent);
		   }else if(cat.equals("102")){
	         Intent intent = new Intent(context, StarLanguageActivity.class);
	        StarLanguageActivity.ExitState = 1;
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from", 3);
			context.startActivity(intent);
	      }else if(cat.equals("0")){
	         Intent intent = new Intent(context, StarLanguageActivity.class);
	          StarLanguageActivity.ExitState = 1;
	          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  intent.putExtra("from", 2);
			  intent.putExtra("senderid",senderid);
			  context.startActivity(intent);
	      }
	}
	/**
	 * 启动正文详情界面
	 * @param cat
	 * @param senderid
	 */
	private void startBlogStarLanguageActivity(String cat, String senderid){
		// Maps blog cats to "from" codes: "0" gives 4, while "1" and "2" both give 5; senderid is
		// accepted but not put in the intent.
		if(cat.equals("0")){
	         Intent intent = new Intent(context, StarLanguageActivity.class);
	        StarLanguageActivity.ExitState = 1;
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from", 4);// 最新评论
			context.startActivity(intent);
	      }else if(cat.equals("1")){
	         Intent intent = new Intent(context, StarLanguageActivity.class);
	        StarLanguageActivity.ExitState = 1;
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from", 5);// 有人提到我
			context.startActivity(intent);
	      }else if(cat.equals("2")){
	         Intent intent = new Intent(context, StarLanguageActivity.class);
	        StarLanguageActivity.ExitState = 1;
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from", 5);// 赞了我
			context.startActivity(intent);
	      }
	}
	/**
	 * 启动正文详情界面
	 * @param cat
	 * @param senderid
	 */
	private void startBlogStarLanguage2Activity(String cat,
			String senderid) {
		// Only cat "0" launches, with from 11; any other cat does nothing, and senderid is not
		// used.
		if(cat.equals("0")){
	         Intent intent = new Intent(context, StarLanguageActivity.class);
	        StarLanguageActivity.ExitState = 1;
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from", 11);// 最新评论
			context.startActivity(intent);
	      }
	}
	/**
	 * 启动聊天界面界面
	 * @param senderid
	 */
	private void startChatActivity(String senderid, boolean isOfficial){
		// Compares class names only, so the launch is skipped whenever ChatShowActivity is on top,
		// even if it shows a different sender.
		if(!getRunningActivityName().equals(
				"com.velritor.xingli.activity.homeindex.ChatShowActivity")){
    	   Intent intent = new Intent(context,ChatShowActivity.class);
    	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.putExtra("senderid", senderid);
		   intent.putExtra("backType",0);
		   intent.putExtra("isOfficial",isOfficial);
		   context.startActivity(intent);
		}
	}
	/**
	 * 启动聊天列表界面
	 */
	private void startUserListShowActivity(){
		// Any UserListShowActivity in front blocks this launch, whatever its own type extra.
		if(!getRunningActivityName().equals(
				"com.velritor.xingli.activity.homeindex.UserListShowActivity")){
    	   Intent intent = new Intent(context,UserListShowActivity.class);
    	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.putExtra("type", 6);
		   intent.putExtra("backType", 110);
		   context.startActivity(intent);
		}
	}
	private void startCommon2Activity(){
		// Opens MessageBoardMineActivity with the local user from LocalUserService and type 0,
		// unless that screen is already on top.
		if(!getRunningActivityName().equals(
				"com.velritor.xingli.activity.messageboard.MessageBoardMineActivity")){
    	        Intent intent = new Intent(context,MessageBoardMineActivity.class);
    	        intent.putExtra("user", LocalUserService.getUserInfo());
    	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intent.putExtra("type",0);//最新评论
		        context.startActivity(intent);
		}
	}
	private void startAtActivity(){
		// startAtActivity and startGoodActivity both test RespondOfMeActivity, so when that screen
		// is on top either launch is skipped, even if it shows the other type (2 for mentions, 3
		// for likes).
		if(!getRunningActivityName().equals(
				"com.velritor.xingli.activity.messageboard.RespondOfMeActivity")){
    	   Intent intent = new Intent(context,RespondOfMeActivity.class);
		   intent.putExtra("type", 2);//提到我的
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   context.startActivity(intent);
		}
	}
	private void startGoodActivity(){
		if(!getRunningActivityName().equals(
				"com.velritor.xingli.activity.messageboard.RespondOfMeActivity")){
    	   Intent intent = new Intent(context,RespondOfMeActivity.class);
		   intent.putExtra("type", 3);//赞了我
		   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   context.startActivity(intent);
		}
	}
	/**
	 * 启动web连接
	 * @param url
	 */
	private void startWebViewActivity(String url){
		// The url travels under the "id" extra with a fixed title; the launch is skipped when
		// WebViewActivity is already in front.
		if(!getRunningActivityName().equals(
				"com.velritor.xingli.activity.WebViewActivity")){
    	   Intent intent = new Intent(context,WebViewActivity.class);
    	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   intent.putExtra("id", url);
		   intent.putExtra("title", "系统通知");
		   context.startActivity(intent);
		}
	}
	  /**
     * 获取当前运行activity的名字
     * 可能使用到的权限: <uses-permission android:name="android.permission.GET_TASKS" />
     * @return
     */
    private String getRunningActivityName(){
        // ACTIVITY_SERVICE is a static constant on Context, reached here through the instance.
        String service = context.ACTIVITY_SERVICE;
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(service);
        // getRunningTasks(1) returns at most one task, the most recent, and topActivity is the
        // activity in front of it; get(0) throws IndexOutOfBoundsException if the list comes back
        // empty.
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        return runningActivity;
    }
}
