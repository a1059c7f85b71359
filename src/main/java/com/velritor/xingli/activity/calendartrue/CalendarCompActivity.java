/*
 * Shows a comparison screen for the User passed in the launching Intent: a header with the user's
 * photo and name, and twelve rows, each with a bar, a percent text, a level label and a star
 * marker. After the first layout pass, addAmin starts twelve worker threads. Each thread posts
 * numbered messages to mHandler, which on the UI thread widens bar i step by step, updates its
 * text, and sets its label and final value. The header layout depends on the "type" extra, the
 * menu shares a screenshot through OnekeyShare, and the back button and back key finish after a
 * short delay with a slide animation.
 */
package com.velritor.xingli.activity.calendartrue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.StringUtils;

/*! 计算对比 */
public class CalendarCompActivity extends Activity{
    /**
     * The iv_showNN images are the twelve bars whose width mHandler grows. The iv_starNN images
     * are only ever made visible here, and only for the one index that matches id.
     */
    private ImageView iv_portrait, iv_show01, iv_show02, iv_show03, iv_show04, iv_show05, iv_show06, iv_show07,
        				iv_show08, iv_show09, iv_show10, iv_show11, iv_show12, iv_star01, iv_star02, iv_star03, iv_star04, iv_star05, iv_star06,
        				iv_star07, iv_star08, iv_star09, iv_star10, iv_star11, iv_star12;
    private RelativeLayout rl_back, rl_menu;
    /**
     * tv_showNN hold the percent text of bar NN, and tv_consLevelNN hold its level label. tv_name2
     * is the alternate name view used when type is 1.
     */
    private TextView tv_name, tv_name2, tv_lookfor, tv_show01, tv_show02, tv_show03, 
    							tv_show04, tv_show05, tv_show06, tv_show07,
    							tv_show08, tv_show09, tv_show10, tv_show11, tv_show12,
    							tv_consLevel01, tv_consLevel02, tv_consLevel03, tv_consLevel04, tv_consLevel05, tv_consLevel06, tv_consLevel07,
    							tv_consLevel08, tv_consLevel09, tv_consLevel10, tv_consLevel11, tv_consLevel12;
    int index = 0;
    /**
     * Each lengthN is how far bar N has grown past base, in pixels. Each starts at 0 and is only
     * changed inside mHandler on the UI thread, so the twelve worker threads never touch it
     * directly.
     */
    int length, length2, length3, length4, length5, length6, length7, length8, length9, length10, length11, length12;
    /**
     * These are pixel values set in onCreate. base is added to every bar width, speed is the
     * growth per step message, and scale is the number of pixels per unit of a pers value. Bar i's
     * target width is pers[i] * scale + base.
     */
    private int base, speed, scale;
    /**
     * The sun sign's index as a string, compared against "0" to "11" in mHandler to decide which
     * single star marker to show.
     */
    String id;
    private User user;
    /**
     * Read from the Intent with a default of 0. Only 0 and 1 change the header; any other value
     * leaves the layout as inflated.
     */
    private int type;
    /**
     * Labels read by position 0 to 11, the same positions used for getWeights() and getPers().
     */
    private String[] consList;
    
