/*
 * Shows a twelve-row measurement screen for the user passed in the starting Intent. Each row has a
 * level label built from the user's constellation weights and a bar that grows to a width set by
 * the matching pers value. Each row also has a percentage text that ends at that pers value, and a
 * star appears on the row whose index matches the id of the user's sun sign. After the first
 * layout pass, addAmin starts one worker thread per row; each thread drives its row only by
 * sending message codes to mHandler, which makes every view change and owns the per-row length
 * counters on the main thread. The next button runs ContactTitleListTask, which may chain into
 * GetEndResTask, and the two tasks choose between MeasureResultActivity and MeasureEndActivity
 * from the service results. Back, from the on-screen control or the hardware key, closes the
 * screen after a 50 ms delay with a slide-out animation.
 */
package com.velritor.xingli.activity.friendmeasure;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.StringUtils;

import java.util.List;

public class MeasureShowValueActivity extends Activity{

	/**
	 * Read from the "user" Intent extra in onCreate and used by initView, every handler case and
	 * both tasks, so a launch without that extra fails as soon as initView reads it.
	 */
	private User user;
	private RelativeLayout rl_back;
	private ImageView iv_portrait;
	private TextView tv_name;
	private ImageView iv_show01,iv_show02,iv_show03,iv_show04,iv_show05,iv_show06,iv_show07,iv_show08,iv_show09,iv_show10,iv_show11,iv_show12;
	private TextView tv_show01,tv_show02,tv_show03,tv_show04,tv_show05,tv_show06,tv_show07,tv_show08,tv_show09,tv_show10,tv_show11,tv_show12;
	private ImageView iv_star01,iv_star02,iv_star03,iv_star04,iv_star05,iv_star06,iv_star07,iv_star08,iv_star09,iv_star10,iv_star11,iv_star12;
	private TextView tv_consLevel01,tv_consLevel02,tv_consLevel03,tv_consLevel04,tv_consLevel05,tv_consLevel06,tv_consLevel07,tv_consLevel08,tv_consLevel09,tv_consLevel10,tv_consLevel11,tv_consLevel12;
	/**
	 * Row names from the index_cons_name array; handler cases 40 to 51 read positions 0 to 11, so
	 * the array needs at least twelve entries.
	 */
	private String[] consList;
	/**
	 * Id of the user's sun sign as a string; cases 40 to 51 compare it with "0" to "11" to decide
	 * which row shows its star.
	 */
	String id;
	/**
	 * Launch mode from the "type" extra, default 0; only 1 hides the portrait and name, any other
	 * value leaves them shown.
	 */
	private int type;
	private Button btn_next;
	/**
	 * Pixel sizes from dip2px: base is a width offset added to every bar (0 dp), speed is the
	 * growth per tick (1 dp) and scale is the pixels per unit of pers (5 dp). They are set in
	 * onCreate before any thread starts and are only read afterwards.
	 */
	private int base,speed,scale;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_measure_showvalue);
		user = (User) getIntent().getSerializableExtra("user");
		base = SystemOrder.dip2px(0f);
		speed = SystemOrder.dip2px(1f);
		scale = SystemOrder.dip2px(5f);
		type = getIntent().getIntExtra("type", 0);
		initView();
	}

	/**
	 * Binds the views, fills the name, works out the sun-sign id and row names, applies type, and
	 * defers the animation until layout; it has to run after setContentView because every lookup
	 * uses that layout.
	 */
	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing waits 50 ms on a main-thread Handler, then plays the slide-back
				// transition; onKeyDown uses the same delay and animation.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					}
				}, 50);
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An AsyncTask instance can run only once, so each tap builds a fresh
				// ContactTitleListTask.
				new ContactTitleListTask().execute();
			}
		});
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// acc wins whenever it is non-null, even if empty; only a null acc falls back to name.
		if(user.getAcc()!=null){
			tv_name.setText(user.getAcc());
		}
		else{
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
		// The sun value becomes a sign name and then an id string; id is used only to place the
		// star in the handler.
		String consName = LogicCorres.GetConsNameByLong(user.getConstellation().getSun());
		id = LogicCorres.GetIdByConsName(StarLanguageApp.getInstance(), consName);
		consList = getResources().getStringArray(R.array.index_cons_name);
		
		if(type==0){
			
		}else if(type==1){
			iv_portrait.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
		}
		// Start the bar animations once the layout has been measured
		tv_consLevel12.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// The listener stays attached and is called on every later layout, including those the
			// growing bars cause, so this flag lets addAmin start only once instead of launching
			// twelve more threads on each relayout.
			boolean isFirst = true;
			@Override
			public void onGlobalLayout() {
				if (isFirst) {
					isFirst = false;
					addAmin();
				}
			}
		});
	}
	
	/**
	 * Starts twelve threads, one per row i from 0 to 11. Each sends 40+i first for the label and
	 * star, then tick code i every 10 ms until its count reaches base+pers[i]*scale, then 20+i for
	 * the exact final text. Rows run side by side, so a row with a larger pers finishes later.
	 * Messages that one thread sends reach mHandler in order, so a row's label always comes before
	 * its ticks and its final text after them.
	 */
	private void addAmin(){
		new Thread(new Runnable() {
			public void run() {
				// An exception, for example an ArrayIndexOutOfBoundsException from a short pers
				// array, is printed and ends only this row's thread; the other rows keep
				// animating.
				try {
					Message msg = new Message();
					msg.what=40;
					mHandler.sendMessage(msg);
					// length is advanced only by the handler on the main thread, by speed a tick; the
					// loop counts the ticks it sends. Example: if scale is 10 px and speed is
					// 2 px, pers[0] = 60 gives a target of 600 px. That takes 300 ticks, about 3 s
					// at 10 ms each. A pers value of 0 or less sends no ticks at all.
					for (int sent = 0; sent < base+user.getConstellation().getPers()[0]*scale; sent += speed){
						// Sleeping before each send spaces ticks about 10 ms apart; the first tick
						// also waits, so a bar starts growing about 10 ms after its label appears.
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=0;
						mHandler.sendMessage(msg1);
					}
					// Sent even when the loop sent no ticks, so a row with pers 0 still gets its
					// final text.
					Message msg1 = new Message();
					msg1.what=20;
					mHandler.sendMessage(msg1);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Same steps as the first thread for row 1: codes 41, 1 and 21, with pers[1] in the
		// target.
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=41;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[1]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=1;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=21;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Rows 2 to 11 repeat the pattern: for row i the codes are 40+i, i and 20+i, and the
		// target uses pers[i].
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=42;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[2]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=2;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=22;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=43;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[3]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=3;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=23;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=44;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[4]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=4;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=24;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=45;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[5]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=5;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=25;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=46;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[6]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=6;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=26;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=47;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[7]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=7;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=27;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=48;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[8]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=8;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=28;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=49;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[9]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=9;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=29;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=50;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[10]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=10;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=30;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					msg.what=51;
					mHandler.sendMessage(msg);
					for (int sent = 0; sent < base+user.getConstellation().getPers()[11]*scale; sent += speed){
						Thread.sleep(10);
						Message msg1 = new Message();
						msg1.what=11;
						mHandler.sendMessage(msg1);
					}
					Message msg1 = new Message();
					msg1.what=31;
					mHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Grown widths in pixels, one per row, starting at 0 and never reset; only handler cases 0 to
	 * 11 add speed to them, so they are read and written on the main thread alone.
	 */
	int length,length2,length3,length4,length5,length6,length7,length8,length9,length10,length11,length12;
	int index=0;
	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper and every case below runs there. Codes 0 to 11 grow a bar, 20 to 31 set a final
	 * percentage and 40 to 51 set a label and star; any other code is ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A new LayoutParams each tick sets the width to base plus the running length and
				// the height to match the parent. Example: with speed 2 px, the fifth tick makes
				// length 10 and the width base+10.
				iv_show01.setLayoutParams(new RelativeLayout.LayoutParams(base+(length+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				// The text is length divided by the row's target width, times pers[0], passed
				// through StringUtils.convert, so it follows the bar toward its end value.
				tv_show01.setText(StringUtils.convert(length/(base+user.getConstellation().getPers()[0]*scale)*user.getConstellation().getPers()[0])+"%");
				break;
			// Cases 1 to 11 repeat case 0 for rows 1 to 11, each with its own length field, bar,
			// text and pers entry.
			case 1:
				iv_show02.setLayoutParams(new RelativeLayout.LayoutParams(base+(length2+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show02.setText(StringUtils.convert(length2/(base+user.getConstellation().getPers()[1]*scale)*user.getConstellation().getPers()[1])+"%");
				break;
			case 2:
				iv_show03.setLayoutParams(new RelativeLayout.LayoutParams(base+(length3+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show03.setText(StringUtils.convert(length3/(base+user.getConstellation().getPers()[2]*scale)*user.getConstellation().getPers()[2])+"%");
				break;
			case 3:
				iv_show04.setLayoutParams(new RelativeLayout.LayoutParams(base+(length4+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show04.setText(StringUtils.convert(length4/(base+user.getConstellation().getPers()[3]*scale)*user.getConstellation().getPers()[3])+"%");
				break;
			case 4:
				iv_show05.setLayoutParams(new RelativeLayout.LayoutParams(base+(length5+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show05.setText(StringUtils.convert(length5/(base+user.getConstellation().getPers()[4]*scale)*user.getConstellation().getPers()[4])+"%");
				break;
			case 5:
				iv_show06.setLayoutParams(new RelativeLayout.LayoutParams(base+(length6+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show06.setText(StringUtils.convert(length6/(base+user.getConstellation().getPers()[5]*scale)*user.getConstellation().getPers()[5])+"%");
				break;
			case 6:
				iv_show07.setLayoutParams(new RelativeLayout.LayoutParams(base+(length7+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show07.setText(StringUtils.convert(length7/(base+user.getConstellation().getPers()[6]*scale)*user.getConstellation().getPers()[6])+"%");
				break;
			case 7:
				iv_show08.setLayoutParams(new RelativeLayout.LayoutParams(base+(length8+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show08.setText(StringUtils.convert(length8/(base+user.getConstellation().getPers()[7]*scale)*user.getConstellation().getPers()[7])+"%");
				break;
			case 8:
				iv_show09.setLayoutParams(new RelativeLayout.LayoutParams(base+(length9+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show09.setText(StringUtils.convert(length9/(base+user.getConstellation().getPers()[8]*scale)*user.getConstellation().getPers()[8])+"%");
				break;
			case 9:
				iv_show10.setLayoutParams(new RelativeLayout.LayoutParams(base+(length10+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show10.setText(StringUtils.convert(length10/(base+user.getConstellation().getPers()[9]*scale)*user.getConstellation().getPers()[9])+"%");
				break;
			case 10:
				iv_show11.setLayoutParams(new RelativeLayout.LayoutParams(base+(length11+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show11.setText(StringUtils.convert(length11/(base+user.getConstellation().getPers()[10]*scale)*user.getConstellation().getPers()[10])+"%");
				break;
			case 11:
				iv_show12.setLayoutParams(new RelativeLayout.LayoutParams(base+(length12+=speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				tv_show12.setText(StringUtils.convert(length12/(base+user.getConstellation().getPers()[11]*scale)*user.getConstellation().getPers()[11])+"%");
				break;
			// Uses pers[0] directly, so the last value shown is exact whatever the tick text
			// computed; codes 21 to 31 do the same for rows 1 to 11.
			case 20:
				tv_show01.setText(StringUtils.convert(user.getConstellation().getPers()[0])+"%");
				break;
			case 21:
				tv_show02.setText(StringUtils.convert(user.getConstellation().getPers()[1])+"%");
				break;
			case 22:
				tv_show03.setText(StringUtils.convert(user.getConstellation().getPers()[2])+"%");
				break;
			case 23:
				tv_show04.setText(StringUtils.convert(user.getConstellation().getPers()[3])+"%");
				break;
			case 24:
				tv_show05.setText(StringUtils.convert(user.getConstellation().getPers()[4])+"%");
				break;
			case 25:
				tv_show06.setText(StringUtils.convert(user.getConstellation().getPers()[5])+"%");
				break;
			case 26:
				tv_show07.setText(StringUtils.convert(user.getConstellation().getPers()[6])+"%");
				break;
			case 27:
				tv_show08.setText(StringUtils.convert(user.getConstellation().getPers()[7])+"%");
				break;
			case 28:
				tv_show09.setText(StringUtils.convert(user.getConstellation().getPers()[8])+"%");
				break;
			case 29:
				tv_show10.setText(StringUtils.convert(user.getConstellation().getPers()[9])+"%");
				break;
			case 30:
				tv_show11.setText(StringUtils.convert(user.getConstellation().getPers()[10])+"%");
				break;
			case 31:
				tv_show12.setText(StringUtils.convert(user.getConstellation().getPers()[11])+"%");
				break;
			case 40:
				// The label is the level text for weights[0] followed by the row name consList[0].
				tv_consLevel01.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[0])+consList[0]);
				// The star marks the row whose index equals the user's sun-sign id, here id "0".
				// Cases 41 to 51 check "1" to "11", and since each case compares with a different
				// string, at most one star shows.
				if(id.equals("0")){
					iv_star01.setVisibility(View.VISIBLE);
				}
				break;
			case 41:
				tv_consLevel02.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[1])+consList[1]);
				if(id.equals("1")){
					iv_star02.setVisibility(View.VISIBLE);
				}
				break;
			case 42:
				tv_consLevel03.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[2])+consList[2]);
				if(id.equals("2")){
					iv_star03.setVisibility(View.VISIBLE);
				}
				break;
			case 43:
				tv_consLevel04.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[3])+consList[3]);
				if(id.equals("3")){
					iv_star04.setVisibility(View.VISIBLE);
				}
				break;
			case 44:
				tv_consLevel05.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[4])+consList[4]);
				if(id.equals("4")){
					iv_star05.setVisibility(View.VISIBLE);
				}
				break;
			case 45:
				tv_consLevel06.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[5])+consList[5]);
				if(id.equals("5")){
					iv_star06.setVisibility(View.VISIBLE);
				}
				break;
			case 46:
				tv_consLevel07.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[6])+consList[6]);
				if(id.equals("6")){
					iv_star07.setVisibility(View.VISIBLE);
				}
				break;
			case 47:
				tv_consLevel08.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[7])+consList[7]);
				if(id.equals("7")){
					iv_star08.setVisibility(View.VISIBLE);
				}
				break;
			case 48:
				tv_consLevel09.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[8])+consList[8]);
				if(id.equals("8")){
					iv_star09.setVisibility(View.VISIBLE);
				}
				break;
			case 49:
				tv_consLevel10.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[9])+consList[9]);
				if(id.equals("9")){
					iv_star10.setVisibility(View.VISIBLE);
				}
				break;
			case 50:
				tv_consLevel11.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[10])+consList[10]);
				if(id.equals("10")){
					iv_star11.setVisibility(View.VISIBLE);
				}
				break;
			case 51:
				tv_consLevel12.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[11])+consList[11]);
				if(id.equals("11")){
					iv_star12.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fetches the user's contact results off the main thread, then picks the next screen in
	 * onPostExecute on the main thread.
	 */
	class ContactTitleListTask extends	AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<Daily>>> {
		@Override
		protected com.velritor.xingli.utils.Result<List<Daily>> doInBackground(
				String... params) {
			return UserService.getContactRes(user.getId());
		}

		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<Daily>> result) {
			super.onPostExecute(result);
			// A non-empty list opens MeasureResultActivity and keeps this screen on the stack, and
			// an empty list falls through to GetEndResTask. On failure a toast appears only when
			// the message is non-null and non-empty; otherwise nothing happens.
			if (result.isSuccess()) {
				if (result.getReturnObj().size() > 0) {
					Intent intent = new Intent(MeasureShowValueActivity.this,MeasureResultActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}else{
					new GetEndResTask().execute();
				}
			}else if (result.getMsg() != null&& result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Second lookup, reached only when the contact results came back empty; both of its success
	 * branches finish this activity, so going back from the next screen skips it.
	 */
	class GetEndResTask extends	AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<TipsData>>> {
		@Override
		protected com.velritor.xingli.utils.Result<List<TipsData>> doInBackground(String... params) {
			return UserService.getContactRelation(user.getId());
		}

		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<TipsData>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				if (result.getReturnObj().size() > 0) {
					Intent intent = new Intent(MeasureShowValueActivity.this,MeasureResultActivity.class);
					intent.putExtra("user", user);
					// Only this path sends state 1; ContactTitleListTask opens the same activity
					// with no state extra.
					intent.putExtra("state", 1);
					startActivity(intent);
					// overridePendingTransition applies to the startActivity or finish just before
					// it, so it stays after both calls.
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}else{
					// An empty relation list leads to MeasureEndActivity instead, again passing
					// the user and closing this screen.
					Intent intent = new Intent(MeasureShowValueActivity.this,MeasureEndActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			}else if (result.getMsg() != null&& result.getMsg().length() > 0) {
				Toast.makeText(getApplicationContext(), result.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeated events from a held key have a repeat
		// count above zero and go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				}
			}, 50);
			// Returning true consumes the press, so the default back handling does not finish the
			// activity at once, ahead of the 50 ms delay.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
