/*
 * Shows a guide screen with the user's portrait and name and twelve horizontal bars, one per
 * constellation slot, each with a level label, an optional star and a percentage. The User passed
 * in the launch intent supplies the photo path, the sun sign and the pers and weights arrays that
 * drive every slot. After the first layout pass, addAmin starts one worker thread per slot. Each
 * thread sends mHandler a label message, then a run of step messages spaced 10 ms apart, then a
 * final message, and mHandler applies them to the views on the main thread. Two buttons leave the
 * screen, either for the home screen or for the calendar result screen, and finish this activity.
 */
package com.velritor.xingli.activity.calendartrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.StringUtils;

/**
 * Keeps twelve parallel groups of views, so slot n (0 to 11) always uses the field numbered n+1 in
 * each group, together with pers[n], weights[n] and consList[n].
 */
public class GuideConsListActivity extends Activity {

	/**
	 * Set once in onCreate and then only read, both by the worker threads in addAmin (for their
	 * loop bounds) and by mHandler on the main thread.
	 */
	private User user;

	private ImageView iv_portrait;
	private TextView tv_name;

	/**
	 * Bars whose width mHandler grows one step at a time; their parent must be a RelativeLayout,
	 * because mHandler gives them RelativeLayout.LayoutParams.
	 */
	private ImageView iv_show01;
	private ImageView iv_show02;
	private ImageView iv_show03;
	private ImageView iv_show04;
	private ImageView iv_show05;
	private ImageView iv_show06;
	private ImageView iv_show07;
	private ImageView iv_show08;
	private ImageView iv_show09;
	private ImageView iv_show10;
	private ImageView iv_show11;
	private ImageView iv_show12;

	/**
	 * Percentage texts, first updated on every growth step and then overwritten with the exact
	 * pers value by the final message.
	 */
	private TextView tv_show01;
	private TextView tv_show02;
	private TextView tv_show03;
	private TextView tv_show04;
	private TextView tv_show05;
	private TextView tv_show06;
	private TextView tv_show07;
	private TextView tv_show08;
	private TextView tv_show09;
	private TextView tv_show10;
	private TextView tv_show11;
	private TextView tv_show12;

	/**
	 * Star icons; mHandler makes visible only the one whose slot number, as a string, equals id.
	 */
	private ImageView iv_star01;
	private ImageView iv_star02;
	private ImageView iv_star03;
	private ImageView iv_star04;
	private ImageView iv_star05;
	private ImageView iv_star06;
	private ImageView iv_star07;
	private ImageView iv_star08;
	private ImageView iv_star09;
	private ImageView iv_star10;
	private ImageView iv_star11;
	private ImageView iv_star12;

	/**
	 * Level labels, each filled once by that slot's first message with a level text followed by
	 * the slot's name.
	 */
	private TextView tv_consLevel01;
	private TextView tv_consLevel02;
	private TextView tv_consLevel03;
	private TextView tv_consLevel04;
	private TextView tv_consLevel05;
	private TextView tv_consLevel06;
	private TextView tv_consLevel07;
	private TextView tv_consLevel08;
	private TextView tv_consLevel09;
	private TextView tv_consLevel10;
	private TextView tv_consLevel11;
	private TextView tv_consLevel12;

	private LinearLayout ll_goto;
	private LinearLayout ll_gotoresoult;

	/**
	 * String form of the user's own slot number, compared with "0" through "11" in mHandler to
	 * decide which star appears.
	 */
	String id;

