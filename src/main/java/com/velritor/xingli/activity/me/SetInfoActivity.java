/*
 * Edits one profile field, which the caller names with the intent extras user, key, title and
 * content. The screen shows title and content. Save sends the user id, key and the edited text
 * through UserService.editUserInfo on a background task. Success closes the screen with a slide
 * transition, while failure shows the server's message and stays open. key and title are
 * dereferenced without null checks, so callers must always pass them.
 */
package com.velritor.xingli.activity.me;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;

public class SetInfoActivity extends Activity {

	private EditText et_info;
	private TextView tv_save, tv_title;
	private RelativeLayout rl_back;
	private LoadingDialog loadingDialog;
	/**
	 * key names the field sent to the server. title both labels the screen and decides the length
	 * limit. content is the starting text.
	 */
	private String key, title, content;
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_info);
		user = (User) getIntent().getSerializableExtra("user");
		key = getIntent().getStringExtra("key");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		initView();
		setData();
	}
	
	protected void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches send the same request, because the text is read before the input
				// type changes. "agedisp" additionally switches the field to numeric input after
				// the send starts.
				if(key.equals("agedisp")){
					new InfoSetTask().execute(user.getId(),key,et_info.getText().toString());
					et_info.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else{
					new InfoSetTask().execute(user.getId(),key,et_info.getText().toString());
				}
			}

		});
		
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				new Handler().postDelayed(new Runnable() {
					public void run() {
						SetInfoActivity.this.finish();
						SetInfoActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					}
	
				}, 50);
			}
		});
		
		et_info = (EditText) findViewById(R.id.et_info);
		// The filter applies only when the title equals the signature label. TextView.setText runs
		// input filters, so content longer than 30 characters is cut to 30 when setData shows it.
		if (title.equals("个性签名")) {
			et_info.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		}
	}
	
	protected void setData() {
		tv_title.setText(title);
		et_info.setText(content);
	}
	
	class InfoSetTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			// The parameters are expected in the order user id, field key, new value.
			return UserService.editUserInfo(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if (result.isSuccess()) {
				// The screen closes only after the server confirms the change. Any error keeps the
				// edited text on screen so it can be saved again.
				SetInfoActivity.this.finish();
				SetInfoActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down is acted on, and returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SetInfoActivity.this.finish();
					SetInfoActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				}

			}, 50);
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
