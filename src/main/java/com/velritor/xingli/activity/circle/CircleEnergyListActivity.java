/*
 * Shows a circle's energy weights as twelve horizontal bars that grow from zero to widths in
 * proportion to each weight. onCreate reads the Circle from the intent extra "circle". getShowData
 * scales its weights so the largest one maps to six tenths of the screen width, and initView binds
 * the views and starts twelve worker threads. Each worker posts its bar's code every 10 ms while
 * that bar is short of its target, and mHandler on the main thread widens the bar by speed pixels
 * for each message. The menu button shares a screenshot through OnekeyShare.
 */
package com.velritor.xingli.activity.circle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.model.Circle;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;

/**
 * 星言圈能量关联列表
 */
public class CircleEnergyListActivity extends Activity {

	/**
	 * Bars in order: iv_showNN is grown by message code NN minus 1 and sized from showData[NN
	 * minus 1].
	 */
	private ImageView iv_show01, iv_show02, iv_show03, iv_show04, iv_show05,
			iv_show06, iv_show07, iv_show08, iv_show09, iv_show10, iv_show11,
			iv_show12;
	private RelativeLayout rl_back, rl_menu;
	private TextView tv_title;
	/**
	 * Pixel offset added both to every bar's target and to the width set on it; onCreate sets it
	 * from 0 dp.
	 */
	private int base;
	/**
	 * Multiplier on showData when forming a target; at 1, each target equals its showData value in
	 * pixels.
	 */
	private int scale;
	/**
	 * Pixels added per message. If dip2px turns 1 dp into 3 px, a 300 px bar needs 100 messages,
	 * roughly one second at one message per 10 ms.
	 */
	private int speed;
	private Circle circle;
	private double[] energyData;
	/**
	 * Target width in pixels for each weight, index for index with energyData.
	 */
	private double[] showData;
	/**
	 * Width given to the largest weight. Integer division truncates before multiplying: a width of
	 * 1080 gives 108 * 6 = 648, and so does 1085.
	 */
	private int countLength;

	/**
	 * Grown width of each bar, starting at 0. Only mHandler writes these, on the main thread. The
	 * matching worker polls its field to learn when its bar is done.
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
	/**
	 * Runs on the main thread because it is created there, so bar widths are changed only on the
	 * UI thread. Codes 0 to 11 each grow one bar by speed pixels while it is below its target;
	 * the end codes 20 to 31 sent by
	 * the workers match no case and are ignored.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A worker can queue several messages before it sees the new length, so this test
				// keeps extra messages from growing the bar further. The last step can pass the
				// target by less than one step: target 100.5, length 100 and speed 3 give 103.
				if (length < scale * showData[0] + base) length += speed;
				// Each message replaces the bar's params with new RelativeLayout params. These
				// carry only width and height, so any layout rules the bar had are dropped, and
				// the height stays MATCH_PARENT.
				iv_show01.setLayoutParams(new LayoutParams(base + length,
						LayoutParams.MATCH_PARENT));
				break;
			case 1:
				if (length2 < scale * showData[1] + base) length2 += speed;
				iv_show02.setLayoutParams(new LayoutParams(base + length2,
						LayoutParams.MATCH_PARENT));
				break;
			case 2:
				if (length3 < scale * showData[2] + base) length3 += speed;
				iv_show03.setLayoutParams(new LayoutParams(base + length3,
						LayoutParams.MATCH_PARENT));
				break;
			case 3:
				if (length4 < scale * showData[3] + base) length4 += speed;
				iv_show04.setLayoutParams(new LayoutParams(base + length4,
						LayoutParams.MATCH_PARENT));
				break;
			case 4:
				if (length5 < scale * showData[4] + base) length5 += speed;
				iv_show05.setLayoutParams(new LayoutParams(base + length5,
						LayoutParams.MATCH_PARENT));
				break;
			case 5:
				if (length6 < scale * showData[5] + base) length6 += speed;
				iv_show06.setLayoutParams(new LayoutParams(base + length6,
						LayoutParams.MATCH_PARENT));
				break;
			case 6:
				if (length7 < scale * showData[6] + base) length7 += speed;
				iv_show07.setLayoutParams(new LayoutParams(base + length7,
						LayoutParams.MATCH_PARENT));
				break;
			case 7:
				if (length8 < scale * showData[7] + base) length8 += speed;
				iv_show08.setLayoutParams(new LayoutParams(base + length8,
						LayoutParams.MATCH_PARENT));
				break;
			case 8:
				if (length9 < scale * showData[8] + base) length9 += speed;
				iv_show09.setLayoutParams(new LayoutParams(base + length9,
						LayoutParams.MATCH_PARENT));
				break;
			case 9:
				if (length10 < scale * showData[9] + base) length10 += speed;
				iv_show10.setLayoutParams(new LayoutParams(base + length10,
						LayoutParams.MATCH_PARENT));
				break;
			case 10:
				if (length11 < scale * showData[10] + base) length11 += speed;
				iv_show11.setLayoutParams(new LayoutParams(base + length11,
						LayoutParams.MATCH_PARENT));
				break;
			case 11:
				if (length12 < scale * showData[11] + base) length12 += speed;
				iv_show12.setLayoutParams(new LayoutParams(base + length12,
						LayoutParams.MATCH_PARENT));
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_energy);
		// Both values come from dp, so the animation covers the same physical distance on screens
		// of different density.
		this.base = SystemOrder.dip2px(this, 0);
		this.speed = SystemOrder.dip2px(this, 1);
		this.scale = 1;
		// getSerializableExtra returns null when the extra is absent; the next line would then
		// throw.
		this.circle = (Circle) (this.getIntent().getSerializableExtra("circle"));
		this.energyData = circle.getWeights();
		this.countLength = StarLanguageApp.SCREEN_WIDTH / 10 * 6;
		// Must run before initView, because the workers started there read showData as soon as
		// they start.
		this.getShowData();
		initView();
	}

	/**
	 * 根据能量值得到图标的长度
	 */
	public void getShowData() {
		// Each weight is divided by the weight at the index sortConsByArrayId returns, then
		// multiplied by countLength. With weights 2, 5 and 10 and a countLength of 648, the
		// targets are 129.6, 324 and 648.
		this.showData = new double[energyData.length];
		int maxId = LogicCorres.sortConsByArrayId(energyData);
		double max = energyData[maxId];
		// If every weight is 0, each entry is 0/0, which is NaN. Every worker's loop test is then
		// false at once, so no bar grows. Twelve entries are needed; a worker whose index is
		// missing throws in its loop test, prints the exception and ends.
		for (int i = 0; i < energyData.length; i++) {
			showData[i] = energyData[i] / max * countLength;
		}
	}

