/*
 * Lets the user choose a gender for the User passed in the "user" extra. The code treats "1" as
 * the man row and "2" as the woman row. Tapping a row moves the check icon and writes the choice
 * into both sex_type and the User. Leaving through the back button or the back key saves the
 * choice: InfoSetTask sends id, field "gender" and value to UserService.editUserInfo. The screen
 * finishes only when that save succeeds; otherwise it shows the message and stays open.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;

/**
 *  性别设置 
 *  
 */
public class GenderSetActivity extends Activity {

	
	private User user;

	private RelativeLayout rl_back;
	
	private RelativeLayout rl_man;
	private RelativeLayout rl_woman;
	
	private ImageView iv_man;
	private ImageView iv_woman;
	
	
	private LoadingDialog loadingDialog;
	
	private LinearLayout ll_screen;
	
	/**
	 * The default "1" is replaced in initView by the user's stored gender. It holds the current
	 * choice, so tapping an already-chosen row does not touch the User.
	 */
	private String sex_type = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender);
		user = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	private void initView(){
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Every exit sends a save request, even when the gender did not change.
				new InfoSetTask().execute(new String[]{user.getId(), "gender", user.getGender()});
			}
		});
		
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemOrder.HideInputMode(GenderSetActivity.this);
			}
		});
		
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
		
		// Only "1" or "2" turns on a check icon; any other value leaves both icons as the layout
		// defines them.
		sex_type = user.getGender();
		if(user.getGender().equals("1")){
			iv_man.setVisibility(View.VISIBLE);
		}else if(user.getGender().equals("2")){
			iv_woman.setVisibility(View.VISIBLE);
		}
		
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				iv_man.setVisibility(View.VISIBLE);
				iv_woman.setVisibility(View.GONE);
				
				// The icons update on every tap, but the User changes only when the choice
				// actually differs.
				if(!sex_type.equals("1")){
					sex_type = "1";
					user.setGender(sex_type);
				}
			}
		});
		
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		rl_woman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				iv_woman.setVisibility(View.VISIBLE);
				iv_man.setVisibility(View.GONE);
				
				if(!sex_type.equals("2")){
					sex_type = "2";
					user.setGender(sex_type);
				}
			}
		});
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	// The first back-key event is consumed and starts the save. The activity closes only
        	// after the save succeeds.
        	new InfoSetTask().execute(new String[]{user.getId(), "gender", user.getGender()});
            return true; 
        } 
        return super.onKeyDown(keyCode, event);
    }
	
	class InfoSetTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>>{

		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(String... params) {
			
			// params must be in this order: user id, field name, new value.
			return UserService.editUserInfo(params[0], params[1], params[2]);
		}
		
		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			
			if(loadingDialog != null)
				loadingDialog.dismiss();
			
			// Success closes the screen with the slide-in-left animation. Failure keeps it open,
			// so pressing back again retries the save.
			if(result.isSuccess()){
				
				GenderSetActivity.this.finish();
				GenderSetActivity.this.overridePendingTransition(R.anim.slide_in_left,    
						R.anim.slide_out_right);
			}else {
				if(result.getMsg() != null && result.getMsg().length() > 0)
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("SplashScreen");
	    MobclickAgent.onResume(this);
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("SplashScreen"); 
	    MobclickAgent.onPause(this);
	}
}