	/**
	 * Slot names appended to the labels by index; mHandler reads indexes 0 to 11, so the resource
	 * array needs at least twelve entries.
	 */
	private String[] consList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_conslist);
		// The launching intent must carry a serializable User under "user", since initView
		// dereferences it, and its constellation, with no null check.
		user = (User) getIntent().getSerializableExtra("user");
		// base is added both to each bar's width and to each worker's target, so with base 0 a bar
		// with pers[n] of 0 stays at width 0.
		base = 0;
		// speed is the pixel step per message and scale the pixels per unit of pers. For example,
		// if speed were 3 and scale 15, a pers value of 10 gives a target of 150 px.
		speed = SystemOrder.dip2px(1.0F);
		scale = SystemOrder.dip2px(5.0F);
		initView();
	}

	private void initView() {
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		// The photo path from the user is appended to a fixed host prefix, so getPhoto is expected
		// to return a path relative to that host.
		ImageManager.getInstance().get("https://api.starlang.example" + user.getPhoto(), iv_portrait,
				Integer.valueOf(R.drawable.default_user));

		tv_name = (TextView) findViewById(R.id.tv_name);
		// The account string wins whenever it is non-null, even if it is empty; the plain name is
		// shown only when the account is null.
		if(user.getAcc() != null ){
			tv_name.setText(user.getAcc());
		}else{
			tv_name.setText(user.getName());
		}
		iv_show01 = (ImageView) findViewById(R.id.iv_show01);
		iv_show02 = (ImageView) findViewById(R.id.iv_show02);
		iv_show03 = (ImageView) findViewById(R.id.iv_show03);
		iv_show04 = (ImageView) findViewById(R.id.iv_show04);
		iv_show05 = (ImageView) findViewById(R.id.iv_show05);
		iv_show06 = (ImageView) findViewById(R.id.iv_show06);
		iv_show07 = (ImageView) findViewById(R.id.iv_show07);
		iv_show08 = (ImageView) findViewById(R.id.iv_show08);
		iv_show09 = (ImageView) findViewById(R.id.iv_show09);
		iv_show10 = (ImageView) findViewById(R.id.iv_show10);
		iv_show11 = (ImageView) findViewById(R.id.iv_show11);
		iv_show12 = (ImageView) findViewById(R.id.iv_show12);

		tv_show01 = (TextView) findViewById(R.id.tv_show01);
		tv_show02 = (TextView) findViewById(R.id.tv_show02);
		tv_show03 = (TextView) findViewById(R.id.tv_show03);
		tv_show04 = (TextView) findViewById(R.id.tv_show04);
		tv_show05 = (TextView) findViewById(R.id.tv_show05);
		tv_show06 = (TextView) findViewById(R.id.tv_show06);
		tv_show07 = (TextView) findViewById(R.id.tv_show07);
		tv_show08 = (TextView) findViewById(R.id.tv_show08);
		tv_show09 = (TextView) findViewById(R.id.tv_show09);
		tv_show10 = (TextView) findViewById(R.id.tv_show10);
		tv_show11 = (TextView) findViewById(R.id.tv_show11);
		tv_show12 = (TextView) findViewById(R.id.tv_show12);


		iv_star01 = (ImageView) findViewById(R.id.iv_star01);
		iv_star02 = (ImageView) findViewById(R.id.iv_star02);
		iv_star03 = (ImageView) findViewById(R.id.iv_star03);
		iv_star04 = (ImageView) findViewById(R.id.iv_star04);
		iv_star05 = (ImageView) findViewById(R.id.iv_star05);
		iv_star06 = (ImageView) findViewById(R.id.iv_star06);
		iv_star07 = (ImageView) findViewById(R.id.iv_star07);
		iv_star08 = (ImageView) findViewById(R.id.iv_star08);
		iv_star09 = (ImageView) findViewById(R.id.iv_star09);
		iv_star10 = (ImageView) findViewById(R.id.iv_star10);
		iv_star11 = (ImageView) findViewById(R.id.iv_star11);
		iv_star12 = (ImageView) findViewById(R.id.iv_star12);

		tv_consLevel01 = (TextView) findViewById(R.id.tv_consLevel01);
		tv_consLevel02 = (TextView) findViewById(R.id.tv_consLevel02);
		tv_consLevel03 = (TextView) findViewById(R.id.tv_consLevel03);
		tv_consLevel04 = (TextView) findViewById(R.id.tv_consLevel04);
		tv_consLevel05 = (TextView) findViewById(R.id.tv_consLevel05);
		tv_consLevel06 = (TextView) findViewById(R.id.tv_consLevel06);
		tv_consLevel07 = (TextView) findViewById(R.id.tv_consLevel07);
		tv_consLevel08 = (TextView) findViewById(R.id.tv_consLevel08);
		tv_consLevel09 = (TextView) findViewById(R.id.tv_consLevel09);
		tv_consLevel10 = (TextView) findViewById(R.id.tv_consLevel10);
		tv_consLevel11 = (TextView) findViewById(R.id.tv_consLevel11);
		tv_consLevel12 = (TextView) findViewById(R.id.tv_consLevel12);

		// Converts the sun value to a name and the name to an id. That id, not the sun value
		// itself, picks which star becomes visible.
		String consName = LogicCorres.GetConsNameByLong(user.getConstellation().getSun());
		id = LogicCorres.GetIdByConsName(StarLanguageApp.getInstance(), consName);

		consList = getResources().getStringArray(R.array.index_cons_name);
		// start the bar animations once, after the first layout pass
		tv_consLevel12.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// The flag belongs to this one listener. The listener stays registered, so
					// later layout passes still call onGlobalLayout but return without starting
					// more threads.
					boolean isFirst = true;
					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							addAmin();
						}
					}
				});

		ll_goto = (LinearLayout) findViewById(R.id.ll_goto);
		ll_goto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The Handler made here is bound to the main looper, because onClick runs on the
				// main thread, so the navigation runs there 50 ms after the tap.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(GuideConsListActivity.this, HomeIndicatorActivity.class);
						// Tells the home screen, through the "showdialog" extra, that it was
						// opened from this screen.
						intent.putExtra("showdialog", true);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						// Finishing this activity removes the guide from the back stack, so back
						// from the home screen does not return here.
						finish();
					}
				}, 50);
			}
		});

		ll_gotoresoult = (LinearLayout) findViewById(R.id.ll_gotoresoult);
		ll_gotoresoult.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(GuideConsListActivity.this, CalendarResolutionShowActivity.class);
				// The result screen receives type 1 in the "type" extra; the meaning of the value
				// is decided by that screen.
				intent.putExtra("type", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			}
		});
	}

	/**
	 * All three are set in onCreate before initView registers the layout listener, so the worker
	 * threads and mHandler always see their final values.
	 */
	private int base;
	private int speed;
	private int scale;

	/**
	 * Per-slot pixel counters. They start at 0 and are changed only by mHandler on the main
	 * thread, and they are never reset, so a second run of addAmin would continue from the widths
	 * already reached.
	 */
	int length;
	int length2;
	int length3;
	int length4;
	int length5;
	int length6;
	int length7;
	int length8;
	int length9;
	int length10;
	int length11;
	int length12;

	int index = 0;

	/**
	 * Starts twelve independent threads, one per slot n. Each computes its target as pers[n] *
	 * scale + base and sends one step message per speed pixels until its counter reaches the
	 * target. Slot n uses message codes n, 20+n and 40+n, so every message names both its slot and
	 * its kind.
	 */
	private void addAmin() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The label message is sent before any step message, so within a slot the
					// label and star are set before the bar starts to grow.
					Message msg = new Message();
					msg.what = 40;
					mHandler.sendMessage(msg);
					// The Handler grows length on the main thread, by speed per step message; the
					// worker counts the steps it sends, so the bar ends at the target width. If
					// pers[n] * scale + base is 0 or less, the
					// loop never runs and only the label and final text are sent.
					for (int sent = 0; sent < (user.getConstellation().getPers()[0] * scale + base); sent += speed) {
						// Each step waits 10 ms, so a slot needing 50 steps (target 150, speed 3)
						// animates for about half a second; slots with larger pers values finish
						// later.
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 0;
						mHandler.sendMessage(msg11);
					}
					// Sent from the same thread after all of that slot's step messages, so it
					// arrives last and replaces the computed text with the exact pers value. For
					// example, with target 10 and speed 3 the loop sends steps at 0, 3, 6 and 9,
					// so the bar overshoots to 12 and this text fixes the figure.
					Message msg1 = new Message();
					msg1.what = 20;
					mHandler.sendMessage(msg1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Slots 1 through 11 repeat the same sequence with their own index and codes. All twelve
		// threads run at once, so their messages interleave in the queue, but each slot's own
		// order of label, steps and final message holds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 41;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[1] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 1;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 21;
					mHandler.sendMessage(msg1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 42;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[2] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 2;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 22;
					mHandler.sendMessage(msg1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 43;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[3] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 3;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 23;
					mHandler.sendMessage(msg1);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 44;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[4] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 4;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 24;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 45;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[5] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 5;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 25;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 46;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[6] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 6;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 26;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 47;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[7] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 7;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 27;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 48;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[8] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 8;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 28;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 49;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[9] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 9;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 29;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 50;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[10] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 10;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 30;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// The last slot's label goes to tv_consLevel12, the same view whose first layout pass
		// started these threads.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 51;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < (user.getConstellation().getPers()[11] * scale + base); sent += speed) {
						Thread.sleep(10);
						Message msg11 = new Message();
						msg11.what = 11;
						mHandler.sendMessage(msg11);
					}
					Message msg1 = new Message();
					msg1.what = 31;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 0-11: grow a bar one step, 20-31: show the final percentage, 40-51: show the level label
	Handler mHandler = new Handler() {
		// mHandler is created during the activity's construction, so it is bound to the main
		// looper and every view update here runs on the UI thread, whichever worker sent the
		// message.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The counter is raised by speed before base is added, so each step widens the bar
				// by speed pixels: with base 0 and speed 3, the widths are 3, 6, 9 and so on. The
				// new params keep the bar at full height and replace any positioning rules it had
				// from the layout file.
				iv_show01.setLayoutParams(new RelativeLayout.LayoutParams((base + (length = length + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				// The text is length / target * pers[0], where target is the same pers[0] * scale
				// + base bound the worker loop counts against, so when length equals the target
				// the expression reduces to pers[0]. The text is then formatted by
				// StringUtils.convert and given a "%" suffix.
				tv_show01.setText(StringUtils.convert(length
								/ (user.getConstellation().getPers()[0] * scale + base)
								* user.getConstellation().getPers()[0]) + "%");
				break;
			case 1:
				// Cases 1 to 11 repeat case 0 for their own bar, text, counter and pers index.
				iv_show02.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length2 = length2 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show02.setText(StringUtils.convert(length2
						/ (user.getConstellation().getPers()[1] * scale + base)
						* user.getConstellation().getPers()[1]) + "%");
				break;
			case 2:
				iv_show03.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length3 = length3 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show03.setText(StringUtils.convert(length3
						/ (user.getConstellation().getPers()[2] * scale + base)
						* user.getConstellation().getPers()[2]) + "%");
				break;
			case 3:
				iv_show04.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length4 = length4 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show04.setText(StringUtils.convert(length4
						/ (user.getConstellation().getPers()[3] * scale + base)
						* user.getConstellation().getPers()[3]) + "%");
				break;
			case 4:
				iv_show05.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length5 = length5 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show05.setText(StringUtils.convert(length5
						/ (user.getConstellation().getPers()[4] * scale + base)
						* user.getConstellation().getPers()[4]) + "%");
				break;
			case 5:
				iv_show06.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length6 = length6 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show06.setText(StringUtils.convert(length6
						/ (user.getConstellation().getPers()[5] * scale + base)
						* user.getConstellation().getPers()[5]) + "%");
				break;
			case 6:
				iv_show07.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length7 = length7 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show07.setText(StringUtils.convert(length7
						/ (user.getConstellation().getPers()[6] * scale + base)
						* user.getConstellation().getPers()[6]) + "%");
				break;
			case 7:
				iv_show08.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length8 = length8 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show08.setText(StringUtils.convert(length8
						/ (user.getConstellation().getPers()[7] * scale + base)
						* user.getConstellation().getPers()[7]) + "%");
				break;
			case 8:
				iv_show09.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length9 = length9 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show09.setText(StringUtils.convert(length9
						/ (user.getConstellation().getPers()[8] * scale + base)
						* user.getConstellation().getPers()[8]) + "%");
				break;
			case 9:
				iv_show10.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length10 = length10 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show10.setText(StringUtils.convert(length10
						/ (user.getConstellation().getPers()[9] * scale + base)
						* user.getConstellation().getPers()[9]) + "%");
				break;
			case 10:
				iv_show11.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length11 = length11 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show11.setText(StringUtils
						.convert(length11
								/ (user.getConstellation().getPers()[10] * scale + base)
								* user.getConstellation().getPers()[10]) + "%");
				break;
			case 11:
				iv_show12.setLayoutParams(new RelativeLayout.LayoutParams(
						(base + (length12 = length12 + speed)),
						RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show12.setText(StringUtils
						.convert(length12
								/ (user.getConstellation().getPers()[11] * scale + base)
								* user.getConstellation().getPers()[11]) + "%");
				break;
			// Final values for slots 0 to 11, using pers[n] directly, so the text no longer
			// depends on the step arithmetic or on any overshoot of the bar.
			case 20:
				tv_show01.setText(StringUtils.convert(user.getConstellation()
						.getPers()[0]) + "%");
				break;
			case 21:
				tv_show02.setText(StringUtils.convert(user.getConstellation()
						.getPers()[1]) + "%");
				break;
			case 22:
				tv_show03.setText(StringUtils.convert(user.getConstellation()
						.getPers()[2]) + "%");
				break;
			case 23:
				tv_show04.setText(StringUtils.convert(user.getConstellation()
						.getPers()[3]) + "%");
				break;
			case 24:
				tv_show05.setText(StringUtils.convert(user.getConstellation()
						.getPers()[4]) + "%");
				break;
			case 25:
				tv_show06.setText(StringUtils.convert(user.getConstellation()
						.getPers()[5]) + "%");
				break;
			case 26:
				tv_show07.setText(StringUtils.convert(user.getConstellation()
						.getPers()[6]) + "%");
				break;
			case 27:
				tv_show08.setText(StringUtils.convert(user.getConstellation()
						.getPers()[7]) + "%");
				break;
			case 28:
				tv_show09.setText(StringUtils.convert(user.getConstellation()
						.getPers()[8]) + "%");
				break;
			case 29:
				tv_show10.setText(StringUtils.convert(user.getConstellation()
						.getPers()[9]) + "%");
				break;
			case 30:
				tv_show11.setText(StringUtils.convert(user.getConstellation()
						.getPers()[10]) + "%");
				break;
			case 31:
				tv_show12.setText(StringUtils.convert(user.getConstellation()
						.getPers()[11]) + "%");
				break;
			// The label combines the level text that getConsLevelByValue derives from weights[n]
			// with the slot name. The star shows only when id is exactly "0", so an id in any
			// other form never matches.
			case 40:
				tv_consLevel01.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[0]) + consList[0]);
				if (id.equals("0")) {
					iv_star01.setVisibility(View.VISIBLE);
				}
				break;
			case 41:
				tv_consLevel02.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[1]) + consList[1]);
				if (id.equals("1")) {
					iv_star02.setVisibility(View.VISIBLE);
				}
				break;
			case 42:
				tv_consLevel03.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[2]) + consList[2]);
				if (id.equals("2")) {
					iv_star03.setVisibility(View.VISIBLE);
				}
				break;
			case 43:
				tv_consLevel04.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[3]) + consList[3]);
				if (id.equals("3")) {
					iv_star04.setVisibility(View.VISIBLE);
				}
				break;
			case 44:
				tv_consLevel05.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[4]) + consList[4]);
				if (id.equals("4")) {
					iv_star05.setVisibility(View.VISIBLE);
				}
				break;
			case 45:
				tv_consLevel06.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[5]) + consList[5]);
				if (id.equals("5")) {
					iv_star06.setVisibility(View.VISIBLE);
				}
				break;
			case 46:
				tv_consLevel07.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[6]) + consList[6]);
				if (id.equals("6")) {
					iv_star07.setVisibility(View.VISIBLE);
				}
				break;
			case 47:
				tv_consLevel08.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[7]) + consList[7]);
				if (id.equals("7")) {
					iv_star08.setVisibility(View.VISIBLE);
				}
				break;
			case 48:
				tv_consLevel09.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[8]) + consList[8]);
				if (id.equals("8")) {
					iv_star09.setVisibility(View.VISIBLE);
				}
				break;
			case 49:
				tv_consLevel10.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[9]) + consList[9]);
				if (id.equals("9")) {
					iv_star10.setVisibility(View.VISIBLE);
				}
				break;
			case 50:
				tv_consLevel11.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[10])
						+ consList[10]);
				// Slots 10 and 11 compare against two-digit strings, so id must be written without
				// padding, for example "10" rather than "010".
				if (id.equals("10")) {
					iv_star11.setVisibility(View.VISIBLE);
				}
				break;
			case 51:
				tv_consLevel12.setText(LogicCorres.getConsLevelByValue(user
						.getConstellation().getWeights()[11])
						+ consList[11]);
				if (id.equals("11")) {
					iv_star12.setVisibility(View.VISIBLE);
				}
				break;
				// Codes outside 0-11, 20-31 and 40-51 are ignored.
				default:
					break;
			}
		}
	};

	/**
	 * The first key-down event of a back press is consumed, so the default back handling never
	 * sees it and this screen can only be left through its two buttons. Other keys, and repeats of
	 * a held back key, go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
		return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Umeng page tracking is opened here under the name "SplashScreen" and the session resumed.
	 * onPause closes the same page name, so the two calls must stay paired with matching names.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	/**
	 * Mirrors onResume: it ends the "SplashScreen" page and pauses the Umeng session in reverse
	 * order to how onResume started them.
	 */
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
