/*
 * Shows the final screen of the friend-measure flow, using the User passed in the "user" extra for
 * the friend's photo and name. The next button takes a screenshot of this screen and opens
 * OnekeyShare with it and a fixed share link. The back arrow and the hardware back key both finish
 * the screen 50 ms later with a slide-out animation. The exit icon opens FriendSelectActivity and
 * finishes this screen.
 */
package com.velritor.xingli.activity.friendmeasure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.utils.ImageManager;

public class MeasureEndActivity  extends Activity {
	private User user;
	private Button btn_next;
	private RelativeLayout rl_back;
	private ImageView iv_portrait, iv_tofirsView;
	private TextView tv_acc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_measure_end);
		// The extra must hold a User, because initView reads its photo and name right away.
		user = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	public void initView() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing is posted to a Handler rather than done in the click, so finish and
				// the exit animation run 50 ms after the tap.
				Handler redirectHandler = new Handler();
				redirectHandler.postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50L);
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				share();
			}
		});
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		tv_acc = (TextView) findViewById(R.id.tv_acc);

		// getPhoto is a path appended to the fixed host, and default_icon is the placeholder
		// resource handed to the loader.
		ImageManager.getInstance().get(
				"https://api.starapp.example" + user.getPhoto(), iv_portrait,
				R.drawable.default_icon);

		tv_acc.setText(user.getName());

		iv_tofirsView = (ImageView) findViewById(R.id.rl_exit_tofirst);
		iv_tofirsView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext()	,FriendSelectActivity.class);
				startActivity(intent);
				// Finishing after launching FriendSelectActivity takes this screen off the back
				// stack, so back from the selection screen does not return here.
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultValue = false;
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Handler redirectHandler = new Handler();
			redirectHandler.postDelayed(new Runnable() {
				public void run() {
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}, 50L);
			resultValue = true;
		} else {
			resultValue = super.onKeyDown(keyCode, event);
		}
		return resultValue;
	}
	
	private void share(){
		String the_title = "真星座";
		String the_url = "http://www.starapp.example/app/share";
		OnekeyShare oks = new OnekeyShare();
		// 标题
		oks.setTitle(the_title);
		// 标题链接
		oks.setTitleUrl(the_url);
		// 分享文本
		oks.setText("http://www.starapp.example/app/share");

		// 链接
		oks.setUrl(the_url);

		// 网站地址
		oks.setSiteUrl(the_url);
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);
		// 截图

        Bitmap b = ImageTools.takeScreenShot(this);
        String fileName = "sharestar.jpg";
        // The screenshot is written under a fixed name that every share reuses.
        ImageTools.saveBitmap2file(b, fileName);

        // The image path joins the cache folder with the same file name passed to saveBitmap2file,
        // so the name and folder must stay in step with where that method writes.
        oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + fileName);


		// 启动分享GUI
		oks.show(this);
	}
}
