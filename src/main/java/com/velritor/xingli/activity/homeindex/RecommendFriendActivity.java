/*
 * Shows the profile of the user passed in the "user" intent extra, with portrait, account name, a
 * background chosen by gender, a star or expert badge, a match percentage against the signed-in
 * user and the user's leading constellation. onCreate reads that user, initView binds every view
 * from it, and then RecommendGetTask fetches recommendation tips off the main thread. The tips are
 * sorted by their min value, narrowed per sentence title to those sharing the highest min, and one
 * per title is picked by user id. setData then joins the picked sentences into tv_b_show. The add
 * button opens NewFriendTalkActivity unless the profile is the signed-in user's own, and the exit
 * view and the back key close the page after a 50 ms delay.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.NewFriendTalkActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.Tip;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecommendFriendActivity extends Activity {
	
	/**
	 * 控件显示
	 */
	private LinearLayout ll_cons_01;
	private TextView tv_cons_01;
	private ImageView iv_cons_01;
	
	private LinearLayout ll_exit;
	private TextView tv_b_show;
	private TextView tv_same;
	
	private Button btn_add;
	private ImageView iv_portrait;
	private TextView tv_title;
	private LinearLayout ll_back_cons;
	private ImageView bg_star_photo;//背景
	/**
	 * The profile being shown; set in onCreate before initView, which dereferences it throughout.
	 */
	private User user;
	
	/**
	 * 星座
	 */
	String[] consName;
	
	/**
	 * 三段推荐语句
	 */
	String sentence_1;
	/**
	 * Filled only by RecommendGetTask on success and left null when no tip carries the matching
	 * title; setData skips null sentences.
	 */
	String sentence_2;
	String sentence_3;
	
	/**
	 * 星座背景
	 */
	int[] consId_r = {R.drawable.s01_background_item,R.drawable.s02_background_item,R.drawable.s03_background_item,
			R.drawable.s04_background_item,R.drawable.s05_background_item,R.drawable.s06_background_item,
			R.drawable.s07_background_item,R.drawable.s08_background_item,R.drawable.s09_background_item,
			R.drawable.s10_background_item,R.drawable.s11_background_item,R.drawable.s12_background_item};
	
	/**
	 * 星座图片表示
	 */
	int[] iconConsId = {R.drawable.icon_baiyang_w,R.drawable.icon_jinniu_w,
			R.drawable.icon_shuangzi_w,R.drawable.icon_juxie_w,
			R.drawable.icon_shizi_w,R.drawable.icon_chunv_w,
			R.drawable.icon_tiancheng_w,R.drawable.icon_tianxie_w,
			R.drawable.icon_sheshou_w,R.drawable.icon_mojie_w,
			R.drawable.icon_shuiping_w,R.drawable.icon_shuangyu_w};
	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommend_friend);
		// Must come before initView, which reads the user to fill every view.
		user = (User)getIntent().getSerializableExtra("user");
		initView();
		
		// Started after initView so that tv_b_show is bound by the time setData runs in
		// onPostExecute.
		RecommendGetTask task = new RecommendGetTask();
		task.execute();
	}
	
	/**
	 * 绑定视图
	 */
	public void initView(){
		
		/**
		 * 退出
		 */
		ll_exit = (LinearLayout)this.findViewById(R.id.ll_exit);
		ll_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delays the finish and close animation by 50 ms, the same delay used by the back
				// key and the add button.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						RecommendFriendActivity.this.finish();
						RecommendFriendActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
					}
				}, 50);
			}
		});
		
		iv_portrait=(ImageView)findViewById(R.id.iv_portrait);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		ll_back_cons = (LinearLayout)this.findViewById(R.id.ll_back_cons);
		if(null != user){
			if(null != user.getPhoto()){
				ImageManager.getInstance().get("https://api.profile-photos.example"+user.getPhoto(),iv_portrait,R.drawable.default_icon);
			}
		}
		tv_title.setText(user.getAcc());
		
		/**
		 * 设置背景图片
		 */
		if(user.getGender().equals("1")){
			ll_back_cons.setBackgroundDrawable(getResources().getDrawable(R.drawable.male_selecter));
		}else{
			ll_back_cons.setBackgroundDrawable(getResources().getDrawable(R.drawable.female_selecter));
		}
		bg_star_photo=(ImageView)this.findViewById(R.id.bg_star_photo);
		bg_star_photo.setVisibility(View.VISIBLE);
		// A user who is both star and expert gets the combined badge; a user who is neither has
		// the badge view hidden.
		if(user.getStar()&&user.getExpert()){
			bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
		}else if(user.getStar()){
			bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
		}else if(user.getExpert()){
			bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
		}else{
			bg_star_photo.setVisibility(View.GONE);
		}
		
		tv_same = (TextView)this.findViewById(R.id.tv_same);
		// The match percentage is computed once here, when the views are bound.
		tv_same.setText(getScore()+"%");
		btn_add = (Button)this.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Comparing against the signed-in user's id stops a user from adding themselves.
				if(user.getId().equals(LocalUserService.getUserInfo().getId()))
					Toast.makeText(getApplicationContext(), "不能添加自己为好友", Toast.LENGTH_SHORT).show();
				else
				{
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Hands the same user object on to the chat page and closes this one,
							// so going back skips this profile.
							Intent intent = new Intent(RecommendFriendActivity.this,NewFriendTalkActivity.class);
							intent.putExtra("user", user);
							RecommendFriendActivity.this.startActivity(intent);
							RecommendFriendActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							RecommendFriendActivity.this.finish();
						}
					}, 50);
				}
			}
		});
		
		tv_b_show = (TextView)this.findViewById(R.id.tv_b_show);
		consName = getResources().getStringArray(R.array.index_cons_name);
		iv_cons_01 = (ImageView)this.findViewById(R.id.iv_cons_01);
		tv_cons_01 = (TextView)this.findViewById(R.id.tv_cons_01);
		ll_cons_01 = (LinearLayout)this.findViewById(R.id.ll_cons_01);
		// Only the first of the returned indices is shown; it indexes the 12-entry drawable
		// arrays, consName and the constellation weights, whose weight is turned into a level
		// prefix.
		int[] index_cons = LogicCorres.getRealConsIdThree(user);
		ll_cons_01.setBackgroundResource(consId_r[index_cons[0]]);
		iv_cons_01.setBackgroundResource(iconConsId[index_cons[0]]);
		tv_cons_01.setText(LogicCorres.getConsLevelByValue(user.getConstellation().getWeights()[index_cons[0]])+consName[index_cons[0]]);
	}
	
	/**
	 * 处理物理返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, so holding the key does not queue
		// extra finishes; returning true consumes the event.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					RecommendFriendActivity.this.finish();
					RecommendFriendActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
				}
			}, 50);
			
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 按 min 值从大到小排序
	 */
	public class ComparatorUser implements Comparator {
		/**
		 * Orders tips by min as integers, largest first; for example "30" against "20" yields -1,
		 * so "30" sorts earlier. If either min is null the pair counts as equal, and a non-numeric
		 * min throws NumberFormatException.
		 */
		public int compare(Object arg0, Object arg1) {
			Tip user0 = (Tip) arg0;
			Tip user1 = (Tip) arg1;
			int flag = 0;
			if (user0.min != null && user1.min != null) {
				int min0 = Integer.parseInt(user0.min);
				int min1 = Integer.parseInt(user1.min);
				if (min0 > min1) {
					flag = -1;
				} else if (min0 == min1) {
					flag = 0;
				} else {
					flag = 1;
				}
			}
			return flag;
		}

	}
	
	
	class RecommendGetTask extends AsyncTask<String, Void, Result<List<TipsData>>> {

		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			// Runs on the background thread; the result is only read in onPostExecute on the UI
			// thread.
			return UserService.getRecommendFriendList(user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			
			String show="";
			// On failure nothing is changed and the sentence text keeps its layout default.
			if(result.isSuccess()){
				List<TipsData> list = result.getReturnObj();
				List<Tip> list_tipdata = new ArrayList<Tip>();
				for(int i=0;i<list.size();i++){
					// Flattens the tips of every TipsData into a single list so they can be sorted
					// together.
					list_tipdata.addAll(list.get(i).gettips());
				}
				
				ComparatorUser comparatorUser = new ComparatorUser();				
				Collections.sort(list_tipdata, comparatorUser);
				
				List<Tip> l1 = new ArrayList<Tip>();
				List<Tip> l2 = new ArrayList<Tip>();
				List<Tip> l3 = new ArrayList<Tip>();
				for(int i=0;i<list_tipdata.size();i++){
					// Because the list is sorted by min descending, the first tip met for a title
					// holds its highest min, and later tips join only when their min is equal; for
					// mins 50, 50, 40 under sentence_10, l1 keeps the two tips at 50.
					if(list_tipdata.get(i).title.equals("sentence_10")){
						if(l1.size()<=0){
							l1.add(list_tipdata.get(i));
						}else{
							if(list_tipdata.get(i).min.equals(l1.get(0).min)){
								l1.add(list_tipdata.get(i));
							}
						}
					}
					if(list_tipdata.get(i).title.equals("sentence_20")){
						if(l2.size()<=0){
							l2.add(list_tipdata.get(i));
						}else{
							if(list_tipdata.get(i).min.equals(l2.get(0).min)){
								l2.add(list_tipdata.get(i));
							}
						}
					}
					if(list_tipdata.get(i).title.equals("sentence_30")){
						if(l3.size()<=0){
							l3.add(list_tipdata.get(i));
						}else{
							if(list_tipdata.get(i).min.equals(l3.get(0).min)){
								l3.add(list_tipdata.get(i));
							}
						}
					}
				}
				
				if(l1.size()>0){
					// Picks among the tied tips by user id modulo their count, so a given user
					// always sees the same sentence; id 7 with two tips picks index 1. The id must
					// parse as an int.
					sentence_1 = l1.get(Integer.parseInt(user.getId())%l1.size()).content;
				}
				if(l2.size()>0){
					sentence_2 = l2.get(Integer.parseInt(user.getId())%l2.size()).content;
				}
				if(l3.size()>0){
					sentence_3 = l3.get(Integer.parseInt(user.getId())%l3.size()).content;
				}
				
				if(sentence_1!=null){
					show = show+sentence_1;
				}
				if(sentence_2!=null){
					show = show+sentence_2;
				}
				if(sentence_3!=null){
					show = show+sentence_3;
				}
				
				// setData rebuilds the display text from the three sentence fields.
				setData();
			}
			
		}
		
	}
	
	/**
	 * Concatenates the non-null sentences in the order 1, 2, 3 with no separator and shows them in
	 * tv_b_show.
	 */
	public void setData() {
		String show = "";
		if (sentence_1 != null) {
			show = show + sentence_1;
		}
		if (sentence_2 != null) {
			show = show + sentence_2;
		}
		if (sentence_3 != null) {
			show = show + sentence_3;
		}
		tv_b_show.setText(show);
	}
	
	/**
	 * Takes the Euclidean distance between the signed-in user's and this user's 12 pers values.
	 * The integer part x and first decimal digit y then interpolate linearly between
	 * sameUserData[x] and sameUserData[x+1]. For a distance of 2.35, x is 2 and y is 3, so the
	 * score is d[2] + (d[3] - d[2]) * 3 / 10, and it is then scaled by 100.
	 */
	public double getScore(){
		double result = 0;
		double score = 0;
		User mine = LocalUserService.getUserInfo();
		if (score <= 0) {
			double a = 0;

			double D = 0;
			for (int i = 0; i < 12; i++) {
				a = mine.getConstellation().getPers()[i]
						- user.getConstellation().getPers()[i];
				D = D + Math.pow(a, 2);
			}
			double dis = Math.sqrt(D);
			String str_D = String.valueOf(dis);
			if (str_D.contains(".")) {
				String s1 = str_D.substring(0, str_D.indexOf("."));
				int x = Integer.parseInt(s1);
				String s2 = str_D.substring(str_D.indexOf(".") + 1,
						str_D.indexOf(".") + 2);
				int y = Integer.parseInt(s2);
				// The distance's integer part plus one must lie inside sameUserData, otherwise
				// this indexes past its end.
				double same01 = ShareData.sameUserData[x + 1];
				double same02 = ShareData.sameUserData[x];

				score = (same02 + (same01 - same02) * y / 10 );
				String tempshow = String.valueOf(score*100);
				// Cuts the text to four characters rather than rounding, so 86.25 becomes 86.2 and
				// 100.0 stays 100.
				if(tempshow.length()>=4){
					tempshow = tempshow.substring(0, 4);
				}
				score =Double.parseDouble(tempshow);;
			}
		}
		result = score;
		return result;
	}
	
	/**
	 * Sends a message to the user id given as the first parameter, with fixed remaining arguments.
	 * On success it shows a toast and closes the page after 50 ms; on failure it shows the
	 * server's message only when that message is non-empty.
	 */
	class SearchUserTask extends AsyncTask<String, Void, Result<Msg>> {

		@Override
		protected Result<Msg> doInBackground(String... params) {
			return UserService.sendMsgServer(params[0], "1", "102", "0", "","");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "请求已发送",
						Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						RecommendFriendActivity.this.finish();
						RecommendFriendActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
					}
				}, 50);
			} else {
				if(result.getMsg()!=null && result.getMsg().length()>0){
					Toast.makeText(RecommendFriendActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}				
			}
		}
	}
}
