/*
 * Shows the user's horoscope reading as a series of pages, one page at a time, for the User passed
 * in the launching Intent. onCreate starts AstroTask, which sends the birth date, time, zone and
 * coordinates to ConsService.astro off the main thread. Its onPostExecute stores the Astro result
 * and calls initData, then resolution fills the parallel page lists and resetView binds the
 * content views and shows page 0. The shared index field selects the page: the next button and
 * horizontal swipes change it and call showTitle(1) to animate the switch. Past the last page the
 * content is hidden and the astrologer entry row appears; its icon opens StargazerActivity only
 * when the "astrologer" module switch is on.
 */
package com.velritor.xingli.activity.calendartrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.StarLanguageActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.activity.stargazer.StargazerActivity;
import com.velritor.xingli.comm.ConsService;
import com.velritor.xingli.model.Astro;
import com.velritor.xingli.model.Astro.Objects;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.view.GifView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 星历解析界面
 */
public class CalendarResolutionActivity extends Activity {

	private RelativeLayout rl_back;
	private RelativeLayout rl_menu;
	private ImageView iv_menu;
	private ScrollView sv_move;// 触摸移动的区域
	/**
	 * X of the touch-down and of the latest move, in view pixels; their difference is compared
	 * with region when the finger lifts.
	 */
	private float pressX;
	private float moveX;
	/**
	 * Minimum horizontal travel for a swipe, set in onCreate as 20dp in pixels, e.g. 40px on a
	 * density-2 screen.
	 */
	private int region;// 触发的 滑动区域
	private ImageView iv_portrait, iv_door;// 头像，占星师图标
	private User user;
	private TextView tv_name;
	/**
	 * Position in list_title and list_des of the page on screen; it starts at 0 and only the next
	 * button and swipes change it.
	 */
	private int index;// tag值 判断当前显示的是哪个部分

