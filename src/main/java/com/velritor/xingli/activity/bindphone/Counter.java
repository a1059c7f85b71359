/*
 * Counts down for the SMS-code button in BindPhoneFragment. Each tick writes the whole seconds
 * left into BindPhoneFragment.downtime and posts them with code 1 to the fragment's handler. The
 * finish posts code 2, which stops the counter and resets the button.
 */
package com.velritor.xingli.activity.bindphone;

import android.os.CountDownTimer;
import android.os.Message;

// 参数依次为总时长,和计时的时间间隔  
public class Counter extends CountDownTimer {
	
	private BindPhoneFragment fragment;
	
	
	/**
	 * @param millisInFuture 倒计时时间
	 * @param countDownInterval 倒计时脚步
	 * @param fragment 接收倒计时消息的界面
	 */
	public Counter(long millisInFuture, long countDownInterval, BindPhoneFragment fragment) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
	}
	@Override  
    public void onTick(long millisUntilFinished) {  
		// The cast applies before the division and the result truncates; for example, 87 600 ms
		// gives 87.
		BindPhoneFragment.downtime = (int) millisUntilFinished/1000; 
		Message msg = new Message();
		msg.what = BindPhoneFragment.TYPE_DOWNTIME_ING;
		msg.arg1 = BindPhoneFragment.downtime;
		// Posted through the fragment's handler, which drops the tick if the fragment has been
		// collected.
		fragment.getHandler().sendMessage(msg);
    }  
	@Override  
	public void onFinish() {  
		fragment.getHandler().sendEmptyMessage(BindPhoneFragment.TYPE_DOWNTIME_FINISH);
	}  
	
	
}
