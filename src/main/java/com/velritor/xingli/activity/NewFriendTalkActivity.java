/*
 * Screen for sending a friend request with a message to the user passed in the launching intent.
 * The message box is prefilled according to the intent's "from" value. Tapping confirm hides the
 * keyboard and, if the message is not empty, starts SearchUserTask, which sends the text in the
 * background. On success a toast appears and the screen closes. The back button, the back key and
 * a successful send all close the screen after 50 ms with the same slide animation.
 */
package com.velritor.xingli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;

public class NewFriendTalkActivity extends Activity{
	
	private Button btn_sure;
	private RelativeLayout rl_back;
	private LinearLayout ll_screen;
	private LoadingDialog loadingDialog;
	private EditText et_talk;
	private User user;
	private int from;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriend_talk);
		// Both extras are read before initView because initView uses from to choose the default
		// text; user is needed later for the target id.
		user = (User) getIntent().getSerializableExtra("user");
		from = getIntent().getIntExtra("from", 0);
		initView();
	}
	
	@SuppressLint("NewApi") private void initView(){
		
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The close is posted 50 ms later on a main-thread Handler instead of finishing at
				// once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50);
			}
		});
		
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(NewFriendTalkActivity.this);
			}
		});
		
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(NewFriendTalkActivity.this);
				// Reading et_talk here works because clicks only arrive after initView has
				// assigned it further down.
				String emailStr = et_talk.getText().toString();
				// An empty message shows a toast and sends nothing.
				if (emailStr != null && emailStr.length() > 0) {
					new SearchUserTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), "添加好友需要验证", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		et_talk = (EditText) findViewById(R.id.et_talk);
		// Values other than 1, 2 or 3, including the default 0, leave the text as it is in the
		// layout.
		if(from == 1){
			et_talk.setText("我从“附近的人”里看到了你，咱俩好像距离不远哦~");
		}else if(from == 2){
			et_talk.setText("我从“星语”里看到了你~");
		}else if(from == 3){
			et_talk.setText("“星座懂你”说咱俩是一样的人~");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) is handled. Returning true consumes it, so
		// the default finish does not also run; repeated events from a held key go to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}, 50);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause for Umeng page tracking.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	//发送好友请求
	class SearchUserTask extends AsyncTask<String, Void, Result<Msg>> {
		
		@Override
		protected Result<Msg> doInBackground(String... param) {
			// Runs off the main thread and sends the current text of et_talk to the user's id; the
			// other string arguments are fixed values.
			Result<Msg> result = UserService.sendMsgServer(user.getId(), 
					"1", "102",  "0", "", et_talk.getText().toString());
			return result;
		}
		
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if(loadingDialog!=null)
				loadingDialog.dismiss();
			// On failure, a toast appears only if the server message is non-empty; otherwise
			// nothing is shown and the screen stays open.
			if(result.isSuccess()){
				Toast.makeText( NewFriendTalkActivity.this.getApplicationContext(), "请求已发送", 
						Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						NewFriendTalkActivity.this.finish();
						NewFriendTalkActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50);
			}else if(result.getMsg()!=null&&result.getMsg().length()>0){
				Toast.makeText(getApplicationContext(), result.getMsg(),
		    			Toast.LENGTH_SHORT).show();
			}
		}
		
	} 
	
}
