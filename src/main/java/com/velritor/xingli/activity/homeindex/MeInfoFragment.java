/*
 * Builds the signed-in user's personal page: a header with name, portrait, sun-sign card and
 * badge, a strip of the newest post images or text, a line of daily fortune keywords, and a row of
 * entries that open other screens. onCreateView reads the locally stored user, binds the views in
 * initView, fills the header in setData, and then starts two background tasks. UserInfoListTask
 * loads the user's posts into bloglist for setBlogContent, and DailyKnowSuddenListTask builds
 * userKey for showUserKey. onActivityResult refreshes parts of the page for three request codes,
 * reading the shared static isFlush flag and the message list held by HomeIndicatorActivity.
 * initView runs before setData and before either task is started, because both write to the views
 * it looks up.
 */
package com.velritor.xingli.activity.homeindex;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.SetActivity;
import com.velritor.xingli.activity.WebViewActivity;
import com.velritor.xingli.activity.astrologydice.AstrologicalDiceActivity;
import com.velritor.xingli.activity.calendartrue.CalendarCompActivity;
import com.velritor.xingli.activity.me.MeFindActivity;
import com.velritor.xingli.activity.me.MeInfoSetActivity;
import com.velritor.xingli.activity.me.MeNoticeActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.activity.stargazer.StargazerActivity;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Msg;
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

