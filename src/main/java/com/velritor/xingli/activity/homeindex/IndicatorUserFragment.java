/*
 * Builds the user's fortune home page: a header with avatar and account, an ad pager with dots,
 * period tabs and a scrolling column of fortune cards. onCreateView runs initView and starts two
 * loads. The ad task fills suddenList for showTopAd. The daily task builds one synthetic forecast
 * Daily and chains NewYiJiListTask, which appends the day to routineList, datelist and
 * datelonglist and calls setData to redraw through addFortune. Week, month and year tabs load
 * through DailyKnowLongListTask into mergeDaily instead. date, dateLong and current_state must be
 * set before any load starts, since the tasks and renderers read them.
 */
package com.velritor.xingli.activity.homeindex;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.image.ImagePagerActivity;
import com.velritor.xingli.activity.messageboard.CreateMessageActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.activity.understand.UnderstandListActivity;
import com.velritor.xingli.activity.wish.InputWishActivity;
import com.velritor.xingli.activity.wish.MakeWishActivity;
import com.velritor.xingli.activity.wish.ToCreateWishActivity;
import com.velritor.xingli.adapter.Adadapter;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.WishDatabaseManager;
import com.velritor.xingli.model.Constellation;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Tip;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.PopupWindows;
import com.velritor.xingli.ui.ReboundScrollView;
import com.velritor.xingli.ui.SelectSingleHourDialog;
import com.velritor.xingli.utils.ImageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressLint("ValidFragment")
public class IndicatorUserFragment extends Fragment implements OnClickListener {

	/**
	 * Inflated only on the first onCreateView and kept afterwards, so later calls reuse the same
	 * tree and initView looks its widgets up in it again.
	 */
	private View view;
	private ImageView iv_portrait,iv_bottle,iv_red_dot;
	private User user;
	/**
	 * One indicator per ad page, rebuilt whenever the pager adapter is replaced. The page listener
	 * disables the dot whose index equals the selected page, so the array length must match the
	 * adapter's page count; it does because both come from suddenList.
	 */
	private ImageView[] dots;
	private RelativeLayout rl_top,ll_showad;
	private LinearLayout ll_top01,ll_top_dot;
	private RelativeLayout allRL;
	private LinearLayout ll_item;
	LinearLayout ll_item2_1,ll_item2_2,ll_item2_3,ll_item2_4,ll_item2_5;
	RelativeLayout rl_today,rl_tomorrow,rl_week,rl_month,rl_year;
	TextView tv_today,tv_tomorrow,tv_week,tv_month,tv_year;
	View v_today,v_tomorrow,v_week,v_month,v_year;
	/**
	 * Day being requested, as "yyyy-MM-dd". NewYiJiListTask copies it into datelist when the day
	 * arrives, and addFortune splits it on "-" to fill the month and day labels.
	 */
	private String date ="";
	/**
	 * Date and time sent with each daily request, as "yyyy-MM-dd HH:mm:ss". The tasks split it on
	 * the single space into date and time parts, and the hour label reads the part after the
	 * space, so the value must keep exactly that shape.
	 */
	private String dateLong ="";
	private ReboundScrollView rs_item;
	/**
	 * Five hidden containers, one per loaded day. createShareBitmap fills container j with a copy
	 * of that day's cards for snapshots, so a day index of 5 or more has no container.
	 */
	LinearLayout[] ll_shar_item;

	/**
	 * Scratch text for the current day's suitable line. It is cleared at the start of each day in
	 * addFortune and in createShareBitmap, and built from almanac tips within a 20-character
	 * limit.
	 */
	private  String content_yi="";
	private  String content_ji="";
	/**
	 * Created when the fragment object is constructed, normally on the main thread, so runnables
	 * that TimeCount posts through it touch views on that thread.
	 */
	private Handler mHandler = new Handler();
	private LoadingDialog loadingDialog;
	/**
	 * Ad entries shown in the top pager. The ad task replaces the reference with its result sorted
	 * by ComparatorUser4, and setData and showTopAd both hand it to a new adapter.
	 */
	List<Daily> suddenList=new ArrayList<Daily>();

	private TextView tv_bottom_t;

	private TextView tv_surplus;
	private LinearLayout ll_sigle_yi;
	private LinearLayout ll_sigle_ji;
	private TextView tv_content_yi;
	private TextView tv_content_ji;

	/**
	 * One inner list per loaded day, index 0 being the first day requested; each holds that day's
	 * almanac entries followed by the synthetic normal_forecast Daily. Its indices line up with
	 * datelist and datelonglist, so all three are cleared together before every fresh load.
	 */
	List<List<Daily>> routineList=new ArrayList<List<Daily>>();
	/**
	 * Almanac entries per rendered day. addFortune and createShareBitmap each add the day's list,
	 * so one render of a day adds two entries.
	 */
	List<List<Daily>> yellowList=new ArrayList<List<Daily>>();
	/**
	 * Per-day request date, parallel to routineList; datelonglist below holds the matching full
	 * date-time at the same index.
	 */
	List<String> datelist = new ArrayList<String>();
	List<String> datelonglist = new ArrayList<String>();
	List<Daily> list=new ArrayList<Daily>();
	/**
	 * Snapshot container per rendered day, in the same order as routineList. The share button's
	 * tag holds the index used to pick one, and the list is cleared at each render of the today or
	 * tomorrow tab.
	 */
	List<LinearLayout> list_ll_view = new ArrayList<LinearLayout>();
	/**
	 * Tabs in display order, with their label, underline and state number kept at the same index
	 * in the three lists below. Today and tomorrow are always present, while week, month and year
	 * join only when their switch is on.
	 */
	List<RelativeLayout> list_relative = new ArrayList<RelativeLayout>();
	List<TextView> list_textview = new ArrayList<TextView>();
	List<View> list_view = new ArrayList<View>();
	List<Integer> list_state = new ArrayList<Integer>();

	//0 today,1 tomorrow
	int current_state;

	LinearLayout ll_fortune_date;

	/**
	 * Set when the wish creation screen is opened from a card; onResume then redraws once and
	 * clears it, so the wish area reflects what was saved.
	 */
	private boolean isflush=false;

	/**
	 * Countdown thread. It is started only while this field is null and is never cleared here, so
	 * at most one countdown thread is created per fragment instance and later redraws only change
	 * time.
	 */
	Thread thread;

	/**
	 * Set by setShowTime when the countdown reaches one second and by onDestroy; TimeCount checks
	 * it after its loop to decide whether to post setData. onCreateView resets it.
	 */
	boolean isdestroy;

	private TextView tv_acc;

	/**
	 * Combined content for the week, month or year tab, or null when that load returned no
	 * entries. addFortune reads it only when current_state is above 1.
	 */
	Daily mergeDaily;

	int lockState=0;
	/**
	 * Star drawable decoded once and used only for its width and height, which bound the random
	 * start position.
	 */
	private Bitmap starBt;

	/**
	 * Horizontal progress of the star fall, kept apart from the bounce fraction so the sideways
	 * motion does not reverse when the bounce does. It is reset to 0 when the fall ends.
	 */
	private float tfraction = 0;

	/**
	 * True while the fall animation runs, so getAnim does not start a second fall on top of it.
	 */
	private boolean isAnim = false;

	private ValueAnimator valueAnimator;

	/**
	 * Star view created in initView and kept hidden. addStar attaches it to allRL when a daily
	 * question is available, and its GONE state also tells the pull-to-refresh path whether to ask
	 * again.
	 */
	ImageView starIV;

	/**
	 * Seconds left until the stored wish start time. addFortune and onDestroy write it on the main
	 * thread, and TimeCount decrements it once a second until it reaches 0.
	 */
	int time = 0;

