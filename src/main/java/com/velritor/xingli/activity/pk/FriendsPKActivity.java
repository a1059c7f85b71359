/*
 * Shows a list built by FriendsPKAdapter for the User passed in the intent's "user" extra, with a
 * back button and a share button. onCreate loads the local user and that extra user, then initView
 * wires the controls. The adapter is not created until the list's first global layout. The share
 * handler takes a screenshot of the activity, saves it to the image cache folder, and passes that
 * file to OnekeyShare with a fixed title, text and link.
 */
package com.velritor.xingli.activity.pk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
 * 跟好友PK的页面Activity
 */
public class FriendsPKActivity extends Activity {
	private PullToRefreshListView lv_info;
	private FriendsPKAdapter adapter;
	User myself, user_pk;
	private RelativeLayout rl_back,rl_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_pk);
		myself = LocalUserService.getUserInfo();
		// The cast result is null when the intent has no "user" extra, and the value goes to the
		// adapter as it is.
		user_pk = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		// DISABLED turns off pull gestures, so the list never starts a refresh.
		lv_info.setMode(PullToRefreshBase.Mode.DISABLED);
		// ColorDrawable(0) is fully transparent, so tapped rows show no selection highlight.
		lv_info.setSelector(new ColorDrawable(0));
		lv_info.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// The listener is never removed and runs on every layout pass, so this flag
					// keeps the adapter from being built more than once.
					private boolean isFirst = true;

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							adapter = new FriendsPKAdapter(FriendsPKActivity.this);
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

				// The image path below assumes saveBitmap2file writes into
				// ImageManager.DEFAULT_CACHE_FOLDER under the given name. Both uses of
				// "sharestar.jpg" must stay the same.
				Bitmap bm = ImageTools.takeScreenShot(FriendsPKActivity.this);
				ImageTools.saveBitmap2file(bm, "sharestar.jpg");
				oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");

				oks.show(FriendsPKActivity.this);
			}
		});
	}

}
