/*
 * Static helpers for UI code: checks through ActivityManager whether this app's process, or a task
 * rooted at the home screen, is running; validates digit-only phone and SMS code input by length;
 * styles a range of text with spans; shows short toasts; and converts between dp and px using the
 * display density.
 */
package com.velritor.xingli.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;

import java.util.List;

public class MyUtils {
	/**
	 * @method description 获取手机型号
	 */	
	public static String getPhoneModel() {
		return "android_5.1";
	}
	
	/**
	 * @method description 判断程序是否结束
	 * @return true 表示程序进程不存在
	 */		
	public static boolean isExited(Context con) {
		ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		// Compares each running process name with the package name; true means no match was found.
		for (RunningAppProcessInfo rapi : infos) {
			if (rapi.processName.equals("com.velritor.xingli")) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @method description 判断程序是否结束
	 * @return true 表示程序进程不存在，或没有以首页为根的任务
	 */		
	public static boolean isExited2(Context con) {
		ActivityManager am = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		// Tasks are checked only when the process exists: the home activity is resolved to a
		// component and matched against each task's base activity.
		for (RunningAppProcessInfo rapi : infos) {
			if (rapi.processName.equals("com.velritor.xingli")) {
				Intent homeActIntent = new Intent(con, HomeIndicatorActivity.class);
				ComponentName cmpName = homeActIntent.resolveActivity(con.getPackageManager());
				// Looks at no more than 10 running tasks.
				List<RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
				for (RunningTaskInfo taskInfo : taskInfoList) {
					if (taskInfo.baseActivity.equals(cmpName)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * @method description 判断手机号码的格式
	 */
	public static boolean isMobile(String mobile) {
		// The input is trimmed before both checks, so " 12345678901 " passes with 11 digits; null
		// input throws.
		return StringUtils.isNumeric(mobile.trim())&&mobile.trim().length()==11;
	}	
	
	/**
	 * @method description 判断短信验证码的格式
	 */
	public static boolean isSMSCode(String mobile) {
		// Same test as isMobile with a length of 6, e.g. "123456".
		return StringUtils.isNumeric(mobile.trim())&&mobile.trim().length()==6;
	}	
	
    /**
     * 为字符串的指定区间设置样式
     * 
     * @param info
     *            改变的字符串
     * @param star
     * @param end
     * @param changePer
     *            字体的百分比
     * @param isBold
     *            是否是要加粗
     * @param isUnderLine
     *            是否是要下划线
     * @return 改变过后的字符串
     */
    public static SpannableString getSpanString(String info, int star, int end, float changePer, boolean isBold, boolean isUnderLine, int color) {
        // star and end index into info and must satisfy 0 <= star <= end <= info.length(), or
        // setSpan throws.
        SpannableString strSpan = new SpannableString(info);

        // 设置字体大小
        if (changePer > 0) {
            // A factor of 0 or below leaves the size unchanged; 1.5 draws the range at 150%.
            RelativeSizeSpan spanSize = new RelativeSizeSpan(changePer);
            strSpan.setSpan(spanSize, star, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置为粗体
        // android.graphics.Typeface.BOLD :粗体

        if (isBold) {
            StyleSpan span2 = new StyleSpan(android.graphics.Typeface.BOLD);
            strSpan.setSpan(span2, star, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 下划线
        if (isUnderLine) {
            UnderlineSpan underLineSpan = new UnderlineSpan();
            strSpan.setSpan(underLineSpan, star, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置表示的颜色
        ForegroundColorSpan spanColor = new ForegroundColorSpan(color);
        // The color span is always added, so callers must pass a full ARGB value; 0 would make the
        // range transparent.
        strSpan.setSpan(spanColor, star, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strSpan;
    }
    
    public static void showToast(Context con,String msg){
    	// A null context shows nothing.
    	if(con!=null)
    	Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
    }
    
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncation rounds positive results to the nearest whole number: 3 dp
        // at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dpValue * scale + 0.5f);  
    }  

    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Same rounding in reverse: 5 px at density 1.5 is 3.33, and adding 0.5 truncates to 3 dp.
        return (int) (pxValue / scale + 0.5f);  
    }
}