	/**
	 * Needs circle and showData set first: the title reads the circle name, and the workers read
	 * showData.
	 */
	public void initView() {
		this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		this.rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CircleEnergyListActivity.this.finish();
			}
		});
		this.tv_title = (TextView) findViewById(R.id.tv_title);
		this.tv_title.setText("当前“" + circle.getName() + "”能量");
		this.iv_show01 = (ImageView) findViewById(R.id.iv_show01);
		this.iv_show02 = (ImageView) findViewById(R.id.iv_show02);
		this.iv_show03 = (ImageView) findViewById(R.id.iv_show03);
		this.iv_show04 = (ImageView) findViewById(R.id.iv_show04);
		this.iv_show05 = (ImageView) findViewById(R.id.iv_show05);
		this.iv_show06 = (ImageView) findViewById(R.id.iv_show06);
		this.iv_show07 = (ImageView) findViewById(R.id.iv_show07);
		this.iv_show08 = (ImageView) findViewById(R.id.iv_show08);
		this.iv_show09 = (ImageView) findViewById(R.id.iv_show09);
		this.iv_show10 = (ImageView) findViewById(R.id.iv_show10);
		this.iv_show11 = (ImageView) findViewById(R.id.iv_show11);
		this.iv_show12 = (ImageView) findViewById(R.id.iv_show12);

		// Each of the twelve threads below runs the same loop for one bar. After the loop it posts
		// an end code of 20 plus the bar's code. Any exception, including an interrupt during
		// sleep, is printed and ends only that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The sleep comes before each post, so the first growth happens at least 10 ms
					// after the thread starts.
					while (length < scale * showData[0] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 20;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		// Same loop for the second bar, using length2, showData[1] and codes 1 and 21.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length2 < scale * showData[1] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 21;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length3 < scale * showData[2] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 22;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length4 < scale * showData[3] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 3;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 23;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length5 < scale * showData[4] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 24;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length6 < scale * showData[5] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 5;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 25;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length7 < scale * showData[6] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 6;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 26;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length8 < scale * showData[7] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 7;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 27;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length9 < scale * showData[8] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 8;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 28;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length10 < scale * showData[9] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 9;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 29;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					while (length11 < scale * showData[10] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 10;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 30;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Last bar: length12, showData[11] and codes 11 and 31, which is why showData
					// needs at least twelve entries.
					while (length12 < scale * showData[11] + base) {
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 11;
						mHandler.sendMessage(msg);
					}
					Message msg = new Message();
					msg.what = 31;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}).start();
		// Shares a link together with an image of the screen as it looks at the moment of the
		// click.
		this.rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
		this.rl_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "天哪！真实的我原来是这样的吗？一起围观:";
				String url = "http://www.starapp.example/app/xingli";

				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(title);
				oks.setTitleUrl(url);
				oks.setText("天哪！真实的我原来是这样的吗？一起围观 : " + url);
				oks.setUrl(url);
				oks.setSiteUrl(url);
				oks.setSilent(false);
				// The capture is saved to a file first, because the share dialog takes an image
				// path rather than a Bitmap.
				Bitmap bitmap = ImageTools.takeScreenShot(CircleEnergyListActivity.this);
				ImageTools.saveBitmap2file(bitmap, "sharestar.jpg");
				// Built from the cache folder plus the same name passed to saveBitmap2file on the
				// line above, so the two names must stay the same.
				String imagePath = ImageManager.DEFAULT_CACHE_FOLDER
						+ "sharestar.jpg";
				oks.setImagePath(imagePath);
				oks.show(CircleEnergyListActivity.this);

			}
		});
	}

}
