/*
 * Lets the user enter a mobile number, request an SMS code and submit the code to bind the number.
 * A request starts a Counter countdown. Its ticks reach BindPhoneFragmentHandler, which relabels
 * and disables the request button until the countdown finishes. The seconds left live in the
 * static downtime field, so a newly created view resumes a running countdown in setupCounter. When
 * verification succeeds, the number is saved into the local user record and the host activity is
 * told to show the bind-success screen.
 */
package com.velritor.xingli.activity.bindphone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.MyUtils;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

import java.lang.ref.WeakReference;

public class BindPhoneFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Message what values that Counter posts: 1 for a tick, 2 for the end of the countdown.
	 */
	public static final int TYPE_DOWNTIME_ING = 1;
	public static final int TYPE_DOWNTIME_FINISH = 2;
	
	/**
	 * Seconds left, shared by all instances; 120 means no countdown is running. Counter.onTick
	 * lowers it and setupAgainBT(0) sets it back to 120.
	 */
	public static int downtime = 120;
	
	private View view;
	private TextView getSMSCodeTV;
	private EditText mobileET;
	private EditText smsCodeET;
	private BindPhoneFragmentHandler myHandler = new BindPhoneFragmentHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bind_phone, container, false);
		initView();
		return view;
	}
	/**
	 * Holds the fragment weakly; a tick handled after the fragment is collected does nothing.
	 */
	public static class BindPhoneFragmentHandler extends Handler{
		
		WeakReference<BindPhoneFragment> mFragment; 
		
		public BindPhoneFragmentHandler(BindPhoneFragment fragment){
			mFragment = new WeakReference<BindPhoneFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BindPhoneFragment fragment = mFragment.get();
			if(fragment!=null){
				switch (msg.what) {
				case TYPE_DOWNTIME_ING:
					// arg1 carries the seconds left; for example, 87 shows "重新发送(87S)" and
					// disables the button.
					fragment.setupAgainBT(msg.arg1);
					break;
					
				case TYPE_DOWNTIME_FINISH:
					fragment.stopCounter();
					break;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_identifying_code_textview://获得验证码
			if(MyUtils.isMobile(getMobile())){
				// The countdown starts at once, not after the request returns; GetSMSCodeTask
				// stops it if the request fails.
				new GetSMSCodeTask().execute();
				startCounter();
			}else {
				Toast.makeText(getActivity(), getString(R.string.wrong_phone), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.confirm_textview://确认
			if(check()){
				// The keyboard is hidden before the verification request starts.
				SystemOrder.HideInputMode(getActivity());
				new VerifySMSCodeTask().execute();
			}
			
			break;
		}
	}
	
	
	private void initView(){
		findViewById();
		setupCounter();
		// The button starts enabled with the default label. When setupCounter resumed a countdown,
		// its first tick disables the button again and rewrites downtime.
		setupAgainBT(0);
	}
	private void findViewById(){
		getSMSCodeTV= (TextView) view.findViewById(R.id.get_identifying_code_textview);
		mobileET = (EditText) view.findViewById(R.id.input_phone_edittext);
		smsCodeET = (EditText) view.findViewById(R.id.input_identifying_code_edittext);
		((TextView) view.findViewById(R.id.confirm_textview)).setOnClickListener(this);
		getSMSCodeTV.setOnClickListener(this);
		
	}
	
	/**
	 * Static, so stopCounter can reach a timer started by an earlier instance of this fragment.
	 */
	static Counter counter;
	private void setupCounter(){
		// A value below 120 means an earlier countdown was still running; for example, 45 starts a
		// new 45 000 ms timer.
		if(downtime<120){
			startCounter();
		}
	}
	private void startCounter(){
		
		
		// The total is downtime converted to milliseconds, and the 1000 ms interval gives one tick
		// per second.
		counter = new Counter(downtime*1000, 1000,this);  
        counter.start();  
        
	}
	
	/**
	 * Cancels any timer and restores the button; it is also called after verification finishes,
	 * whatever the outcome.
	 */
	private void stopCounter(){
		if(counter!=null){
			counter.cancel();
		}
		setupAgainBT(0);
	}
	/**
	 * @param downtime 剩余秒数，为0时恢复按钮
	 */
	public void setupAgainBT(long downtime){
		// Zero is the reset signal; downtime also returns to 120, so the next countdown runs the
		// full 120 seconds.
		if(downtime ==0){
			getSMSCodeTV.setText("获取验证码");
			getSMSCodeTV.setEnabled(true);
			BindPhoneFragment.downtime = 120;
		}else{
			getSMSCodeTV.setText("重新发送("+downtime+"S)");
			getSMSCodeTV.setEnabled(false);
			
		}
	}
	/**
	 * Checks run in order: phone format, then a non-empty code, then the code format. Only the
	 * first failure's message is shown as a toast; the result is true only when no message was
	 * set.
	 */
	private boolean check(){
		boolean valid = false;
		String msg = null;
		
		if(!MyUtils.isMobile(getMobile())){
			msg = getString(R.string.wrong_phone);
		}else if (StringUtils.isEmpty(getSMSCode())) {
			msg = getString(R.string.null_sms_code);
		}else if(!MyUtils.isSMSCode(getSMSCode())){
			msg = getString(R.string.wrong_sms_code);
		}
		if(StringUtils.isEmpty(msg)){
			valid = true;
		}else{
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
		
		
		return valid;
	}
	
	public BindPhoneFragmentHandler getHandler(){
		return myHandler;
	}
	
	private String getMobile(){
        return mobileET.getText().toString().trim();
	}
	private String getSMSCode(){
        return smsCodeET.getText().toString().trim();
	}
	
	//=========================================================================
	//===================================Task==================================
	//=========================================================================
	class VerifySMSCodeTask extends AsyncTask<String, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(String... params) {
			
			// Only the entered code is sent in this request; the number is stored locally after
			// success.
			return UserService.verifySMSCode(getSMSCode());
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			// On success only the mobile field of the stored user changes; navigation is skipped
			// if the fragment is no longer attached.
			if(result.isSuccess()){
				User u = LocalUserService.getUserInfo();
				u.setMobile(getMobile());
				LocalUserService.storeUserInfo(u);
				if(getActivity()!=null){
					((BindPhoneActivity)getActivity()).getHandler().sendEmptyMessage(BindPhoneActivity.TYPE_BIND_PHONE_SUCCESS);
				}
			}else{
				if(result.getMsg() !=null && result.getMsg().length()>0){
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			// The countdown stops after both outcomes, so the request button becomes usable again.
			stopCounter();
		}
		
	}
	
	class GetSMSCodeTask extends AsyncTask<String, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(String... params) {
			// Requests an SMS for the trimmed number that onClick already checked with
			// MyUtils.isMobile.
			return UserService.getSMSCode(getMobile());
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			
			if(result.isSuccess()){
				Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
			}else{
				// On failure the countdown stops at once so the user can request again; the server
				// message is shown only when it is non-empty.
				stopCounter();
				if(result.getMsg() !=null && result.getMsg().length()>0){
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
}
