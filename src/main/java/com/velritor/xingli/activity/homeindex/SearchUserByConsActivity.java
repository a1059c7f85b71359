package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.adapter.UserSearchConsAdapter;
import com.velritor.xingli.model.User;

/**
 * 按星座找人：十二星座宫格，选中一个星座后进入 UserListShowActivity(type 15) 列出该星座的用户。
 * Extras: "user" (the signed-in user) and "type" (1 from SearchFragment, the only caller).
 */
public class SearchUserByConsActivity extends Activity {

	/** The constellation search list of UserListShowActivity. */
	private static final int SEARCHCONS = 15;

	private User user;
	/** Only 1 (search users by sign) is ever passed. */
	private int type;
	private GridView gv_cons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_user_cons);
		user = (User) getIntent().getSerializableExtra("user");
		type = getIntent().getIntExtra("type", 1);
		initView();
	}

	private void initView() {
		findViewById(R.id.topbar_left_rl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						back();
					}
				});
		TextView midTV = (TextView) findViewById(R.id.topbar_mid_textview);
		midTV.setText("按星座找人");

		gv_cons = (GridView) findViewById(R.id.gv_cons);
		gv_cons.setAdapter(new UserSearchConsAdapter(this));
		gv_cons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The adapter keeps no item objects: the cell position is the constellation id
				// ("0" 白羊座 ... "11" 双鱼座, as in index_cons_id).
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(SearchUserByConsActivity.this,
								UserListShowActivity.class);
						intent.putExtra("type", SEARCHCONS);
						intent.putExtra("consId", String.valueOf(position));
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}, 50);
			}
		});
	}

	private void back() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}, 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