	/**
	 * Runs on each view creation. It reloads the stored user, wires the widgets, shows the loading
	 * dialog and starts the ad and daily loads on the thread pool, so they run side by side
	 * instead of queuing behind each other. The dialog is dismissed when the daily chain finishes
	 * or fails.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view==null){
			view = inflater.inflate(R.layout.fragment_indicator_user,
					container, false);
		}
		isdestroy=false;
		time=0;

		user = LocalUserService.getUserInfo();

		initView();
		loadingDialog = LoadingDialog.createDialog(this.getActivity());
		loadingDialog.show();
		// Must be set before the tasks start: NewDailyKnowListTask reads dateLong on its worker
		// thread, and NewYiJiListTask reads both fields when it finishes.
		date = LogicCorres.getStringDateShort();
		dateLong = LogicCorres.getStringDateLong();
		new DailyKnowSuddenListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new NewDailyKnowListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
		// The daily question is requested only while the per-user value read from LocalUserService
		// is below 5. addUnderstandToXML is called right after the request starts, and a
		// successful answer shows the star.
		int num = LocalUserService.getUnderstandFromXML(LocalUserService.getUid());
		if(num<5){
			new UnderStandIsGetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LocalUserService.addUnderstandToXML(LocalUserService.getUid());

		}
		return view;
	}

	/**
	 * Binds the widgets of the inflated page to fields and sets up the date link, the
	 * pull-to-refresh handling, the star view and the period tabs. The ll_shar_item array fixes
	 * the order of the five hidden snapshot containers.
	 */
	public void initView() {
		rl_top = (RelativeLayout)view.findViewById(R.id.rl_top);
		ll_top01=(LinearLayout) view.findViewById(R.id.ll_top01);
		iv_bottle=(ImageView) view.findViewById(R.id.iv_bottle);
		iv_bottle.setOnClickListener(this);
		iv_portrait=(ImageView) view.findViewById(R.id.iv_portrait);
		ll_item=(LinearLayout) view.findViewById(R.id.ll_item);
		ll_item2_1=(LinearLayout) view.findViewById(R.id.ll_toshare);
		ll_item2_2=(LinearLayout) view.findViewById(R.id.ll_toshare2);
		ll_item2_3=(LinearLayout) view.findViewById(R.id.ll_toshare3);
		ll_item2_4=(LinearLayout) view.findViewById(R.id.ll_toshare4);
		ll_item2_5=(LinearLayout) view.findViewById(R.id.ll_toshare5);
		
		ll_shar_item= new LinearLayout[]{ll_item2_1,ll_item2_2,ll_item2_3,ll_item2_4,ll_item2_5};
		
		tv_bottom_t = (TextView) view.findViewById(R.id.tv_bottom_t);
		ll_showad=(RelativeLayout) view.findViewById(R.id.ll_showad);
		iv_red_dot = (ImageView) view.findViewById(R.id.iv_red_dot);
		ll_fortune_date=(LinearLayout) view.findViewById(R.id.ll_fortune_date);
		// Tapping the date link opens a popup anchored to it. The string the popup hands back is
		// passed unchanged as the "date" extra to FortuneDateActivity.
		ll_fortune_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new PopupWindows(getActivity(), ll_fortune_date,
						new PopupWindows.PriorityListener() {

					@Override
					public void refreshPriorityUI(String string) {

						Intent intent = new Intent(getActivity(),
								FortuneDateActivity.class);
						intent.putExtra("date",string);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				});
			}
		});

		rs_item = (ReboundScrollView) view.findViewById(R.id.rs_item);
		rs_item.setVerticalScrollBarEnabled(false);
		// The scroll view gets a 10 dp offset and reports pull gestures through the listener
		// below.
		rs_item.setOffsetValue(SystemOrder.dip2px(10));
		// Only the today tab reacts, and only to a state-5 report. An r_state of 10 loads one more
		// earlier day while fewer than five are loaded; any other r_state reloads today from
		// scratch.
		rs_item.setPriorityListener(new ReboundScrollView.PriorityListener(){

			@Override
			public void refreshPriorityUI(int state,int r_state) {
				if(current_state==0){
					if(state==5){
						if(r_state==10){
							if(routineList.size()<5){
								loadingDialog = LoadingDialog
										.createDialog(getActivity());
								loadingDialog.show();
								// Each loaded day moves the request back one more day: with two
								// days loaded the timestamp is now minus 2 × 86,400,000 ms, two
								// days ago. The product is int arithmetic and stays below the int
								// limit because the size is at most 4 here (345,600,000). The time
								// is fixed at 10:00:00, and the task runs on AsyncTask's default
								// serial executor.
								long time = System.currentTimeMillis()-1000*60*60*24*routineList.size();
								Date d = new Date(time);
								SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
								date = sf.format(d);
								dateLong = date+" 10:00:00";
								new NewDailyKnowListTask().execute();
							}
						}else{
							loadingDialog = LoadingDialog
									.createDialog(getActivity());
							loadingDialog.show();
							// Clearing the four parallel lists first makes the reloaded today
							// index 0 again.
							routineList.clear();
							datelist.clear();
							datelonglist.clear();
							yellowList.clear();
							date = LogicCorres.getStringDateShort();
							dateLong = LogicCorres.getStringDateLong();
							new NewDailyKnowListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							
							int num = LocalUserService.getUnderstandFromXML(LocalUserService.getUid());
							// The question is asked again only while the star is not on screen, so
							// a pull does not start a second star request over a visible star.
							if(num<5&&starIV.getVisibility()==View.GONE){
								new UnderStandIsGetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								LocalUserService.addUnderstandToXML(LocalUserService.getUid());
							}
						}
					}
				}
			}
		});

		// Kept detached until addStar adds it to allRL; GONE marks it as not showing.
		starIV = new ImageView(getActivity());
		starIV.setVisibility(View.GONE);
		
		allRL = (RelativeLayout) view.findViewById(R.id.rl_all);
		
		rl_today=(RelativeLayout) view.findViewById(R.id.rl_today);
		rl_tomorrow=(RelativeLayout) view.findViewById(R.id.rl_tomorrow);
		rl_week=(RelativeLayout) view.findViewById(R.id.rl_week);
		rl_month=(RelativeLayout) view.findViewById(R.id.rl_month);
		rl_year=(RelativeLayout) view.findViewById(R.id.rl_year);
		// Today and tomorrow are always registered, and their state numbers 0 and 1 go into
		// list_state below.
		list_relative.add(rl_today);
		list_relative.add(rl_tomorrow);
		tv_today=(TextView) view.findViewById(R.id.tv_today);
		tv_tomorrow=(TextView) view.findViewById(R.id.tv_tomorrow);
		tv_week=(TextView) view.findViewById(R.id.tv_week);
		tv_month=(TextView) view.findViewById(R.id.tv_month);
		tv_year=(TextView) view.findViewById(R.id.tv_year);
		list_textview.add(tv_today);
		list_textview.add(tv_tomorrow);

		v_today=view.findViewById(R.id.v_today);
		v_tomorrow=view.findViewById(R.id.v_tomorrow);
		v_week=view.findViewById(R.id.v_week);
		v_month=view.findViewById(R.id.v_month);
		v_year=view.findViewById(R.id.v_year);
		list_view.add(v_today);
		list_view.add(v_tomorrow);
		list_state.add(0);
		list_state.add(1);

		tv_acc = (TextView) view.findViewById(R.id.tv_acc);

		// Each optional tab joins the lists with the state number its click handler sets, and is
		// hidden when its switch is off.
		if(LogicCorres.searchOnOff("WeekFortune")){
			list_relative.add(rl_week);
			list_textview.add(tv_week);
			list_view.add(v_week);
			list_state.add(2);
			rl_week.setVisibility(View.VISIBLE);
		}else{
			rl_week.setVisibility(View.GONE);
		}
		if(LogicCorres.searchOnOff("MonthFortune")){
			list_relative.add(rl_month);
			list_textview.add(tv_month);
			list_view.add(v_month);
			list_state.add(3);
			rl_month.setVisibility(View.VISIBLE);
		}else{
			rl_month.setVisibility(View.GONE);
		}
		if(LogicCorres.searchOnOff("YearFortune")){
			list_relative.add(rl_year);
			list_textview.add(tv_year);
			list_view.add(v_year);
			list_state.add(4);
			rl_year.setVisibility(View.VISIBLE);
		}else{
			rl_year.setVisibility(View.GONE);
		}

		// Every listed tab gets this fragment as its click listener, and onClick dispatches on the
		// view id.
		for(int i=0;i<list_relative.size();i++){
			list_relative.get(i).setOnClickListener(this);
		}
	}
	
	/**
	 * Shows the star once; when it is already visible nothing happens. Removing it before adding
	 * it again matters because addView throws for a child that already has a parent. Tapping the
	 * star flies it away and opens the question list.
	 */
	private void addStar(){
		if(starIV.getVisibility()!=View.VISIBLE){
			allRL.removeView(starIV);
			allRL.addView(starIV);
			starIV.setVisibility(View.VISIBLE);
			starIV.setImageResource(R.drawable.img_daily_star);
			getAnim(starIV);
			starIV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					disappearStar();
				}
			});
		}
	}
	
	/**
	 * Fades the star out over 500 ms while moving it to 35 dp above the top edge and 40 dp left of
	 * the right edge. The second setInterpolator call replaces the first, so the set accelerates
	 * throughout.
	 */
	private void disappearStar(){
		ObjectAnimator alpha = ObjectAnimator.ofFloat(starIV, "alpha", 1F,0F).setDuration(500);
		ObjectAnimator translationY = ObjectAnimator.ofFloat(starIV, "Y", starIV.getY(),-SystemOrder.dip2px(35)).setDuration(500);
		ObjectAnimator translationX = ObjectAnimator.ofFloat(starIV, "X", starIV.getX(),StarLanguageApp.SCREEN_WIDTH-SystemOrder.dip2px(40)).setDuration(500);
		
		AnimatorSet set = new AnimatorSet();
		set.setDuration(500);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setTarget(starIV);
		set.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
		set.playTogether(alpha,translationY,translationX);
		set.start();
		set.addListener(new AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				// Hidden and set back to full opacity so the next addStar starts from a visible
				// star. The list screen is then opened for result with request code 898, which
				// onActivityResult uses to refresh the red dot.
				starIV.setVisibility(View.GONE);
				starIV.setAlpha(1);
				
				new Handler().postDelayed(new Runnable(){  
					public void run() {  
						Intent intent = new Intent(getActivity(),
								UnderstandListActivity.class);
						getActivity().startActivityForResult(intent, 898);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}  
				}, 50);
				
				// Records the analytics event for entering the list, as the bottle button does.
				MobclickAgent.onEventValue(getActivity(), "event_knowyou_enter", null, 0);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
	}
	
	/**
	 * Starts the fall only when isAnim is false, so a call during a running fall is ignored.
	 */
	private void getAnim(ImageView iv){
		if(!isAnim){
			anim(iv);
		}
	}
	
	
	/**
	 * <p>Title:anim</p>
	 * <p>Description:初始化星星动画</p>
	 * @param iv
	 */
	private void anim(final ImageView iv){
		// Drops the star from a random point in the top third of the screen with a bouncing fall.
		// nextInt needs a positive bound, so the screen must be wider than the star and a third of
		// its height taller than the star; otherwise nextInt throws.
		if(starBt==null){
			starBt = BitmapFactory.decodeResource(getResources(), R.drawable.img_daily_star);
		}
		int width = starBt.getWidth();
		int height = starBt.getHeight();
		
		Random random = new Random();
		// The modulo never changes the value, because nextInt(n) is already below n + 1. For a
		// 1080 px screen and an 80 px star, startX falls between 0 and 999.
		final float startX = 0 + random.nextInt(StarLanguageApp.SCREEN_WIDTH - width) % (StarLanguageApp.SCREEN_WIDTH - width - 0 + 1);
		// Same scheme for y: the star starts somewhere in the top third of the screen minus its
		// own height.
		final float startY = 0 + random.nextInt(StarLanguageApp.SCREEN_HEIGHT/3 - height) % (StarLanguageApp.SCREEN_HEIGHT/3 - height - 0 + 1);
		
		// endX and endY are offsets from the start, not positions. The final y is startY + endY,
		// which is the screen height minus 150 dp whatever startY was.
		final float endX = getEndX(startX, random, width);
		final float endY = StarLanguageApp.SCREEN_HEIGHT - startY - SystemOrder.dip2px(150);
		valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(2000);  
		// A single PointF only gives the animator its value type. The evaluator ignores the start
		// and end values and computes each point from the captured offsets.
		valueAnimator.setObjectValues(new PointF(0, 0));//设置值
		valueAnimator.setInterpolator(new BounceInterpolator());
		valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {

			@Override
			public PointF evaluate(float fraction, PointF startValue,
									PointF endValue) {
				// BounceInterpolator makes fraction drop back during bounces. tfraction follows
				// fraction while it rises; when fraction drops, tfraction creeps toward 1.2 by one
				// hundredth of the remaining gap per frame, so the star keeps drifting sideways.
				// From 1.0 one frame adds 0.002, giving 1.002, so tfraction can pass 1 and carry x
				// beyond startX + endX.
				if(fraction>=tfraction){
					tfraction = fraction;
				}else{
					tfraction +=((1.2-tfraction)/100);
				}
				PointF point = new PointF();  
                point.x=startX+endX*tfraction;  
                // y uses the square of fraction, so the fall starts slowly and speeds up, and each
                // bounce moves the star back up.
                point.y=startY+endY*fraction*fraction;   
                return point;  
			}
		});
		 valueAnimator.addUpdateListener(new AnimatorUpdateListener() {  
		        @Override  
		        public void onAnimationUpdate(ValueAnimator animation) {
		        	PointF point=(PointF) animation.getAnimatedValue();
		        	iv.setX(point.x); 
		        	iv.setY(point.y);
		        }  
		 });
		 valueAnimator.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					isAnim =true;
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				// Clearing tfraction lets the next fall begin at its start point; without it, x
				// would begin where the previous fall's drift ended.
				@Override
				public void onAnimationEnd(Animator animation) {
					isAnim = false;
					tfraction=0;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		 
		 valueAnimator.start();   
	}
		
	
	/**
	 * Returns a horizontal offset. A star starting in the left half gets a target position between
	 * half the screen width and the widest start position, minus startX, so it moves right. With a
	 * 1080 px screen and an 80 px star, max is 1000 and min 540; from startX 100 a draw of 700
	 * gives 700 % 461 = 239, a target of 779 and an offset of 679.
	 */
	private float getEndX(float startX,Random random,int width){
		int max = StarLanguageApp.SCREEN_WIDTH - width;
		int min = StarLanguageApp.SCREEN_WIDTH/2;
		float endX=0;
		if(startX<min){//右侧
			endX =  min + random.nextInt(max) % (max - min + 1) - startX;
		}else{
			// A star starting in the right half moves left by 0 to min - 1 pixels, 0 to 539 on a
			// 1080 px screen, since nextInt(min) is below min + 1.
			endX = -(0 + random.nextInt(min) % (min - 0 + 1));
		}
		return endX;
	}
	
	/**
	 * Appends cards to ll_item for the current tab; setData clears ll_item before calling it, so
	 * calling it alone would duplicate cards. For today and tomorrow it walks routineList day by
	 * day. normal_forecast entries become full cards, almanac entries are merged into suitable and
	 * unsuitable lines, and other types become simple cards. A share bar, a footer and a hidden
	 * snapshot copy follow each day. Other tabs draw the sections of mergeDaily.
	 */
	public void addFortune(){
		if(current_state==0||current_state==1){
			// Cleared so that list_ll_view indices again match the day indices j after this
			// render.
			list_ll_view.clear();
			for(int j = 0;j<routineList.size();j++){
				LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

				// Reset per day so one day's almanac text does not carry over into the next.
				content_yi="";
				content_ji="";

				List<Daily> routineList_c = routineList.get(j);
				List<Daily> yellowList_c = new ArrayList<Daily>();
				// A null or empty day draws the placeholder card in the else branch, which shows
				// the date but no scores or text.
				if(routineList_c!=null&&routineList_c.size()>0){
					// The 1 dp side margin placed around each star icon.
					int color = SystemOrder.dip2px(1);

					for(int i =0;i<routineList_c.size();i++){
						final Daily daily = routineList_c.get(i);
						if(daily.type!=null){
							if(daily.type.equals("normal_forecast")){
								View item_multiple = layoutInflater.inflate(R.layout.item_ind_multiple, null);
								item_multiple.setLayoutParams(new LayoutParams(-2, -2, 1));

								TextView tv_b = (TextView) item_multiple.findViewById(R.id.tv_b);

								ImageView iv_sel_date = (ImageView) item_multiple.findViewById(R.id.iv_sel_date);

								TextView tv_title = (TextView) item_multiple.findViewById(R.id.tv_title);

								TextView tv_day = (TextView) item_multiple.findViewById(R.id.tv_day);
								TextView tv_month = (TextView) item_multiple.findViewById(R.id.tv_month);

								// These fields are repointed to each forecast card, so the
								// suitable and unsuitable lines filled after the loop land in the
								// last forecast card built for the day.
								tv_content_yi = (TextView) item_multiple.findViewById(R.id.tv_content_yi);
								tv_content_ji = (TextView) item_multiple.findViewById(R.id.tv_content_ji);
								
								ll_sigle_yi = (LinearLayout) item_multiple.findViewById(R.id.ll_sigle_yi);
								ll_sigle_ji = (LinearLayout) item_multiple.findViewById(R.id.ll_sigle_ji);
								
								ImageView iv_showImg=(ImageView) item_multiple.findViewById(R.id.iv_showImg);
								
								// The logo is shown only when the forecast has one. Tapping it
								// opens the image pager with that single URL at index 0.
								if(daily.cons_logo!=null){
									iv_showImg.setVisibility(View.VISIBLE);
									ImageManager.getInstance().get(daily.cons_logo, iv_showImg, R.drawable.icon_null);
									iv_showImg.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											String[] bm=new String[] {daily.cons_logo};
											ArrayList<String> imageUrls = new ArrayList<String>();
											for(int i =0;i<bm.length;i++){
												imageUrls.add(bm[i]);
											}

											Intent intent = new Intent(getActivity(), ImagePagerActivity.class);

											intent.putExtra("image_urls", imageUrls);
											intent.putExtra("image_index", 0);
											getActivity().startActivity(intent);
										}
									});
								}
								
								if(daily.summary!=null&&daily.summary.length()>0){
									tv_title.setText(daily.summary);
									tv_title.setVisibility(View.VISIBLE);
								}else{
									tv_title.setVisibility(View.GONE);
								}


								// Only the first day on the today tab shows the hour label. Its
								// hour comes from the time part of that day's dateLong, so a time
								// of 14:00:00 shows 14 before the label text.
								if(j==0&&current_state==0){
									String dateLong = datelonglist.get(j);
									String[] h_str = dateLong.split(" ")[1].split(":");
									tv_b.setText(h_str[0]+"点 实时运势");
									tv_b.setVisibility(View.VISIBLE);
									iv_sel_date.setVisibility(View.VISIBLE);
								}

								// Tapping the hour label opens an hour picker preset to the first
								// day's hour. Picking an hour clears the parallel lists and
								// reloads today at that hour, with minutes and seconds set to 00.
								tv_b.setOnClickListener(new OnClickListener() {

									@SuppressLint("SimpleDateFormat")
									@Override
									public void onClick(View arg0) {
										String [] selb = datelonglist.get(0).split(" ")[1].split(":");
										SelectSingleHourDialog actionDialog =new SelectSingleHourDialog(getActivity(), R.style.groupdialog,new com.velritor.xingli.ui.SelectSingleHourDialog.PriorityListener() {

											@Override
											public void refreshPriorityUI(
													String string) {
												String time = string;
												loadingDialog = LoadingDialog
														.createDialog(getActivity());
												loadingDialog.show();
												routineList.clear();
												yellowList.clear();
												datelist.clear();
												datelonglist.clear();
												date = LogicCorres.getStringDateShort();
												dateLong = LogicCorres.getStringDateLong();
												dateLong = date+" "+time+":00:00";
												new NewDailyKnowListTask().execute();
											}
										},Integer.parseInt(selb[0])+"点");
										actionDialog.getWindow().setGravity(Gravity.BOTTOM);
										actionDialog.show();
									}
								});

								// The month index passed to getMonthCHN is zero-based, so a month
								// part of 03 passes 2. The day label shows the day text exactly as
								// stored.
								String[] timeStrArray = datelist.get(j).split("-");
								tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
								tv_day.setText(timeStrArray[2]);
								TextView tv_context = (TextView) item_multiple.findViewById(R.id.tv_context);
								// The combined sentence text is set only when the TimeFortune
								// switch is on; otherwise the text view is left untouched.
								if(LogicCorres.searchOnOff("TimeFortune")){
									tv_context.setText(daily.getcontent());
								}

								LinearLayout ll_star_01 = (LinearLayout) item_multiple.findViewById(R.id.ll_star_01);
								LinearLayout ll_star_02 = (LinearLayout) item_multiple.findViewById(R.id.ll_star_02);
								LinearLayout ll_star_03 = (LinearLayout) item_multiple.findViewById(R.id.ll_star_03);

								//每日今日运势事件
								if(j==0){
									// The wish area is wired only on the first day's forecast
									// card; the same views on other days are left untouched.
									LinearLayout ll_wish = (LinearLayout) item_multiple.findViewById(R.id.ll_wish);
									ll_wish.setOnClickListener(new android.view.View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// With the Wish switch on, the create screen opens
											// after 50 ms with state 0 and isflush set, so
											// onResume redraws when the user returns. With the
											// switch off, a placeholder screen opens instead.
											if(LogicCorres.searchOnOff("Wish")){
												new Handler().postDelayed(new Runnable(){  
													public void run() {
														Intent intent = new Intent(getActivity(), ToCreateWishActivity.class);
														intent.putExtra("user", user);
														intent.putExtra("state", 0);
														isflush=true;
														startActivity(intent);
														getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
													}  
												}, 50);


											}else{
												Intent intent = new Intent(getActivity(), UnfinishActivity.class);
												startActivity(intent);
											}
										}
									});
									// The countdown panel opens the same create screen with state
									// 1 and does not set isflush.
									LinearLayout ll_time = (LinearLayout) item_multiple.findViewById(R.id.ll_time);
									ll_time.setOnClickListener(new android.view.View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											new Handler().postDelayed(new Runnable(){
												public void run() {
													Intent intent = new Intent(getActivity(), ToCreateWishActivity.class);
													intent.putExtra("user", user);
													intent.putExtra("state", 1);
													startActivity(intent);
													getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

												}
											}, 50);
										}
									});
									// The wish state is read from the database once while the card
									// is built, and the click uses that captured value: "0" opens
									// the input screen, any other value the make-wish screen.
									final String state = searchState(LocalUserService.getUid());
									LinearLayout ll_wishing = (LinearLayout) item_multiple.findViewById(R.id.ll_wishing);
									ll_wishing.setOnClickListener(new android.view.View.OnClickListener() {
										@Override
										public void onClick(View arg0) {

											if(state.equals("0")){
												new Handler().postDelayed(new Runnable(){
													public void run() {
														Intent intent = new Intent(getActivity(), InputWishActivity.class);
														intent.putExtra("user", user);
														intent.putExtra("state", 1);
														startActivity(intent);
														getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
													}
												}, 50);
											}else{
												new Handler().postDelayed(new Runnable(){
													public void run() {
														Intent intent = new Intent(getActivity(), MakeWishActivity.class);
														intent.putExtra("user", user);
														intent.putExtra("state", 1);
														startActivity(intent);
														getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
													}
												}, 50);
											}
										}
									});

									// Repointing the field to this card's countdown text makes
									// setShowTime write into the card currently on screen.
									TextView tv_surplus = (TextView) item_multiple.findViewById(R.id.tv_surplus);
									this.tv_surplus = tv_surplus;
									// Start and end times come from the wish database for the
									// current user. The three panels are mutually exclusive:
									// between start and end the wishing panel shows, before start
									// the countdown, and after end or with no stored start the
									// make-wish panel.
									String startTime = searchAdded(LocalUserService.getUid());
									String endTime = searchEndAdded(LocalUserService.getUid());

									if(startTime!=null&&startTime.length()>0){
										long st = LogicCorres.getLongTime(startTime);
										long et = LogicCorres.getLongTime(endTime);
										long ct = System.currentTimeMillis();
										if(ct<et&&ct>st){
											ll_wish.setVisibility(View.GONE);
											ll_time.setVisibility(View.GONE);
											ll_wishing.setVisibility(View.VISIBLE);
										}else if(ct<st){
											ll_wish.setVisibility(View.GONE);
											ll_time.setVisibility(View.VISIBLE);
											ll_wishing.setVisibility(View.GONE);

											String date = startTime;

											// The start time is split at its first space into date
											// and time, and each number is re-padded to two digits
											// by getDateFormat. A time part of 9:5:0 thus becomes
											// 09:05:00 before getTimeInterval parses it, and the
											// result is the number of seconds still to wait.
											String front = date.substring(0, date.indexOf(" "));
											String back = date.substring(date.indexOf(" ") + 1, date.length());

											String[] startFrontArr = front.split("-");
											String[] startBackArr = back.split(":");

											time = getTimeInterval(startFrontArr[0] + "-" + getDateFormat(Integer.parseInt(startFrontArr[1]))+ "-" 
													+ getDateFormat(Integer.parseInt(startFrontArr[2])) + " " + getDateFormat(Integer.parseInt(startBackArr[0]))+ ":" + getDateFormat(Integer.parseInt(startBackArr[1])) 
													+ ":" + getDateFormat(Integer.parseInt(startBackArr[2])));
											// Only the first countdown starts a thread; later
											// renders just reset time, which the running thread
											// keeps decrementing.
											if (null == thread) {
												thread = new Thread(new TimeCount());
												thread.start();
											}

										}else{
											ll_wish.setVisibility(View.VISIBLE);
											ll_time.setVisibility(View.GONE);
											ll_wishing.setVisibility(View.GONE);
										}
									}else{
										ll_wish.setVisibility(View.VISIBLE);
										ll_time.setVisibility(View.GONE);
										ll_wishing.setVisibility(View.GONE);
									}

									// All three panels are hidden when the Wish switch is off or
									// the tomorrow tab is shown, overriding the choice above.
									if(!LogicCorres.searchOnOff("Wish")||current_state==1){
										ll_wish.setVisibility(View.GONE);
										ll_time.setVisibility(View.GONE);
										ll_wishing.setVisibility(View.GONE);
									}


								}

								// Each score is on a 0–10 scale drawn as five stars: a full star
								// for each pair of points, a half star for an odd point and empty
								// stars for the rest. A score of 7 gives full stars at positions 0
								// to 2 (7 / 2 = 3), a half star at position 3 and an empty one at
								// 4; 10 gives five full stars and 0 five empty ones.
								ll_star_01.removeAllViews();
								for(int i1=0;i1<5;i1++){
									if(daily.ptlove/2>i1){
										ImageView iv_star = new ImageView(getActivity());
										iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_red));
										LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
										layoutParams.setMargins(color, 0, color, 0);
										ll_star_01.addView(iv_star, layoutParams);
									}else{
										if(daily.ptlove%2==1&&daily.ptlove/2==i1){
											ImageView iv_star = new ImageView(getActivity());
											iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_red_half));
											LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
											layoutParams.setMargins(color, 0, color, 0);
											ll_star_01.addView(iv_star, layoutParams);
										}else{
											ImageView iv_star = new ImageView(getActivity());
											iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_red_k));
											LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
											layoutParams.setMargins(color, 0, color, 0);
											ll_star_01.addView(iv_star, layoutParams);
										}
									}

								}
								// Career uses the same five-star rule, drawn in blue.
								ll_star_02.removeAllViews();
								for(int i1=0;i1<5;i1++){
									if(daily.ptcareer/2>i1){
										ImageView iv_star = new ImageView(getActivity());
										iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_blue));
										LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
										layoutParams.setMargins(color, 0, color, 0);
										ll_star_02.addView(iv_star, layoutParams);
									}else{
										if(daily.ptcareer%2==1&&daily.ptcareer/2==i1){
											ImageView iv_star = new ImageView(getActivity());
											iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_blue_half));
											LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
											layoutParams.setMargins(color, 0, color, 0);
											ll_star_02.addView(iv_star, layoutParams);
										}else{
											ImageView iv_star = new ImageView(getActivity());
											iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_blue_k));
											LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
											layoutParams.setMargins(color, 0, color, 0);
											ll_star_02.addView(iv_star, layoutParams);
										}
									}

								}

								// Wealth uses the same five-star rule, drawn in yellow.
								ll_star_03.removeAllViews();
								for(int i1=0;i1<5;i1++){
									if(daily.ptwealth/2>i1){
										ImageView iv_star = new ImageView(getActivity());
										iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow));
										LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
										layoutParams.setMargins(color, 0, color, 0);
										ll_star_03.addView(iv_star, layoutParams);
									}else{
										if(daily.ptwealth%2==1&&daily.ptwealth/2==i1){
											ImageView iv_star = new ImageView(getActivity());
											iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow_half));
											LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
											layoutParams.setMargins(color, 0, color, 0);
											ll_star_03.addView(iv_star, layoutParams);
										}else{
											ImageView iv_star = new ImageView(getActivity());
											iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow_k));
											LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
											layoutParams.setMargins(color, 0, color, 0);
											ll_star_03.addView(iv_star, layoutParams);
										}
									}

								}

								// The lucky block becomes visible only when at least one lucky
								// value exists and the LuckyThings switch is on. Each of its four
								// rows is shown on its own when its value is non-null.
								if(daily.lucky_object!=null||daily.lucky_direction!=null||daily.lucky_number!=null||daily.lucky_color!=null){
									LinearLayout ll_show_lucky = (LinearLayout) item_multiple.findViewById(R.id.ll_show_lucky);
									if(LogicCorres.searchOnOff("LuckyThings")){
										ll_show_lucky.setVisibility(View.VISIBLE);
									}

									if(daily.lucky_object!=null){
										LinearLayout ll_gift = (LinearLayout) item_multiple.findViewById(R.id.ll_gift);
										ll_gift.setVisibility(View.VISIBLE);
										TextView tv_gift_content = (TextView) item_multiple.findViewById(R.id.tv_gift_content);
										tv_gift_content.setText(daily.lucky_object);
									}
									if(daily.lucky_number!=null){
										LinearLayout ll_num = (LinearLayout) item_multiple.findViewById(R.id.ll_num);
										ll_num.setVisibility(View.VISIBLE);
										TextView tv_num_content = (TextView) item_multiple.findViewById(R.id.tv_num_content);
										tv_num_content.setText(daily.lucky_number);
									}
									if(daily.lucky_direction!=null){
										LinearLayout ll_dir = (LinearLayout) item_multiple.findViewById(R.id.ll_dir);
										ll_dir.setVisibility(View.VISIBLE);
										TextView tv_dir_content = (TextView) item_multiple.findViewById(R.id.tv_dir_content);
										tv_dir_content.setText(daily.lucky_direction);
									}
									if(daily.lucky_color!=null){
										LinearLayout ll_color = (LinearLayout) item_multiple.findViewById(R.id.ll_color);
										ll_color.setVisibility(View.VISIBLE);
										TextView tv_color_content = (TextView) item_multiple.findViewById(R.id.tv_color_content);
										tv_color_content.setText(daily.lucky_color);
									}
								}


								ll_item.addView(item_multiple);


							}else if(daily.type.equals("almanac")){
								// Almanac entries get no card of their own; they are merged below
								// once the whole day has been walked.
								yellowList_c.add(daily);

							}else{
								// Any other typed entry becomes a plain title-and-text card.
								View item_single = layoutInflater.inflate(R.layout.item_ind_single, null);
								item_single.setLayoutParams(new LayoutParams(-2, -2, 1));
								TextView tv_title = (TextView) item_single.findViewById(R.id.tv_title);
								tv_title.setText(daily.gettitle());
								TextView tv_context = (TextView) item_single.findViewById(R.id.tv_context);
								tv_context.setText(daily.getcontent());
								ll_item.addView(item_single);

							}
						}

					}
					//黄历分析

					if(yellowList_c.size()>0){
						// All tips of the day's almanac entries are pooled and sorted by numeric
						// min from highest to lowest, so the first tip of each title carries the
						// top min.
						List<Tip> tip_yellow_list = new ArrayList<Tip>();
						for(int i =0;i<yellowList_c.size();i++){
							tip_yellow_list.addAll(yellowList_c.get(i).gettips());
						}

						ComparatorUser3 comparator=new ComparatorUser3();  
						Collections.sort(tip_yellow_list,comparator); 

						List<String> yi_sb = new ArrayList<String>();
						List<String> ji_sb = new ArrayList<String>();

						int yi_index = 0;
						int ji_index = 0;
						String min_yi=null;
						String min_ji=null;
						for(int i =0;i<tip_yellow_list.size();i++){
							Tip d = tip_yellow_list.get(i);
							// Up to four suitable tips are taken, all sharing the min of the first
							// suitable tip, which after the sort is the highest.
							if(d.title.equals("suitable")&&yi_index<4){
								if(min_yi!=null){
									if(d.min.equals(min_yi)){
										yi_sb.add(d.content);
										yi_index++;
									}
								}else{
									yi_sb.add(d.content);
									min_yi=d.min;
									yi_index++;
								}
							}
							// Unsuitable tips follow the same equal-min rule but without the limit
							// of four.
							if(d.title.equals("unsuitable")){
								if(min_ji!=null){
									if(d.min.equals(min_ji)){
										ji_sb.add(d.content);
										ji_index++;
									}
								}else{
									ji_sb.add(d.content);
									min_ji=d.min;
									ji_index++;
								}
							}
						}
						// A suitable item is appended only if the text so far plus the item is at
						// most 20 characters, checked before its trailing space. With "ab cd " (6
						// characters) and a 4-character item the sum is 10, so "efgh " is
						// appended. An item shown as suitable is removed once from the unsuitable
						// list so it cannot appear on both lines.
						for(int i =0;i<yi_sb.size();i++){
							if((content_yi+yi_sb.get(i)).length()<=20){
								content_yi +=(yi_sb.get(i)+" ");
								for(int k=0;k<ji_sb.size();k++){
									if(yi_sb.get(i).equals(ji_sb.get(k))){
										ji_sb.remove(k);
										break;
									}
								}
							}
						}

						// The unsuitable line is built from what remains, under the same
						// 20-character check.
						for(int i =0;i<ji_sb.size();i++){
							if((content_ji+ji_sb.get(i)).length()<=20){
								content_ji +=(ji_sb.get(i)+" ");
							}
						}
						
					}

					// Each day gets a share bar. ll_good's tag holds the day index as text, which
					// the click handler parses to pick the matching snapshot container.
					View item_share = layoutInflater.inflate(R.layout.item_ind_share, null);
					item_share.setLayoutParams(new LayoutParams(-2, -2, 1));
					LinearLayout ll_good = (LinearLayout) item_share.findViewById(R.id.ll_good);
					ll_good.setTag(""+j);
					ll_good.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The hidden copy of this day is rendered to a bitmap and scaled so
							// its width is at most 1000 px; the height is checked only when the
							// width already fits. A 1440 px wide image is scaled by about 0.694,
							// and an 800 × 2400 px one by about 0.417.
							Bitmap bitmap = SystemOrder.loadBitmapFromView(list_ll_view.get(Integer.parseInt((String) arg0.getTag())));
							if(bitmap!=null){
								float scale = (float) 1;
								if(bitmap.getWidth()>1000){
									scale = (float) (1000.0/bitmap.getWidth());
								}else if(bitmap.getHeight()>1000){
									scale = (float) (1000.0/bitmap.getHeight());
								}

								Matrix matrix = new Matrix(); 
								matrix.postScale(scale,scale); 
								Bitmap newbm = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
								bitmap = newbm;
								//对图片位图进行质量压缩
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// The image is compressed as JPEG at quality 75 and decoded back,
								// so the saved image carries that quality loss even though the
								// file name ends in .png.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
								BitmapFactory.Options opts=new BitmapFactory.Options();
								opts.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length,opts);
								//获取原图的宽度和高度
								int outWidth=opts.outWidth;
								int outHeight=opts.outHeight;
								opts.inJustDecodeBounds=false;
								bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts);


								// The image goes into a folder under external storage, created if
								// absent, and is named by the current time in milliseconds. Its
								// path and a caption chosen by tab are handed to the message
								// screen with fromtype 1.
								String path = Environment.getExternalStorageDirectory()+"/ixingyan/";
								File folder = new File(path);
								if (!folder.exists()) {
									folder.mkdirs();
								}
								String filepath = path+System.currentTimeMillis()+".png";

								ImageTools.saveBitmap(bitmap, filepath);
								Intent intent=new Intent(getActivity(),CreateMessageActivity.class);
								intent.putExtra("from_img", filepath);
								if(current_state==0){
								intent.putExtra("from_content", "今天我的运势好准......你们的呢？");
								}else{
									intent.putExtra("from_content", "明天又是新的一天~我充满期待，你们呢？");
								}
								intent.putExtra("fromtype", 1);
								startActivity(intent);
							}
						}
					});

					// The share button shares a screenshot of the whole screen rather than the
					// day's snapshot.
					LinearLayout ll_share = (LinearLayout) item_share.findViewById(R.id.ll_share);
					ll_share.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							share();
						}
					});
					ll_item.addView(item_share);
					// The lines are shown only when their text is non-empty, a forecast card
					// exists to hold them and the TimeAlmanac switch is on.
					if(content_yi.length()>0&&ll_sigle_yi!=null){
						if(LogicCorres.searchOnOff("TimeAlmanac")){
							ll_sigle_yi.setVisibility(View.VISIBLE);
							tv_content_yi.setText(content_yi);
						}
					}
					if(content_ji.length()>0&&ll_sigle_ji!=null){
						if(LogicCorres.searchOnOff("TimeAlmanac")){
							ll_sigle_ji.setVisibility(View.VISIBLE);
							tv_content_ji.setText(content_ji);
						}
					}
					
				}else{
					// Placeholder card for a day with no entries. The score rows, lucky block and
					// hour label are hidden and only the date is filled; the bottom hint is hidden
					// too.
					View item_multiple = layoutInflater.inflate(R.layout.item_ind_multiple, null);
					item_multiple.setLayoutParams(new LayoutParams(-2, -2, 1));

					TextView tv_b = (TextView) item_multiple.findViewById(R.id.tv_b);
					tv_b.setVisibility(View.GONE);

					RelativeLayout rl_love = (RelativeLayout) item_multiple.findViewById(R.id.rl_love);
					rl_love.setVisibility(View.GONE);
					RelativeLayout rl_wealth = (RelativeLayout) item_multiple.findViewById(R.id.rl_wealth);
					rl_wealth.setVisibility(View.GONE);
					RelativeLayout rl_career = (RelativeLayout) item_multiple.findViewById(R.id.rl_career);
					rl_career.setVisibility(View.GONE);
					LinearLayout ll_show_lucky = (LinearLayout) item_multiple.findViewById(R.id.ll_show_lucky);
					ll_show_lucky.setVisibility(View.GONE);

					TextView tv_day = (TextView) item_multiple.findViewById(R.id.tv_day);
					TextView tv_month = (TextView) item_multiple.findViewById(R.id.tv_month);
					String[] timeStrArray = datelist.get(j).split("-");
					tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
					tv_day.setText(timeStrArray[2]);

					ll_item.addView(item_multiple);
					tv_bottom_t.setVisibility(View.GONE);


					//每日今日运势事件
					if(j==0){
						// Same wish-area wiring as on a forecast card, except that here only the
						// Wish switch hides the panels; the tab is not checked.
						LinearLayout ll_wish = (LinearLayout) item_multiple.findViewById(R.id.ll_wish);
						ll_wish.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if(LogicCorres.searchOnOff("Wish")){
									new Handler().postDelayed(new Runnable(){  
										public void run() {  
											Intent intent = new Intent(getActivity(), ToCreateWishActivity.class);
											intent.putExtra("user", user);
											intent.putExtra("state", 0);
											isflush=true;
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
										}  
									}, 50);

								}else{
									Intent intent = new Intent(getActivity(), UnfinishActivity.class);
									startActivity(intent);
								}
							}
						});
						LinearLayout ll_time = (LinearLayout) item_multiple.findViewById(R.id.ll_time);
						ll_time.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								new Handler().postDelayed(new Runnable(){  
									public void run() {  
										Intent intent = new Intent(getActivity(), ToCreateWishActivity.class);
										intent.putExtra("user", user);
										intent.putExtra("state", 1);
										startActivity(intent);
										getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

									}  
								}, 50);
							}
						});
						final String state = searchState(LocalUserService.getUid());
						LinearLayout ll_wishing = (LinearLayout) item_multiple.findViewById(R.id.ll_wishing);
						ll_wishing.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View arg0) {

								if(state.equals("0")){
									new Handler().postDelayed(new Runnable(){  
										public void run() {  
											Intent intent = new Intent(getActivity(), InputWishActivity.class);
											intent.putExtra("user", user);
											intent.putExtra("state", 1);
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);  
										}  
									}, 50);
								}else{
									new Handler().postDelayed(new Runnable(){  
										public void run() {  
											Intent intent = new Intent(getActivity(), MakeWishActivity.class);
											intent.putExtra("user", user);
											intent.putExtra("state", 1);
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
										}  
									}, 50);
								}
							}
						});

						TextView tv_surplus = (TextView) item_multiple.findViewById(R.id.tv_surplus);
						this.tv_surplus = tv_surplus;
						String startTime = searchAdded(LocalUserService.getUid());
						String endTime = searchEndAdded(LocalUserService.getUid());

						if(startTime!=null&&startTime.length()>0){
							long st = LogicCorres.getLongTime(startTime);
							long et = LogicCorres.getLongTime(endTime);
							long ct = System.currentTimeMillis();
							if(ct<et&&ct>st){
								ll_wish.setVisibility(View.GONE);
								ll_time.setVisibility(View.GONE);
								ll_wishing.setVisibility(View.VISIBLE);
							}else if(ct<st){
								ll_wish.setVisibility(View.GONE);
								ll_time.setVisibility(View.VISIBLE);
								ll_wishing.setVisibility(View.GONE);

								String date = startTime;

								String front = date.substring(0, date.indexOf(" "));
								String back = date.substring(date.indexOf(" ") + 1, date.length());

								String[] startFrontArr = front.split("-");
								String[] startBackArr = back.split(":");

								time = getTimeInterval(startFrontArr[0] + "-" + getDateFormat(Integer.parseInt(startFrontArr[1]))+ "-" 
										+ getDateFormat(Integer.parseInt(startFrontArr[2])) + " " + getDateFormat(Integer.parseInt(startBackArr[0]))+ ":" + getDateFormat(Integer.parseInt(startBackArr[1])) 
										+ ":" + getDateFormat(Integer.parseInt(startBackArr[2])));
								if (null == thread) {
									thread = new Thread(new TimeCount());
									thread.start();
								}

							}else{
								ll_wish.setVisibility(View.VISIBLE);
								ll_time.setVisibility(View.GONE);
								ll_wishing.setVisibility(View.GONE);
							}
						}else{
							ll_wish.setVisibility(View.VISIBLE);
							ll_time.setVisibility(View.GONE);
							ll_wishing.setVisibility(View.GONE);
						}

						if(!LogicCorres.searchOnOff("Wish")){
							ll_wish.setVisibility(View.GONE);
							ll_time.setVisibility(View.GONE);
							ll_wishing.setVisibility(View.GONE);
						}


					}
				}
				// Records the day's almanac list; createShareBitmap records it again for the same
				// day.
				yellowList.add(yellowList_c);

				// Footer placed after each day's cards.
				View item_multiple = layoutInflater.inflate(R.layout.item_fortune_bottom, null);
				item_multiple.setLayoutParams(new LayoutParams(-2, -2, 1));

				ll_item.addView(item_multiple);

				// Builds the hidden copy for day j and keeps it at index j for the share handler.
				// j must stay below 5, the number of containers.
				list_ll_view.add(createShareBitmap(j));


			}
			// The date link appears only once five days are loaded, which is also where pulling
			// for more days stops.
			if(routineList.size()>=5){
				ll_fortune_date.setVisibility(View.VISIBLE);
			}else{
				ll_fortune_date.setVisibility(View.GONE);
			}

		}else if(mergeDaily!=null){
			//周、月、年运势合并展示
			LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
			// Up to five sections are drawn, each only when both its title and its text are
			// non-empty. Their backgrounds follow the order 01, 02, 03, 01, 02.
			if(!StringUtils.isEmpty(mergeDaily.item_1)&&!StringUtils.isEmpty(mergeDaily.title_1)){
				View item_multiple = layoutInflater.inflate(R.layout.item_ind_merge, null);
				item_multiple.setLayoutParams(new LayoutParams(-1, -2, 1));
				RelativeLayout rl_merge_bg = (RelativeLayout) item_multiple.findViewById(R.id.rl_merge_bg);
				rl_merge_bg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_merge_01));
				TextView tv_merge = (TextView) item_multiple.findViewById(R.id.tv_merge);
				TextView tv_merge_content = (TextView) item_multiple.findViewById(R.id.tv_merge_content);
				tv_merge.setText(mergeDaily.title_1);
				tv_merge_content.setText(mergeDaily.item_1);
				ll_item.addView(item_multiple);
			}
			if(!StringUtils.isEmpty(mergeDaily.item_2)&&!StringUtils.isEmpty(mergeDaily.title_2)){
				View item_multiple = layoutInflater.inflate(R.layout.item_ind_merge, null);
				item_multiple.setLayoutParams(new LayoutParams(-1, -2, 1));
				RelativeLayout rl_merge_bg = (RelativeLayout) item_multiple.findViewById(R.id.rl_merge_bg);
				rl_merge_bg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_merge_02));
				TextView tv_merge = (TextView) item_multiple.findViewById(R.id.tv_merge);
				TextView tv_merge_content = (TextView) item_multiple.findViewById(R.id.tv_merge_content);
				tv_merge.setText(mergeDaily.title_2);
				tv_merge_content.setText(mergeDaily.item_2);
				ll_item.addView(item_multiple);
			}
			if(!StringUtils.isEmpty(mergeDaily.item_3)&&!StringUtils.isEmpty(mergeDaily.title_3)){
				View item_multiple = layoutInflater.inflate(R.layout.item_ind_merge, null);
				item_multiple.setLayoutParams(new LayoutParams(-1, -2, 1));
				RelativeLayout rl_merge_bg = (RelativeLayout) item_multiple.findViewById(R.id.rl_merge_bg);
				rl_merge_bg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_merge_03));
				TextView tv_merge = (TextView) item_multiple.findViewById(R.id.tv_merge);
				TextView tv_merge_content = (TextView) item_multiple.findViewById(R.id.tv_merge_content);
				tv_merge.setText(mergeDaily.title_3);
				tv_merge_content.setText(mergeDaily.item_3);
				ll_item.addView(item_multiple);
			}
			if(!StringUtils.isEmpty(mergeDaily.item_4)&&!StringUtils.isEmpty(mergeDaily.title_4)){
				View item_multiple = layoutInflater.inflate(R.layout.item_ind_merge, null);
				item_multiple.setLayoutParams(new LayoutParams(-1, -2, 1));
				RelativeLayout rl_merge_bg = (RelativeLayout) item_multiple.findViewById(R.id.rl_merge_bg);
				rl_merge_bg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_merge_01));
				TextView tv_merge = (TextView) item_multiple.findViewById(R.id.tv_merge);
				TextView tv_merge_content = (TextView) item_multiple.findViewById(R.id.tv_merge_content);
				tv_merge.setText(mergeDaily.title_4);
				tv_merge_content.setText(mergeDaily.item_4);
				ll_item.addView(item_multiple);
			}
			if(!StringUtils.isEmpty(mergeDaily.item_5)&&!StringUtils.isEmpty(mergeDaily.title_5)){
				View item_multiple = layoutInflater.inflate(R.layout.item_ind_merge, null);
				item_multiple.setLayoutParams(new LayoutParams(-1, -2, 1));
				RelativeLayout rl_merge_bg = (RelativeLayout) item_multiple.findViewById(R.id.rl_merge_bg);
				rl_merge_bg.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_merge_02));
				TextView tv_merge = (TextView) item_multiple.findViewById(R.id.tv_merge);
				TextView tv_merge_content = (TextView) item_multiple.findViewById(R.id.tv_merge_content);
				tv_merge.setText(mergeDaily.title_5);
				tv_merge_content.setText(mergeDaily.item_5);
				ll_item.addView(item_multiple);
			}
			if(!StringUtils.isEmpty(mergeDaily.icon_bottom)){
				View item_multiple = layoutInflater.inflate(R.layout.item_bottom_merge, null);
				item_multiple.setLayoutParams(new LayoutParams(-1, -2, 1));
				ImageView iv_merge_bg = (ImageView) item_multiple.findViewById(R.id.iv_merge_bg);
				LinearLayout ll_merge_bg = (LinearLayout) item_multiple.findViewById(R.id.ll_merge_bg);
				// The bottom image's bitmap is fetched here only for its size. The container is
				// made 40 dp narrower than the screen and as tall as the image's aspect ratio
				// requires: with a 1040 px width and a 500 × 250 image, the height is 520 px. bm
				// must be non-null.
				Bitmap bm = ImageManager.getInstance().get(mergeDaily.icon_bottom);
				int height_bm = bm.getHeight();
				int width_bm = bm.getWidth();
				LayoutParams linearParams = (LayoutParams) ll_merge_bg.getLayoutParams();
				linearParams.width = StarLanguageApp.SCREEN_WIDTH-SystemOrder.dip2px(40);
				linearParams.height = linearParams.width*height_bm/width_bm;
				ll_merge_bg.setLayoutParams(linearParams);
				// The view is then given the image, with a default placeholder.
				ImageManager.getInstance().get(mergeDaily.icon_bottom, iv_merge_bg, R.drawable.default_icon);
				ll_item.addView(item_multiple);
			}
		}


	}

	/**
	 * Redraws the page from current state: the header, then the cards through addFortune, then the
	 * ad pager, the dots and the red dot. Each load task ends by calling it, as do onResume after
	 * a wish screen and TimeCount when a countdown runs out.
	 */
	public void setData() {
		tv_acc.setText(user.getAcc());

		// The avatar path is appended to a fixed server base. Tapping the avatar opens the large
		// photo in the image pager after 50 ms.
		ImageManager.getInstance().get("https://api.fortuneapp.example"+user.getPhoto(), iv_portrait, R.drawable.default_icon);
		iv_portrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable(){  
					public void run() {  
						String[] bm=new String[] {user.getLargePhoto()};

						ArrayList<String> imageUrls = new ArrayList<String>();
						
						for(int i =0;i<bm.length;i++){
							imageUrls.add(bm[i]);
						}
						Intent intent = new Intent(getActivity(), ImagePagerActivity.class);

						intent.putExtra("image_urls", imageUrls);
						intent.putExtra("image_index", 0);
						getActivity().startActivity(intent);
					}  
				}, 50);
			}
		});

		// Cleared before addFortune, which only appends.
		ll_item.removeAllViews();

		// Skipped once the fragment has no activity, since a task can finish after detachment and
		// every view built below needs the activity.
		if(getActivity()!=null){
			addFortune();

			ViewPager vp = (ViewPager) view.findViewById(R.id.viewpager);
			Adadapter adadapter = new Adadapter(getActivity());
			adadapter.clear();
			adadapter.addList(suddenList);
			vp.setAdapter(adadapter);
			// Keeps up to five pages on each side of the current one alive instead of recreating
			// them.
			vp.setOffscreenPageLimit(5);

			vp.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// Only the selected page's dot is disabled; selection is shown through the
					// dot's enabled state.
					for (int i = 0; i < dots.length; i++) {
						if (i == arg0) {
							dots[i].setEnabled(false); // 当前图片不可点击
						} else {
							dots[i].setEnabled(true);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			if(suddenList!=null&&suddenList.size()>0){
				ll_showad.setVisibility(View.VISIBLE);
			}else{
				ll_showad.setVisibility(View.GONE);
			}

			ll_top_dot=(LinearLayout) view.findViewById(R.id.ll_top_dot);
			int length = suddenList.size();
			dots = new ImageView[length];
			// The dot row appears only with two or more ads. A single ad has no indicator, and
			// with no ads the whole ad area is hidden.
			if(length>1){
				ll_top_dot.setVisibility(View.VISIBLE);
			}else{
				ll_top_dot.setVisibility(View.GONE);
			}
			ll_top_dot.removeAllViews();
			for (int i = 0; i < length; i++) {
				ImageView iv_dot=new ImageView(getActivity());
				iv_dot.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot_gray));
				dots[i] = iv_dot;// 得到每个小圆点的引用，用于滑动页面时，（对应的页位置）被选中状态
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SystemOrder.dip2px(10), SystemOrder.dip2px(10));
				ll_top_dot.addView(dots[i], layoutParams);
			}
			if(dots.length>0){
				// The pager opens on page 0, so its dot is marked without waiting for a page
				// change.
				dots[0].setEnabled(false);
			}
			
			String understate = LocalUserService.getUnderstandState();
			// A null or "false" understand state hides the red dot, and any other value shows it.
			// onActivityResult repeats this check when the question list returns.
			if (understate==null||understate.equals("false")) {
				iv_red_dot.setVisibility(View.GONE);
			} else {
				iv_red_dot.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Rebuilds the ad pager and dots from suddenList when the ad list arrives, independently of
	 * the fortune data. Unlike setData, it sets no offscreen page limit and marks no dot at first,
	 * so all dots stay enabled until a page is selected.
	 */
	public void showTopAd(){
		ViewPager vp = (ViewPager) view.findViewById(R.id.viewpager);
		Adadapter adadapter = new Adadapter(getActivity());
		adadapter.clear();
		adadapter.addList(suddenList);
		vp.setAdapter(adadapter);

		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < dots.length; i++) {
					if (i == arg0) {
						dots[i].setEnabled(false); // 当前图片不可点击
					} else {
						dots[i].setEnabled(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if(suddenList!=null&&suddenList.size()>0){
			ll_showad.setVisibility(View.VISIBLE);
		}else{
			ll_showad.setVisibility(View.GONE);
		}

		ll_top_dot=(LinearLayout) view.findViewById(R.id.ll_top_dot);
		int length = suddenList.size();
		dots = new ImageView[length];
		if(length>1){
			ll_top_dot.setVisibility(View.VISIBLE);
		}else{
			ll_top_dot.setVisibility(View.GONE);
		}
		ll_top_dot.removeAllViews();
		for (int i = 0; i < length; i++) {
			ImageView iv_dot=new ImageView(getActivity());
			iv_dot.setBackgroundDrawable(getResources().getDrawable(R.drawable.dot_gray));
			dots[i] = iv_dot;// 得到每个小圆点的引用，用于滑动页面时，（对应的页位置）被选中状态
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SystemOrder.dip2px(10), SystemOrder.dip2px(10));
			ll_top_dot.addView(dots[i], layoutParams);
		}
	}
	
	/**
	 * Expands the header from 44 dp to 140 dp over 500 ms while ll_top01 fades and slides up by
	 * its own height over 300 ms. The height animator reaches ViewWrapper.setHeight by property
	 * name. A view animation only draws the movement, so the view is made INVISIBLE when it ends
	 * to stay hidden.
	 */
	public void pullDown(){
		ViewWrapper wrapper = new ViewWrapper(rl_top);
		ObjectAnimator.ofInt(wrapper, "height",new int[] { SystemOrder.dip2px(44), SystemOrder.dip2px(140) }).setDuration(500).start();
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0, -ll_top01.getHeight());
		set.addAnimation(alpha);
		set.addAnimation(tranAnim);
		set.setDuration(300);
		set.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
		ll_top01.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				ll_top01.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Reverses pullDown: the header shrinks from 140 dp to 44 dp, and ll_top01 fades in while
	 * sliding down from one height above. It is made VISIBLE when the animation ends.
	 */
	public void pullUp(){
		ViewWrapper wrapper = new ViewWrapper(rl_top);
		ObjectAnimator.ofInt(wrapper, "height",new int[] { SystemOrder.dip2px(140), SystemOrder.dip2px(44) }).setDuration(500).start();
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		TranslateAnimation tranAnim = new TranslateAnimation(0, 0, -ll_top01.getHeight(), 0);
		set.addAnimation(alpha);
		set.addAnimation(tranAnim);
		set.setDuration(300);
		set.setInterpolator(AnimationUtils.loadInterpolator(getActivity(), android.R.anim.accelerate_interpolator));
		ll_top01.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				ll_top01.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	/**
	 * Handles the bottle button and the period tabs. The bottle opens the question list with
	 * startActivity, so no result comes back and the red dot is not refreshed from here. Each tab
	 * turns every label gray with a 1 px underline, highlights itself with a 2 px underline, sets
	 * current_state, clears the four parallel lists and starts its own load.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_bottle:
			new Handler().postDelayed(new Runnable(){
				public void run() {
				Intent intent = new Intent(getActivity(),
						UnderstandListActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
			}, 50);
			
			MobclickAgent.onEventValue(getActivity(), "event_knowyou_enter", null, 0);
			break;
		case R.id.rl_today:
			tv_bottom_t.setVisibility(View.VISIBLE);

			for(TextView tv:list_textview){
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
			}
			for(View v:list_view){
				v.setBackgroundColor(0xffaaaaaa);
				v.setLayoutParams(new LayoutParams(-1, 1));
			}
			tv_today.setTextColor(getActivity().getResources().getColor(R.color.title_color));
			v_today.setBackgroundColor(getActivity().getResources().getColor(R.color.title_color));
			v_today.setLayoutParams(new LayoutParams(-1, 2));

			// Today is requested at the current date and time.
			date = LogicCorres.getStringDateShort();
			dateLong = LogicCorres.getStringDateLong();
			current_state=0;
			routineList.clear();
			datelist.clear();
			datelonglist.clear();
			yellowList.clear();
			loadingDialog.show();
			new NewDailyKnowListTask().execute();


			break;
		case R.id.rl_tomorrow:
			tv_bottom_t.setVisibility(View.VISIBLE);

			for(TextView tv:list_textview){
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
			}
			for(View v:list_view){
				v.setBackgroundColor(0xffaaaaaa);
				v.setLayoutParams(new LayoutParams(-1, 1));
			}
			tv_tomorrow.setTextColor(getActivity().getResources().getColor(R.color.title_color));
			v_tomorrow.setBackgroundColor(getActivity().getResources().getColor(R.color.title_color));
			v_tomorrow.setLayoutParams(new LayoutParams(-1, 2));
			// Tomorrow is the current time plus 86,400,000 ms, which fits in an int, requested at
			// a fixed 10:00:00.
			long time = System.currentTimeMillis()+1000*60*60*24;
			Date d = new Date(time);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			date = sf.format(d);
			dateLong = date+" 10:00:00";
			current_state=1;
			routineList.clear();
			datelist.clear();
			datelonglist.clear();
			yellowList.clear();
			loadingDialog.show();
			new NewDailyKnowListTask().execute();
			break;
		case R.id.rl_week:
			tv_bottom_t.setVisibility(View.GONE);

			for(TextView tv:list_textview){
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
			}
			for(View v:list_view){
				v.setBackgroundColor(0xffaaaaaa);
				v.setLayoutParams(new LayoutParams(-1, 1));
			}
			tv_week.setTextColor(getActivity().getResources().getColor(R.color.title_color));
			v_week.setBackgroundColor(getActivity().getResources().getColor(R.color.title_color));
			v_week.setLayoutParams(new LayoutParams(-1, 2));
			current_state=2;
			routineList.clear();
			datelist.clear();
			datelonglist.clear();
			yellowList.clear();
			loadingDialog.show();
			// Week, month and year send request types 3, 4 and 5 for states 2, 3 and 4; no date is
			// sent.
			new DailyKnowLongListTask(3).execute();
			break;
		case R.id.rl_month:

			tv_bottom_t.setVisibility(View.GONE);

			for(TextView tv:list_textview){
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
			}
			for(View v:list_view){
				v.setBackgroundColor(0xffaaaaaa);
				v.setLayoutParams(new LayoutParams(-1, 1));
			}
			tv_month.setTextColor(getActivity().getResources().getColor(R.color.title_color));
			v_month.setBackgroundColor(getActivity().getResources().getColor(R.color.title_color));
			v_month.setLayoutParams(new LayoutParams(-1, 2));
			current_state=3;
			routineList.clear();
			datelist.clear();
			datelonglist.clear();
			yellowList.clear();
			loadingDialog.show();
			new DailyKnowLongListTask(4).execute();
			break;
		case R.id.rl_year:
			tv_bottom_t.setVisibility(View.GONE);

			current_state=3;
			for(TextView tv:list_textview){
				tv.setTextColor(getActivity().getResources().getColor(R.color.gray_deep));
			}
			for(View v:list_view){
				v.setBackgroundColor(0xffaaaaaa);
				v.setLayoutParams(new LayoutParams(-1, 1));
			}
			tv_year.setTextColor(getActivity().getResources().getColor(R.color.title_color));
			v_year.setBackgroundColor(getActivity().getResources().getColor(R.color.title_color));
			v_year.setLayoutParams(new LayoutParams(-1, 2));
			current_state=4;
			routineList.clear();
			datelist.clear();
			datelonglist.clear();
			yellowList.clear();
			loadingDialog.show();
			new DailyKnowLongListTask(5).execute();
			break;
		}
	}


	/**
	 * 返回权重最高的三个星座下标
	 * 
	 * @param user
	 * @return
	 */
	public static int[] getOrderList(User user) {
		// Sorts a copy of the weights in ascending order and, for each of the three largest
		// values, takes the first index holding an equal weight. numners[11 - i] is the i-th
		// largest only when there are exactly twelve weights. Equal weights map to the same first
		// index, so results can repeat: if the two largest weights are both 0.9, elements 0 and 1
		// hold the same index.
		int[] selUserCons = new int[3];
		Constellation cons = user.getConstellation();
		float[] numners = Arrays.copyOf(cons.getWeights(),
				cons.getWeights().length);
		Arrays.sort(numners);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < cons.getWeights().length; j++) {
				if (cons.getWeights()[j] == numners[11 - i]) {
					selUserCons[i] = j;
					break;
				}
			}
		}
		return selUserCons;
	}


	/**
	 * Redraws once after the wish create screen, as signalled by isflush; other resumes keep the
	 * current view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isflush){
			setData();
			isflush=false;
		}
	}



	/**
	 * Shares a fixed title, text and link through OnekeyShare, attaching a screenshot of the
	 * current activity saved as sharestar.jpg. The image path names that same file inside
	 * ImageManager.DEFAULT_CACHE_FOLDER.
	 */
	private void share() {
		String title = "星座运势";
		String url = "http://www.fortuneapp.example/app/share";
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText("真星座运势，准爆！"+"http://www.fortuneapp.example/app/share");
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setSilent(false);

		Bitmap bitmap = ImageTools.takeScreenShot(getActivity());
		ImageTools.saveBitmap2file(bitmap,"sharestar.jpg");
		oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");// 确保SDcard下面存在此张图片
		oks.show(getActivity());
	}

	/**
	 * Each lookup opens its own WishDatabaseManager and closes it after one query, so no
	 * connection is held between renders. Rendering the first day makes three such lookups.
	 */
	private String searchAdded(String id) {
		WishDatabaseManager mDatabaseManager = new WishDatabaseManager(
				getActivity());
		String str = mDatabaseManager.queryStartTime(id);
		mDatabaseManager.closeDB();
		return str;
	}

	/**
	 * Same pattern, for the wish end time that closes the wishing window.
	 */
	private String searchEndAdded(String id) {
		WishDatabaseManager mDatabaseManager = new WishDatabaseManager(
				getActivity());
		String str = mDatabaseManager.queryEndTime(id);
		mDatabaseManager.closeDB();
		return str;
	}

	/**
	 * Same pattern, for the wish state that the wishing panel compares with "0".
	 */
	private String searchState(String id) {
		WishDatabaseManager mDatabaseManager = new WishDatabaseManager(
				getActivity());
		String str = mDatabaseManager.queryState(id);
		mDatabaseManager.closeDB();
		return str;
	}
	/**
	 * 得到给定时间与当前时间的秒数差
	 * @param data
	 * @return
	 */
	public static int getTimeInterval(String data) {
		// Returns the whole seconds from now until the given time, negative once it has passed;
		// one day ahead gives 86,400. The text must match yyyy-MM-dd HH:mm:ss. A parse failure
		// prints the trace and returns 0, which TimeCount treats as nothing to count.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date beginTime;
		int interval = 0;
		try {
			Date currentTime = new Date();
			beginTime = dateFormat.parse(data);
			interval = (int) ((beginTime.getTime() - currentTime.getTime()) / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return interval;
	}

	/**
	 * Formats the remaining seconds as days plus hh:mm:ss into the current card. 90061 seconds
	 * gives 1 day, 1 hour, 1 minute and 1 second, shown as "1天01:01:01"; days are not padded.
	 * Nothing is written once time is 0 or below.
	 */
	public void setShowTime(){
        if(time > 0) {  
            long day = time / 86400;
            long hour = (time % 86400) / 3600;  
		    long minute = (time % 3600)/60;
		    long second = time % 60;
		    String hourStr;
		    if(hour<10){
		    	hourStr="0"+hour;
		    }else{
		    	hourStr=""+hour;
		    }
		    String minuteStr;
		    if(minute<10){
		    	minuteStr="0"+minute;
		    }else{
		    	minuteStr=""+minute;
		    }
		    String s = (second < 10) ? ("0" + second): ("" + second);
            tv_surplus.setText(day + "天" + hourStr + ":" + minuteStr + ":" + s );
        }
        // At one second left, isdestroy is set so TimeCount posts setData after its last step, and
        // the card is redrawn with the panel matching the new time.
        if(time==1){
        	isdestroy=true;
        }
	}
	
	/**
	 * Builds a copy of day j's content into the hidden container ll_shar_item[j] and returns it
	 * for snapshots; the local ll_item hides the field. It follows addFortune without the wish
	 * area or share bar, and it picks almanac tips by a different rule. It runs after addFortune
	 * has filled the visible card's suitable and unsuitable lines, so reusing content_yi,
	 * tv_content_yi and ll_sigle_yi here leaves that card unchanged.
	 */
	public LinearLayout createShareBitmap(int j){

		LinearLayout ll_item = ll_shar_item[j];
		// Emptied first so a redraw replaces the copy instead of stacking a second one.
		ll_item.removeAllViews();
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		layoutInflater.inflate(R.layout.item_share_top, null);

		content_yi="";
		content_ji="";

		List<Daily> routineList_c = routineList.get(j);
		List<Daily> yellowList_c = new ArrayList<Daily>();
		if(routineList_c!=null&&routineList_c.size()>0){
			int color = SystemOrder.dip2px(1);

			for(int i =0;i<routineList_c.size();i++){
				final Daily daily = routineList_c.get(i);
				if(daily.type!=null){
					if(daily.type.equals("normal_forecast")){
						View item_multiple = layoutInflater.inflate(R.layout.item_ind_multiple, null);
						item_multiple.setLayoutParams(new LayoutParams(-2, -2, 1));

						TextView tv_b = (TextView) item_multiple.findViewById(R.id.tv_b);

						ImageView iv_sel_date = (ImageView) item_multiple.findViewById(R.id.iv_sel_date);

						TextView tv_title = (TextView) item_multiple.findViewById(R.id.tv_title);

						TextView tv_day = (TextView) item_multiple.findViewById(R.id.tv_day);
						TextView tv_month = (TextView) item_multiple.findViewById(R.id.tv_month);

						tv_content_yi = (TextView) item_multiple.findViewById(R.id.tv_content_yi);
						tv_content_ji = (TextView) item_multiple.findViewById(R.id.tv_content_ji);
						
						ll_sigle_yi = (LinearLayout) item_multiple.findViewById(R.id.ll_sigle_yi);
						ll_sigle_ji = (LinearLayout) item_multiple.findViewById(R.id.ll_sigle_ji);
						
						ImageView iv_showImg=(ImageView) item_multiple.findViewById(R.id.iv_showImg);
						
						if(daily.cons_logo!=null){
							iv_showImg.setVisibility(View.VISIBLE);
							ImageManager.getInstance().get(daily.cons_logo, iv_showImg, R.drawable.icon_null);
							iv_showImg.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									String[] bm=new String[] {daily.cons_logo};
									ArrayList<String> imageUrls = new ArrayList<String>();
									for(int i =0;i<bm.length;i++){
										imageUrls.add(bm[i]);
									}

									Intent intent = new Intent(getActivity(), ImagePagerActivity.class);

									intent.putExtra("image_urls", imageUrls);
									intent.putExtra("image_index", 0);
									getActivity().startActivity(intent);
								}
							});
						}
						
						if(daily.summary!=null&&daily.summary.length()>0){
							tv_title.setText(daily.summary);
							tv_title.setVisibility(View.VISIBLE);
						}else{
							tv_title.setVisibility(View.GONE);
						}


						// Unlike in addFortune, the hour label here depends only on the day index,
						// not on the tab.
						if(j==0){
							String dateLong = datelonglist.get(j);
							String[] h_str = dateLong.split(" ")[1].split(":");
							tv_b.setText(h_str[0]+"点 实时运势");
							tv_b.setVisibility(View.VISIBLE);
							iv_sel_date.setVisibility(View.VISIBLE);
						}

						tv_b.setOnClickListener(new OnClickListener() {

							@SuppressLint("SimpleDateFormat")
							@Override
							public void onClick(View arg0) {
								String [] selb = datelonglist.get(0).split(" ")[1].split(":");
								SelectSingleHourDialog actionDialog =new SelectSingleHourDialog(getActivity(), R.style.groupdialog,new com.velritor.xingli.ui.SelectSingleHourDialog.PriorityListener() {

									@Override
									public void refreshPriorityUI(
											String string) {
										String time = string;
										loadingDialog = LoadingDialog
												.createDialog(getActivity());
										loadingDialog.show();
										routineList.clear();
										yellowList.clear();
										datelist.clear();
										datelonglist.clear();
										date = LogicCorres.getStringDateShort();
										dateLong = LogicCorres.getStringDateLong();
										dateLong = date+" "+time+":00:00";
										new NewDailyKnowListTask().execute();
									}
								},Integer.parseInt(selb[0])+"点");
								actionDialog.getWindow().setGravity(Gravity.BOTTOM);
								actionDialog.show();
							}
						});

						String[] timeStrArray = datelist.get(j).split("-");
						tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
						tv_day.setText(timeStrArray[2]);

						TextView tv_context = (TextView) item_multiple.findViewById(R.id.tv_context);
						if(LogicCorres.searchOnOff("TimeFortune")){
							tv_context.setText(daily.getcontent());
						}

						LinearLayout ll_star_01 = (LinearLayout) item_multiple.findViewById(R.id.ll_star_01);
						LinearLayout ll_star_02 = (LinearLayout) item_multiple.findViewById(R.id.ll_star_02);
						LinearLayout ll_star_03 = (LinearLayout) item_multiple.findViewById(R.id.ll_star_03);

						ll_star_01.removeAllViews();
						for(int i1=0;i1<5;i1++){
							if(daily.ptlove/2>i1){
								ImageView iv_star = new ImageView(getActivity());
								iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_red));
								LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
								layoutParams.setMargins(color, 0, color, 0);
								ll_star_01.addView(iv_star, layoutParams);
							}else{
								if(daily.ptlove%2==1&&daily.ptlove/2==i1){
									ImageView iv_star = new ImageView(getActivity());
									iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_red_half));
									LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
									layoutParams.setMargins(color, 0, color, 0);
									ll_star_01.addView(iv_star, layoutParams);
								}else{
									ImageView iv_star = new ImageView(getActivity());
									iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_red_k));
									LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
									layoutParams.setMargins(color, 0, color, 0);
									ll_star_01.addView(iv_star, layoutParams);
								}
							}

						}
						ll_star_02.removeAllViews();
						for(int i1=0;i1<5;i1++){
							if(daily.ptcareer/2>i1){
								ImageView iv_star = new ImageView(getActivity());
								iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_blue));
								LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
								layoutParams.setMargins(color, 0, color, 0);
								ll_star_02.addView(iv_star, layoutParams);
							}else{
								if(daily.ptcareer%2==1&&daily.ptcareer/2==i1){
									ImageView iv_star = new ImageView(getActivity());
									iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_blue_half));
									LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
									layoutParams.setMargins(color, 0, color, 0);
									ll_star_02.addView(iv_star, layoutParams);
								}else{
									ImageView iv_star = new ImageView(getActivity());
									iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_blue_k));
									LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
									layoutParams.setMargins(color, 0, color, 0);
									ll_star_02.addView(iv_star, layoutParams);
								}
							}

						}

						ll_star_03.removeAllViews();
						for(int i1=0;i1<5;i1++){
							if(daily.ptwealth/2>i1){
								ImageView iv_star = new ImageView(getActivity());
								iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow));
								LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
								layoutParams.setMargins(color, 0, color, 0);
								ll_star_03.addView(iv_star, layoutParams);
							}else{
								if(daily.ptwealth%2==1&&daily.ptwealth/2==i1){
									ImageView iv_star = new ImageView(getActivity());
									iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow_half));
									LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
									layoutParams.setMargins(color, 0, color, 0);
									ll_star_03.addView(iv_star, layoutParams);
								}else{
									ImageView iv_star = new ImageView(getActivity());
									iv_star.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.star_yellow_k));
									LayoutParams layoutParams = new LayoutParams(SystemOrder.dip2px(14), SystemOrder.dip2px(14));
									layoutParams.setMargins(color, 0, color, 0);
									ll_star_03.addView(iv_star, layoutParams);
								}
							}

						}

						if(daily.lucky_object!=null||daily.lucky_direction!=null||daily.lucky_number!=null||daily.lucky_color!=null){
							LinearLayout ll_show_lucky = (LinearLayout) item_multiple.findViewById(R.id.ll_show_lucky);
							if(LogicCorres.searchOnOff("LuckyThings")){
								ll_show_lucky.setVisibility(View.VISIBLE);
							}

							if(daily.lucky_object!=null){
								LinearLayout ll_gift = (LinearLayout) item_multiple.findViewById(R.id.ll_gift);
								ll_gift.setVisibility(View.VISIBLE);
								TextView tv_gift_content = (TextView) item_multiple.findViewById(R.id.tv_gift_content);
								tv_gift_content.setText(daily.lucky_object);
							}
							if(daily.lucky_number!=null){
								LinearLayout ll_num = (LinearLayout) item_multiple.findViewById(R.id.ll_num);
								ll_num.setVisibility(View.VISIBLE);
								TextView tv_num_content = (TextView) item_multiple.findViewById(R.id.tv_num_content);
								tv_num_content.setText(daily.lucky_number);
							}
							if(daily.lucky_direction!=null){
								LinearLayout ll_dir = (LinearLayout) item_multiple.findViewById(R.id.ll_dir);
								ll_dir.setVisibility(View.VISIBLE);
								TextView tv_dir_content = (TextView) item_multiple.findViewById(R.id.tv_dir_content);
								tv_dir_content.setText(daily.lucky_direction);
							}
							if(daily.lucky_color!=null){
								LinearLayout ll_color = (LinearLayout) item_multiple.findViewById(R.id.ll_color);
								ll_color.setVisibility(View.VISIBLE);
								TextView tv_color_content = (TextView) item_multiple.findViewById(R.id.tv_color_content);
								tv_color_content.setText(daily.lucky_color);
							}
						}


						ll_item.addView(item_multiple);


					}else if(daily.type.equals("almanac")){
						yellowList_c.add(daily);

					}else{
						View item_single = layoutInflater.inflate(R.layout.item_ind_single, null);
						item_single.setLayoutParams(new LayoutParams(-2, -2, 1));
						TextView tv_title = (TextView) item_single.findViewById(R.id.tv_title);
						tv_title.setText(daily.gettitle());
						TextView tv_context = (TextView) item_single.findViewById(R.id.tv_context);
						tv_context.setText(daily.getcontent());
						ll_item.addView(item_single);

					}
				}

			}
			//黄历分析

			if(yellowList_c.size()>0){
				List<Tip> tip_yellow_list = new ArrayList<Tip>();
				for(int i =0;i<yellowList_c.size();i++){
					tip_yellow_list.addAll(yellowList_c.get(i).gettips());
				}

				ComparatorUser3 comparator=new ComparatorUser3();  
				Collections.sort(tip_yellow_list,comparator); 

				List<String> yi_sb = new ArrayList<String>();
				List<String> ji_sb = new ArrayList<String>();

				int yi_index = 0;
				int ji_index = 0;
				for(int i =0;i<tip_yellow_list.size();i++){
					Tip d = tip_yellow_list.get(i);
					// Up to four suitable tips are taken. A tip whose min is "1" is taken only
					// when nothing has been taken yet, while a tip with any other min is always
					// taken. With mins sorted 3, 3, 1, 1, the two 3s are taken and both 1s
					// skipped; with only 1s, just the first is taken.
					if(d.title.equals("suitable")&&yi_index<4){
						if(d.min.equals("1")){
							if(yi_sb.size()>0){
								
							}else{
								yi_sb.add(d.content);
								yi_index++;
							}
						}else{
							yi_sb.add(d.content);
							yi_index++;
						}
					}
					// Unsuitable tips are capped at four, with no min filter.
					if(d.title.equals("unsuitable")&&ji_index<4){
						ji_sb.add(d.content);
						ji_index++;
					}
				}
				for(int i =0;i<yi_sb.size();i++){
					if((content_yi+yi_sb.get(i)).length()<=20){
						content_yi +=(yi_sb.get(i)+" ");
						for(int k=0;k<ji_sb.size();k++){
							if(yi_sb.get(i).equals(ji_sb.get(k))){
								ji_sb.remove(k);
								break;
							}
						}
					}
				}

				for(int i =0;i<ji_sb.size();i++){
					if((content_ji+ji_sb.get(i)).length()<=20){
						content_ji +=(ji_sb.get(i)+" ");
					}
				}
				
		}
			
			// Shown under the same conditions as on the visible card.
			if(content_yi.length()>0&&ll_sigle_yi!=null){
				if(LogicCorres.searchOnOff("TimeAlmanac")){
					ll_sigle_yi.setVisibility(View.VISIBLE);
					tv_content_yi.setText(content_yi);
				}
			}
			if(content_ji.length()>0&&ll_sigle_ji!=null){
				if(LogicCorres.searchOnOff("TimeAlmanac")){
					ll_sigle_ji.setVisibility(View.VISIBLE);
					tv_content_ji.setText(content_ji);
				}
			}
			
	}else{
		// Placeholder for an empty day, matching the visible one; it also hides the bottom hint.
		View item_multiple = layoutInflater.inflate(R.layout.item_ind_multiple, null);
		item_multiple.setLayoutParams(new LayoutParams(-2, -2, 1));

		TextView tv_b = (TextView) item_multiple.findViewById(R.id.tv_b);
		tv_b.setVisibility(View.GONE);

		RelativeLayout rl_love = (RelativeLayout) item_multiple.findViewById(R.id.rl_love);
		rl_love.setVisibility(View.GONE);
		RelativeLayout rl_wealth = (RelativeLayout) item_multiple.findViewById(R.id.rl_wealth);
		rl_wealth.setVisibility(View.GONE);
		RelativeLayout rl_career = (RelativeLayout) item_multiple.findViewById(R.id.rl_career);
		rl_career.setVisibility(View.GONE);
		LinearLayout ll_show_lucky = (LinearLayout) item_multiple.findViewById(R.id.ll_show_lucky);
		ll_show_lucky.setVisibility(View.GONE);

		TextView tv_day = (TextView) item_multiple.findViewById(R.id.tv_day);
		TextView tv_month = (TextView) item_multiple.findViewById(R.id.tv_month);
		String[] timeStrArray = datelist.get(j).split("-");
		tv_month.setText(LogicCorres.getMonthCHN(Integer.parseInt(timeStrArray[1])-1));
		tv_day.setText(timeStrArray[2]);

		ll_item.addView(item_multiple);
		tv_bottom_t.setVisibility(View.GONE);

	}
	yellowList.add(yellowList_c);

	// The returned container goes into list_ll_view at index j.
	return ll_item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// 111 and 2525 reload the user, the ad list and the fortune. initView runs again and appends
		// to the tab lists.
		case 111:
		case 2525:
			//刷新数据
			routineList.clear();
			datelist.clear();
			datelonglist.clear();
			yellowList.clear();

			user = LocalUserService.getUserInfo();

			initView();
			loadingDialog = LoadingDialog.createDialog(this.getActivity());
			loadingDialog.show();
			date = LogicCorres.getStringDateShort();
			dateLong = LogicCorres.getStringDateLong();
			new DailyKnowSuddenListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new NewDailyKnowListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			break;
		// When the question list opened by disappearStar returns, the red dot is set from the
		// stored understand state, as in setData.
		case 898:
			String understate = LocalUserService.getUnderstandState();
			if (understate==null||understate.equals("false")) {
				iv_red_dot.setVisibility(View.GONE);
			} else {
				iv_red_dot.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * Pads 0–9 with a leading zero: 7 becomes "07" and 12 stays "12"; negative numbers come back
	 * unpadded.
	 */
	public String getDateFormat(int time) {
		String date = time + "";
		if (time < 10) {
			date = "0" + date;
		}
		return date;

	}

	/**
	 * Counts time down on its own thread once per second and posts setShowTime to the main thread
	 * after each step. The loop reads the shared time field, so setting it to 0 elsewhere ends the
	 * loop within a second, and a new render that raises it extends the count. After the loop it
	 * posts setData only when isdestroy is set.
	 */
	class TimeCount implements Runnable{  

			@Override
			public void run() {
			    while(time > 0){  
		            // time is decremented before each post, so a start of 3 shows 2, then 1; the
		            // step to 0 shows nothing, because setShowTime writes only positive values.
		            time--;  
		            mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							setShowTime();
						}
					});

		            try {
		            	Thread.sleep(1000);  
		            } catch (InterruptedException e) {  
		                e.printStackTrace();  
		            }  
		        }  
				if (isdestroy) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							setData();
						}
					});

				}

			}
		}

	/**
	 * Orders ad entries by their order field, smallest first.
	 */
	public class ComparatorUser4  implements Comparator{  

		@Override
		public int compare(Object arg0, Object arg1) {  
			Daily tip0=(Daily)arg0;  
			Daily tip1=(Daily)arg1;  
			int val1 = tip0.order;  
			int val2 = tip1.order; 
			if(val1<val2){ 
				return -1; 
			}else if(val1==val2){ 
				return 0; 
			}else{ 
				return 1; 
			}
		}
	}
	
	/**
	 * Orders tips by numeric min, largest first; a pair in which either min is null compares
	 * equal. A non-numeric min makes Integer.parseInt throw NumberFormatException during the sort.
	 */
	public class ComparatorUser3  implements Comparator{  

		@Override
		public int compare(Object arg0, Object arg1) {  
			Tip tip0=(Tip)arg0;  
			Tip tip1=(Tip)arg1;
			if(tip0.min!=null&&tip1.min!=null){
				int val1 = Integer.parseInt(tip0.min);  
				int val2 = Integer.parseInt(tip1.min); 
				if(val1>val2){ 
					return -1; 
				}else if(val1==val2){ 
					return 0; 
				}else{ 
					return 1; 
				}
			}
			return 0;
		}
	}

	/**
	 * Orders entries by numeric tips_min, smallest first; a null on either side compares equal.
	 */
	public class ComparatorUser2  implements Comparator{  

		@Override
		public int compare(Object arg0, Object arg1) {  
			Daily tip0=(Daily)arg0;  
			Daily tip1=(Daily)arg1;  
			if(tip0.tips_min!=null&&tip1.tips_min!=null){
				int val1 = Integer.parseInt(tip0.tips_min);  
				int val2 = Integer.parseInt(tip1.tips_min); 
				if(val1<val2){ 
					return -1; 
				}else if(val1==val2){ 
					return 0; 
				}else{ 
					return 1; 
				}
			}
			return 0;
		}
	}



	/**
	 * Compares level as text, not as a number, so "10" sorts before "9".
	 */
	public class ComparatorUser  implements Comparator{  

		@Override
		public int compare(Object arg0, Object arg1) {  
			Daily daily0=(Daily)arg0;  
			Daily daily1=(Daily)arg1;  
			int flag=String.valueOf(daily0.level).compareTo(String.valueOf(daily1.level));  
			return flag;  
		}  

	}
	
	/**
	 * Loads the ad entries. On success it replaces suddenList, sorts it by order and rebuilds the
	 * pager; on failure it shows the server message if there is one. It never touches the loading
	 * dialog.
	 */
	class DailyKnowSuddenListTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<Daily>>>{
		@Override
		protected com.velritor.xingli.utils.Result<List<Daily>> doInBackground(
				String... params) {
			return UserService.getDailyFortuneSuddenList();
		}

		@Override
		protected void onPostExecute(
				com.velritor.xingli.utils.Result<List<Daily>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				suddenList.clear();
				suddenList = result.getReturnObj();
				ComparatorUser4 comparator=new ComparatorUser4();  
				Collections.sort(suddenList,comparator);
				
				showTopAd();
			}else{
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Loads week, month or year content, with type being the request code the tab passes in. The
	 * result is merged into one Daily, stored in mergeDaily, and the page is redrawn.
	 */
	class DailyKnowLongListTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<Daily>>>{

		int type;

		public DailyKnowLongListTask(int type){
			this.type = type;
		}

		@Override
		protected com.velritor.xingli.utils.Result<List<Daily>> doInBackground(
				String... params) {
			String[] times = dateLong.split(" ");
			return UserService.getfortuneList(type+"","","","8");
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<List<Daily>> result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so the dialog closes on success and failure
			// alike.
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}

			if (result.isSuccess()) {
				List<Daily> list = result.getReturnObj();
				Daily daily=null;

				List<Tip> list_tipdata = new ArrayList<Tip>();
				for(int i =0;i<list.size();i++){
					list_tipdata.addAll(list.get(i).gettips());
				}
				ComparatorUser3 comparator=new ComparatorUser3();  
				Collections.sort(list_tipdata,comparator); 

				// Tips are grouped by title. The first tip of a title opens its group, and later
				// ones join only if their min is at least the first one's. After the descending
				// sort that means an equal min, so each group holds the top-min tips of its title:
				// mins 5, 5 and 2 for one title keep the two 5s.
				if(list!=null&&list.size()>0){
					daily = new Daily();
					List<List<Tip>> list_sentences = new ArrayList<List<Tip>>();
					List<String> list_type = new ArrayList<String>();
					HashMap<String,List<Tip>> map= new HashMap<String,List<Tip>>();
					for(int i =0;i<list_tipdata.size();i++){
						boolean isadd=false;
						int index=0;
						for(int j =0;j<list_type.size();j++){
							if(list_tipdata.get(i).title.equals(list_type.get(j))){
								isadd=true;
								index=j;
							}
						}
						if(isadd){
							if(Integer.parseInt(list_sentences.get(index).get(0).getmin())<=Integer.parseInt(list_tipdata.get(i).getmin())){
								list_sentences.get(index).add(list_tipdata.get(i));
							}
						}else{
							List<Tip> t = new ArrayList<Tip>();
							t.add(list_tipdata.get(i));
							list_sentences.add(t);
							list_type.add(list_tipdata.get(i).title);
						}
					}
					for(int i =0;i<list_type.size();i++){
						map.put(list_type.get(i), list_sentences.get(i));
					}
					String[] timeStrArray = dateLong.substring(0, dateLong.indexOf(" ")).split("-");
					// Keys item_0 to item_100 map to sections in blocks of twenty. item_0 is the
					// first title and item_1 to item_19 are appended as its text; item_20 starts
					// the second section, and so on up to item_80, while item_100 names the bottom
					// image. One tip per group is picked by user id modulo group size, so a user
					// with id 1234 and three candidates always gets index 1 for the same data.
					for(int i =0;i<=100;i++){
						List<Tip> t = map.get("item_"+i);
						if(t!=null){
							if(i<20){
								if(i==0){
									daily.title_1 =  t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
								}else{
									if(t!=null){
										daily.item_1 += t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
									}
								}
							}else if(i>=20&&i<40){
								if(i == 20){
									daily.title_2 = t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
								}else{
									if(t!=null){
										daily.item_2 += t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
									}
								}
							}else if(i>=40&&i<60){
								if(i == 40){
									daily.title_3 = t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
								}else{
									if(t!=null){
										daily.item_3 += t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
									}
								}
							}else if(i>=60&&i<80){
								if(i == 60){
									daily.title_4 = t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
								}else{
									if(t!=null){
										daily.item_4 += t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
									}
								}
							}else if(i>=80&&i<100){
								if(i == 80){
									daily.title_5 = t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
								}else{
									if(t!=null){
										daily.item_5 += t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
									}
								}
							}else if(i==100){
								daily.icon_bottom = t.get(Integer.parseInt(user.getId())%t.size()).getcontent();
							}
						}
					}
				}
				// Null when the response had no entries, in which case addFortune draws nothing
				// for the tab.
				mergeDaily = daily;
				setData();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
			}
		}

	}


	/**
	 * Loads the scores and sentences for the day in dateLong and condenses them into one synthetic
	 * normal_forecast Daily. It then chains NewYiJiListTask to fetch the almanac for the same day.
	 * The loading dialog stays up until that second task finishes, unless this one fails.
	 */
	class NewDailyKnowListTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<Daily>>>{

		@Override
		protected com.velritor.xingli.utils.Result<List<Daily>> doInBackground(
				String... params) {
			String[] times = dateLong.split(" ");
				// Sends the date and time parts of dateLong separately, reading the field on the
				// worker thread when the task runs.
				return UserService.getfortuneList("1","2",times[0],times[1],"8");
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<List<Daily>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				List<Daily> list = result.getReturnObj();
				Daily daily=null;

				List<Tip> list_tipdata = new ArrayList<Tip>();
				for(int i =0;i<list.size();i++){
					list_tipdata.addAll(list.get(i).gettips());
				}
				ComparatorUser3 comparator=new ComparatorUser3();  
				Collections.sort(list_tipdata,comparator); 

				if(list!=null&&list.size()>0){
					daily = new Daily();
					daily.type="normal_forecast";
					daily.summary="";
					List<List<Tip>> list_sentences = new ArrayList<List<Tip>>();
					List<String> list_type = new ArrayList<String>();
					HashMap<String,List<Tip>> map= new HashMap<String,List<Tip>>();
					// Same grouping by title and top min as in the long-period task.
					for(int i =0;i<list_tipdata.size();i++){
						boolean isadd=false;
						int index=0;
						for(int j =0;j<list_type.size();j++){
							if(list_tipdata.get(i).title.equals(list_type.get(j))){
								isadd=true;
								index=j;
							}
						}
						if(isadd){
							if(Integer.parseInt(list_sentences.get(index).get(0).getmin())<=Integer.parseInt(list_tipdata.get(i).getmin())){
								list_sentences.get(index).add(list_tipdata.get(i));
							}
						}else{
							List<Tip> t = new ArrayList<Tip>();
							t.add(list_tipdata.get(i));
							list_sentences.add(t);
							list_type.add(list_tipdata.get(i).title);
						}
					}
					for(int i =0;i<list_type.size();i++){
						map.put(list_type.get(i), list_sentences.get(i));
					}

					int daily_min_gift=0;
					int daily_min_num=0;
					int daily_min_dir=0;
					int daily_min_col=0;
					// The first cons_logo tip, which has the highest min, sets the logo. For each
					// lucky title, the first tip sets the value and records its min. Later tips
					// are appended after a space only if their min is at least the recorded one
					// and the existing text plus the new text is at most 15 characters. A first
					// tip with min 0 leaves the marker at 0, so the next tip of that title
					// replaces the value instead of joining it.
					for(int i =0;i<list_tipdata.size();i++){
						if(list_tipdata.get(i).title.equals("cons_logo")){
							if(daily.cons_logo==null){
								daily.cons_logo = list_tipdata.get(i).content;
							}
						}else if(list_tipdata.get(i).title.equals("lucky_object")){
							if(daily_min_gift!=0&&Integer.parseInt(list_tipdata.get(i).min)>=daily_min_gift){
								if((daily.lucky_object+list_tipdata.get(i).content).length()<=15){
									daily.lucky_object+=(" "+list_tipdata.get(i).content);
								}									
							}else if(daily_min_gift==0){
								daily.lucky_object = list_tipdata.get(i).content;
								daily_min_gift =  Integer.parseInt(list_tipdata.get(i).min);
							}
						}else if(list_tipdata.get(i).title.equals("lucky_number")){
							if(daily_min_num!=0&&Integer.parseInt(list_tipdata.get(i).min)>=daily_min_num){
								if((daily.lucky_number+list_tipdata.get(i).content).length()<=15){
									daily.lucky_number+=(" "+list_tipdata.get(i).content);
								}
							}else if(daily_min_num==0){
								daily.lucky_number = list_tipdata.get(i).content;
								daily_min_num =  Integer.parseInt(list_tipdata.get(i).min);
							}
						}else if(list_tipdata.get(i).title.equals("lucky_color")){
							if(daily_min_col!=0&&Integer.parseInt(list_tipdata.get(i).min)>=daily_min_col){
								if((daily.lucky_color+list_tipdata.get(i).content).length()<=15){
									daily.lucky_color+=(" "+list_tipdata.get(i).content);
								}
							}else if(daily_min_col==0){
								daily.lucky_color = list_tipdata.get(i).content;
								daily_min_col =  Integer.parseInt(list_tipdata.get(i).min);
							}
						}else if(list_tipdata.get(i).title.equals("lucky_direction")){
							if(daily_min_dir!=0&&Integer.parseInt(list_tipdata.get(i).min)>=daily_min_dir){
								if((daily.lucky_direction+list_tipdata.get(i).content).length()<=15){
									daily.lucky_direction+=(" "+list_tipdata.get(i).content);
								}
							}else if(daily_min_dir==0){
								daily.lucky_direction = list_tipdata.get(i).content;
								daily_min_dir =  Integer.parseInt(list_tipdata.get(i).min);
							}
						}
					}

					String front = dateLong.substring(0, dateLong.indexOf(" "));

					String[] startFrontArr = front.split("-");
					// A score still at -1 is shown as 7, three and a half stars, unless a score
					// entry below replaces it.
					if(daily.ptlove==-1){
						daily.ptlove=7;
					}
					if(daily.ptcareer==-1){
						daily.ptcareer=7;
					}
					if(daily.ptwealth==-1){
						daily.ptwealth=7;
					}

					String str = "";
					// Sentence groups sentence_0 to sentence_100 are joined in key order, one tip
					// each, at index (user id + day of month) modulo group size, so the text
					// changes from day to day. For id 1234 on day 15 with four candidates, the
					// index is 1249 % 4 = 1.
					for(int i =0;i<=100;i++){
						List<Tip> t = map.get("sentence_"+i);
						if(t!=null){
							str += t.get((Integer.parseInt(user.getId())+Integer.parseInt(startFrontArr[2]))%t.size()).getcontent();
						}
					}
					daily.setcontent(str);
				}

				// Scores come from the entries titled ptlove, ptcareer and ptwealth. Values above
				// 10 become 0, which draws five empty stars; values below 1 become 1, a half star;
				// other values are kept. So 12 gives 0, 0 gives 1 and 8 stays 8.
				for(int i =0;i<list.size();i++){
					if(list.get(i).gettitle().equals("ptlove")){
						int value =  Integer.parseInt(list.get(i).getResult());
						if(value>10){
							value=0;
						}else if(value<1){
							value=1;
						}
						daily.ptlove = value;
					}
					if(list.get(i).gettitle().equals("ptcareer")){
						int value =  Integer.parseInt(list.get(i).getResult());
						if(value>10){
							value=0;
						}else if(value<1){
							value=1;
						}
						daily.ptcareer = value;
					}
					if(list.get(i).gettitle().equals("ptwealth")){
						int value =  Integer.parseInt(list.get(i).getResult());
						if(value>10){
							value=0;
						}else if(value<1){
							value=1;
						}
						daily.ptwealth = value;
					}
				}

				// Passes the synthetic Daily on, so it is stored with the almanac entries of the
				// same day.
				new NewYiJiListTask(daily).execute();

			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
			}
		}

	}

	/**
	 * Fetches the almanac entries for dateLong, marks each as almanac, appends the forecast Daily
	 * passed in and records the day in routineList, datelist and datelonglist before redrawing.
	 * date and dateLong are read when the task finishes, so they must still describe the requested
	 * day.
	 */
	class NewYiJiListTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<List<Daily>>>{

		Daily add_list;

		public NewYiJiListTask(Daily d){
			add_list = d;
		}

		@Override
		protected com.velritor.xingli.utils.Result<List<Daily>> doInBackground(
				String... params) {
			String[] times = dateLong.split(" ");
				return UserService.getfortuneList("0",times[0],times[1],"8");
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<List<Daily>> result) {
			super.onPostExecute(result);
			// Dismissed before the result check, so the dialog opened for this load closes on
			// success or failure.
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}

			if (result.isSuccess()) {
				List<Daily> list = result.getReturnObj();

				if(list!=null&&list.size()>0){
					for(int i =0;i<list.size();i++){
						list.get(i).type="almanac";
					}
				}
				
				if(add_list!=null){
					list.add(add_list);
				}
				routineList.add(list);
				datelist.add(date);
				datelonglist.add(dateLong);
				setData();
			}else{
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Sends the value given as its first parameter together with two fixed arguments; only a
	 * failure that carries a message is shown.
	 */
	class AddUserInfoTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>> {

		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(
				String... params) {
			return UserService.addUserInfo(
					params[0],
					"3",
					"0");
		}
		
		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			if (!result.isSuccess()) {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Asks whether a daily question is available. A success with a non-empty message shows the
	 * star and passes that message on to AddUserInfoTask.
	 */
	class UnderStandIsGetTask extends AsyncTask<String, Void, com.velritor.xingli.utils.Result<Void>>{
		@Override
		protected com.velritor.xingli.utils.Result<Void> doInBackground(
				String... params) {
			return UserService.getDailyQuestion("0");
		}

		@Override
		protected void onPostExecute(com.velritor.xingli.utils.Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()&&result.getMsg()!=null&&result.getMsg().length()>0) {
				addStar();
				new AddUserInfoTask().execute(result.getMsg());
			}
		}
	}

	/**
	 * Setting time to 0 makes the countdown loop stop after its current sleep.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		time=0;
		isdestroy=true;
	}

	  /** 
	   * 通过修饰器 来实现 高度的变化  
	   */  
	  private static class ViewWrapper {  
	    /**
	     * Exposes a view's layout width and height as getter and setter pairs so that
	     * ObjectAnimator.ofInt can animate them by property name. The target must already have
	     * layout params. Each setter writes the new size into the params and then calls
	     * requestLayout, because changing the params alone does not re-measure the view.
	     */
	    private View mTarget;  
	    public ViewWrapper(View target) {  
	      mTarget = target;  
	    }  
	    public int getWidth() {  
	      return mTarget.getLayoutParams().width;  
	    }  
	    public void setWidth(int width) {  
	      mTarget.getLayoutParams().width = width;  
	      mTarget.requestLayout();  
	    }  
	    public int getHeight() {  
	      return mTarget.getLayoutParams().height;  
	    }  
	    public void setHeight(int height) {  
	      mTarget.getLayoutParams().height = height;  
	      mTarget.requestLayout();  
	    }  
	  } 
	  
}
