/*
 * Shows a paged reading of analysis entries for the current user and another user. The intent
 * supplies an InfoCount, the other User and a score, and a background task fetches tips for the
 * InfoCount's category text and that user's id. The result is sorted and split into parallel title
 * and body lists, and the entry at the shared index is animated in. Each tap on the next button
 * advances the index and replays the animation. After the last entry the text is hidden and a door
 * image is shown; tapping it opens StargazerActivity only when the "astrologer" module switch is
 * on.
 */
package com.velritor.xingli.activity.infocount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.StarLanguageActivity;
import com.velritor.xingli.activity.stargazer.StargazerActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.InfoCount;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

@SuppressLint("NewApi")
public class InfoCountResActivity extends Activity {

	private ImageView iv_portrait;
	private ImageView iv_portrait2;
	private TextView tv_name;
	private TextView tv_name2;
	private TextView tv_second;
	private TextView tv_top_title;
	private TextView tv_title;
	private TextView tv_desc;
	private Button btn_next;
	private RelativeLayout rl_back;
	
	private String[] index_button_des;
	private User user;
	private Random   random;
	/**
	 * Filled together with result_list in onPostExecute, so title_list.get(i) and
	 * result_list.get(i) always belong to the same tip.
	 */
	public  List<String> title_list = new ArrayList<String>();
	public  List<String> result_list = new ArrayList<String>();
	
