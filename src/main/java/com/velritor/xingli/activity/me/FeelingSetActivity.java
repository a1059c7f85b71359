/*
 * Lets the user pick one of four relationship statuses and saves the choice to the server when
 * they leave. The screen starts from the status code of the User passed in the intent and shows a
 * check mark on the matching row. Tapping a row moves the mark and updates feeling_type. Both the
 * back button and the hardware back key send feeling_type as the "marriage" field through
 * InfoSetTask. The activity closes only after the server reports success.
 */
package com.velritor.xingli.activity.me;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.velritor.xingli.utils.Result;

public class FeelingSetActivity extends Activity {
	private RelativeLayout rl_back;
	private LoadingDialog loadingDialog;
	private LinearLayout ll_screen;
	private User user;
	private RelativeLayout rl_love;
	private RelativeLayout rl_single;
	private RelativeLayout rl_married;
	private RelativeLayout rl_secrecy;
	private ImageView iv_love;
	private ImageView iv_single;
	private ImageView iv_married;
	private ImageView iv_secrecy;
	/**
	 * Holds the status code that is currently chosen, "0" to "3", one per row. It is the value
	 * both exit paths send.
	 */
	private String feeling_type = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feeling);

		// The User must come in the intent under "user", because initView reads it straight away
		// and so does every save.
		user = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving this screen saves the choice first. The screen closes only in
				// onPostExecute, and only when the save succeeds.
				new InfoSetTask().execute(user.getId(), "marriage",
						feeling_type);
			}
		});
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemOrder.HideInputMode(FeelingSetActivity.this);
			}
		});

		iv_secrecy = (ImageView) findViewById(R.id.iv_secrecy);
		iv_single = (ImageView) findViewById(R.id.iv_single);
		iv_love = (ImageView) findViewById(R.id.iv_love);
		iv_married = (ImageView) findViewById(R.id.iv_married);
		
		// Starting from the stored code means that leaving without a tap resends that code
		// unchanged. A code outside "0" to "3" matches no branch, so no mark is shown.
		feeling_type=user.getMarriage();
		if(user.getMarriage().equals("0")){
			iv_secrecy.setVisibility(View.VISIBLE);
		}else if(user.getMarriage().equals("1")){
			iv_single.setVisibility(View.VISIBLE);	
		}else if(user.getMarriage().equals("2")){
			iv_love.setVisibility(View.VISIBLE);	
		}else if(user.getMarriage().equals("3")){
			iv_married.setVisibility(View.VISIBLE);	
		}
		rl_secrecy = (RelativeLayout) findViewById(R.id.rl_secrecy);
		// Each of the four row handlers shows its own mark, hides the other three and sets its
		// code. Exactly one mark is visible after any tap. For example, tapping the single row
		// sets feeling_type to "1".
		rl_secrecy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_secrecy.setVisibility(View.VISIBLE);
				iv_single.setVisibility(View.GONE);
				iv_love.setVisibility(View.GONE);
				iv_married.setVisibility(View.GONE);
				feeling_type="0";
			}
		});
		rl_single = (RelativeLayout) findViewById(R.id.rl_single);
		rl_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_secrecy.setVisibility(View.GONE);
				iv_single.setVisibility(View.VISIBLE);
				iv_love.setVisibility(View.GONE);
				iv_married.setVisibility(View.GONE);
				feeling_type="1";
			}
		});
		rl_love = (RelativeLayout) findViewById(R.id.rl_love);
		rl_love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_secrecy.setVisibility(View.GONE);
				iv_single.setVisibility(View.GONE);
				iv_love.setVisibility(View.VISIBLE);
				iv_married.setVisibility(View.GONE);
				feeling_type="2";
			}
		});
		rl_married = (RelativeLayout) findViewById(R.id.rl_married);
		rl_married.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_secrecy.setVisibility(View.GONE);
				iv_single.setVisibility(View.GONE);
				iv_love.setVisibility(View.GONE);
				iv_married.setVisibility(View.VISIBLE);
				feeling_type="3";
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // Handled like the back button. The repeat-count check stops a held key from starting
    	 // several saves. Returning true keeps the system from closing the activity before the
    	 // save finishes.
    	 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		 new InfoSetTask().execute(user.getId(), "marriage",
						feeling_type);
             return true;
         }
        return super.onKeyDown(keyCode, event);
    }
	
	
	class InfoSetTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Parameters are, in order, user id, field name and value.
			return UserService.editUserInfo(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// On failure the user stays on the screen to retry. The server message is shown only
			// when it is non-empty.
			if (result.isSuccess()) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

    @Override
    public void onResume(){
        super.onResume();
        // Page tracking and session tracking are started here and ended in onPause, so every
        // resume is matched by a pause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
	
}