    /**
     * The caller must put a "user" extra in the Intent, because initView dereferences user
     * straight away. The pixel values must also be set before initView, since the animation it
     * schedules reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_comp);
        
        user = (User)this.getIntent().getSerializableExtra("user");
        // dip2px turns dp into pixels for the current screen density, so bar lengths and step
        // sizes scale with the device.
        base = SystemOrder.dip2px(this, 0);
        speed = SystemOrder.dip2px(this, 1f);
        scale = SystemOrder.dip2px(this, 5f);
        type = this.getIntent().getIntExtra("type", 0);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
    	// 用户头像
    			iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
    			// The URL is the fixed host followed by user.getPhoto() exactly as it is, with no
    			// separator added. default_user is passed to the loader together with the target
    			// view.
    			ImageManager.getInstance().get("https://api.starcal.example" + user.getPhoto(), iv_portrait, R.drawable.default_user);
    			
    			tv_name = (TextView)findViewById(R.id.tv_name);
    			tv_name2 = (TextView)findViewById(R.id.tv_name2);
    			
    			// The account name is preferred over the display name. Both name views get the
    			// same text, so type only decides which one is visible.
    			if (user.getAcc() != null){
    				tv_name.setText(user.getAcc());
    				tv_name2.setText(user.getAcc());
    			} else {
    				tv_name.setText(user.getName());
    				tv_name2.setText(user.getName());
    			}
    			
    			// 查看解析
    			tv_lookfor = (TextView)findViewById(R.id.tv_lookfor);
    			// The "look for" link shows only when the viewed user is the signed-in user. A
    			// null id hides it, and getUserInfo() must not return null here.
    			if( user.getId() != null && user.getId().equals(LocalUserService.getUserInfo().getId())){
    				tv_lookfor.setVisibility(View.VISIBLE);
    			} else {
    				tv_lookfor.setVisibility(View.GONE);
    			}
    			tv_lookfor.setOnClickListener(new View.OnClickListener(){

    				@Override
    				public void onClick(View v) {
    					// After a 50 ms delay, the same User object is handed on to
    					// CalendarResolutionShowActivity under the same "user" key this screen
    					// reads.
    					new Handler().postDelayed(new Runnable(){ @Override public void run() {
    						Intent intent = new Intent(CalendarCompActivity.this, CalendarResolutionShowActivity.class);
    		    			intent.putExtra("user", user);
    		    			startActivity(intent);
    		    			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    					} } , 50); 
    				}
    			});
    	
    	rl_back = (RelativeLayout) findViewById(R.id.rl_back);
    	rl_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Finishes after the same 50 ms delay as the other buttons.
				// slide_in_left/slide_out_right are the reverse of the forward transition used
				// when opening the resolution screen.
				new Handler().postDelayed(new Runnable(){ @Override public void run() {
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				} } , 50); 
				
			}
    		
    	});
    	
    	// 菜单
    	rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
    	// Builds and shows the share sheet on each click. Title, title URL, URL and site URL all
    	// point to the same share address.
    	rl_menu.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String title = "天哪！真实的我原来是这样的吗？一起围观:";
    			String url = "http://www.starcal.example/app/share";
    			
    			// 使用onekeyshare进行操作
    			OnekeyShare oks = new OnekeyShare();
    			oks.setTitle(title);
    			oks.setTitleUrl(url);
    			oks.setText("天哪！真实的我原来是这样的吗？一起围观 : http://www.starcal.example/app/share");
    			oks.setUrl(url);
    			oks.setSiteUrl(url);
    			// 是否直接分享（true则直接分享）
    			oks.setSilent(false);
    			
    			// 截屏作为分享图片
    			Bitmap bitMap2 = ImageTools.takeScreenShot(CalendarCompActivity.this);
    			// The file name here and the one in setImagePath are written separately and must
    			// stay identical. Otherwise the share sheet points at a file that was never
    			// written.
    			ImageTools.saveBitmap2file(bitMap2, "sharestar.jpg");
    	        oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER+"sharestar.jpg");
    			
    			// 启动分享GUI
    			oks.show(CalendarCompActivity.this);
			}
    		
    	});
    	
    	    	
    	// All twelve rows follow the same numbering: view NN belongs to array position NN - 1 in
    	// pers, weights and consList.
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
    	
    	// The sun value becomes a constellation name, and that name becomes the id string used
    	// later to pick the star marker.
    	String consName = LogicCorres.GetConsNameByLong(user.getConstellation().getSun());
		id = LogicCorres.GetIdByConsName(StarLanguageApp.getInstance(), consName);
		
		// consList must hold at least twelve entries, or cases 40 to 51 in mHandler would index
		// past its end.
		consList =  getResources().getStringArray(R.array.index_cons_name);
    	
    	// 根据 type 切换显示方式
		if (type==0){
			// Type 0 keeps the photo header and hides only the second name view.
			tv_name2.setVisibility(View.GONE);
		} else if (type==1) {
			// Type 1 hides the photo, the first name and the "look for" link. This overrides the
			// visibility chosen for the link a few lines earlier.
			iv_portrait.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			tv_name2.setVisibility(View.VISIBLE);
			tv_lookfor.setVisibility(View.GONE);
		}
    	
    	
    	// 动画方法进行调用
    	// 当layout布局初始化完毕时调用动画
    	tv_consLevel12.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			// The listener is never removed. Every setLayoutParams from mHandler triggers another
			// layout pass, and without this flag each pass would start twelve more threads.
			boolean isFirst = true;
			@Override
			public void onGlobalLayout() {
				if (isFirst){
					isFirst = false;
					// Starting here, rather than in onCreate, means the animation begins only once
					// the views have been laid out.
					addAmin();
				}
			}
    		
    	});
    	
    	
    }
    
    /** 动画 */
    private void addAmin() {
    	// 1号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					// Message codes follow one scheme: 40 + i sets row i's label and star, i grows
					// bar i by one step, and 20 + i writes the final text. Because one thread
					// sends them in this order to one Handler, they arrive in this order too.
					Message msgThree = new Message();
					msgThree.what = 40;
					mHandler.sendMessage(msgThree);
					// Each bar runs on its own thread and stops once its width reaches pers[i] *
					// scale + base. The width in length..length12 is only advanced on the UI
					// thread by mHandler, by speed per step message. The loop counts the steps it
					// sends, so exactly enough step messages are queued to reach the target.
					// For example, at density 2.0, scale is 10px and speed is 2px. With
					// pers[0] = 20 the target is 200px, so at least 100 steps are needed, taking
					// at least 1s at 10ms per step.
					for (int sent = 0; sent < (user.getConstellation().getPers()[0] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
					// After the last step, code 20 replaces the interim text with the exact
					// pers[0] value.
					Message msg2 = new Message();
					msg2.what = 20;
					mHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 2号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 41;
					mHandler.sendMessage(msgThree);
					// Bar 2 follows the same pattern with pers[1]. If pers[1] * scale + base is 0
					// or less, the loop sends no steps, and only codes 41 and 21 reach the
					// handler.
					for (int sent = 0; sent < (user.getConstellation().getPers()[1] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgThird = new Message();
						msgThird.what = 1;
						mHandler.sendMessage(msgThird);
					}
					Message msgTen = new Message();
					msgTen.what = 21;
					mHandler.sendMessage(msgTen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 3号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 42;
					mHandler.sendMessage(msgThree);
					// The twelve threads run independently. Their labels and steps interleave in
					// whatever order the scheduler gives, so rows may finish in any order.
					for (int sent = 0; sent < (user.getConstellation().getPers()[2] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgTwo = new Message();
						msgTwo.what = 2;
						mHandler.sendMessage(msgTwo);
					}
					Message msgEleven = new Message();
					msgEleven.what = 22;
					mHandler.sendMessage(msgEleven);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 4号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 43;
					mHandler.sendMessage(msgThree);
					for (int sent = 0; sent < (user.getConstellation().getPers()[3] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgThird = new Message();
						msgThird.what = 3;
						mHandler.sendMessage(msgThird);
					}
					Message msg12 = new Message();
					msg12.what = 23;
					mHandler.sendMessage(msg12);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 5号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgFive = new Message();
					msgFive.what = 44;
					mHandler.sendMessage(msgFive);
					// Duration grows with pers[4]: about 10 ms per step, over target / speed steps
					// rounded up.
					for (int sent = 0; sent < (user.getConstellation().getPers()[4] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgFour = new Message();
						msgFour.what = 4;
						mHandler.sendMessage(msgFour);
					}
					Message msgThirteen = new Message();
					msgThirteen.what = 24;
					mHandler.sendMessage(msgThirteen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 6号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 45;
					mHandler.sendMessage(msgThree);
					for (int sent = 0; sent < (user.getConstellation().getPers()[5] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgFifth = new Message();
						msgFifth.what = 5;
						mHandler.sendMessage(msgFifth);
					}
					Message msgFourteen = new Message();
					msgFourteen.what = 25;
					mHandler.sendMessage(msgFourteen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 7号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 46;
					mHandler.sendMessage(msgThree);
					for (int sent = 0; sent < (user.getConstellation().getPers()[6] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgSixth = new Message();
						msgSixth.what = 6;
						mHandler.sendMessage(msgSixth);
					}
					Message msgFifteen = new Message();
					msgFifteen.what = 26;
					mHandler.sendMessage(msgFifteen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 8号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 47;
					mHandler.sendMessage(msgThree);
					for (int sent = 0; sent < (user.getConstellation().getPers()[7] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgSeven = new Message();
						msgSeven.what = 7;
						mHandler.sendMessage(msgSeven);
					}
					Message msgSixteen = new Message();
					msgSixteen.what = 27;
					mHandler.sendMessage(msgSixteen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 9号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 48;
					mHandler.sendMessage(msgThree);
					for (int sent = 0; sent < (user.getConstellation().getPers()[8] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgEight = new Message();
						msgEight.what = 8;
						mHandler.sendMessage(msgEight);
					}
					Message msgSeventeen = new Message();
					msgSeventeen.what = 28;
					mHandler.sendMessage(msgSeventeen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 10号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 49;
					mHandler.sendMessage(msgThree);
					for (int sent = 0; sent < (user.getConstellation().getPers()[9] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgNine = new Message();
						msgNine.what = 9;
						mHandler.sendMessage(msgNine);
					}
					Message msgEighteen = new Message();
					msgEighteen.what = 29;
					mHandler.sendMessage(msgEighteen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 11号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 50;
					mHandler.sendMessage(msgThree);
					for (int sent = 0; sent < (user.getConstellation().getPers()[10] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgTen = new Message();
						msgTen.what = 10;
						mHandler.sendMessage(msgTen);
					}
					Message msgNineteen = new Message();
					msgNineteen.what = 30;
					mHandler.sendMessage(msgNineteen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// 12号进度条
		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Message msgThree = new Message();
					msgThree.what = 51;
					mHandler.sendMessage(msgThree);
					// The twelfth bar reads pers[11] and weights[11], so both arrays must hold at
					// least twelve values for every thread to finish.
					for (int sent = 0; sent < (user.getConstellation().getPers()[11] * scale + base); sent += speed){
						Thread.sleep(10);
						Message msgThan = new Message();
						msgThan.what = 11;
						mHandler.sendMessage(msgThan);
					}
					// Code 31 is the last code any thread can send for row 12. After it, no
					// message touches tv_show12 again.
					Message msgTwenty = new Message();
					msgTwenty.what = 31;
					mHandler.sendMessage(msgTwenty);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	/**
	 * Built when the activity is constructed on the main thread, so this Handler is bound to the
	 * main looper. That is why its views can be changed here safely from messages sent by worker
	 * threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 0 to 11 grow a bar, 20 to 31 set final text, and 40 to 51 set labels. Any
			// other code is ignored.
			switch (msg.what){
			case 0:
				// length += speed runs before the new width is built, so the first step already
				// gives base + speed. For example, with speed 2 and a 200 px target, the width
				// after step 50 is base + 100.
				iv_show01.setLayoutParams(new RelativeLayout.LayoutParams(base + (length += speed), RelativeLayout.LayoutParams.MATCH_PARENT));
				// The interim text is computed from length divided by the target width, times
				// pers[0]. Case 20 later overwrites it with the exact value.
				tv_show01.setText(StringUtils.convert(length / (user.getConstellation().getPers()[0] * scale + base) * user.getConstellation().getPers()[0]) + "%");
				break;
			case 1:
				iv_show02.setLayoutParams(new RelativeLayout.LayoutParams(base + (length2 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show02.setText(StringUtils.convert(length2 / (user.getConstellation().getPers()[1] * scale + base) * user.getConstellation().getPers()[1]) + "%");
				break;
			case 2:
				iv_show03.setLayoutParams(new RelativeLayout.LayoutParams(base + (length3 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show03.setText(StringUtils.convert(length3 / (user.getConstellation().getPers()[2] * scale + base) * user.getConstellation().getPers()[2]) + "%");
				break;
			case 3:
				iv_show04.setLayoutParams(new RelativeLayout.LayoutParams(base + (length4 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show04.setText(StringUtils.convert(length4 / (user.getConstellation().getPers()[3] * scale + base) * user.getConstellation().getPers()[3]) + "%");
				break;
			case 4:
				iv_show05.setLayoutParams(new RelativeLayout.LayoutParams(base + (length5 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show05.setText(StringUtils.convert(length5 / (user.getConstellation().getPers()[4] * scale + base) * user.getConstellation().getPers()[4]) + "%");
				break;				
			case 5:
				iv_show06.setLayoutParams(new RelativeLayout.LayoutParams(base + (length6 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show06.setText(StringUtils.convert(length6 / (user.getConstellation().getPers()[5] * scale + base) * user.getConstellation().getPers()[5]) + "%");
				break;				
			case 6:
				iv_show07.setLayoutParams(new RelativeLayout.LayoutParams(base + (length7 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show07.setText(StringUtils.convert(length7 / (user.getConstellation().getPers()[6] * scale + base) * user.getConstellation().getPers()[6]) + "%");
				break;				
			case 7:
				iv_show08.setLayoutParams(new RelativeLayout.LayoutParams(base + (length8 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show08.setText(StringUtils.convert(length8 / (user.getConstellation().getPers()[7] * scale + base) * user.getConstellation().getPers()[7]) + "%");
				break;				
			case 8:
				iv_show09.setLayoutParams(new RelativeLayout.LayoutParams(base + (length9 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show09.setText(StringUtils.convert(length9 / (user.getConstellation().getPers()[8] * scale + base) * user.getConstellation().getPers()[8]) + "%");
				break;				
			case 9:
				iv_show10.setLayoutParams(new RelativeLayout.LayoutParams(base + (length10 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show10.setText(StringUtils.convert(length10 / (user.getConstellation().getPers()[9] * scale + base) * user.getConstellation().getPers()[9]) + "%");
				break;				
			case 10:
				iv_show11.setLayoutParams(new RelativeLayout.LayoutParams(base + (length11 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show11.setText(StringUtils.convert(length11 / (user.getConstellation().getPers()[10] * scale + base) * user.getConstellation().getPers()[10]) + "%");
				break;				
			case 11:
				iv_show12.setLayoutParams(new RelativeLayout.LayoutParams(base + (length12 += speed), RelativeLayout.LayoutParams.MATCH_PARENT));	
				tv_show12.setText(StringUtils.convert(length12 / (user.getConstellation().getPers()[11] * scale + base) * user.getConstellation().getPers()[11]) + "%");
				break;				
			case 20:
				// Runs once per bar, after all its step messages, because the same worker sent it
				// last.
				tv_show01.setText(StringUtils.convert(user.getConstellation().getPers()[0]) + "%");
				break;				
			case 21:
				tv_show02.setText(StringUtils.convert(user.getConstellation().getPers()[1]) + "%");
				break;				
			case 22:
				tv_show03.setText(StringUtils.convert(user.getConstellation().getPers()[2]) + "%");
				break;				
			case 23:
				tv_show04.setText(StringUtils.convert(user.getConstellation().getPers()[3]) + "%");
				break;				
			case 24:
				tv_show05.setText(StringUtils.convert(user.getConstellation().getPers()[4]) + "%");
				break;				
			case 25:
				tv_show06.setText(StringUtils.convert(user.getConstellation().getPers()[5]) + "%");
				break;				
			case 26:
				tv_show07.setText(StringUtils.convert(user.getConstellation().getPers()[6]) + "%");
				break;				
			case 27:
				tv_show08.setText(StringUtils.convert(user.getConstellation().getPers()[7]) + "%");
				break;				
			case 28:
				tv_show09.setText(StringUtils.convert(user.getConstellation().getPers()[8]) + "%");
				break;				
			case 29:
				tv_show10.setText(StringUtils.convert(user.getConstellation().getPers()[9]) + "%");
				break;				
			case 30:
				tv_show11.setText(StringUtils.convert(user.getConstellation().getPers()[10]) + "%");
				break;				
			case 31:
				tv_show12.setText(StringUtils.convert(user.getConstellation().getPers()[11]) + "%");
				break;				
			case 40:
				// The label is the level word for weights[0] followed by consList[0].
				tv_consLevel01.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[0]) + consList[0]);
				// At most one of cases 40 to 51 can match, since id holds a single value. If id is
				// not one of "0" to "11", no star appears.
				if (id.equals("0"))
					iv_star01.setVisibility(View.VISIBLE);
				break;				
			case 41:
				tv_consLevel02.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[1]) + consList[1]);
				if (id.equals("1"))
					iv_star02.setVisibility(View.VISIBLE);
				break;				
			case 42:
				tv_consLevel03.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[2]) + consList[2]);
				if (id.equals("2"))
					iv_star03.setVisibility(View.VISIBLE);
				break;				
			case 43:
				tv_consLevel04.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[3]) + consList[3]);
				if (id.equals("3"))
					iv_star04.setVisibility(View.VISIBLE);
				break;				
			case 44:
				tv_consLevel05.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[4]) + consList[4]);
				if (id.equals("4"))
					iv_star05.setVisibility(View.VISIBLE);
				break;				
			case 45:
				tv_consLevel06.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[5]) + consList[5]);
				if (id.equals("5"))
					iv_star06.setVisibility(View.VISIBLE);
				break;				
			case 46:
				tv_consLevel07.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[6]) + consList[6]);
				if (id.equals("6"))
					iv_star07.setVisibility(View.VISIBLE);
				break;				
			case 47:
				tv_consLevel08.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[7]) + consList[7]);
				if (id.equals("7"))
					iv_star08.setVisibility(View.VISIBLE);
				break;				
			case 48:
				tv_consLevel09.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[8]) + consList[8]);
				if (id.equals("8"))
					iv_star09.setVisibility(View.VISIBLE);
				break;				
			case 49:
				tv_consLevel10.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[9]) + consList[9]);
				if (id.equals("9"))
					iv_star10.setVisibility(View.VISIBLE);
				break;				
			case 50:
				tv_consLevel11.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[10]) + consList[10]);
				if (id.equals("10"))
					iv_star11.setVisibility(View.VISIBLE);
				break;				
			case 51:
				tv_consLevel12.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[11]) + consList[11]);
				if (id.equals("11"))
					iv_star12.setVisibility(View.VISIBLE);
				break;				
				
			}		
		}
}; 

	/**
	 * 重写返回键，自定义返回键动效
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of the back key is handled here. Auto-repeat events fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable(){ @Override public void run() {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} } , 50); 
			// Returning true consumes the key, so the default back action does not also finish the
			// activity before the delayed finish runs.
			return true;
		}
		// Every other key keeps the default Activity behaviour.
		return super.onKeyDown(keyCode, event);
	}
    /*! Umeng 方法统计 */
    @Override
    public void onResume() {
    	super.onResume();
    	// The page start here and the page end in onPause use the same page name, so each visit is
    	// recorded as one matching pair.
    	MobclickAgent.onPageStart("SplashScreen");
    	MobclickAgent.onResume(this);
    }
 
    @Override
    public void onPause() {
    	super.onPause();
    	// The page end is recorded before the session pause, the mirror of the order used in
    	// onResume.
    	MobclickAgent.onPageEnd("SplashScreen");
    	MobclickAgent.onPause(this);
    }
}