	/**
	 * Position of the entry currently shown; starts at 0 and is only incremented by the next
	 * button, never past title_list.size()-1.
	 */
	private int index = 0;
	private InfoCount infoCount;
	Bitmap bm ;
	private RelativeLayout rl_content;
	private User myself;
	/**
	 * Read from the "score" extra with default 0, so a missing extra shows as "0.0" in tv_second.
	 */
	private double score;
	private LinearLayout ll_showdoor;
	private ImageView iv_door;
	private LoadingDialog loadingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_count_res);
		infoCount = (InfoCount) getIntent().getSerializableExtra("infoCount");
		user = (User) getIntent().getSerializableExtra("user");
		score = getIntent().getDoubleExtra("score",0);
		myself = LocalUserService.getUserInfo();
		
		// The task starts before initView, but its onPostExecute is delivered on the main thread
		// and cannot run until onCreate returns, so the views it touches are found by then. The
		// dialog is created after execute, which is why onPostExecute null-checks it.
		new WishResGetTask().execute();
    	loadingDialog = LoadingDialog.createDialog(this);
    	loadingDialog.show();
		initView();
		
		setData();
	}
	
	public void initView(){
		rl_content=(RelativeLayout) findViewById(R.id.rl_content);
		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		iv_portrait2 = (ImageView) findViewById(R.id.iv_portrait2);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_second = (TextView) findViewById(R.id.tv_second);
		btn_next = (Button) findViewById(R.id.btn_next);
		// Hidden until the first entry's animations finish; the task and the click handler switch
		// it to INVISIBLE while an entry animates in.
		btn_next.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_desc  = (TextView) findViewById(R.id.tv_content);
		
		//“下一条”按钮的随机文字
		index_button_des = getResources().getStringArray(R.array.index_button_des);
		
		random = new Random();
		
		
		btn_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Advances while a later entry exists; e.g. with 3 entries, taps at index 0 and 1
				// move to 1 and 2, and the tap at index 2 hides the text and reveals the door
				// layout instead.
				if(index <title_list.size()-1){
					index++;
					showTitle(1);
					btn_next.setVisibility(Button.INVISIBLE);
				}else{
					tv_title.setVisibility(View.GONE);
					tv_desc.setVisibility(View.GONE);
					btn_next.setVisibility(Button.GONE);
					ll_showdoor.setVisibility(View.VISIBLE);
				}
			}
		});
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final Handler handler=new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						finish();
						InfoCountResActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				};
				// Finishing is deferred 50 ms through a Handler, and the slide transition is
				// applied right after finish.
				handler.postDelayed(runnable, 50);
			}
		});
		ll_showdoor = (LinearLayout) findViewById(R.id.ll_showdoor);
		iv_door = (ImageView) findViewById(R.id.iv_door);
		iv_door.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//占星师开关
				if(searchOnOff("astrologer")){
					Intent intent = new Intent(InfoCountResActivity.this, StargazerActivity.class);
					startActivity(intent);
				}else{
					// Duration 1 is Toast.LENGTH_LONG.
					Toast.makeText(InfoCountResActivity.this, "占星师还在度假中", 1).show();
				}
			}
		});
	}
	
	//根据模块名来判断开关
	private boolean searchOnOff(String value){
		if(StarLanguageActivity.status_list!=null){
			for (int i = 0; i < StarLanguageActivity.status_list.size(); i++) {
				if(StarLanguageActivity.status_list.get(i).getModule().equals(value)){
					return StarLanguageActivity.status_list.get(i).getStatus().equals("1");
				}
			}
		}
		return false;
	}
	
	//替换成场景对应的称谓
	private String replaceContent(String value){
		String reStr;
		if(user.getAcc()!=null){
			reStr=value.replace("$$user0$$", "你");
			reStr=reStr.replace("$$user1$$", LocalUserService.getUserInfo().getAcc());
			reStr=reStr.replace("$$user2$$", user.getAcc()!=null?user.getAcc():user.getName());
		}else{
			if(user.getGender().equals("1"))
				reStr=value.replace("$$user0$$", "他");
			else
				reStr=value.replace("$$user0$$", "她");
			reStr=reStr.replace("$$user1$$", LocalUserService.getUserInfo().getAcc());
			reStr=reStr.replace("$$user2$$", user.getAcc()!=null?user.getAcc():user.getName());
		}
		return reStr;
	}
	
	public void setData() {
		// The header reads as the InfoCount value's name followed by "解析".
		tv_top_title.setText(infoCount.getVal().getName() + "解析");
		//背景
		bm = ImageManager.getInstance().get(infoCount.getVal().getBg_phone());
		Drawable  d = new  BitmapDrawable(getResources(), bm);
		rl_content.setBackground(d);
		// Portrait URLs are the host prefix joined with each user's photo path, with default_icon
		// as the fallback image.
		ImageManager.getInstance().get("https://api.starapp.example" + user.getPhoto(), iv_portrait,
				R.drawable.default_icon);
		ImageManager.getInstance().get("https://api.starapp.example" + myself.getPhoto(), iv_portrait2,
				R.drawable.default_icon);
		tv_name.setText(user.getAcc());
		tv_name2.setText(myself.getAcc());
		// String concatenation prints the double as is, e.g. 87.5 becomes "87.5".
		tv_second.setText(score+"");
	}
	
	/**
	 * Runs the list request off the main thread and builds the paged entries from its result on
	 * the main thread; the dialog is dismissed whether or not the request succeeds.
	 */
	class WishResGetTask extends AsyncTask<String, Void, Result<List<TipsData>>> {
		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			return UserService.getSomeList(infoCount.getVal().getCat_text(),user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			if(loadingDialog!=null)
				loadingDialog.dismiss();
			if(result.isSuccess()){
				List<TipsData> list =  result.getReturnObj();
				ComparatorUser comparator = new ComparatorUser();
				// The sort is ascending by tips_content, and the loop below walks it from the end,
				// so entries are added in descending text order.
				Collections.sort(list, comparator);
				for (int i = list.size()-1; i>=0 ;i--) {
					String con = list.get(i).tips_content;
					if(con!=null){
						// Each usable tip holds a title line and a body line separated by a
						// newline; lines after the second are ignored, and tips with a null
						// content or a single line are skipped.
						String sstr[] = con.split("\n");
						if(sstr.length>1){
							title_list.add(sstr[0]);
							result_list.add(sstr[1]);
						}
					}
				}
				
				// With index still 0, this shows the first entry when at least one tip was usable;
				// an empty result goes straight to the door layout.
				if(index<title_list.size()){
					showTitle(1);
					btn_next.setVisibility(Button.INVISIBLE);
				}else{
					tv_title.setVisibility(View.GONE);
					tv_desc.setVisibility(View.GONE);
					btn_next.setVisibility(Button.GONE);
					ll_showdoor.setVisibility(View.VISIBLE);
				}
				
			}
		}
		}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	//0：标题直接滑入  1：滑出后换成当前条目再滑入
		private void showTitle(int type){
			if(type==0){
				AnimationSet set1 = new AnimationSet(true);
				TranslateAnimation tranAnim1 = new TranslateAnimation(StarLanguageApp.SCREEN_WIDTH, 0, 0, 0);
				set1.addAnimation(tranAnim1);
				set1.setDuration(500);
				set1.setStartOffset(0);
				set1.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));
				tv_title.startAnimation(set1);
				
				AnimationSet set2 = new AnimationSet(true);
				AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
				// The set always gets its duration and offset; the fade itself is added only for
				// friends.
				if(user.isFriend){set2.addAnimation(alpha2);}//仅好友才有淡入效果
				set2.setDuration(500);
				set2.setStartOffset(200);
				set2.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.accelerate_interpolator));
				tv_desc.startAnimation(set2);
			}else{
				AnimationSet set1 = new AnimationSet(true);
				TranslateAnimation tranAnim1 = new TranslateAnimation(0, StarLanguageApp.SCREEN_WIDTH, 0, 0);
				set1.addAnimation(tranAnim1);
				set1.setDuration(400);
				set1.setStartOffset(0);
				set1.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.decelerate_interpolator));
				tv_title.startAnimation(set1);
				set1.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// The text is swapped only after the slide-out ends, so the old title is
						// what leaves the screen.
						tv_title.setText(replaceTitle(title_list.get(index)));
						AnimationSet set2 = new AnimationSet(true);
						TranslateAnimation tranAnim2 = new TranslateAnimation(StarLanguageApp.SCREEN_WIDTH, 0, 0, 0);
						set2.addAnimation(tranAnim2);
						set2.setDuration(400);
						set2.setStartOffset(200);
						set2.setInterpolator(AnimationUtils.loadInterpolator(InfoCountResActivity.this,android.R.anim.accelerate_interpolator));
						tv_title.startAnimation(set2);
					}
				});
				
				AnimationSet set3 = new AnimationSet(true);
				AlphaAnimation alpha3 = new AlphaAnimation(1, 0);
				set3.addAnimation(alpha3);
				set3.setDuration(400);
				set3.setStartOffset(200);
				set3.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.decelerate_interpolator));
				tv_desc.startAnimation(set3);
				set3.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Eight leading spaces indent the first line of the body; the scroll is
						// reset because the previous entry may have been scrolled down.
						tv_desc.setText(replaceContent("        "+result_list.get(index)));
						//滚动回顶部
						tv_desc.setScrollY(0);
						AnimationSet set4 = new AnimationSet(true);
						AlphaAnimation alpha4 = new AlphaAnimation(0, 1);
						if(user.isFriend){set4.addAnimation(alpha4);}//仅好友才有淡入效果
						set4.setDuration(400);
						set4.setStartOffset(400);
						set4.setInterpolator(AnimationUtils.loadInterpolator(InfoCountResActivity.this,android.R.anim.accelerate_interpolator));
						tv_desc.startAnimation(set4);
						set4.setAnimationListener(new Animation.AnimationListener(){
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								// nextInt(length) returns an index from 0 to length-1, so any
								// label in index_button_des can be chosen.
								btn_next.setText(index_button_des[random.nextInt(index_button_des.length)]);
								btn_next.setVisibility(Button.VISIBLE);
								AnimationSet set = new AnimationSet(true);
								AlphaAnimation alpha = new AlphaAnimation(0, 1);
								if(user.isFriend){set.addAnimation(alpha);}//仅好友才有淡入效果
								set.setDuration(300);
								set.setStartOffset(0);
								btn_next.startAnimation(set);
								
								
								// Matches the chosen label against five specific strings and
								// builds a fade set for them, which is not started here.
								if(btn_next.getText().toString().equals("真准！！！")||
										btn_next.getText().toString().equals("被戳中……")||
										btn_next.getText().toString().equals("还有更准的？")||
										btn_next.getText().toString().equals("你是我肚子里的蛔虫吗？！")||
										btn_next.getText().toString().equals("准哭了……")){
									AnimationSet set2 = new AnimationSet(true);
									AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
									if(user.isFriend){set2.addAnimation(alpha2);}//仅好友才有淡入效果
									set2.setDuration(300);
									set2.setStartOffset(0);
								}
							}
						});
					}
				});
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 返回键返回
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
			{
				final Handler handler=new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						finish();
						InfoCountResActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				};
				handler.postDelayed(runnable, 50);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Applies the same placeholder rules as replaceContent, but to entry titles.
		 */
		private String replaceTitle(String value){
			String reStr;
			
			if(user.getAcc()!=null){
				reStr=value.replace("$$user0$$", "你");
				reStr=reStr.replace("$$user1$$", LocalUserService.getUserInfo().getAcc());
				reStr=reStr.replace("$$user2$$", user.getAcc()!=null?user.getAcc():user.getName());
			}else{
				if(user.getGender().equals("1"))
					reStr=value.replace("$$user0$$", "他");
				else
					reStr=value.replace("$$user0$$", "她");

				reStr=reStr.replace("$$user1$$", LocalUserService.getUserInfo().getAcc());
				reStr=reStr.replace("$$user2$$", user.getAcc()!=null?user.getAcc():user.getName());
			}
			
			return reStr;
		}
		
		/**
		 * Raw Comparator ordering TipsData by tips_content; String.valueOf turns a null content
		 * into "null", so null entries sort as that text instead of throwing.
		 */
		public class ComparatorUser implements Comparator{
			@Override
			public int compare(Object arg0, Object arg1) {
				TipsData daily0 = (TipsData) arg0;
				TipsData daily1 = (TipsData) arg1;
				int flag = String.valueOf(daily0.tips_content).compareTo(String.valueOf(daily1.tips_content));
				return flag;
			}
		}
}
