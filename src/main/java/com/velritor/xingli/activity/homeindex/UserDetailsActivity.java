/*
 * Shows a user's profile screen, for another user or for oneself. The user object passed in the
 * intent fills text fields, a constellation badge, up to four photos, cached match scores and a
 * preview of recent posts. onCreate starts background tasks that update the shared user, userType
 * and bloglist fields and then redraw parts of the screen on the main thread. A relation lookup
 * decides the bottom button. A full profile fetch runs first when the passed user lacks
 * constellation data, and post and recommendation fetches fill the preview and the comment line.
 * Most taps open follow-up screens with the same user, and returning from the two measurement
 * screens redraws the scores.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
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
import com.velritor.xingli.activity.NewFriendTalkActivity;
import com.velritor.xingli.activity.beckoning.BeckoningLoadingActivity;
import com.velritor.xingli.activity.calendartrue.CalendarCompActivity;
import com.velritor.xingli.activity.image.ImagePagerActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.activity.same.SameUserActivity;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.DataDatabaseManager;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Tip;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.TextHighlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserDetailsActivity extends Activity {

	private ImageView iv_cons, iv_img01, iv_img02, iv_img03, iv_img04,
			iv_icon_same, iv_icon_heart,iv_title_d;
	private TextView tv_title, tv_sex, tv_add, tv_age, tv_work, tv_hobby,tv_title_d,
			tv_home, tv_cons, tv_com, tv_feeling, tv_sign, tv_score_same,
			tv_score_heart,tv_blog_content;
	private RelativeLayout  rl_back, rl_same, rl_heart,rl_img01,
			rl_img02, rl_img03, rl_img04,rl_cons,rl_blog;
	private TextView btn_same, btn_heart;
	private LinearLayout ll_cons, ll_blog_content,ll_bottom,ll_title_d;
	private Button btn_next;

	/**
	 * Starts at 0. onCreate sets it to 2 when the id matches the signed-in user, and
	 * RelationListTask sets it to 1 once the friend list contains this user. setButton and the
	 * bottom button's click both read it, so until the lookup returns, a friend is treated as a
	 * stranger.
	 */
	private int userType; // 0表示陌生人,1表示已加为好友,2表示自己
	/**
	 * Read from the launch intent with 0 as the default, and passed on unchanged only when opening
	 * the friend request screen.
	 */
	private int from;
	private User user;
	/**
	 * Constellation names from resources, indexed by the same id that setData uses for the badge
	 * arrays and the weights array, so its order must match theirs.
	 */
	private String[] consName;
	/**
	 * Posts gathered by UserInfoListTask with anonymous ones left out; setBlogContent reads it to
	 * build the preview.
	 */
	List<Blog> bloglist = new ArrayList<Blog>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_details);
		// The intent must carry a user, since its id is dereferenced right below.
		user = (User) getIntent().getSerializableExtra("user");
		from = getIntent().getIntExtra("from", 0);
		consName = getResources().getStringArray(R.array.index_cons_name);

		// Only other users need the relation lookup; for oneself userType is fixed to 2 before
		// setButton can run.
		if (!user.getId().equals(LocalUserService.getUid()))
			new RelationListTask().execute();
		else
			userType = 2;

		initView();
		// setData reads the constellation's sun value and weights, so a user without them is
		// fetched in full first. UserInfoTask then runs the same four steps as the else branch.
		if (user.getConstellation() == null)
			new UserInfoTask().execute();
		else {
			setData();
			setButton();
			new UserInfoListTask().execute();
			new RecommendGetTask().execute();
		}
	}

	/**
	 * Binds every view and installs the click handlers; it must run before setData or setButton,
	 * since those write to the fields bound here.
	 */
	protected void initView() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing and the backward slide animation are posted to run 50 ms later on the
				// main thread instead of inside the click.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50);
			}
		});

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_work = (TextView) findViewById(R.id.tv_work);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_feeling = (TextView) findViewById(R.id.tv_feeling);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_cons = (LinearLayout) findViewById(R.id.ll_cons);
		iv_cons = (ImageView) findViewById(R.id.iv_cons);
		tv_cons = (TextView) findViewById(R.id.tv_cons);
		tv_com = (TextView) findViewById(R.id.tv_com);
		ll_blog_content = (LinearLayout) findViewById(R.id.ll_blog_content);
		btn_same = (TextView) findViewById(R.id.btn_same);
		btn_heart = (TextView) findViewById(R.id.btn_heart);
		btn_next = (Button) findViewById(R.id.btn_next);
		iv_img01 = (ImageView) findViewById(R.id.iv_img01);
		iv_img02 = (ImageView) findViewById(R.id.iv_img02);
		iv_img03 = (ImageView) findViewById(R.id.iv_img03);
		iv_img04 = (ImageView) findViewById(R.id.iv_img04);
		rl_img01 = (RelativeLayout) findViewById(R.id.rl_img01);
		rl_img02 = (RelativeLayout) findViewById(R.id.rl_img02);
		rl_img03 = (RelativeLayout) findViewById(R.id.rl_img03);
		rl_img04 = (RelativeLayout) findViewById(R.id.rl_img04);
		rl_same = (RelativeLayout) findViewById(R.id.rl_same);
		rl_heart = (RelativeLayout) findViewById(R.id.rl_heart);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_score_same = (TextView) findViewById(R.id.tv_score_same);
		tv_score_heart = (TextView) findViewById(R.id.tv_score_heart);
		iv_icon_same = (ImageView) findViewById(R.id.iv_icon_same);
		iv_icon_heart = (ImageView) findViewById(R.id.iv_icon_heart);
		tv_blog_content = (TextView) findViewById(R.id.tv_blog_content);
		ll_title_d =(LinearLayout) findViewById(R.id.ll_title_d);
		iv_title_d = (ImageView) findViewById(R.id.iv_title_d);
		tv_title_d = (TextView) findViewById(R.id.tv_title_d);

		// Opens the similarity screen with request code 100, which onActivityResult treats as the
		// cue to redraw stored scores.
		btn_same.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(UserDetailsActivity.this,
								SameUserActivity.class);
						intent.putExtra("user", user);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		// Uses the same request code 100 as the similarity button, so returning from either screen
		// triggers the same refresh.
		btn_heart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(UserDetailsActivity.this,
								BeckoningLoadingActivity.class); // 心动检测界面
						intent.putExtra("user", user);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		rl_cons = (RelativeLayout) findViewById(R.id.rl_cons);
		rl_cons.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(UserDetailsActivity.this, CalendarCompActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
					}
				}, 50);
			}
		});
		rl_blog = (RelativeLayout) findViewById(R.id.rl_blog);
		rl_blog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(UserDetailsActivity.this, MessageBoardMineActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
					}
				}, 50);
				
			}
		});
		// Admins and official accounts always go to the chat screen, whatever userType is.
		// Otherwise strangers get the friend request screen and friends get the chat, while
		// userType 2 falls through with no action.
		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(LogicCorres.isAdministrator(LocalUserService.getUid())){//管理员
					Intent intent = new Intent(UserDetailsActivity.this, ChatShowActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
				}else if (user.isOfficial) {//官方
					Intent intent = new Intent(UserDetailsActivity.this, ChatShowActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
				}else {
					if (userType == 0) { // 陌生人
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(UserDetailsActivity.this, NewFriendTalkActivity.class);
								intent.putExtra("user", user);
								intent.putExtra("from",from);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						}, 50);
					} else if (userType == 1) { // 已加为好友
						Intent intent = new Intent(UserDetailsActivity.this,ChatShowActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
					} 
				}
			}
		});
	}

	/**
	 * Fills every profile field from user, using the placeholder text for any empty value, wires
	 * up photo taps and shows cached scores. It can be rerun to refresh the scores after a
	 * measurement screen returns.
	 */
	protected void setData() {
		tv_title.setText(user.getAcc());
		// Any gender value other than "1", including an empty one, gets the second label;
		// getGender must not return null, or equals throws.
		tv_sex.setText(user.getGender().equals("1") ? "男" : "女");
		tv_add.setText(StringUtils.isEmpty(user.getCity()) ? "未设置"
				: user.getCity());
		tv_age.setText(StringUtils.isEmpty(user.getAgedisp()) ? "未设置"
				: user.getAgedisp());
		tv_work.setText(StringUtils.isEmpty(user.getCareer()) ? "未设置"
				: user.getCareer());
		tv_hobby.setText(StringUtils.isEmpty(user.getHobby()) ? "未设置"
				: user.getHobby());
		tv_home.setText(StringUtils.isEmpty(user.getHometown()) ? "未设置"
				: user.getHometown());
		tv_feeling.setText(StringUtils.isEmpty(user.getMarriage()) ? "未设置"
				: getFeelingState(user.getMarriage()));
		tv_sign.setText(StringUtils.isEmpty(user.getSignature()) ? "未设置"
				: user.getSignature());
		// The sun value becomes a name, the name becomes a numeric id, and that id indexes the
		// background and icon arrays, the weights array and consName. A non-numeric id string
		// makes parseInt throw.
		String name = LogicCorres.GetConsNameByLong(user.getConstellation()
				.getSun());
		int id = Integer.parseInt(LogicCorres.GetIdByConsName(StarLanguageApp.getInstance(),name));
		ll_cons.setBackgroundResource(ShareData.consId_r[id]);
		iv_cons.setBackgroundResource(ShareData.iconConsId[id]);
		tv_cons.setText(LogicCorres
				.getConsLevelByValue(user.getConstellation().getWeights()[id])
				+ (consName[id]));
		// Each of the four photo slots is shown only when its path is non-empty. Its thumbnail
		// loads from the server path with a default icon in the meantime. Tapping it opens the
		// pager with a one-entry list that holds the large version at index 0.
		if (!StringUtils.isEmpty(user.getPhoto())) {
			ImageManager.getInstance().get("https://api.sample-host.example" + user.getPhoto(),iv_img01, R.drawable.default_icon);
			rl_img01.setVisibility(View.VISIBLE);
			rl_img01.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String[] bm = new String[]{user.getLargePhoto()};
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < bm.length; i++) {
						imageUrls.add(bm[i]);
					}
					Intent intent = new Intent(UserDetailsActivity.this,ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index",0);
					startActivity(intent);
				}
			});
		}
		if (!StringUtils.isEmpty(user.getPhoto1())) {
			ImageManager.getInstance().get("https://api.sample-host.example" + user.getPhoto1(), iv_img02, R.drawable.default_icon);
			rl_img02.setVisibility(View.VISIBLE);
			rl_img02.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String[] bm = new String[]{user.getLargephoto1()};
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < bm.length; i++) {
						imageUrls.add(bm[i]);
					}
					Intent intent = new Intent(UserDetailsActivity.this,ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index",0);
					startActivity(intent);
				}
			});
		}
		if (!StringUtils.isEmpty(user.getPhoto2())) {
			ImageManager.getInstance().get("https://api.sample-host.example" + user.getPhoto2(),iv_img03, R.drawable.default_icon);
			rl_img03.setVisibility(View.VISIBLE);
			rl_img03.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String[] bm = new String[]{user.getLargephoto2()};
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < bm.length; i++) {
						imageUrls.add(bm[i]);
					}
					Intent intent = new Intent(UserDetailsActivity.this,ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index",0);
					startActivity(intent);
				}
			});

		}
		if (!StringUtils.isEmpty(user.getPhoto3())) {
			ImageManager.getInstance().get("https://api.sample-host.example" + user.getPhoto3() ,iv_img04, R.drawable.default_icon);
			rl_img04.setVisibility(View.VISIBLE);
			rl_img04.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String[] bm = new String[]{user.getLargephoto3()};
					ArrayList<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < bm.length; i++) {
						imageUrls.add(bm[i]);
					}
					Intent intent = new Intent(UserDetailsActivity.this,ImagePagerActivity.class);
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index",0);
					startActivity(intent);
				}
			});
		}

		// Stored scores are keyed by the signed-in id, this user's id and a suffix; for example,
		// ids 12 and 345 give the key 12345pk. A null lookup hides the score and keeps the default
		// button look.
		String samescore = getPoint(LocalUserService.getUid() + user.getId()
				+ "pk");
		if (samescore != null) {
			tv_score_same.setText(samescore + "%");
			tv_score_same.setVisibility(View.VISIBLE);
			iv_icon_same.setVisibility(View.VISIBLE);
			btn_same.setText("重新测算");
			btn_same.setBackgroundResource(R.drawable.measure_background_item2);
		} else {
			tv_score_same.setVisibility(View.GONE);
			iv_icon_same.setVisibility(View.GONE);
		}

		// Same lookup with the heart suffix; the score text gets trailing spaces instead of a
		// percent sign.
		String heartscore = getPoint(LocalUserService.getUid() + user.getId()
				+ "heart");
		if (heartscore != null) {
			tv_score_heart.setText(heartscore + "   ");
			tv_score_heart.setVisibility(View.VISIBLE);
			iv_icon_heart.setVisibility(View.VISIBLE);
			btn_heart.setText("重新测算");
			btn_heart
					.setBackgroundResource(R.drawable.measure_background_item2);
		} else {
			tv_score_heart.setVisibility(View.GONE);
			iv_icon_heart.setVisibility(View.GONE);
		}
		// Star status wins over expert status when both are set; with neither, the title badge is
		// hidden.
		if (user.getStar()) {
			ll_title_d.setVisibility(View.VISIBLE);
			iv_title_d.setBackgroundResource(R.drawable.icon_detail_star);
			tv_title_d.setText("知名人士");
		} else if (user.getExpert()) {
			ll_title_d.setVisibility(View.VISIBLE);
			iv_title_d.setBackgroundResource(R.drawable.icon_detail_ex);
			tv_title_d.setText("星言认证占星师");
		} else {
			ll_title_d.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a two-element array: index 0 holds the text left after stripping keys, and index 1
	 * holds a List of the matched keys in order of appearance.
	 */
	private Object[] getKeyCode(String value) {
		List<String> list = new ArrayList<String>();
		String getKey;
		// Matches a hash sign, one to ten characters other than an asterisk, then _xy and a
		// closing hash.
		Pattern digitNumP = Pattern.compile("[#][^*]{1,10}[_][x][y][#]");
		Matcher foundDigitNum = digitNumP.matcher(value);
		Object[] retObj = new Object[2];
		String str = value;
		while (foundDigitNum.find()) {
			getKey = foundDigitNum.group();
			list.add(getKey);
			// Each match drops as many leading characters as the match is long, whatever the match
			// position. For example, #ab_xy#hello matches #ab_xy# (7 characters) and leaves hello.
			str = str.subSequence(getKey.length(), str.length()).toString();
		}
		retObj[0] = str; // 剩下的非关键词内容
		retObj[1] = list; // 关键词列表

		return retObj;
	}
	
	/**
	 * Maps codes 0, 1 and 2 to their labels; any other value, not only 3, gets the last label.
	 */
	protected String getFeelingState(String str){
		return str.equals("0")? "保密" :(str.equals("1")? "单身"
		:(str.equals("2")? "恋爱中":"已婚"));
	}

	private void showNoBlog() {
		tv_blog_content.setText("该用户还没学会说星语");
	}

	/**
	 * Builds the post preview: up to four thumbnails in a row, taken from every post's
	 * attachments. When no post has an image, it shows the text of the first post instead.
	 */
	private void setBlogContent() {
		int maxsize = 4;
		// Worked example with length 4 px and a row 720 px wide: maxWidth = (720 - 32) / 4 = 172,
		// and the row height becomes 172 + 32 = 204. Each thumbnail takes 172 px plus 4 px margin
		// on each side, so four of them fill 4 × 180 = 720 px, and the 16 px top and bottom
		// margins fill the height.
		int length = SystemOrder.dip2px(2);
		// 根据屏幕宽度计算显示的多个星语图片的框大小
		int maxWidth = (ll_blog_content.getWidth() - length * 8) / maxsize;
		// 设置图片的显示布局
		ll_blog_content.getLayoutParams().height = maxWidth + length * 8;
		// Attachments of all posts are flattened in post order, so the first four images may come
		// from several posts.
		List<Blog.Appendixe> imgList = new ArrayList<Blog.Appendixe>();
		for (int i = 0; i < bloglist.size(); i++) {
			if (bloglist.get(i).getAppendixes() != null) {
				for (int j = 0; j < bloglist.get(i).getAppendixes().length; j++) {
					imgList.add(bloglist.get(i).getAppendixes()[j]);
				}
			}
		}
		// Caps the loop at four or at the number of images, whichever is smaller; with no images
		// the loop does nothing.
		maxsize = imgList.size() > maxsize ? maxsize : imgList.size();
		for (int i = 0; i < maxsize; i++) {
			if (imgList.size() > 0) {
				ImageView iv_star = new ImageView(this);
				iv_star.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageManager.getInstance().get(
						"https://api.sample-host.example" + imgList.get(i).getathumb(), iv_star,
						R.drawable.default_blog);
				LayoutParams layoutParams = new LayoutParams(maxWidth,
						maxWidth);
				layoutParams.setMargins(length, length * 4, length,
						length * 4);
				ll_blog_content.addView(iv_star, layoutParams);
			}
		}
		// 然后如果没有图片就显示星语内容
		if (bloglist.size() > 0 && imgList.size() <= 0
				&& bloglist.get(0).getIndMessage() != null) {
			// The text fallback needs at least one post, no images at all, and a message on the
			// first post; otherwise the preview text is left as it was.
			Object[] obj = getKeyCode(bloglist.get(0).getIndMessage()
					.getcontent());
			// Text containing @ is set as spannable and handed to TextHighlight with @ and a space
			// as arguments. The link movement method lets any click spans in it respond to taps.
			if (((String) obj[0]).contains("@")) {
				tv_blog_content.setText((String) obj[0],
						TextView.BufferType.SPANNABLE);
				TextHighlight th = new TextHighlight(this);
				th.textHighlightUserInfo(tv_blog_content, "@", " ");
				tv_blog_content.setMovementMethod(LinkMovementMethod
						.getInstance());
			} else {
				tv_blog_content.setText((String) obj[0]);
			}
		}
	}

	/**
	 * Chooses the bottom button label from role and userType. It runs after setData and again when
	 * RelationListTask returns, so the label can switch from the stranger one to the friend one.
	 */
	protected void setButton() {
		if(LogicCorres.isAdministrator(LocalUserService.getUid())){//管理员
			btn_next.setVisibility(View.VISIBLE);
			btn_next.setText("悄悄话");
		}else if (user.isOfficial) {//官方
			btn_next.setVisibility(View.VISIBLE);
			btn_next.setText("悄悄话");
		}else {
			if (userType == 0) { // 陌生人
				btn_next.setVisibility(View.VISIBLE);
				btn_next.setText("加为好友");
			} else if (userType == 1) { // 已加为好友
				btn_next.setVisibility(View.VISIBLE);
				btn_next.setText("悄悄话");
			} else if (userType == 2) { // 自己
				ll_bottom.setVisibility(View.GONE);
				rl_same.setVisibility(View.GONE);
				rl_heart.setVisibility(View.GONE);
			}
		}
		// Feature switches are checked last, so a switched-off measurement stays hidden whatever
		// the role branch did.
		if(!LogicCorres.searchOnOff("Similarity")){
			 rl_same.setVisibility(View.GONE);
		}
		if(!LogicCorres.searchOnOff("heartbeat")){
			 rl_heart.setVisibility(View.GONE);
		}
	}

	protected void setSentence(String str) {
		tv_com.setText(str);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the first back event is handled here; repeats from a held key go to the default
		// handling. The event is consumed, and finishing is delayed 50 ms like the back row.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}, 50);
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Both measurement screens use code 100. setData is rerun to show newly stored scores, but
        // only when constellation data is loaded, since setData needs it; resultCode is not
        // checked.
        case 100:
        	if (user.getConstellation() != null)
        		setData();
        	break;
        default:
        	break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired with resume and pause so the analytics agent can
        // time this screen under the given page name.
        MobclickAgent.onPageStart("SplashScreen"); 
        MobclickAgent.onResume(this);          
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

	/**
	 * Opens a database manager for each call and closes it before returning; setData treats a null
	 * result as no stored score.
	 */
	private String getPoint(String id) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(this);
		String str = mDatabaseManager.queryPoint(id);
		mDatabaseManager.closeDB();
		return str;
	}

	private void storePoint(String id, String myid, String otherid,
			String point, int state) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(this);
		mDatabaseManager.add(id, myid, otherid, point, state);
		mDatabaseManager.closeDB();
	}

	private void deleteOldHeart(String id) {
		DataDatabaseManager mDatabaseManager = new DataDatabaseManager(this);
		mDatabaseManager.deleteOldData(id);
		mDatabaseManager.closeDB();
	}

	/**
	 * Fetches the full profile when the passed user lacked constellation data. On success it
	 * replaces user and runs the same setup as onCreate's else branch; on failure it shows the
	 * server message if there is one.
	 */
	class UserInfoTask extends
			AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(
				String... params) {

			return UserService.getUserInfo(user.getId());
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				user = result.getReturnObj();
				setData();
				setButton();
				new UserInfoListTask().execute();
				new RecommendGetTask().execute();
			} else {

				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Loads the user's posts, keeps the non-anonymous ones in bloglist, and shows either the
	 * preview or the no-posts text.
	 */
	class UserInfoListTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {

		@Override
		protected Result<List<Blog>> doInBackground(
				String... params) {
			return BlogService.getBlogListUser(user.getId(), "2", 0, 10, -1);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				if (result.getReturnObj().size() > 0) {
					for (int i = 0; i < result.getReturnObj().size(); i++) {
						// Posts with anonymous equal to 1 are skipped, so a list made only of
						// those ends in showNoBlog.
						if (result.getReturnObj().get(i).getanonymous() != 1)
							bloglist.add(result.getReturnObj().get(i));

					}
					if (bloglist != null && bloglist.size() > 0) {
						setBlogContent();
					} else {
						showNoBlog();
					}
				} else {
					showNoBlog();
				}
			} else {

				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Fetches the signed-in user's relation list and marks this user as a friend if the id appears
	 * in it.
	 */
	class RelationListTask extends
			AsyncTask<String, Void, Result<List<User>>> {

		@Override
		protected Result<List<User>> doInBackground(
				String... params) {
			return UserService.getRelationList(LocalUserService.getUid(), "1",
					"2", "", "0", "10000");
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				List<User> userList = result.getReturnObj();
				// isFriend is reset before the scan so it ends true only on a match, while
				// userType is only ever raised to 1 here.
				user.isFriend = false;
				for (User f : userList) {
					if (user.getId().equals(f.getId())) {
						userType = 1;
						user.isFriend = true;
						break;
					}
				}
				// Refreshes the button now that userType may have changed; on failure, the label
				// set earlier stays.
				setButton();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(UserDetailsActivity.this, result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Orders tips by their numeric min field from highest to lowest. Tips where either min is null
	 * compare as equal, and a non-numeric min makes parseInt throw.
	 */
	public class ComparatorUser implements Comparator{    
		  
	    @Override
	    public int compare(Object arg0, Object arg1) {    
	        int flag = 0;
	        Tip userInfo0=(Tip)arg0;    
	        Tip userInfo1=(Tip)arg1;
	        if(null!=userInfo0.min&&null!=userInfo1.min){
	        	int val1=Integer.parseInt(userInfo0.min);
	            int val2=Integer.parseInt(userInfo1.min);
	            if(val1>val2){
	            	flag = -1;
	               }else if(val1==val2){
	            	  flag = 0;
	               }else {
	            	   flag = 1;
				}
	        }
	        return flag;    
	    }    
	      
	} 
	/**
	 * Builds the recommendation line. It gathers tips from all groups, keeps the tips that share
	 * the top min value for each of three titles, picks one per title by user id, and joins the
	 * picks.
	 */
	class RecommendGetTask extends AsyncTask<String, Void, Result<List<TipsData>>>{

		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			return UserService.getRecommendFriendList(user.getId());
		}


		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			String com_result ="";
			String sentence_1=null;
			String sentence_2=null;
			String sentence_3=null;
			if (result.isSuccess()) {
			     List<TipsData> list = result.getReturnObj();
			     List<Tip> list_tipdata =new ArrayList<Tip>();
			     for(int i=0;i<list.size();i++){
			    	 list_tipdata.addAll(list.get(i).gettips());
			     }
 	    		ComparatorUser comparator = new ComparatorUser();
			    // After this descending sort, the first tip met for a title carries that title's
			    // highest min, so the lists below hold only the top-ranked ties.
			    Collections.sort(list_tipdata, comparator); 
			    List<Tip> l1= new ArrayList<Tip>();
			    List<Tip> l2= new ArrayList<Tip>();
			    List<Tip> l3= new ArrayList<Tip>();
				 for(int i=0;i<list_tipdata.size();i++){
					 if(list_tipdata.get(i).title.equals("sentence_10")){
						 // The first tip of a title seeds its list; later ones join only with an
						 // equal min string. For example, mins 80, 80 and 60 keep the two 80s.
						 if(l1.size()<=0){
							 l1.add(list_tipdata.get(i));
						 }else  if(list_tipdata.get(i).min.equals(l1.get(0).min)){
							 l1.add(list_tipdata.get(i));
						 }
					 }
					 if(list_tipdata.get(i).title.equals("sentence_20")){
						 if(l2.size()<=0){
							 l2.add(list_tipdata.get(i));
						 }else  if(list_tipdata.get(i).min.equals(l2.get(0).min)){
							 l2.add(list_tipdata.get(i));
						 }
					 }
					 if(list_tipdata.get(i).title.equals("sentence_30")){
						 if(l3.size()<=0){
							 l3.add(list_tipdata.get(i));
						 }else  if(list_tipdata.get(i).min.equals(l3.get(0).min)){
							 l3.add(list_tipdata.get(i));
						 }
					 }
				 }
				 // The pick is the user id modulo the list size, so the same user always gets the
				 // same sentence; for example, id 1003 with three tips takes index 2. The id must
				 // be numeric.
				 if(l1.size()>0){
					 sentence_1=l1.get(Integer.parseInt(user.getId())%l1.size()).content;
				 }
				 if(l2.size()>0){
					 sentence_2=l2.get(Integer.parseInt(user.getId())%l2.size()).content;
				 }
				 if(l3.size()>0){
					 sentence_3=l3.get(Integer.parseInt(user.getId())%l3.size()).content;
				 }
				
				 // Missing titles are skipped, and the rest are joined in the order 10, 20, 30
				 // with no separator; with none, an empty string is shown.
				 if(sentence_1!=null){
					 com_result=com_result+sentence_1;
				 }
				 if(sentence_2!=null){
					 com_result=com_result+sentence_2;
				 }
				 if(sentence_3!=null){
					 com_result=com_result+sentence_3;
				 }
				// Only reached on success; a failed request leaves the comment line unchanged.
				setSentence(com_result);
			} 
		    
			
		}	
	}

}
