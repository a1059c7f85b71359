/*
 * Runs a timed guide screen that greets the user passed in the launching Intent, fetches a list of
 * Daily items in the background and then plays a chained sequence of fade and slide animations
 * over the layout's text views. onCreate binds views and texts in initView and starts
 * DailyKnowSuddenListTask. Only a successful fetch sorts the list and calls startAnim, which
 * starts every step at once, with start offsets measured from that moment. The list size is shared
 * state: it sets how many of the twelve slot views animate and pushes the later steps back by 820
 * ms per item. Tapping tv_show19 or tv_show99 moves on to GuideConsListActivity, carrying the same
 * user.
 */
package com.velritor.xingli.activity.calendartrue;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GuideShowConsInfoActivity extends Activity{
	private User user;
	private RelativeLayout rl_goto;
	private TextView tv_jump,tv_show01,tv_show02,tv_show03,tv_show04,tv_show05,tv_show06,tv_show07,tv_show08,tv_show09,tv_show10,tv_show11,tv_show12,tv_show13,tv_show14,tv_show15,tv_show16,tv_show17,tv_show18,tv_show19,tv_show20,tv_show99,tv_show55;
	private TextView tv_show550;
	/**
	 * Twelve slot views filled in order from tv_show06 to tv_show17; setAnimList uses slot i for
	 * list item i, so the list can hold at most twelve items.
	 */
	private TextView[] tv_list = new TextView[12];
	
	int index;
	List<Daily> list = new ArrayList<Daily>() ;
	/**
	 * Per-slot {x, y} offsets in dp, indexed like tv_list; setAnimList moves slot i by this offset
	 * and setAnimList2 moves it by the same amount again, e.g. slot 2 goes 70 dp right and 120 dp
	 * up, then another 70 dp right and 120 dp up.
	 */
	float[][] pos = {{-90f,-90f},{0f,-80f},{70f,-120f},{-94f,46f},{94f,0f},{76f,76f},{-94f,130f},{70f,130f},{0f,110f},{90f,-90f},{-54f,90f},{-60f,-120f}};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_consinfo);
		// The user extra must be present: initView reads its account and constellation straight
		// away, and both click paths forward it to the next screen.
		user = (User) getIntent().getSerializableExtra("user");
		
		initView();
		// Animations start only from the task's success callback, so nothing moves until the list
		// arrives.
		new DailyKnowSuddenListTask().execute();
	}
	//初始化控件及按钮监听
	public void initView() {
		rl_goto = (RelativeLayout) findViewById(R.id.rl_goto);
		tv_jump = (TextView) findViewById(R.id.tv_jump);
		tv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping only records the analytics event and reveals rl_goto; the running
				// animation timeline keeps going underneath.
				MobclickAgent.onEventValue(GuideShowConsInfoActivity.this, "event_skip_guide", null, 0);
				rl_goto.setVisibility(View.VISIBLE);
			}
		});
		tv_show01 =(TextView)findViewById(R.id.tv_show01); 
		tv_show02 =(TextView)findViewById(R.id.tv_show02); 
		tv_show03 =(TextView)findViewById(R.id.tv_show03); 
		tv_show04 =(TextView)findViewById(R.id.tv_show04);
		tv_show05 =(TextView)findViewById(R.id.tv_show05);
		tv_show55 =(TextView)findViewById(R.id.tv_show55);
		tv_show99 =(TextView)findViewById(R.id.tv_show99);
		tv_show06 =(TextView)findViewById(R.id.tv_show06);
		tv_show07 =(TextView)findViewById(R.id.tv_show07);
		tv_show08 =(TextView)findViewById(R.id.tv_show08);
		tv_show09 =(TextView)findViewById(R.id.tv_show09);
		tv_show10 =(TextView)findViewById(R.id.tv_show10);
		tv_show11 =(TextView)findViewById(R.id.tv_show11);
		tv_show12 =(TextView)findViewById(R.id.tv_show12);
		tv_show13 =(TextView)findViewById(R.id.tv_show13);
		tv_show14 =(TextView)findViewById(R.id.tv_show14);
		tv_show15 =(TextView)findViewById(R.id.tv_show15);
		tv_show16 =(TextView)findViewById(R.id.tv_show16);
		tv_show17 =(TextView)findViewById(R.id.tv_show17);
		// This order fixes which slot shows which sorted item and which pos entry it uses.
		tv_list[0] = tv_show06;
		tv_list[1] = tv_show07;
		tv_list[2] = tv_show08;
		tv_list[3] = tv_show09;
		tv_list[4] = tv_show10;
		tv_list[5] = tv_show11;
		tv_list[6] = tv_show12;
		tv_list[7] = tv_show13;
		tv_list[8] = tv_show14;
		tv_list[9] = tv_show15;
		tv_list[10] = tv_show16;
		tv_list[11] = tv_show17;
		tv_show18 =(TextView)findViewById(R.id.tv_show18); 
		tv_show19 =(TextView)findViewById(R.id.tv_show19); 
		tv_show20 =(TextView)findViewById(R.id.tv_show20); 
		
		tv_show19.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 50 ms post lets the click finish before the switch; the next screen slides
				// in from the right and this one is finished, so Back does not return here.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(GuideShowConsInfoActivity.this,GuideConsListActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						finish();
					}
				},50);
			}
		});
		// Same transition as tv_show19, offered from a second view.
		tv_show99.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(GuideShowConsInfoActivity.this,GuideConsListActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						finish();
					}
				},50);
			}
		});
		
		tv_show01.setText("你好，"+user.getAcc());
		// The sign name comes from the user's sun value via LogicCorres and is shown on both
		// tv_show05 and tv_show55.
		String consName = LogicCorres.GetConsNameByLong(user.getConstellation().getSun());
		tv_show05.setText(consName);
		tv_show55.setText(consName);
		
		// The description embeds the sign name; the same text goes to tv_show18 and tv_show550.
		String des="它能完全代表你吗？相信你也会有很多疑问“为什么我有些性格不像"+consName+"呢？”"+
				"\n我们还你一个星座真相--你的身体中其实还隐藏了其它11种不同的星座属性，它们的共同作用才显现出你真正的个性以及丰富多彩的人生。了解真实的自己，从此开始";
		
		tv_show18.setText(des);
		
		
		tv_show550 = (TextView) findViewById(R.id.tv_show550);
		tv_show550.setText(des);
	}


	/**
	 * Every step starts at this same instant and is timed only by its own start offset or delay,
	 * so the steps read as one timeline in ms from now: 01 at 0, 02 at 2000, 03 at 5000, 04 at
	 * 7000, 20 at 9000, 05 at 10000, slots from 12000, then 18 and 19 after the slots. Changing
	 * one offset can make it overlap its neighbours.
	 */
	public void startAnim() {
		// Views are made visible before their animations start; tv_show19 is left out here and
		// shown later by showAnim18.
		tv_show01.setVisibility(View.VISIBLE);
		tv_show02.setVisibility(View.VISIBLE);
		tv_show03.setVisibility(View.VISIBLE);
		tv_show04.setVisibility(View.VISIBLE);
		tv_show05.setVisibility(View.VISIBLE);
		tv_show06.setVisibility(View.VISIBLE);
		tv_show07.setVisibility(View.VISIBLE);
		tv_show08.setVisibility(View.VISIBLE);
		tv_show09.setVisibility(View.VISIBLE);
		tv_show10.setVisibility(View.VISIBLE);
		tv_show11.setVisibility(View.VISIBLE);
		tv_show12.setVisibility(View.VISIBLE);
		tv_show13.setVisibility(View.VISIBLE);
		tv_show14.setVisibility(View.VISIBLE);
		tv_show15.setVisibility(View.VISIBLE);
		tv_show16.setVisibility(View.VISIBLE);
		tv_show17.setVisibility(View.VISIBLE);
		tv_show18.setVisibility(View.VISIBLE);
		tv_show20.setVisibility(View.VISIBLE);
		showAnim01();
	
		showAnim02();
		showAnim03();
		showAnim04();
		showAnim05();
		// Must run after list is filled; it also schedules setAnimList2.
		setAnimList();
		showAnim18();

		showAnim19();
		showAnim20();
	}
	
	public void showAnim01(){
		// Fades the greeting in over 2000 ms from time 0; when that ends it waits another 2000 ms,
		// slides left over 1000 ms, then is set GONE.
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation a0 = new AlphaAnimation(0, 1);//渐变透明度动画
		animationSet.addAnimation(a0);
		animationSet.setDuration(2000);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));//匀加速动画
		tv_show01.startAnimation(animationSet);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				AnimationSet animationSet02 = new AnimationSet(true);
		    	// The distance, x plus width, is read from the view's position when the fade ends,
		    	// so its right edge lands on the parent's left edge.
		    	TranslateAnimation ta = new TranslateAnimation(0, -tv_show01.getX()-tv_show01.getWidth(),0,0);//平移动画
		    	animationSet02.addAnimation(ta);
		    	animationSet02.setDuration(1000);
		    	animationSet02.setStartOffset(2000);
		    	animationSet02.setInterpolator(AnimationUtils.loadInterpolator(GuideShowConsInfoActivity.this,android.R.anim.accelerate_interpolator));//匀加速动画
		    	tv_show01.startAnimation(animationSet02);
		    	
		    	animationSet02.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						// A view animation does not move the view itself, so without GONE the
						// greeting would reappear in place once the slide ends.
						tv_show01.setVisibility(View.GONE);
					}
		    	});
			}
		});
	}
	
	public void showAnim02(){
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation a0 = new AlphaAnimation(0, 1);//渐变透明度动画
		animationSet.addAnimation(a0);
		animationSet.setDuration(2000);
		// The offset makes this fade run from 2000 to 4000 ms; the slide right by x plus width
		// then takes 1000 ms and the view is set GONE.
		animationSet.setStartOffset(2000);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));//匀加速动画
		tv_show02.startAnimation(animationSet);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {//平移动画
				AnimationSet animationSet02 = new AnimationSet(true);
				TranslateAnimation ta = new TranslateAnimation(0,tv_show02.getX()+tv_show02.getWidth(),0,0);
				animationSet02.addAnimation(ta);
				animationSet02.setDuration(1000);
				animationSet02.setInterpolator(AnimationUtils.loadInterpolator(GuideShowConsInfoActivity.this,android.R.anim.accelerate_interpolator));
				tv_show02.startAnimation(animationSet02);
		    	
		    	animationSet02.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						tv_show02.setVisibility(View.GONE);
					}
		    	});
			}
		});
	}
	
	public void showAnim03() {
		int duration = 2000;
		long aniDelay = 5000;
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation a0 = new AlphaAnimation(0, 1);
		// Starts shifted right by its own x plus width and slides back into place while fading in,
		// from 5000 to 7000 ms; its listener does nothing, and showAnim04 later fades it out.
		TranslateAnimation ta = new TranslateAnimation(tv_show03.getX()+tv_show03.getWidth(), 0,0,0);
		animationSet.addAnimation(a0);
		animationSet.addAnimation(ta);
		animationSet.setDuration(duration);
		animationSet.setStartOffset(aniDelay);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));
		tv_show03.startAnimation(animationSet);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	
	public void showAnim04() {
		int duration = 2000;
		long aniDelay = 7000;
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation a0 = new AlphaAnimation(0, 1);
		// Rises from 150 dp below its place while fading in, from 7000 to 9000 ms.
		TranslateAnimation ta = new TranslateAnimation(0,0,SystemOrder.dip2px(150),0);
		animationSet.addAnimation(a0);
		animationSet.addAnimation(ta);
		animationSet.setDuration(duration);
		animationSet.setStartOffset(aniDelay);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));
		tv_show04.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation a0 = new AlphaAnimation(1,0);
				animationSet.addAnimation(a0);
				animationSet.setDuration(2000);
				animationSet.setInterpolator(AnimationUtils.loadInterpolator(GuideShowConsInfoActivity.this,android.R.anim.accelerate_interpolator));
				// One fade-out set drives both tv_show03 and tv_show04 over 2000 ms, ending near
				// 11000 ms; both are then set GONE so they stay hidden after the fade.
				tv_show03.startAnimation(animationSet);
				tv_show04.startAnimation(animationSet);
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						tv_show03.setVisibility(View.GONE);
						tv_show04.setVisibility(View.GONE);
					}
				});
			}
		});
	}
	
	public void showAnim20(){
		// Property animators change the view itself, so after 9000 ms tv_show20 stays faded in and
		// 210 dp higher; alpha 0 first keeps it invisible during the delay.
		tv_show20.setAlpha(0);
		ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(tv_show20, "alpha", 0f, 1f) .setDuration(1000);
		ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(tv_show20, "Y", tv_show20.getY(),tv_show20.getY()-SystemOrder.dip2px(210)) .setDuration(1000);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(1000);
		set.setStartDelay(9000);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setTarget(tv_show20);
		set.setInterpolator(AnimationUtils.loadInterpolator(GuideShowConsInfoActivity.this,android.R.anim.accelerate_interpolator));
		set.playTogether( scaleX0,scaleY0);
		set.start();
	}
	
	public void showAnim05(){
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation a0 = new AlphaAnimation(0, 1);//渐变透明度动画
		animationSet.addAnimation(a0);
		animationSet.setDuration(2000);
		// Fades the sign name in from 10000 to 12000 ms.
		animationSet.setStartOffset(10000);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));//匀加速动画
		tv_show05.startAnimation(animationSet);
		
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(tv_show05, "alpha", 1f, 0f) .setDuration(300);
				ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(tv_show05, "Y", tv_show05.getY(),tv_show05.getY()+ (- SystemOrder.dip2px(150))) .setDuration(300);
				AnimatorSet set = new AnimatorSet();
				// After list.size() times 820 ms, e.g. 6 items give 4920 ms, tv_show05 moves 150
				// dp up; the set's duration replaces the child's 300 ms, so the move takes 2000
				// ms, and only the Y animator is played.
				set.setDuration(2000);
				set.setStartDelay(list.size()*820);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				set.setTarget(tv_show05);
				set.setInterpolator(AnimationUtils.loadInterpolator(GuideShowConsInfoActivity.this,android.R.anim.accelerate_interpolator));
				set.playTogether( scaleY0);
				set.start();
			}
		});
	}
	
	public void setAnimList(){
		// Slot i gets item i's title and fades in while moving by pos[i] in dp over 1000 ms,
		// starting 700 ms after the previous slot: with 5 items the starts are 12000, 12700,
		// 13400, 14100 and 14800 ms. More than twelve items would run past tv_list and pos.
		for(int i=0;i<list.size();i++){
			index = i;
			tv_list[i].setText(list.get(i).gettitle());
			// Alpha is set to 0 first so the slot stays hidden during its start delay.
			tv_list[i].setAlpha(0);
			ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(tv_list[i], "alpha", 0f, 1f) .setDuration(1000);
			ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(tv_list[i], "translationY", 0,SystemOrder.dip2px(pos[i][1])) .setDuration(1000);
			ObjectAnimator scaleX00 = ObjectAnimator.ofFloat(tv_list[i], "translationX", 0,SystemOrder.dip2px(pos[i][0])) .setDuration(1000);
			AnimatorSet set = new AnimatorSet();
			set.setDuration(1000);
			set.setStartDelay(i*700+12000);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.setTarget(tv_list[i]);
			set.setInterpolator(AnimationUtils.loadInterpolator(GuideShowConsInfoActivity.this,android.R.anim.accelerate_interpolator));
			set.playTogether( scaleX0,scaleY0,scaleX00);
			set.start();
		}
		
		Handler handler = new Handler();
		// setAnimList2 runs list.size() times 820 plus 12000 ms from now; for 12 items that is
		// 21840 ms, after the last slot's move has ended at 19700 plus 1000 ms.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setAnimList2();
				
			}
		}, list.size()*820+12000);
	}
	
	public void setAnimList2(){
		// tv_show20 is removed as the slots scatter.
		tv_show20.setVisibility(View.GONE);
		for(int i=0;i<list.size();i++){
			index = i;
			ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(tv_list[i], "alpha", 1f, 0f) .setDuration(300);
			// X and Y are read now and already include the translation from setAnimList, so each
			// slot moves by pos[i] again while fading out over 300 ms.
			ObjectAnimator scaleY0 = ObjectAnimator.ofFloat(tv_list[i], "Y", tv_list[i].getY(),tv_list[i].getY()+SystemOrder.dip2px(pos[i][1])) .setDuration(300);
			ObjectAnimator scaleX00 = ObjectAnimator.ofFloat(tv_list[i], "X", tv_list[i].getX(),tv_list[i].getX()+SystemOrder.dip2px(pos[i][0])) .setDuration(300);
			AnimatorSet set = new AnimatorSet();
			set.setDuration(300);
			set.setStartDelay(0);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.setTarget(tv_list[i]);
			set.setInterpolator(AnimationUtils.loadInterpolator(GuideShowConsInfoActivity.this,android.R.anim.accelerate_interpolator));
			set.playTogether( scaleX0,scaleY0,scaleX00);
			set.start();
		}
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// After 500 ms all twelve slots are set GONE, including slots that had no item.
				for(int i=0;i<12;i ++){
					tv_list[i].setVisibility(View.GONE);
				}
			}
		}, 500);
	}
	
	public void showAnim18(){
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation a0 = new AlphaAnimation(0, 1);//渐变透明度动画
		animationSet.addAnimation(a0);
		animationSet.setDuration(2000);
		// Starts 2000 ms after the scatter, at list.size() times 820 plus 14000 ms; when the fade
		// ends, tv_show19 becomes visible so it can be tapped.
		animationSet.setStartOffset(list.size()*820+14000);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));//匀加速动画
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_show19.setVisibility(View.VISIBLE);
			}
		});
		tv_show18.startAnimation(animationSet);
	}
	
	public void showAnim19(){
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation a0 = new AlphaAnimation(0, 1);//渐变透明度动画
		animationSet.addAnimation(a0);
		animationSet.setDuration(2000);
		// tv_show19 fades in from list.size() times 820 plus 16000 ms, as showAnim18 ends; after
		// that the skip view tv_jump is hidden.
		animationSet.setStartOffset(list.size()*820+16000);
		animationSet.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));//匀加速动画
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				
				tv_jump.setVisibility(View.GONE);
			}
		});
		tv_show19.startAnimation(animationSet);
	}
	
	//从服务器获取列表，成功后开始动画
	class DailyKnowSuddenListTask extends AsyncTask<String,Void,Result<List<Daily>>>{
		@Override
		protected Result<List<Daily>> doInBackground(String... arg0) {
			// Runs off the main thread; UserService does the fetch.
			return UserService.getDailyFortuneKeyList();
		}
		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			// On success the returned list replaces the field, is sorted by level and drives
			// startAnim, so every delay built from list.size() uses this new list. On failure a
			// short toast shows the message if it is non-empty, and no animation is started.
			if(result.isSuccess()){
					list.clear();
					list = result.getReturnObj();
					ComparatorUser comp = new  ComparatorUser();
					Collections.sort(list,comp);
					startAnim();
			}else{
				String msg = result.getMsg();
					if(msg != null && msg.length() > 0){
						Toast.makeText(getApplicationContext(), msg, 0).show();
					}
			}
		}	
	}
	 //自定义的比较器，按level的字符串形式排序
    public class ComparatorUser implements Comparator{  
                @Override
                public int compare(Object arg0, Object arg1) {  
                	Daily user0=(Daily)arg0;  
                	Daily user1=(Daily)arg1;  
                    // Compares the levels' string forms, so order is by characters, not by value:
                    // numeric levels 9 and 10 become "9" and "10", and "10" sorts first because
                    // '1' comes before '9'.
                    int flag=String.valueOf(user0.level).compareTo(String.valueOf(user1.level));  
                    return flag;  
    
                }  
          }  
	
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press is consumed so the guide cannot be left with Back; repeat events
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			//处理返回按钮的点击事件
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
}
