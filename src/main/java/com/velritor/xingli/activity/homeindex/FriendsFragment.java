/*
 * Shows the signed-in user's friend list in a swipeable list and floats a bouncing
 * recommended-friend icon over the layout. onCreateView shows a loading dialog and starts
 * RelationListTask. That task builds userlist from three fixed action rows plus the server's
 * relations, moves senders of pending messages to the end, and queues unknown senders for
 * UserInfoTask, which fetches them one by one and appends them. Each refill puts the three action
 * rows first and the rest in reverse. A swipe button deletes a friend through SendMsgTask, which
 * reloads the list. RecommendListTask hands the first random user to addStar, which starts anim.
 */
package com.velritor.xingli.activity.homeindex;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.friend.StarFriendsActivity;
import com.velritor.xingli.activity.friendmeasure.FriendMeasureActivity;
import com.velritor.xingli.activity.friendmeasure.FriendSelectActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.adapter.UserFriendsAdapter;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.SwipeListView;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@SuppressLint("ValidFragment")
public class FriendsFragment extends Fragment {
	private View view;
	private SwipeListView  lv_info;
	private UserFriendsAdapter adapter;
	private User user;
	private List<User> userlist;
	private User recommendUser;
	private LoadingDialog loadingDialog;
	/**
	 * Keyed and valued by sender id, so a sender with several messages is queued only once.
	 */
	private HashMap<String,String> hm_stranger = new HashMap<String,String>();	
	/**
	 * Queue of unknown sender ids; UserInfoTask fetches the head and removes it on success.
	 */
	private List<String> list_stranger = new ArrayList<String>();
	ImageView starIV;
	private RelativeLayout allRL;
	private ValueAnimator valueAnimator;
	/**
	 * Horizontal progress of the current flight; it never decreases within a run and is reset to 0
	 * when the animation ends.
	 */
	private float tfraction = 0f;
	/**
	 * True from animation start to end, so getAnim does not start a second flight on top of a
	 * running one.
	 */
	private boolean isAnim = false;
	/**
	 * Decoded on the first anim call, then reused only for its width and height.
	 */
	private Bitmap starBt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so only the first call inflates; initView still
		// runs each time and refills the new adapter from any userlist loaded earlier.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_user_friends, container,
					false);
		}
		// user must be set before RelationListTask starts, because its background step reads
		// user.getId().
		user = LocalUserService.getUserInfo();
		initView();
		loadingDialog = LoadingDialog.createDialog(getActivity());
		loadingDialog.show();
		new RelationListTask().execute();
		return view;
	}
	private void initView() {
		lv_info = (SwipeListView) view.findViewById(R.id.lv_info);
		// A transparent ColorDrawable removes the default pressed highlight of the rows.
		lv_info.setSelector(new ColorDrawable(0));
		// The adapter gets the width of the swipe-revealed area so its right-hand button fits it.
		adapter = new UserFriendsAdapter(getActivity(),lv_info.getRightViewWidth());
		if(userlist != null){
			adapter.addList(userlist);
		}
		lv_info.setAdapter(adapter);
		
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row tags its User under R.id.tag_first, and msgType picks the action: 0 is
				// a real friend and opens details only when a constellation is set, while 1, 4 and
				// 5 are the placeholder rows RelationListTask puts at the top. Every action is
				// posted 50 ms later on a Handler bound to the main thread.
				final User user = (User) view.getTag(R.id.tag_first);
				if(user.msgType == 0){
					if(user.getConstellation() != null){
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(getActivity(),
										UserDetailsActivity.class);
								intent.putExtra("user", user);
								intent.putExtra("backType", 2);
								intent.putExtra("type", 1);
								startActivity(intent);
								getActivity()
										.overridePendingTransition(R.anim.slide_in_right,
												R.anim.slide_out_left);
								
							}
						}, 50);
					}
				}else if(user.msgType == 1){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(getActivity(),
									UserListShowActivity.class);
							intent.putExtra("type", 6);
							startActivity(intent);
							getActivity()
									.overridePendingTransition(R.anim.slide_in_right,
											R.anim.slide_out_left);
							// Types 1 and 2 finish the host activity after launching; types 4 and
							// 5 keep it.
							getActivity().finish();
						}
					}, 50);
				}else if(user.msgType == 2){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(getActivity(),
									FindUserActivity.class);
							intent.putExtra("user", LocalUserService.getUserInfo());
							startActivity(intent);
							getActivity()
									.overridePendingTransition(R.anim.slide_in_right,
											R.anim.slide_out_left);
							getActivity().finish();
						}
					}, 50);
				}else if(user.msgType == 3){
					share();
				}else if(user.msgType == 4){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// The "CalContact" switch chooses between picking a friend first and
							// going straight to the measure screen; only the direct path logs the
							// analytics event.
							if(LogicCorres.searchOnOff("CalContact"))
							{
								startActivity(new Intent(getActivity(),FriendSelectActivity.class));
								getActivity()
								.overridePendingTransition(R.anim.slide_in_right,
										R.anim.slide_out_left);
							}else{
								startActivity(new Intent(getActivity(),FriendMeasureActivity.class));
								MobclickAgent.onEventValue(getActivity(),"event_calculate_begin", null, 0);
								getActivity()
								.overridePendingTransition(R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						}
					}, 50);
				}else if(user.msgType == 5){
					new Handler().postDelayed(new Runnable() {
						public void run() {
							startActivity(new Intent(getActivity(),StarFriendsActivity.class));
							getActivity()
							.overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50);
				}
			}
		});
		adapter.setOnRightItemClickListener(new UserFriendsAdapter.onRightItemClickListener() {
			
			@Override
			public void onRightItemClick(View v, int position) {
				// The swiped row is closed before the request; the button's plain tag, not
				// tag_first, carries the User whose id is sent.
				lv_info.hiddenRight();
				new SendMsgTask().execute(((User)v.getTag()).getId());
			}
		});
		
		// Built in code and kept GONE; addStar attaches it to allRL and shows it.
		starIV = new ImageView(getActivity());
		starIV.setVisibility(View.GONE);
		allRL = (RelativeLayout)view.findViewById(R.id.rl_all);
		//请求获取推荐好友
		new RecommendListTask().execute();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void updateAdapter(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Refetches a recommendation only while no icon is showing, for example after a tap on the
		// icon hid it.
		if(starIV != null && starIV.getVisibility() == View.GONE){
			new RecommendListTask().execute();
		}
		
	}
	//添加推荐好友星星
	private void addStar(){
		// A visible icon is left in place, so a new recommendation does not replace it until it is
		// tapped.
		if(starIV.getVisibility() != View.VISIBLE){
			// Removing first keeps the view from being added twice, since addView throws for a
			// view that already has a parent.
			allRL.removeView(starIV);
			allRL.addView(starIV);
			starIV.setVisibility(View.VISIBLE);
			// Gender "1" gets the hat image, any other value the skirt image.
			if(recommendUser.getGender().equals("1")){
				starIV.setImageResource(R.drawable.friend_hat);
			}else{
				starIV.setImageResource(R.drawable.friend_skirt);
			}
			getAnim(starIV);
			//星星点击
			starIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(getActivity(),
									RecommendFriendActivity.class);
							intent.putExtra("user", recommendUser);
							startActivity(intent);
							getActivity()
									.overridePendingTransition(R.anim.slide_in_top,
											R.anim.slide_out_bottom);
						}
					}, 50);
					// Hiding at once lets the next onResume request a new recommendation.
					starIV.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void getAnim(ImageView iv){
		if(!isAnim){
			anim(iv);
		}
	}
	
	private void anim(final ImageView iv){
		if(starBt == null){
			if(recommendUser.getGender().equals("1")){
				starBt = BitmapFactory.decodeResource(getResources(), R.drawable.friend_hat);
			}else{
				starBt = BitmapFactory.decodeResource(getResources(), R.drawable.friend_skirt);
			}
		}
		final int width = starBt.getWidth();
		final int height = starBt.getHeight();
		Random random = new Random();
		// nextInt(W - w) is already below the modulus W - w + 1, so the modulo changes nothing and
		// startX lies in 0..W-w-1; with a 1080 px screen and an 80 px bitmap it is 0..999. The
		// screen must be wider than the bitmap, or nextInt throws.
		final float startX = (random.nextInt(StarLanguageApp.SCREEN_WIDTH - width) % (StarLanguageApp.SCREEN_WIDTH - width - 0 + 1)) + 0;
		// The same pattern keeps startY inside the top third of the screen minus the bitmap
		// height, for example 0..559 for a 1920 px screen and an 80 px bitmap.
		final float startY = (random.nextInt(StarLanguageApp.SCREEN_HEIGHT/3 - height) % (StarLanguageApp.SCREEN_HEIGHT/3 - height - 0 + 1)) + 0;
		final float endX = getEndX(startX , random , width);
		// endY is a distance, not a position: since y = startY + endY * fraction², at fraction 1
		// the icon sits 150 dp above the bottom edge whatever startY was.
		final float endY = StarLanguageApp.SCREEN_HEIGHT - startY - SystemOrder.dip2px(150);
		valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(3000);
		// The single PointF only fixes the value type; the evaluator ignores its start and end
		// values and builds each point from the fraction and the captured start and end values.
		valueAnimator.setObjectValues(new PointF(0,0));
		// BounceInterpolator makes the fraction reach 1, then dip and rise again several times,
		// which drives the vertical bounce through the squared term.
		valueAnimator.setInterpolator(new BounceInterpolator());
		valueAnimator.setEvaluator(new TypeEvaluator<PointF>() {

			@Override
			public PointF evaluate(float fraction, PointF arg1, PointF arg2) {
				// 水平进度只增不减，回弹时缓慢向前推进
				if(fraction >= tfraction){
					tfraction = fraction; 
				}else{
					tfraction +=(1.2 - tfraction) / 100;
				}
				PointF point =new PointF();
		        // endX is an offset from startX and can be negative.
		        point.x = startX + endX * tfraction;
		        point.y = startY + endY * fraction * fraction;
		        return point;
			}
		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
		    public void onAnimationUpdate(ValueAnimator animation) {
		        PointF point = (PointF) animation.getAnimatedValue();
		        	iv.setX(point.x);
		            iv.setY(point.y);
		    } 
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				isAnim = true;
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				isAnim = false;
				tfraction = 0f;
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
		valueAnimator.start();
	}
	
	/**
	 * Returns a horizontal offset. With W = 1080 and w = 80, a start in the left half gets a
	 * target x of nextInt(1000) % 461 + 540, that is 540..1000, minus startX. A start in the right
	 * half gets -(0..539), moving left up to 539 px.
	 */
	private float getEndX(float startX , Random random , int width){
		float endX = 0;
		final int startendx = StarLanguageApp.SCREEN_WIDTH - width;
		final int startendy = StarLanguageApp.SCREEN_WIDTH/2;
		if(startX < startendy){
			endX = random.nextInt(startendx) % (startendx - startendy + 1) + startendy - startX;
		}else{
			endX = -(random.nextInt(startendy) % (startendy - 0 + 1) + 0);
		}
		return endX;
	}
	
	private void share(){
		String title = "真星座";
		String url = "http://www.starsapp.example/app/share";
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText("白羊一定暴躁？处女一定龟毛？天秤一定犹豫？ 《真星座》 看透你的星座成分。让你准到哭泣求不说。新技能GET！"+url);
		oks.setUrl(url);
		oks.setSiteUrl(url);
		oks.setSilent(false);
		// The share image is written to the cache folder under the same file name that
		// setImagePath then points at, before the dialog is shown.
		ImageTools.saveBitmap2file(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bg_share), "sharestar.jpg");
		oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER
				+ "sharestar.jpg");
		oks.show(getActivity());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1122 reruns RelationListTask's sorting on the existing userlist, which already
		// holds the three placeholder rows at indices 0 to 2.
		if (requestCode == 1122) {
			if (adapter != null) {
				hm_stranger.clear();
				list_stranger.clear();
				// ul is userlist itself, not a copy, so these removals and moves change userlist
				// directly.
				List<User> ul = userlist;
				int i = 0;
				for(i = 0;i<ul.size();i++){
					if(ul.get(i).getStar()){
						// Stepping i back after a removal rechecks the element that shifted into
						// slot i.
						ul.remove(i);
						i--;
					}
				}
				for(Msg msg : HomeIndicatorActivity.msg_list){
					// Category "0" messages count only when the current user is an administrator;
					// category "1" messages count for everyone. A matching friend is moved to the
					// end of the list, and a sender with no match is queued as a stranger.
					if(msg.getcat().equals("0")){
						if(LogicCorres.isAdministrator(LocalUserService.getUid())){
							boolean isHas = false;
							for(i = 0;i<ul.size();i++){
								User uu = ul.get(i);
								if(msg.getsendid().equals(uu.getId())){
									ul.remove(i);
									ul.add(uu);
									isHas = true;
								}
							}
							if(!isHas){
								hm_stranger.put(msg.getsendid(), msg.getsendid());
							}
						}
					}else if(msg.getcat().equals("1")){
						boolean isHas = false;
						for(i = 0;i<ul.size();i++){
							User uu = ul.get(i);
							if(msg.getsendid().equals(uu.getId())){
								ul.remove(i);
								ul.add(uu);
								isHas = true;
							}
						}
						if(!isHas){
							hm_stranger.put(msg.getsendid(), msg.getsendid());
						}
					}
				}
				if(hm_stranger.size() > 0){
					Iterator<String> iter = hm_stranger.keySet().iterator();  
					while (iter.hasNext()) {  
					    String key = iter.next();  
					    list_stranger.add(hm_stranger.get(key));
					}  
					// Only the first stranger is fetched here; UserInfoTask chains the rest.
					new UserInfoTask().execute(list_stranger.get(0));
				}
				adapter.clear();
				adapter.addData(userlist.get(0));
				adapter.addData(userlist.get(1));
				adapter.addData(userlist.get(2));
				// Filling backward puts the last-moved users first after the three action rows:
				// for A1, A4, A5, f1, f2, f3 the adapter gets A1, A4, A5, f3, f2, f1.
				for(i = userlist.size() - 1; i >= 3; i--){
					adapter.addData(userlist.get(i));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	//查找用户信息
	class UserInfoTask extends AsyncTask<String,Void, Result<User>>{

		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.getUserInfo(params[0]);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				User u = result.getReturnObj();
				// Each success appends one user and drops the queue head; the list is redrawn only
				// once the queue is empty. A failure only shows the server message, which ends the
				// chain with the failed id still queued.
				userlist.add(u);
				list_stranger.remove(0);
				if(list_stranger.size() > 0){
					new UserInfoTask().execute(list_stranger.get(0));
				}else{
					adapter.clear();
					adapter.addData(userlist.get(0));
					adapter.addData(userlist.get(1));
					adapter.addData(userlist.get(2));
					for(int i = userlist.size() - 1; i >= 3; i--){
						adapter.addData(userlist.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0)
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	//删除好友请求
	class SendMsgTask extends AsyncTask<String,Void, Result<Msg>>{
		String userId;
		@Override
		protected Result<Msg> doInBackground(String... params) {
			userId = params[0];
			// Sends a server message about the given user with fixed codes; success reloads the
			// whole list rather than removing the row locally.
			return UserService.sendMsgServer(params[0],"1","102","3","","");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				Toast.makeText(getActivity(), "删除好友成功！", Toast.LENGTH_SHORT).show();
				new RelationListTask().execute();
			}else{
				if(result.getMsg() != null && result.getMsg().length() > 0)
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	//推荐好友
	class RecommendListTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getUserRandomList();
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				// Acts only when HomeIndicatorActivity.showIndexOut is 2, the fragment is still
				// attached and the list is not empty; the first random user becomes the
				// recommendation.
				if(HomeIndicatorActivity.showIndexOut == 2){
				if(getActivity() != null){
					if(result.getReturnObj() != null && result.getReturnObj().size() > 0){
						recommendUser = result.getReturnObj().get(0);
						
							addStar();
						
					}
				}
				}
			} else {
				if(result.getMsg()!= null && result.getMsg().length() > 0)
					Toast.makeText(getActivity(), result.getMsg(),  Toast.LENGTH_SHORT).show();
			}
		}
	}
	//获取好友列表
	class RelationListTask extends AsyncTask<String,Void, Result<List<User>>>{

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			// Requests the current user's relations with fixed arguments, using the user set in
			// onCreateView.
			return UserService.getRelationList(user.getId(), "1","2","","0","10000");
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				// A fresh list always starts with placeholder rows of msgType 1, 4 and 5 at
				// indices 0 to 2, which the refill below and the click handler rely on.
				userlist = new ArrayList<User>();
				User u = new User();
				u.msgType = 1;
				userlist.add(u);
				User u4 = new User();
				u4.msgType = 4;
				userlist.add(u4);
				User u5 = new User();
				u5.msgType = 5;
				userlist.add(u5);
				hm_stranger.clear();
				list_stranger.clear();
				// The server's list is edited in place and appended to userlist only after
				// sorting.
				List<User> ul = result.getReturnObj();
				int i = 0;
				for(i = 0;i<ul.size();i++){
					if(ul.get(i).getStar()){
						ul.remove(i);
						i--;
					}
				}
				for(Msg msg : HomeIndicatorActivity.msg_list){
					if(msg.getcat().equals("0")){
						if(LogicCorres.isAdministrator(LocalUserService.getUid())){
							boolean isHas = false;
							for(i = 0;i<ul.size();i++){
								User uu = ul.get(i);
								if(msg.getsendid().equals(uu.getId())){
									ul.remove(i);
									ul.add(uu);
									isHas = true;
								}
							}
							if(!isHas){
								hm_stranger.put(msg.getsendid(), msg.getsendid());
							}
						}
					}else if(msg.getcat().equals("1")){
						boolean isHas = false;
						for(i = 0;i<ul.size();i++){
							User uu = ul.get(i);
							if(msg.getsendid().equals(uu.getId())){
								ul.remove(i);
								ul.add(uu);
								isHas = true;
							}
						}
						if(!isHas){
							hm_stranger.put(msg.getsendid(), msg.getsendid());
						}
					}
				}
				if(hm_stranger.size() > 0){
					Iterator<String> iter = hm_stranger.keySet().iterator();  
					while (iter.hasNext()) {  
					    String key = iter.next();  
					    list_stranger.add(hm_stranger.get(key));
					}  
					// The fetch starts before addAll below, but its onPostExecute runs later on
					// the main thread, so fetched strangers land after these friends and show
					// first once the list is refilled.
					new UserInfoTask().execute(list_stranger.get(0));
				}
				userlist.addAll(ul);
				adapter.clear();
				adapter.addData(userlist.get(0));
				adapter.addData(userlist.get(1));
				adapter.addData(userlist.get(2));
				for(i = userlist.size() - 1; i >= 3; i--){
					adapter.addData(userlist.get(i));
				}
				adapter.notifyDataSetChanged();
			} else {
				if(result.getMsg()!= null && result.getMsg().length() > 0)
					Toast.makeText(getActivity(), result.getMsg(),  Toast.LENGTH_SHORT).show();
			}
		}
	}
}
