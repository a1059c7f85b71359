/*
 * Shows another user's result screen: a header with portrait, badge frame and name, then
 * title/description pairs fetched from the server and revealed one pair at a time with slide and
 * fade animations, plus a score saved to the local database. onCreateView binds the views through
 * initView, shows a loading dialog and starts two background tasks in parallel. WishResGetTask
 * fills the parallel title_list/result_list and starts the first reveal. GetHeartScoreTask sets
 * score and calls showScore. The shared index selects the pair on screen, and only the next button
 * advances it. Users who are not friends get a three-line description, no fades, and an add-friend
 * area after the first pair.
 */
package com.velritor.xingli.activity.beckoning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velritor.xingli.data.DataDatabaseManager;
import com.velritor.xingli.model.Msg;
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

/**
 * The ValidFragment suppression covers the constructor that takes a User.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class BeckoningResolutionFragment extends Fragment {
	// Cached root view. onCreateView inflates only while it is null, so later calls reuse the same
	// hierarchy.
	private View view;
	private TextView tv_name2, tv_title, tv_desc, tv_score;
	private ImageView iv_portrait2, iv_door, bg_star_photo, iv_score_bg;
	private LinearLayout ll_showdoor;
	private Button btn_next, btn_add_friend;
	// user is the person whose results are shown. myself is the logged-in user, re-read on each
	// onCreateView and used for the database key in showScore.
	private User user, myself;
	private LoadingDialog loadingDialog;
	private String[] index_button_des;
	private Random random;
	private RelativeLayout rl_add_des;
	// Position in title_list/result_list of the pair on screen. It starts at 0 and is incremented
	// only by the next button's click handler.
	private int index;
	// title_list and result_list are filled together from the same split line, so entry i of each
	// belongs to the same pair and both lists always have the same size.
	public List<String> title_list = new ArrayList<String>();
	public List<String> result_list = new ArrayList<String>();
	// Set by GetHeartScoreTask and shown capped at 100. It stays 0 if the server list is empty.
	private int score;

	// Leaves user null.
	public BeckoningResolutionFragment(){
		
	}
	
	public BeckoningResolutionFragment(User user) {
		this.user = user;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_beckoning_second,
					container, false);
		}
		myself = LocalUserService.getUserInfo();
		initView();

		// The dialog is dismissed by WishResGetTask (and SearchUserTask), not by
		// GetHeartScoreTask.
		loadingDialog = LoadingDialog.createDialog(getActivity());
		loadingDialog.show();
		// executeOnExecutor with the thread pool lets both tasks run at once instead of queuing on
		// AsyncTask's serial default. They may finish in either order, and each touches different
		// views.
		new WishResGetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHeartScoreTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	private void initView() {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		// Lets long descriptions scroll inside the view. showTitle resets the scroll to the top
		// each time the text changes.
		tv_desc.setMovementMethod(new ScrollingMovementMethod());

		iv_portrait2 = (ImageView) view.findViewById(R.id.iv_portrait2);
		bg_star_photo = (ImageView) view.findViewById(R.id.bg_star_photo);
		tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
		ll_showdoor = (LinearLayout) view.findViewById(R.id.ll_showdoor);
		// The portrait URL is a fixed host plus the user's photo path. An empty URL leaves the
		// default drawable.
		if (user != null) {
			ImageManager.getInstance().get("https://api.starapp.example" + user.getPhoto(), iv_portrait2,
					R.drawable.default_user);
		} else {
			ImageManager.getInstance().get("", iv_portrait2,
					R.drawable.default_user);
		}
		// Badge frame priority: both flags give the combined frame, then star alone, then expert
		// alone, otherwise the frame is hidden. For example, star true and expert false picks
		// bg_star_photo.
		bg_star_photo.setVisibility(View.VISIBLE);
		if (user.getStar() && user.getExpert()) {
			bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
		} else if (user.getStar()) {
			bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
		} else if (user.getExpert()) {
			bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
		} else {
			bg_star_photo.setVisibility(View.GONE);
		}

		if (user != null) {
			tv_name2.setText(user.getAcc());
			// Gender "1" gets one name colour. Any other value, including an empty string, gets
			// the other.
			if (user.getGender().equals("1")) {
				tv_name2.setTextColor(0xff0695d0);
			} else {
				tv_name2.setTextColor(0xfff26175);
			}
		}
		random = new Random();
		index_button_des = getResources().getStringArray(
				R.array.index_button_des);
		
		btn_next = (Button) view.findViewById(R.id.btn_next);
		// Hidden until the first reveal finishes. showTitle replaces this randomly picked label
		// before the button is shown.
		btn_next.setVisibility(View.GONE);
		btn_next.setText(index_button_des[random
				.nextInt(index_button_des.length)]);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While pairs remain, advance and run the swap animation, keeping the button
				// invisible (space kept, not clickable) until it finishes. With 3 pairs, taps move
				// index 0→1→2. A tap at index 2 hides the text and shows the door panel.
				if (index < title_list.size()-1) {
					index++;
					showTitle(1);
					btn_next.setVisibility(View.INVISIBLE);
				} else {
					tv_title.setVisibility(View.GONE);
					tv_desc.setVisibility(View.GONE);
					btn_next.setVisibility(View.GONE);
					ll_showdoor.setVisibility(View.VISIBLE);
				}
			}
		});
		
		iv_door = (ImageView) view.findViewById(R.id.iv_door);
		iv_door.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the stargazer screen only when the server status list enables the
				// "astrologer" module. Otherwise a long toast is shown.
				if(searchOnOff("astrologer")){
					Intent intent = new Intent(getActivity(),
							StargazerActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "占星师还在度假中", Toast.LENGTH_LONG).show();
				}
			}
		});
		rl_add_des=(RelativeLayout) view.findViewById(R.id.rl_add_des);
		// Non-friends see at most three lines of each description.
		if(!user.isFriend){
			tv_desc.setMaxLines(3);
		}
		btn_add_friend=(Button) view.findViewById(R.id.btn_add_friend);
		btn_add_friend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new request task on AsyncTask's default serial executor.
				new SearchUserTask().execute();
			}
		});

		iv_score_bg = (ImageView) view.findViewById(R.id.iv_score_bg);
		if (user.getGender().equals("1")) {
			iv_score_bg.setBackgroundResource(R.drawable.ind_point_b);
		} else {
			iv_score_bg.setBackgroundResource(R.drawable.ind_point_r);
		}
		tv_score = (TextView) view.findViewById(R.id.tv_score);
	}
	
	// Scans the static status list held by StarLanguageActivity. The first entry whose module
	// equals type decides the result: true only when its status is "1". Later duplicates are
	// ignored. A null list or no match gives false.
	private boolean searchOnOff(String type){
		if (StarLanguageActivity.status_list != null) {
			for (int i = 0; i < StarLanguageActivity.status_list.size(); i++) {
				if (StarLanguageActivity.status_list.get(i).getModule().equals(type)) {
					if(StarLanguageActivity.status_list.get(i).getStatus().equals("1"))
						return true;
					else
						return false;
				}
			}
		}
		return false;
	}

	// num 0 only plays entry animations on the current text. Any other value runs the chained
	// swap: old title and description leave, text is replaced from index, new text enters, then
	// the next button appears.
	private void showTitle(int num) {
		if (num == 0) {
			AnimationSet titleAnimationSet1 = new AnimationSet(true);
			// The x offset runs from one screen width to 0, so the title slides in from the right
			// edge.
			TranslateAnimation tranAnim1 = new TranslateAnimation(StarLanguageApp.SCREEN_WIDTH,
					0, 0, 0);
			titleAnimationSet1.addAnimation(tranAnim1);
			titleAnimationSet1.setDuration(500);
			titleAnimationSet1.setStartOffset(0);
			titleAnimationSet1
					.setInterpolator(AnimationUtils.loadInterpolator(
							getActivity(), android.R.anim.accelerate_interpolator));
			tv_title.startAnimation(titleAnimationSet1);
			
			AnimationSet titleAnimationSet2 = new AnimationSet(true);
			AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
			// The fade is added only for friends. An empty set still runs for its duration but
			// changes nothing visible, so non-friends see the text without a fade.
			if (user.isFriend) {
				titleAnimationSet2.addAnimation(alpha2);
			}
			titleAnimationSet2.setDuration(500);
			titleAnimationSet2.setStartOffset(200);
			titleAnimationSet2
					.setInterpolator(AnimationUtils.loadInterpolator(
							getActivity(), android.R.anim.accelerate_interpolator));
			tv_desc.startAnimation(titleAnimationSet2);
		} else {
			AnimationSet titleAnimationSet1 = new AnimationSet(true);
			// Slides the current title out to the right over 400 ms. The text is replaced only in
			// onAnimationEnd, so the old title stays visible while leaving.
			TranslateAnimation tranAnim1 = new TranslateAnimation(0,
					StarLanguageApp.SCREEN_WIDTH, 0, 0);
			titleAnimationSet1.addAnimation(tranAnim1);
			titleAnimationSet1.setDuration(400);
			titleAnimationSet1.setStartOffset(0);
			titleAnimationSet1
					.setInterpolator(AnimationUtils.loadInterpolator(
							getActivity(), android.R.anim.decelerate_interpolator));
			tv_title.startAnimation(titleAnimationSet1);
			titleAnimationSet1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Loads the title at the current index, then slides it back in from the right
					// after a 200 ms delay.
					tv_title.setText(replaceTitle(title_list.get(index)));
					AnimationSet titleAnimationSet2 = new AnimationSet(true);
					TranslateAnimation tranAnim2 = new TranslateAnimation(
							StarLanguageApp.SCREEN_WIDTH, 0, 0, 0);
					titleAnimationSet2.addAnimation(tranAnim2);
					titleAnimationSet2.setDuration(400);
					titleAnimationSet2.setStartOffset(200);
					titleAnimationSet2
							.setInterpolator(AnimationUtils.loadInterpolator(
									getActivity(),
									android.R.anim.accelerate_interpolator));
					tv_title.startAnimation(titleAnimationSet2);
				}
			});

			
			
			// Fades the description out in parallel. It starts 200 ms after the title and ends at
			// 600 ms.
			AnimationSet titleAnimationSet3 = new AnimationSet(true);
			AlphaAnimation alpha3 = new AlphaAnimation(1, 0);
			titleAnimationSet3.addAnimation(alpha3);
			titleAnimationSet3.setDuration(400);
			titleAnimationSet3.setStartOffset(200);
			titleAnimationSet3
					.setInterpolator(AnimationUtils.loadInterpolator(
							getActivity(), android.R.anim.decelerate_interpolator));
			tv_desc.startAnimation(titleAnimationSet3);
			titleAnimationSet3.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The leading spaces act as a paragraph indent. setScrollY(0) clears any
					// scroll left from the previous, longer text.
					tv_desc.setText(replaceContent("        "+result_list.get(index)));
					tv_desc.setScrollY(0);
					AnimationSet titleAnimationSet4 = new AnimationSet(true);
					AlphaAnimation alpha4 = new AlphaAnimation(0, 1);
					if (user.isFriend) {
						titleAnimationSet4.addAnimation(alpha4);
					}
					titleAnimationSet4.setDuration(400);
					// The new description starts fading in 400 ms after the fade-out ends, so it
					// finishes about 1400 ms after the swap began.
					titleAnimationSet4.setStartOffset(400);
					titleAnimationSet4
							.setInterpolator(AnimationUtils.loadInterpolator(
									getActivity(),
									android.R.anim.accelerate_interpolator));

					tv_desc.startAnimation(titleAnimationSet4);
					titleAnimationSet4.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// A fresh random label on each reveal. Becoming VISIBLE only here
							// means the button cannot be tapped mid-swap, so index never runs
							// ahead of the text on screen.
							btn_next.setText(index_button_des[random
									.nextInt(index_button_des.length)]);
							btn_next.setVisibility(View.VISIBLE);
							AnimationSet anim = new AnimationSet(true);
							AlphaAnimation alpha = new AlphaAnimation(0, 1);
							if (user.isFriend) {
								anim.addAnimation(alpha);
							}
							anim.setDuration(300);
							anim.setStartOffset(0);
							btn_next.startAnimation(anim);
							if (btn_next.getText().toString()
									.equals("真准！！！")
									|| btn_next.getText().toString()
											.equals("被戳中……")
									|| btn_next.getText().toString()
											.equals("还有更准的？")
									|| btn_next.getText().toString()
											.equals("你是我肚子里的蛔虫吗？！")
									|| btn_next.getText().toString()
											.equals("准哭了……")) {
								AnimationSet anim2 = new AnimationSet(true);
								AlphaAnimation alpha2 = new AlphaAnimation(0, 1);
								if (user.isFriend) {
									anim2.addAnimation(alpha2);
								}
								anim2.setDuration(300);
								anim2.setStartOffset(0);
							}
							// Non-friends stop after the first pair: the add-friend area replaces
							// the next button.
							if (!user.isFriend) {
								rl_add_des.setVisibility(View.VISIBLE);
								btn_next.setVisibility(View.GONE);
							}
						}
					});

				}
			});
		}
	}
	
	// Fills placeholders: $$user0$$ becomes a pronoun, $$user1$$ the logged-in account, $$user2$$
	// the shown user's account or, failing that, their name. With accounts A and B,
	// "$$user1$$和$$user2$$" becomes "A和B". The pronoun is "你" when the account is set, otherwise a
	// gendered form chosen by gender "1".
	private String replaceContent(String value){
		String result;
		if (user.getAcc() != null) {
			result=value.replace("$$user0$$", "你");
			result = result.replace("$$user1$$", LocalUserService
					.getUserInfo().getAcc());
			result = result.replace(
					"$$user2$$",
					user.getAcc() != null ? user.getAcc() : user.getName());
		} else {
			if (user.getGender().equals("1")) {
				result=value.replace("$$user0$$", "他");
			} else {
				result=value.replace("$$user0$$", "她");
			}
			result = result.replace("$$user1$$", LocalUserService
					.getUserInfo().getAcc());
			result = result.replace(
					"$$user2$$",
					user.getAcc() != null ? user.getAcc() : user.getName());
		}
		return result;
	}
	
	// Same substitution as replaceContent, applied to titles. Keep the two in step.
	private String replaceTitle(String value){
		String result;
		if (user.getAcc() != null) {
			result=value.replace("$$user0$$", "你");
			result = result.replace("$$user1$$", LocalUserService
					.getUserInfo().getAcc());
			result = result.replace(
					"$$user2$$",
					user.getAcc() != null ? user.getAcc() : user.getName());
		} else {
			if (user.getGender().equals("1")) {
				result=value.replace("$$user0$$", "他");
			} else {
				result=value.replace("$$user0$$", "她");
			}
			result = result.replace("$$user1$$", LocalUserService
					.getUserInfo().getAcc());
			result = result.replace(
					"$$user2$$",
					user.getAcc() != null ? user.getAcc() : user.getName());
		}
		return result;
	}

	// Shows the score capped at 100 and stores it under myself id + user id + "heart" with type 2.
	// Any existing row is deleted first, so one row per key remains. Ids "12" and "34" with score
	// 130 show "100" and store it under "1234heart".
	public void showScore() {
		tv_score.setText("" + (score > 100 ? 100 : score));

		String scorestr = String.valueOf(score > 100 ? 100 : score);

		if (getPoint(myself.getId() + user.getId() + "heart") == null) {
			storePoint(myself.getId() + user.getId() + "heart",
					myself.getId(), user.getId(), String.valueOf(scorestr), 2);
		} else {
			deleteOldPoint(myself.getId() + user.getId() + "heart");
			storePoint(myself.getId() + user.getId() + "heart",
					myself.getId(), user.getId(), String.valueOf(scorestr), 2);
		}

	}

	/**
	 * 查询积分
	 * 
	 * @param id
	 * @return
	 */
	private String getPoint(String id) {
		// Each database helper opens its own DataDatabaseManager from the fragment's activity and
		// closes it after its single call.
		String str;
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(
				getActivity());
		str = mDatabaseManager.queryPoint(id);
		mDatabaseManager.closeDB();
		return str;
	}

	/**
	 * 存储积分到数据库
	 * 
	 * @param id
	 *            本地id(表主键)
	 * @param myid
	 *            自己id
	 * @param otherid
	 *            其他人id
	 * @param point
	 *            分数
	 * @param type
	 *            积分类型
	 */
	private void storePoint(String id, String myid, String otherid,
			String point, int type) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(
				getActivity());
		mDatabaseManager.add(id, myid, otherid, point, type);
		mDatabaseManager.closeDB();

	}
	
	private void deleteOldPoint(String id) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(
				getActivity());
		mDatabaseManager.deleteOldData(id);
		mDatabaseManager.closeDB();
	}
	
	class WishResGetTask extends
	AsyncTask<String, Void, Result<List<TipsData>>> {

		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			return UserService.getHeartList(user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			// Dismissed on success and failure alike. On failure nothing else changes, and the
			// next button stays hidden.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if (result.isSuccess()) {
				List<TipsData> list = result.getReturnObj();
				// ArrayList转换成用Collections.sort()方法实现排序，要有实体类来实现Comparator接口
				ComparatorUser comparator = new ComparatorUser();
				Collections.sort(list, comparator);
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).summary != null) {
						String con = list.get(i).summary;
						if (con != null) {
							String[] sstr = con.split("\n");
							if (sstr.length > 1) {
								title_list.add(sstr[0]);
								result_list.add(sstr[1]);
							}
						}
					}
				}
				for (int i = list.size() - 1; i >= 0; i--) {
					String con = list.get(i).tips_content;
					if (con != null) {
						String[] sstr = con.split("\n");
						if (sstr.length > 1) {
							title_list.add(sstr[0]);
							result_list.add(sstr[1]);
						}
					}
				}
				// index is still 0 here, so this tests for at least one pair. showTitle(1) slides
				// the empty title out and the first pair in. With no pairs, the door panel appears
				// at once.
				if(index<title_list.size()){
					showTitle(1);
					btn_next.setVisibility(View.INVISIBLE);
				}else{
					tv_title.setVisibility(View.GONE);
					tv_desc.setVisibility(View.GONE);
					btn_next.setVisibility(View.GONE);
					ll_showdoor.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	
	/** 按每日的tips_min来将数据排序 */
	public class ComparatorUser implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			TipsData daily0 = (TipsData) arg0;
			TipsData daily1 = (TipsData) arg1;
			int val1 = Integer.parseInt(daily0.tips_min);
			int val2 = Integer.parseInt(daily1.tips_min);
			return (val2 > val1 ? -1 : (val1 == val2 ? 0 : 1));
		}
	}
	
	// Sends a fixed-code request message to the shown user. Success shows "请求已发送". On failure the
	// server message is shown only when it is non-empty.
	class SearchUserTask extends
	AsyncTask<String, Void, Result<Msg>> {

		@Override
		protected Result<Msg> doInBackground(String... params) {
			return UserService.sendMsgServer(user.getId(), "1","102","0","","");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if (loadingDialog != null)
				loadingDialog.dismiss();

			if (result.isSuccess()) {
				Toast.makeText(getActivity(), "请求已发送", Toast.LENGTH_SHORT).show();

			} else {
				if (null != result.getMsg() && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
	
	// Uses the same ascending sort and takes the score from the entry with the smallest tips_min.
	// Its result is parsed as a float and truncated, so "87.9" becomes 87.
	class GetHeartScoreTask extends
	AsyncTask<String, Void, Result<List<TipsData>>> {

		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			return UserService.getHeartScoreList(user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				List<TipsData> list=result.getReturnObj();
				// ArrayList转换成用Collections.sort()方法实现排序，要有实体类来实现Comparator接口
				ComparatorUser comparator = new ComparatorUser();
				Collections.sort(list, comparator);
				if(list.size()>0){
					score=(int)Float.parseFloat(list.get(0).getResult());
				}
				// Runs on any success, even with an empty list, so a score of 0 is shown and
				// stored.
				showScore();
			}
		}

	}

}