public class MeInfoFragment extends Fragment {
	/**
	 * Static, so any code can set it; it is checked and reset only for request code 555, where it
	 * decides whether the post strip reloads.
	 */
	static public boolean isFlush = false;
	private View view;
	/**
	 * Filled only by a successful UserInfoListTask with a non-empty list; setBlogContent reads it
	 * and relies on it being set.
	 */
	List<Blog> bloglist;
	private User user;
	private TextView tv_name, tv_cons_title, tv_cons_key, tv_cons,
			tv_blog_content, tv_showCount_set, tv_showCount_notice;
	private LinearLayout ll_cons, ll_acc, ll_blog_content, ll_showCount_set, ll_showCount_notice;
	private RelativeLayout rl_cons, rl_blog, rl_book, rl_private, rl_dice,
			rl_set, rl_find, rl_notice;
	private ImageView iv_portrait, iv_cons, bg_star_photo, iv_qr;
	private String[] consName;
	/**
	 * Keyword line built by DailyKnowSuddenListTask and shown by showUserKey; null until that task
	 * succeeds.
	 */
	String userKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, but initView still runs each time and binds the
		// same listeners again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mine, container, false);
		}

		// setData indexes this array with the same id it uses for the ShareData resource arrays
		// and the user's weights.
		consName = getResources().getStringArray(R.array.index_cons_name);

		user = LocalUserService.getUserInfo();
		initView();
		setData();
		// Both tasks start after the views are bound; their results reach tv_cons_key and the post
		// strip whenever they finish.
		new DailyKnowSuddenListTask().execute();
		new UserInfoListTask().execute();
		return view;
	}

	protected void initView() {
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		ll_cons = (LinearLayout) view.findViewById(R.id.ll_cons);
		iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
		iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
		rl_cons = (RelativeLayout) view.findViewById(R.id.rl_cons);
		tv_cons = (TextView) view.findViewById(R.id.tv_cons);
		iv_cons = (ImageView) view.findViewById(R.id.iv_cons);

		ll_acc = (LinearLayout) view.findViewById(R.id.ll_acc);
		rl_blog = (RelativeLayout) view.findViewById(R.id.rl_blog);
		rl_book = (RelativeLayout) view.findViewById(R.id.rl_book);
		rl_dice = (RelativeLayout) view.findViewById(R.id.rl_dice);
		rl_private = (RelativeLayout) view.findViewById(R.id.rl_private);
		rl_find = (RelativeLayout) view.findViewById(R.id.rl_find);
		rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
		rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice);

		tv_cons_title = (TextView) view.findViewById(R.id.tv_cons_title);
		tv_cons_key = (TextView) view.findViewById(R.id.tv_cons_key);
		tv_blog_content  = (TextView) view.findViewById(R.id.tv_blog_content);
		ll_blog_content = (LinearLayout) view.findViewById(R.id.ll_blog_content);
		
		ll_showCount_notice = (LinearLayout) view.findViewById(R.id.ll_showCount_notice);
		tv_showCount_notice = (TextView) view.findViewById(R.id.tv_showCount_notice);
		ll_showCount_set = (LinearLayout) view.findViewById(R.id.ll_showCount_set);
		tv_showCount_set = (TextView) view.findViewById(R.id.tv_showCount_set);
	bg_star_photo = (ImageView) view.findViewById(R.id.bg_star_photo);
		
		// Opens profile editing through the host activity with request code 2525, the code
		// onActivityResult uses to reload the stored user and redraw the header; like several
		// entries here, the launch waits 50 ms on a Handler.
		ll_acc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(getActivity(),
								MeInfoSetActivity.class);
						intent.putExtra("user", user);
						getActivity()
								.startActivityForResult(intent, 2525);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		rl_cons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(getActivity(),
								CalendarCompActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		rl_blog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(getActivity(),
								MessageBoardMineActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		rl_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the in-app web page at once with a fixed address and title, without the
				// slide animation the other entries use.
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", "http://www.starapp.example/wordpress/");
				intent.putExtra("title", "星座宝典");
				startActivity(intent);
			}
		});
		rl_dice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent ;
						// The "dice" switch chooses between the dice page, which receives the
						// user, and UnfinishActivity.
						if(LogicCorres.searchOnOff("dice")){
						 intent = new Intent(getActivity(),
								AstrologicalDiceActivity.class);
						intent.putExtra("user", user);
						}else {
							 intent = new Intent(getActivity(),UnfinishActivity.class);
						}
						// The analytics event is sent after either page opens, so it counts taps
						// on this entry rather than uses of the dice page.
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
						// 摇骰子统计
						MobclickAgent.onEventValue(getActivity(), "event_tc_dice", null, 0 );
					}
				}, 50);
			}
		});
		rl_private.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View arg0) {
		
				new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent ;
								// Same switch pattern keyed on "astrologer"; neither page receives
								// the user.
								if (LogicCorres.searchOnOff("astrologer")) {
									intent = new Intent(getActivity(),StargazerActivity.class);
								} else{
									intent = new Intent(getActivity(),UnfinishActivity.class);
							}
									startActivity(intent);
									getActivity()
											.overridePendingTransition(
													R.anim.slide_in_right,
													R.anim.slide_out_left);
							}
						}, 50);		
			}
		});
		rl_find.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getActivity(),MeFindActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
					}
		});
		rl_set.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getActivity(),SetActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
					}
		});
		rl_notice.setOnClickListener(new View.OnClickListener() {
					@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(getActivity(),MeNoticeActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
					}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 555:
			// Reloads posts only when isFlush was set elsewhere, and clears it so a later 555
			// result does not reload again.
			if (isFlush) {
				isFlush = false;
				new UserInfoListTask().execute();
			}
			break;
		case 2525:
			// Rereads the locally stored user rather than anything in data, then redraws the
			// header.
			user = LocalUserService.getUserInfo();
			setData();
			break;
		case 1122:
			// Nothing is counted if the host's message list or this view is missing; the badges
			// keep their last state.
			if (HomeIndicatorActivity.msg_list == null || view == null) {
				return;
			}
			int count_notice = 0;
			int count_set = 0;
			ll_showCount_notice = (LinearLayout) view.findViewById(R.id.ll_showCount_notice);
			ll_showCount_set = (LinearLayout) view.findViewById(R.id.ll_showCount_set);
			tv_showCount_notice = (TextView) view.findViewById(R.id.tv_showCount_notice);
			tv_showCount_set = (TextView) view.findViewById(R.id.tv_showCount_set);
			
			// Both badges start hidden and are shown only when at least one unread message falls
			// in their group, so an administrator account sees both hidden with counts of 0.
			ll_showCount_notice.setVisibility(View.GONE);
			ll_showCount_set.setVisibility(View.GONE);
			//判断是否为小编账号，如果不是则显示
			if (!LogicCorres.isAdministrator(LocalUserService.getUid())) {
				// Each unread message (cat "0") counts toward the settings badge when its sender
				// id equals the ShareData sender id for the server in use, otherwise toward the
				// notice badge; two unread from that sender and one from another give 2 and 1.
				for (Msg msg : HomeIndicatorActivity.msg_list) {
					// 如果是未读的
					if (msg.getcat().equals("0")) {
						// beta消息
						if ("https://api.starapp.example".equals("https://beta.starapp.example")) {
							if (msg.getsendid().equals(ShareData.BETA_YIJIAN)) {
								ll_showCount_set.setVisibility(View.VISIBLE);
								count_set++;
							} else {
								ll_showCount_notice.setVisibility(View.VISIBLE);
								count_notice++;
							}
						}else if ("https://api.starapp.example".equals("https://rc.starapp.example")) {
							if (msg.getsendid().equals(ShareData.RC_YIJIAN)) {
								ll_showCount_set.setVisibility(View.VISIBLE);
								count_set++;
							} else {
								ll_showCount_notice.setVisibility(View.VISIBLE);
								count_notice++;
							}
						} else {
							if (msg.getsendid().equals(ShareData.VELRITOR_YIJIAN)) {
								ll_showCount_set.setVisibility(View.VISIBLE);
								count_set++;
							}else {
								ll_showCount_notice.setVisibility(View.VISIBLE);
								count_notice++;
							}
						}
					}
				}
			}
			// Counts are written even when zero, while their containers stay hidden.
			tv_showCount_notice.setText(""+count_notice);
			tv_showCount_set.setText(""+count_set);
			break;
		default:
			break;
		}
	};

	protected void setData() {
		tv_name.setText(user.getAcc());
		ImageManager.getInstance().get("https://api.starapp.example" + user.getPhoto(),
				iv_portrait, R.drawable.default_icon);
		tv_cons_title.setText(user.getConstitle().gettitle());
		// The sun value maps to a sign name and then to an index id; that id picks the card
		// background, the icon, the level text from the user's weights and the sign name, so all
		// four arrays share one order.
		String cons = LogicCorres.GetConsNameByLong(user.getConstellation()
				.getSun());
		int id = Integer
				.parseInt(LogicCorres.GetIdByConsName(
						StarLanguageApp.getInstance(), cons));		
		ll_cons.setBackgroundResource(ShareData.consId_r[id]);
		iv_cons.setBackgroundResource(ShareData.iconConsId[id]);
		tv_cons.setText(LogicCorres.getConsLevelByValue(user
				.getConstellation().getWeights()[id])
				+ consName[id]);
		// 判断是否展示星眼标签
		bg_star_photo.setVisibility(View.VISIBLE);
		// The badge is shown unless the user is neither star nor expert; both flags together use
		// the combined image.
		if (user.getStar() && user.getExpert()) {
			bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
		} else if (user.getStar()) {
			bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
		} else if (user.getExpert()) {
			bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
		} else {
			bg_star_photo.setVisibility(View.GONE);
		}
	}

	protected void showUserKey() {
		tv_cons_key.setText(userKey);
	}
	
	/**
	 * @Description: 设置最新微博内容
	 */
	private void setBlogContent() {
		// Cleared first because each call adds fresh image views.
		ll_blog_content.removeAllViews();
		int padding = SystemOrder.dip2px(2);
		// 图片宽度 = (父容器宽 - 图片间距总和) / 4
		int tempwidth = (ll_blog_content.getWidth() - padding * 8) / 4;
		// Each thumbnail is a square tempwidth wide with one padding on each side, and the row is
		// the thumbnail plus four paddings above and below; if padding is 4 px and the strip is
		// 400 px wide, tempwidth is (400 - 32) / 4 = 92 and the height is 124.
		int tempheight = padding * 8 + tempwidth;
		android.view.ViewGroup.LayoutParams l = ll_blog_content.getLayoutParams();
		l.height = tempheight;
		// Attachments of all loaded posts are gathered in list order; posts with no attachments
		// add nothing.
		List<Blog.Appendixe> imgList = new ArrayList<>();
		for (int i = 0; i < bloglist.size(); i++) {
			if (bloglist.get(i).getAppendixes() != null) {
				for (int j = 0; j < bloglist.get(i).getAppendixes().length; j++) {
					imgList.add(bloglist.get(i).getAppendixes()[j]);
				}
			}
		}
		// At most the first four images are shown, fewer if fewer exist.
		int maxsize = 4;
		if (imgList.size() <= 4) {
			maxsize = imgList.size();
		}
		for (int i = 0; i < maxsize; i++) {
			if (imgList.size() > 0) {
				ImageView iv_star = new ImageView(getActivity());
				iv_star.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageManager.getInstance().get("https://api.starapp.example" + imgList.get(i).getathumb(), iv_star, R.drawable.default_blog);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tempwidth, tempwidth);
				layoutParams.setMargins(padding, padding*4, padding, padding*4);
				ll_blog_content.addView(iv_star, layoutParams);
			}
		}
		//无图片则显示最新的微博内容
		if (bloglist.size() > 0 && imgList.size() <= 0 && bloglist.get(0).getIndMessage()!=null) {
			// Text is shown only when no post has images and the newest post has a message; when
			// images are present, tv_blog_content is left as it was.
			String content = bloglist.get(0).getIndMessage().getcontent();
			// Leading topic tags are removed and only the remaining text is used; the tag list in
			// obj[1] is ignored here.
			Object[] obj = getKeyCode(content);
			if (((String)obj[0]).contains("@")) {
				tv_blog_content.setText((String)obj[0], TextView.BufferType.SPANNABLE);
				TextHighlight th = new TextHighlight(getActivity());
				th.textHighlightUserInfo(tv_blog_content, "@"," ");	
				
				// Text between each "@" and the next space is highlighted, and LinkMovementMethod
				// lets clickable spans in the text receive taps.
				tv_blog_content.setMovementMethod(LinkMovementMethod.getInstance());
			}else {
				tv_blog_content.setText((String)obj[0]);
			}
			tv_blog_content.setVisibility(View.VISIBLE);
		}
	}

	private void showNoBlog() {
		// Placeholder used when the post query succeeds with an empty list.
		tv_blog_content.setText("你还没说星语哦");
	}

	private Object[] getKeyCode(String value) {
		List<String> list = new ArrayList<>();
		// 正则截取话题
		// 编译正则表达式
		Pattern digitNumP = Pattern.compile("[#][^*]{1,10}[_][x][y][#]");
		Matcher foundDigitNum = digitNumP.matcher(value);
		String str = value;
		Object[] retObj = new Object[2];
		while (foundDigitNum.find()) {
			String digitNumList = foundDigitNum.group();
			list.add(digitNumList);
			// Each match cuts its own length from the front of str; for "#moon_xy#hi" the
			// 9-character tag leaves "hi".
			str = (String) str.subSequence(digitNumList.length(), str.length());
		}
		retObj[0] = str;
		retObj[1] = list;
		return retObj;
	}

	/**
	 * @ClassName: UserInfoListTask
	 * @Description: 实例AsyncTask执行查询最新微博
	 *
	 */
	class UserInfoListTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			// Queries posts for the fragment's user id; this runs off the main thread, so it must
			// not touch views.
			Result<List<Blog>> myresult = BlogService.getBlogListUser(
					user.getId(), "2", 0, 10, -1);
			return myresult;

		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);
			// A detached fragment has no activity, so the result is dropped rather than drawn or
			// toasted.
			if (getActivity() == null) {
				return;
			}
			if (result.isSuccess()) {
				// A non-empty list replaces bloglist and redraws the strip; an empty one keeps the
				// old list and shows the placeholder text.
				if(result.getReturnObj().size()>0){
					bloglist = result.getReturnObj();
					setBlogContent();
				}else{
					showNoBlog();
				}
			} else {
				// Failures stay silent unless the server gave a message.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 按等级降序排列 Daily
	 **/
	public class ComparatorUser implements Comparator {
		public int compare(Object arg0, Object arg1) {
			Daily tip0 = (Daily) arg0;
			Daily tip1 = (Daily) arg1;
			int val1 = tip0.level;
			int val2 = tip1.level;
			// Casts both arguments to Daily and puts the higher level first.
			return (val1 > val2 ? -1 : (val1 == val2 ? 0 : 1)); // 等级相同时返回 0，表示相等。
		}
	}

	/**
	 * @ClassName: DailyKnowSuddenListTask
	 * @Description: 每日运势关键词获取
	 *
	 */
	class DailyKnowSuddenListTask extends
			AsyncTask<String, Void, Result<List<Daily>>> {

		@Override
		protected Result<List<Daily>> doInBackground(String... params) {
			// Fetches the daily keyword list with no user argument.
			Result<List<Daily>> myresult = UserService.getDailyFortuneKeyList();
			return myresult;
		}

		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				return;
			}
			List<Daily> list = new ArrayList<>();
			if (result.isSuccess()) {

				list.clear();
				List<Daily> list1 = result.getReturnObj();
				// 按等级降序排列
				ComparatorUser comparator = new ComparatorUser();
				// Sorting in place puts the highest levels first, which both loops below depend
				// on.
				Collections.sort(list1, comparator);
			
				// Reset on every success so repeated loads do not append to an old line.
				userKey = new String();
				
				List<Daily> l = new ArrayList<>();
				int max = 0, sed = 0;
				// Finds the top level max and sed, the first level below it; with levels 5, 5, 3,
				// 1 this gives max 5 and sed 3. If every level equals the top, or the list is
				// empty, sed stays 0.
				for (int i = 0; i < list1.size(); i++) {
					if (l.size() <= 0) {
						l.add(list1.get(i));
						max = list1.get(i).level;
					} else {
						if (list1.get(i).level == max)
							l.add(list1.get(i));
						else if (list1.get(i).level < max) {
							sed = list1.get(i).level;
							break;
						}
					}
				}

				boolean isfeedline = true;
				for (int i = 0; i < list1.size(); i++) {
					// Keeps every keyword at level sed or above: the top two levels, or every
					// level of at least 0 when only one level exists.
					if (list1.get(i).level >= sed) {
						// A title that would push the line past 50 characters is skipped, but
						// shorter later titles can still fit.
						if((userKey+list1.get(i).gettitle()).length()>50)continue;//超长则跳过
						// The first time the line would pass 25 characters, a newline goes before
						// that title and no spacer after it; every other kept title is followed by
						// two spaces.
						if(isfeedline&&(userKey+list1.get(i).gettitle()).length()>25){//换行
							isfeedline = false;
							userKey+="\n";
							userKey+= list1.get(i).gettitle();
						}else
							userKey += list1.get(i).gettitle() + "  ";
					}
				}
				
				showUserKey();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
