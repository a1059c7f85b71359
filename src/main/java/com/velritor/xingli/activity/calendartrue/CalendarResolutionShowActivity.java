/*
 * Shows a fetched list of resolution entries for the locally stored user one at a time, with
 * horizontal swipes on the scroll view stepping between entries and a row of dots marking the
 * current one. onCreate reads the user and the "type" extra, builds the views, starts a background
 * fetch and shows a loading dialog that the fetch dismisses. After loading, showResolution(0)
 * fills the first entry and builds the dots; each swipe changes index and calls showResolution(1)
 * to fade to the new entry.
 */
package com.velritor.xingli.activity.calendartrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.ComparatorUser;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarResolutionShowActivity extends Activity
{
	
	private RelativeLayout rl_back;       //头部返回键
	private TextView tv_right;      //分享/首页
	private ScrollView sv_content;		//内容文本框
	private ImageView iv_portrait;				//用户头像
	private TextView tv_name,tv_gender,tv_type;	//名字,性别,类别
	private TextView tv_content_title;							//内容标题
	private TextView tv_content_des;   //内容
	
	/**
	 * X at ACTION_DOWN; moveX holds the latest X, reset to pressX on each press so a plain tap
	 * counts as zero travel.
	 */
	private float pressX;
	private float moveX;
	/**
	 * Minimum horizontal travel in pixels for a touch to count as a swipe.
	 */
	private int region;
	
	/**
	 * One dot per entry, created by showResolution(0); null until the list loads, which the touch
	 * handler checks before using it.
	 */
	private ImageView[] dots;
	private LinearLayout ll_dot;

	private RelativeLayout rl_resolution;
	
	/**
	 * Position in resolutionList now on screen, and also the dot shown disabled.
	 */
	private int index;
	/**
	 * 0 labels the right button Share and makes back just finish; any other value labels it Home
	 * and makes back open GuideConsListActivity with the user.
	 */
	private int type;
	private User user;
	
	/** 读取中 dialog */
	private LoadingDialog loadingDialog;
	/**
	 * Replaced wholesale by the fetch result, so it can become null; the swipe code checks for
	 * that.
	 */
	List<Daily> resolutionList = new ArrayList<Daily>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_resolution_show);
		user = LocalUserService.getUserInfo();
		type = getIntent().getIntExtra("type", 0);
		// 初始化页面
		initView();
		// onPostExecute runs on the main thread only after onCreate returns, so loadingDialog is
		// already set when the task dismisses it.
		new CalendarResolutionListTask().execute();
		loadingDialog = LoadingDialog.createDialog(this);
		loadingDialog.show();
	}
	
	private void initView()
	{
		// 左右滑动切换的最小距离
		region = SystemOrder.dip2px(20);
		/*  头部返回键  */
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				Handler handler = new Handler();
				// The back action runs 50 ms later on the main thread rather than at once.
				handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (type ==0)
							{
								CalendarResolutionShowActivity.this.finish();
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}else {
								Intent intent =new Intent(CalendarResolutionShowActivity.this,GuideConsListActivity.class);
								intent.putExtra("user", user);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								CalendarResolutionShowActivity.this.finish();
							}
						}
				    }, 50);
			}
		});
		/*  分享/首页 */
		tv_right = (TextView) findViewById(R.id.tv_right);
		
		if (type == 0) {
			tv_right.setText("分享");
		} else {
			tv_right.setText("首页");
		}
		
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The branch is chosen by the label text set above, so changing either label must
				// keep this comparison in step.
				if(tv_right.getText().toString().equals("首页")){
					Intent intent = new Intent(CalendarResolutionShowActivity.this,
							HomeIndicatorActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				} else {
					share();
				}
			}
		});
		
		/* 用户性别名字 */
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_name.setText(user.getAcc());
		// Gender "1" shows as male; any other value shows as female.
		tv_gender.setText(user.getGender().equals("1")?"男" : "女");
		
		/* 用户头像 */
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		// The stored photo path is appended to a fixed base address, with the default drawable as
		// placeholder; no photo leaves the view as laid out.
		if (user.getPhoto() != null) {
			ImageManager.getInstance().get("https://api.calendar-app.example"+user.getPhoto(), iv_portrait,
					(Integer) R.drawable.default_user);
		}
		//     内容
		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_content_des = (TextView) findViewById(R.id.tv_content_des);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		sv_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressX = event.getX();
					moveX = pressX;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX();
					break;
				// Only total travel from press to lift is judged: with region at 40 px, pressX 300
				// and moveX 250 give 50 > 40, so index moves forward; travel of 30 either way
				// changes nothing.
				case MotionEvent.ACTION_UP:
					// Re-enable the old dot before index changes; the new one is disabled below,
					// so exactly one dot marks the current entry.
					if (dots != null) {
						dots[index].setEnabled(true);
					}
					if (moveX - pressX > region) {
						if (index > 0) {
							index--;
							if (resolutionList != null && resolutionList.size() > 0) {
								showResolution(1);
							}
						}
					} else if (pressX - moveX > region) {
						// Stops at the last entry; the left swipe above stops at 0.
						if (resolutionList != null && index < resolutionList.size() - 1) {
							index++;
							if (resolutionList != null && resolutionList.size() > 0) {
								showResolution(1);
							}
						}
					}
					if (dots != null) {
						dots[index].setEnabled(false);
					}
				default:
					break;
				}
				// Returning false leaves the event to the ScrollView, so vertical scrolling still
				// works alongside swipes.
				return false;
			}
		});
		//  轮播点点
		ll_dot = (LinearLayout) findViewById(R.id.ll_dot);
		
	}
	
	public void showResolution(int type) {
		// Mode 0 sets the text directly and appends one 13 dp dot per entry, disabling dot 0 to
		// match the starting index.
		if (type == 0) {
			tv_content_title.setText(replaceTitle(resolutionList.get(index).gettitle()));
			tv_content_des.setText(replaceTitle(resolutionList.get(index).getcontent()));
			
			//add轮播点点
			int size = resolutionList.size();
			dots = new ImageView[size];
			for (int i = 0; i < size; i++) {
				ImageView iv_dot = new ImageView(this);
				iv_dot.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot_recomment));
				dots[i] = iv_dot;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SystemOrder.dip2px(13), SystemOrder.dip2px(13));
				ll_dot.addView(dots[i], layoutParams);
			}
			dots[0].setEnabled(false);
		} else if (type == 1) {
			// Fades both text views out over 500 ms; the new text is set only when the fade ends.
			AnimationSet animationSet = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setDuration(500);
			animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.accelerate_interpolator));
			tv_content_title.startAnimation(animationSet);
			tv_content_des.startAnimation(animationSet);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// index is read when the fade-out ends, so after quick repeated swipes the
					// latest position is shown.
					tv_content_title.setText(replaceTitle(resolutionList.get(index).gettitle()));
					tv_content_des.setText(replaceTitle(resolutionList.get(index).getcontent()));
					// Scroll is reset to the top of the text for each new entry.
					tv_content_des.setScrollY(0);
					AnimationSet animationSet = new AnimationSet(true);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					animationSet.addAnimation(alphaAnimation);
					animationSet.setDuration(500);
					animationSet.setInterpolator(AnimationUtils.loadInterpolator(
							CalendarResolutionShowActivity.this, android.R.anim.accelerate_interpolator));
					tv_content_title.startAnimation(animationSet);
					tv_content_des.startAnimation(animationSet);
				}
			});
		}
	}
	
	// 替换文本中的用户占位符，昵称为空时用名字代替
	private String replaceTitle(String matchTitle)
	{
		// Replaces "$$user0$$" with a pronoun and "$$user1$$" with a name, e.g. with account "amy"
		// the text "$$user1$$ and $$user0$$" becomes "amy and 你".
		String result;
		if (user.getAcc() != null) {
			result = matchTitle.replace("$$user0$$", "你");
			// In this branch getAcc() is non-null, so the account name is always used.
			result = result.replace("$$user1$$", user.getAcc() == null ? user.getName() : user.getAcc());
		} else {
			// Without an account, gender "1" picks 他 and anything else 她; getName() then fills
			// "$$user1$$".
			if (user.getGender().equals("1")) {
				result = matchTitle.replace("$$user0$$", "他");
			} else {
				result = matchTitle.replace("$$user0$$", "她");
			}
			result = result.replace("$$user1$$", user.getAcc() == null ? user.getName() : user.getAcc());
		}
		return result;
	}
	/**
	 * Fetches the list off the main thread and displays it on completion.
	 */
	class CalendarResolutionListTask extends AsyncTask<String, Void, Result<List<Daily>>> {

		@Override
		protected Result<List<Daily>> doInBackground(String... arg0) {
			return UserService.getResolutionList();
		}

		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on failure too.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				resolutionList.clear();
				// The cleared old list is discarded and the returned list used directly.
				resolutionList = result.getReturnObj();
				ComparatorUser comp = new ComparatorUser();
				if (resolutionList != null && resolutionList.size() > 0) {
					// Sorted before first display, so index 0 is the first entry in comparator
					// order.
					Collections.sort(resolutionList, comp);
					showResolution(0);
				}
				
			} else {
				// On failure nothing is shown unless the result carries a non-empty message.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void share(){
		
		String title = "星座解析";
		String url = "http://www.calendar-app.example/app/download";
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText("http://www.calendar-app.example/app/download");
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setSilent(false);

		// Shares a screenshot of the current screen, saved under a fixed file name; the image path
		// is built from that same name under the image cache folder.
		Bitmap bitmap = ImageTools.takeScreenShot(CalendarResolutionShowActivity.this);
		ImageTools.saveBitmap2file(bitmap, "sharestar.jpg");
		oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER+"sharestar.jpg");

		oks.show(CalendarResolutionShowActivity.this);
	}
	
	@Override
    public void onResume() {
            super.onResume();
            // Page start here and page end in onPause use the same page name, so the two calls
            // must be changed together.
            MobclickAgent.onPageStart("SplashScreen"); //统计页面
            MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd("SplashScreen"); 
            MobclickAgent.onPause(this);
    }

}
