/*
 * Shows the same list and share button as the PK page, reusing activity_friends_pk and
 * FriendsPKAdapter with the User from the "user" extra, but with a delayed, animated exit. The
 * back button and the hardware back key each post a task that runs after 50 ms. That task finishes
 * the activity and applies the slide_in_left and slide_out_right transition. The adapter is built
 * only once, on the list's first global layout.
 */
package com.velritor.xingli.activity.same;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.adapter.FriendsPKAdapter;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.refresh.library.PullToRefreshBase;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.ImageManager;

/**
 * 给相似的人看pkactivity
 *
 */
public class SameUserActivity extends Activity {
	private PullToRefreshListView lv_info;
	private FriendsPKAdapter adapter;
	User myself, user_pk;
	private RelativeLayout rl_back;
	private RelativeLayout rl_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_pk);
		myself = LocalUserService.getUserInfo();
		user_pk = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler is created on the UI thread inside onClick, so the task runs there.
				// overridePendingTransition comes right after finish so the slide animations
				// replace the default exit.
				new Handler().postDelayed(new Runnable(){ 
					public void run() { 
						SameUserActivity.this.finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				}, 50);
			 }
		});
		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		lv_info.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_info.setSelector(new ColorDrawable(0));
		lv_info.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// The global layout listener stays registered, and this flag limits adapter
					// creation to the first layout pass.
					private boolean isFirst = true;

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							adapter = new FriendsPKAdapter(SameUserActivity.this);
							adapter.setPkUser(user_pk);
							lv_info.setAdapter(adapter);
						}
					}
				});
		rl_share = (RelativeLayout) this.findViewById(R.id.rl_share);
		rl_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				String title = "天哪！真实的我原来是这样的吗？一起围观:";
				String url = "http://www.share.example/app";
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(title);
				oks.setTitleUrl(url); // 标题的超链接
				oks.setText("天哪！真实的我原来是这样的吗？一起围观 : " + "http://www.share.example/app");
				oks.setUrl(url);
				oks.setSiteUrl(url);
				oks.setSilent(false);

				// The saved file name and the name in the image path must match, because the path
				// is built separately from ImageManager.DEFAULT_CACHE_FOLDER.
				Bitmap bm = ImageTools.takeScreenShot(SameUserActivity.this);
				ImageTools.saveBitmap2file(bm, "sharestar.jpg");
				oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");

				oks.show(SameUserActivity.this);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// b starts as true, so a first back press is reported as handled. The default back
		// handling is skipped and only the delayed animated finish runs.
		boolean b = true;
		// A repeat count of 0 means only the first down event of a held back key takes this
		// branch. Repeats and all other keys go to super.
		if (keyCoder == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable(){ 
				public void run() { 
					SameUserActivity.this.finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}, 50);
		    } else {
		      b = super.onKeyDown(keyCoder, event);
		    }
		    return b;
			}
}
