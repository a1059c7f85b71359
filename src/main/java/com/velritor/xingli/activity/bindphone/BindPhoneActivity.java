/*
 * Hosts a phone-binding flow in one container, swapping fragments by an integer type code.
 * onCreate reads "type" from the intent extras and posts it to BindPhoneHandler, whose
 * handleMessage calls changeFragment. The child fragments post the same codes through getHandler
 * to move between screens. The last code shown is kept in type, so the top-bar back control either
 * finishes the activity or returns from a password screen to the change-and-unbind screen. The
 * handler holds the activity only weakly, so a message handled after the activity is collected
 * does nothing.
 */
package com.velritor.xingli.activity.bindphone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

import java.lang.ref.WeakReference;

public class BindPhoneActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Each code is used three ways: as a message what value for BindPhoneHandler, as the "type"
	 * argument placed in fragment bundles, and as the value of the type field; the codes skip 2.
	 */
	public static final int TYPE_BIND_PHONE = 0;
	public static final int TYPE_CHANGE_AND_UNBIND_PHONE = 1;
	public static final int TYPE_BIND_PHONE_SUCCESS = 3;
	public static final int TYPE_CHANGE_PHONE = 4;
	public static final int TYPE_UNBIND_PHONE = 5;
	public static final int TYPE_UNBIND_PHONE_SUCCESS = 6;
	private FrameLayout content;
	
	/**
	 * Each of these instances is created once per activity and reused each time its screen is
	 * shown.
	 */
	private BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
	private ChangeAndUnbindPhoneFragment changeAndUnbindPhoneFragment = new ChangeAndUnbindPhoneFragment();
	/**
	 * changePhoneFragment and unbindPhoneFragment are the same class, told apart only by the
	 * "type" argument that changeFragment sets before showing them.
	 */
	private ChangeOrUnbindPhoneFragment changePhoneFragment = new ChangeOrUnbindPhoneFragment();
	private ChangeOrUnbindPhoneFragment unbindPhoneFragment = new ChangeOrUnbindPhoneFragment();
	
	private Fragment fragment;
	/**
	 * Holds the code of the screen last requested; onClick reads it to choose what the back
	 * control does.
	 */
	private int type = 0;//0:绑定手机，1:更换和解绑手机；
	
	
	private final BindPhoneHandler bindPhoneHandler = new BindPhoneHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		// The starting intent must carry extras; if the "type" key is absent, getInt returns 0 and
		// the bind screen opens.
		this.type = getIntent().getExtras().getInt("type");
		initView();
		// The first screen is shown through the handler, so its fragment transaction runs on a
		// later main-loop pass after onCreate returns.
		bindPhoneHandler.sendEmptyMessage(type);
	}
	
	private void initView(){
		findViewById();
	}
	
	private void findViewById(){
		content = (FrameLayout)findViewById(R.id.content);
		((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_mid_textview)).setText("绑定手机");
	}
	/**
	 * Picks the fragment for the code, writes "type" into its arguments where the target reads
	 * one, replaces the fragment in the content container and records the code.
	 */
	private void changeFragment(int type){
		
		if(type == TYPE_BIND_PHONE){//绑定手机
			fragment = bindPhoneFragment;
			Bundle b = new Bundle();
			b.putInt("type", TYPE_BIND_PHONE);
			fragment.setArguments(b);
		}else if(type == 1){//更换和解绑手机
			// No arguments are set here because ChangeAndUnbindPhoneFragment reads none.
			fragment = changeAndUnbindPhoneFragment;
		}else if(type == TYPE_BIND_PHONE_SUCCESS){//绑定成功
			// Success screens get a new instance each time, so BindPhoneStateFragment reads its
			// type afresh in onCreate.
			fragment = new BindPhoneStateFragment();
			Bundle b = new Bundle();
			b.putInt("type", TYPE_BIND_PHONE_SUCCESS);
			fragment.setArguments(b);
		}else if(type == TYPE_CHANGE_PHONE){//更改手机
			fragment = changePhoneFragment;
			Bundle b = new Bundle();
			b.putInt("type", TYPE_CHANGE_PHONE);
			fragment.setArguments(b);
		}else if(type ==TYPE_UNBIND_PHONE){//解绑电话
			fragment = unbindPhoneFragment;
			Bundle b = new Bundle();
			b.putInt("type", TYPE_UNBIND_PHONE);
			fragment.setArguments(b);
		}else if(type == TYPE_UNBIND_PHONE_SUCCESS){//解绑成功
			fragment = new BindPhoneStateFragment();
			Bundle b = new Bundle();
			b.putInt("type", TYPE_UNBIND_PHONE_SUCCESS);
			fragment.setArguments(b);
		}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(content.getId(), fragment);
		ft.commit();
		
		// Recorded so that onClick sees the screen just requested; for example, after code 4 the
		// back control returns to code 1.
		this.type = type;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_rl:
			// Back from the entry screens (0, 1) or a success screen (3, 6) closes the activity.
			// Back from a password screen (4, 5) posts code 1 and returns to the change-and-unbind
			// screen.
			if(type == 0){
				finish();
			}else if(type == 1){
				finish();
			}else if(type == TYPE_BIND_PHONE_SUCCESS || type == TYPE_UNBIND_PHONE_SUCCESS){
				finish();
			}else if(type ==TYPE_CHANGE_PHONE ){
				bindPhoneHandler.sendEmptyMessage(TYPE_CHANGE_AND_UNBIND_PHONE);
			}else if(type == TYPE_UNBIND_PHONE){
				bindPhoneHandler.sendEmptyMessage(TYPE_CHANGE_AND_UNBIND_PHONE);
			}
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Child fragments cast their host to BindPhoneActivity and use this handler to request screen
	 * changes.
	 */
	public BindPhoneHandler getHandler(){
		return bindPhoneHandler;
	}
	
	/**
	 * Static, with a WeakReference, so that queued messages hold the activity only weakly.
	 */
	static class BindPhoneHandler extends Handler {
		
		WeakReference<BindPhoneActivity> mActivity;

		public BindPhoneHandler(BindPhoneActivity activity) {
			mActivity = new WeakReference<BindPhoneActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BindPhoneActivity bindPhoneActivity = mActivity.get();  
			if(bindPhoneActivity !=null){
				// Each listed code is passed to changeFragment unchanged; any other what value is
				// ignored.
				switch (msg.what) {
				case 0://绑定手机--输入手机号界面
					bindPhoneActivity.changeFragment(msg.what);
					break;
				case 1://更换和解绑手机
					bindPhoneActivity.changeFragment(msg.what);
					break;
				case 3://绑定成功
					bindPhoneActivity.changeFragment(msg.what);
					break;
				case 4://更改手机--输入密码界面
					bindPhoneActivity.changeFragment(msg.what);
					break;
				case 5://解绑手机--输入密码界面
					bindPhoneActivity.changeFragment(msg.what);
					break;
				case 6://解绑成功
					bindPhoneActivity.changeFragment(msg.what);
					break;
				}
				
			}
		}
	}
}