	private TextView tv_content_title, tv_content_des;// 内容--标题，描述
	private RelativeLayout rl_content;// 内容
	private Astro astro;
	/**
	 * Parallel lists: entry i of each holds the title and description of page i; resolution fills
	 * them once.
	 */
	List<String> list_title = new ArrayList<String>();
	List<String> list_des = new ArrayList<String>();
	/**
	 * Filled in step by initData, so position i of both lists comes from the same astro object.
	 */
	List<String> planelist = new ArrayList<String>();
	List<String> conslist = new ArrayList<String>();
	private ImageView iv_starface_02;
	/**
	 * Stays null until resetView runs after the server reply, which is why the touch handler
	 * checks it.
	 */
	private Button btn_next;
	/**
	 * Button labels; one is drawn at random each time the button is shown.
	 */
	private String[] index_button_des;
	private Random random;
	GifView gif1;
	private LinearLayout ll_showdoor;// 显示"进入占星师界面"的LinearLayout
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_resolution);
		// The Intent must carry a User under "user": initView and AstroTask dereference it without
		// a check.
		user = (User) getIntent().getSerializableExtra("user");
		index_button_des = this.getResources().getStringArray(R.array.index_button_des);
		random = new Random();
		ll_showdoor = (LinearLayout) findViewById(R.id.ll_showdoor);
		region = SystemOrder.dip2px(this, 20);

		initView();
		// The request starts after the header is bound; the content views are looked up only
		// later, in resetView.
		new AstroTask().execute();
	}

	private void initView() {
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		ImageManager.getInstance().get("https://api.astro.example" + user.getPhoto(), iv_portrait, R.drawable.default_user);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// The header shows the account when present, otherwise the name.
		if (user.getAcc() != null) {
			tv_name.setText(user.getAcc());
		} else {
			tv_name.setText(user.getName());
		}
		iv_door = (ImageView) findViewById(R.id.iv_door);
		iv_door.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The astrologer screen opens only when searchOnOff finds the "astrologer" switch
				// set to "1"; otherwise a toast is shown.
				if (searchOnOff("astrologer")) {
					Intent intent = new Intent(CalendarResolutionActivity.this, StargazerActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "占星师还在度假中", Toast.LENGTH_LONG).show();
				}
			}
		});
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		rl_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "爆准……膝盖中了无数箭！你也来试试:";
				String url = "http://www.astro.example/app/download";
				OnekeyShare oks = new OnekeyShare();
				// 标题
				oks.setTitle(title);
				// 标题链接
				oks.setTitleUrl(url);
				// 分享文本
				oks.setText("爆准……膝盖中了无数箭！你也来试试:  http://www.astro.example/app/download");
				// 链接
				oks.setUrl(url);
				// 网站链接
				oks.setSiteUrl(url);
				// 是否直接分享
				oks.setSilent(false);
				// 保存当前截屏作为分享图片
				ImageTools.saveBitmap2file(ImageTools.takeScreenShot(CalendarResolutionActivity.this), "sharestar.jpg");
				// The screenshot is written to the cache folder before the share dialog opens, so
				// the image path points to the current screen.
				oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");
				// 启动分享界面
				oks.show(CalendarResolutionActivity.this);
			}
		});
		gif1 = (GifView) findViewById(R.id.gif1);
		gif1.setMovieResource(R.raw.g_amin_01);
		sv_move = (ScrollView) findViewById(R.id.sv_move);
		sv_move.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// moveX is reset to pressX so that a tap with no move gives zero distance, not
					// the last gesture's value.
					pressX = event.getX();
					moveX = pressX;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// Before the reply arrives there is no page to switch, so a release does
					// nothing.
					if (btn_next == null) {
						break;
					}
					// 判断滑动距离看是否超过某个位置
					if (moveX - pressX > region) {
						if (btn_next.getVisibility() == View.VISIBLE) {
							// 向右滑动
							if (index > 0 && index < list_title.size() - 1) {
								index--;
								showTitle(1);
								btn_next.setVisibility(View.INVISIBLE);
								iv_starface_02.setVisibility(View.INVISIBLE);
							}
						}
					} else if (pressX - moveX > region) {
						// A left swipe mirrors the next button: advance one page, or at the last
						// page hide the content and show the astrologer row.
						if (btn_next.getVisibility() == View.VISIBLE) {
							// 向左滑动
							if (index < list_title.size() - 1) {
								index++;
								showTitle(1);
								btn_next.setVisibility(View.INVISIBLE);
								iv_starface_02.setVisibility(View.INVISIBLE);
							} else {
								tv_content_des.setVisibility(View.GONE);
								iv_starface_02.setVisibility(View.GONE);
								btn_next.setVisibility(View.GONE);
								rl_content.setVisibility(View.GONE);
								ll_showdoor.setVisibility(View.VISIBLE);
							}

						}
					}
					break;
				default:
					break;
				}
				// Returning true consumes every event, so the ScrollView's own touch handling does
				// not run.
				return true;
			}
		});
	}

	/**
	 * 服务端请求返回
	 */
	class AstroTask extends AsyncTask<String, Void, Result<Astro>> {

		@Override
		protected Result<Astro> doInBackground(String... params) {
			Map<String, String> paramsMap = new HashMap<String, String>();
			// The date parameter is the birth date and birth time joined by a single space.
			paramsMap.put("date", user.getBirthdt() + " " + user.getBirthtm());
			String value = user.getBirthtz();
			// The stored zone is a whole-hour offset turned into GMT±HH:00: "8" gives GMT+08:00,
			// "10" gives GMT+10:00, "-5" gives GMT-05:00 (sign, "0", digit) and "-10" gives
			// GMT-10:00. A non-numeric value makes parseInt throw.
			if (Integer.parseInt(value) >= 0) {
				if (value.length() < 2) {
					// timezone=GMT+08:00
					paramsMap.put("timezone", "GMT+0" + value + ":00");
				} else {
					paramsMap.put("timezone", "GMT+" + value + ":00");
				}
			} else {
				if (value.length() < 3) {
					paramsMap.put("timezone", "GMT" + value.substring(0, 1) + "0" + value.substring(1, 2) + ":00");
				} else {
					paramsMap.put("timezone", "GMT" + value + ":00");
				}
			}
			String timeLaStr = String.valueOf(user.getBirthla());
			String timeLoStr = String.valueOf(user.getBirthlg());
			paramsMap.put("longitude", timeLoStr);
			paramsMap.put("latitude", timeLaStr);
			paramsMap.put("cmtType", "xingli");
			return ConsService.astro(paramsMap);
		}

		@Override
		protected void onPostExecute(Result<Astro> result) {
			super.onPostExecute(result);
			// The dialog is dismissed only if one was assigned.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// On failure no pages are built and btn_next stays null, so later swipes are ignored;
			// a toast appears only for a non-empty message.
			if (result.isSuccess()) {
				astro = result.getReturnObj();
				initData();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Type 0 is the first entrance: the content slides in from the right screen edge over 500ms
	 * and the description fades in after 200ms. Any other type chains the change: the content
	 * slides out right, and when that ends the title is set from list_title at index and slides
	 * back in. In parallel the description fades out, its text is replaced, and it fades back in.
	 * Only after that do the button and its label return. index is read when the animations end,
	 * so it must be updated before the call.
	 */
	private void showTitle(final int type) {
		if (type == 0) {
			AnimationSet set1 = new AnimationSet(true);
			TranslateAnimation tranAnim1 = new TranslateAnimation(StarLanguageApp.SCREEN_WIDTH, 0, 0, 0);
			set1.addAnimation(tranAnim1);
			set1.setDuration(500);
			set1.setStartOffset(0);
			set1.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
			rl_content.startAnimation(set1);

			// 切换内容
			AnimationSet set2 = new AnimationSet(true);
			AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
			set2.addAnimation(alpha2);
			set2.setDuration(500);
			set2.setStartOffset(200);
			set2.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
			tv_content_des.startAnimation(set2);

		} else {
			AnimationSet set1 = new AnimationSet(true);
			TranslateAnimation tranAnim1 = new TranslateAnimation(0, StarLanguageApp.SCREEN_WIDTH, 0, 0);
			set1.addAnimation(tranAnim1);
			set1.setDuration(400);
			set1.setStartOffset(0);
			set1.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
			rl_content.startAnimation(set1);

			set1.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// At this point the box is fully off screen, so the title text changes while
					// hidden.
					tv_content_title.setText(replaceTitle(list_title.get(index)));
					AnimationSet set2 = new AnimationSet(true);
					TranslateAnimation tranAnim2 = new TranslateAnimation(StarLanguageApp.SCREEN_WIDTH, 0, 0, 0);
					set2.addAnimation(tranAnim2);
					set2.setDuration(400);
					set2.setStartOffset(200);
					set2.setInterpolator(AnimationUtils.loadInterpolator(CalendarResolutionActivity.this,
							android.R.anim.accelerate_interpolator));
					rl_content.startAnimation(set2);
				}
			});

			AnimationSet set3 = new AnimationSet(true);
			AlphaAnimation alpha3 = new AlphaAnimation(1, 0);
			set3.addAnimation(alpha3);
			set3.setDuration(400);
			set3.setStartOffset(200);
			set3.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
			tv_content_des.startAnimation(set3);
			set3.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 切换内容
					tv_content_des.setText(replaceContent("        " + list_des.get(index)));
					AnimationSet set4 = new AnimationSet(true);
					AlphaAnimation alpha4 = new AlphaAnimation(0, 1);
					set4.addAnimation(alpha4);
					set4.setDuration(400);
					set4.setStartOffset(400);
					set4.setInterpolator(AnimationUtils.loadInterpolator(CalendarResolutionActivity.this,
							android.R.anim.accelerate_interpolator));
					tv_content_des.startAnimation(set4);
					iv_starface_02.setVisibility(View.INVISIBLE);
					set4.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The label is drawn again for each page, so it can repeat or change
							// from page to page.
							btn_next.setText(index_button_des[random.nextInt(index_button_des.length)]);
							btn_next.setVisibility(View.VISIBLE);
							AnimationSet set = new AnimationSet(true);
							AlphaAnimation alpha = new AlphaAnimation(0, 1);
							set.addAnimation(alpha);
							set.setDuration(300);
							set.setStartOffset(0);
							btn_next.startAnimation(set);
							// The face image fades in only when the drawn label equals one of
							// these five texts; any other label keeps it hidden.
							if (btn_next.getText().toString().equals("真准！！！")
									|| btn_next.getText().toString().equals("被戳中……")
									|| btn_next.getText().toString().equals("还有更准的？")
									|| btn_next.getText().toString().equals("你是我肚子里的蛔虫吗？！")
									|| btn_next.getText().toString().equals("准哭了……")) {
								iv_starface_02.setVisibility(View.VISIBLE);
								AnimationSet set2 = new AnimationSet(true);
								AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
								set2.addAnimation(alpha2);
								set2.setDuration(300);
								set2.setStartOffset(0);
								iv_starface_02.startAnimation(set2);
							} else {
								iv_starface_02.setVisibility(View.INVISIBLE);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Page order: the user's sign title and description first, then a case page only when the case
	 * title is non-null and the case description non-empty, then one page per pcs entry in server
	 * order. Example: a case page and 3 pcs entries give 5 pages, index 0 to 4.
	 */
	private void resolution() {
		list_title.add(user.getConstitle().gettitle());
		list_des.add(user.getConstitle().getdesc());
		if (user.getConstitle().getcasetitle() != null && user.getConstitle().getcasedesc().length() > 0) {
			list_title.add(user.getConstitle().getcasetitle());
			list_des.add(user.getConstitle().getcasedesc());
		}
		for (int i = 0; i < astro.getComment().getpcs().size(); i++) {
			list_title.add(astro.getComment().getpcs().get(i).gettitle());
			list_des.add(astro.getComment().getpcs().get(i).getdesc());
		}
	}

	private String replaceContent(String value) {
		String reStr = "";
		// With an account the reading addresses the user: $$user0$$ becomes 你 ("you"). Otherwise
		// it becomes 他 ("he") for gender "1" and 她 ("she") for any other value. $$user1$$ becomes
		// the account, or else the name.
		if (user.getAcc() != null) {
			reStr = value.replace("$$user0$$", "你");
			reStr = reStr.replace("$$user1$$", user.getAcc() != null ? user.getAcc() : user.getName());
		} else {
			// getGender must be non-null here, or equals throws.
			if (user.getGender().equals("1")) {
				reStr = value.replace("$$user0$$", "他");
			} else {
				reStr = value.replace("$$user0$$", "她");
			}
			reStr = reStr.replace("$$user1$$", user.getAcc() != null ? user.getAcc() : user.getName());
		}
		return reStr;
	}

	/**
	 * Same placeholder substitution as replaceContent, applied to page titles.
	 */
	private String replaceTitle(String value) {
		String reStr = "";
		if (user.getAcc() != null) {
			reStr = value.replace("$$user0$$", "你");
			reStr = reStr.replace("$$user1$$", user.getAcc() != null ? user.getAcc() : user.getName());
		} else {
			if (user.getGender().equals("1")) {
				reStr = value.replace("$$user0$$", "他");
			} else {
				reStr = value.replace("$$user0$$", "她");
			}
			reStr = reStr.replace("$$user1$$", user.getAcc() != null ? user.getAcc() : user.getName());
		}
		return reStr;
	}

	private void initData() {
		for (int i = 0; i < astro.getObjects().length; i++) {
			Objects mObjects = astro.getObjects()[i];
			// Only objects for which LogicCorres gives a non-empty star name are kept; each kept
			// one adds its star name and the sign name of its position.
			if (!LogicCorres.getStarName(mObjects.getname()).equals("")) {
				planelist.add(LogicCorres.getStarName(mObjects.getname()));
				conslist.add(LogicCorres.getConsName(mObjects.getposition()));
			}
		}
		// Pages are built only after astro is set, and resetView needs them because it reads entry
		// 0.
		resolution();
		resetView();
	}

	private void resetView() {
		// The content views are bound here, after the reply, rather than in initView.
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setText(index_button_des[random.nextInt(index_button_des.length)]);
		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the last page the click advances one page; on the last page it hides the
				// content and shows the astrologer row instead.
				if (index < list_title.size() - 1) {
					index++;
					showTitle(1);
					btn_next.setVisibility(View.INVISIBLE);
					iv_starface_02.setVisibility(View.INVISIBLE);
				} else {
					tv_content_des.setVisibility(View.GONE);
					iv_starface_02.setVisibility(View.GONE);
					btn_next.setVisibility(View.GONE);
					rl_content.setVisibility(View.GONE);
					ll_showdoor.setVisibility(View.VISIBLE);
				}
			}
		});
		iv_starface_02 = (ImageView) findViewById(R.id.iv_starface_02);
		iv_starface_02.setVisibility(View.INVISIBLE);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		rl_content.setVisibility(View.VISIBLE);

		tv_content_title = (TextView) findViewById(R.id.tv_content_title);
		tv_content_title.setVisibility(View.VISIBLE);
		// Page 0 is drawn directly, without the out-and-in transition; resolution always adds the
		// sign page, so entry 0 exists.
		tv_content_title.setText(replaceTitle(list_title.get(0)));

		tv_content_des = (TextView) findViewById(R.id.tv_content_des);
		tv_content_des.setVisibility(View.VISIBLE);
		tv_content_des.setText(replaceContent("        " + list_des.get(0)));

		// This second draw sets the label that is shown and that decides the face image below.
		btn_next.setText(index_button_des[random.nextInt(index_button_des.length)]);
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		set.addAnimation(alpha);
		set.setDuration(500);
		set.setStartOffset(500);
		// The button fades in after a 500ms delay, as the content finishes sliding in.
		btn_next.startAnimation(set);

		if (btn_next.getText().toString().equals("真准！！！") || btn_next.getText().toString().equals("被戳中……")
				|| btn_next.getText().toString().equals("还有更准的？") || btn_next.getText().toString().equals("你是我肚子里的蛔虫吗？！")
				|| btn_next.getText().toString().equals("准哭了……")) {
			AnimationSet set2 = new AnimationSet(true);
			AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
			set2.addAnimation(alpha2);
			set2.setDuration(500);
			set2.setStartOffset(500);
			iv_starface_02.startAnimation(set2);
			iv_starface_02.setVisibility(View.VISIBLE);
		}
		// Plays the entrance animation for the page just filled in.
		showTitle(0);
	}

	/**
	 * 通过模块名查询其开关状态
	 * @param module_name 模块名
	 * @return 开关是否打开
	 */
	private boolean searchOnOff(String module_name) {
		// Reads the module switch list held statically by StarLanguageActivity; the first entry
		// whose module matches decides. A null list or no match gives false.
		if (StarLanguageActivity.status_list != null) {
			for (int i = 0; i < StarLanguageActivity.status_list.size(); i++) {
				if (StarLanguageActivity.status_list.get(i).getModule().equals(module_name)) {
					return StarLanguageActivity.status_list.get(i).getStatus().equals("1");
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page and session tracking starts here and is ended in onPause, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
