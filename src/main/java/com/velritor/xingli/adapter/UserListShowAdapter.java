/*
 * Backs one ListView adapter whose integer type, fixed at construction, picks the screen it
 * serves: a friend list, nearby users, friend-request messages, a friend picker, a constellation
 * search or phone-contact invites. The type decides which backing list exists (userList for user
 * screens, msgList for type 6), which row layout getView inflates and how each row is bound.
 * Callers fill data through setUserList, addList, addData, addCountList and clear, which route by
 * the same type switch. Row clicks start activities, open the share menu or SMS app, or launch
 * AsyncTask subclasses that call UserService or MsgService off the main thread. Those tasks then
 * change the lists or Msg fields in onPostExecute and call notifyDataSet so getView rebinds.
 */
package com.velritor.xingli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.activity.NewFriendTalkActivity;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.activity.homeindex.SearchUserNextActivity;
import com.velritor.xingli.activity.homeindex.UserListShowActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.FriendDatabaseManager;
import com.velritor.xingli.globe.ShareData;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserListShowAdapter extends BaseAdapter {

	/**
	 * Twelve colour ints passed to setTextColor for the type 15 header title, indexed by
	 * Integer.parseInt(consId); an id outside 0..11 throws ArrayIndexOutOfBoundsException.
	 */
	int[] arr_color = new int[] { -1259931, -2644883, -877728,
			-1215586, -1674638, -3383893, -6195514, -9011250,
			-11297331, -11486283, -8731030, -4468913 };
	/**
	 * Twelve selected-tab backgrounds, indexed like arr_color by the parsed consId; the tapped
	 * filter tab gets this drawable and every other tab gets unsel_background_item.
	 */
	int[] sel_bg = new int[] { R.drawable.sel_background01_item,
			R.drawable.sel_background02_item, R.drawable.sel_background03_item,
			R.drawable.sel_background04_item, R.drawable.sel_background05_item,
			R.drawable.sel_background06_item, R.drawable.sel_background07_item,
			R.drawable.sel_background08_item, R.drawable.sel_background08_item,
			R.drawable.sel_background10_item, R.drawable.sel_background11_item,
			R.drawable.sel_background12_item };

	/**
	 * Only the two-argument constructor fills this array; types 1 and 6 index it with the
	 * constellation id worked out from the user's sun value.
	 */
	private String[] consName; // 星座名数组

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated; each type
	 * fills just the fields its layout has and leaves the rest null, so binding code for one type
	 * must not touch another type's fields.
	 */
	class ViewHolder {
		ImageView iv_portrait;
		TextView tv_title;
		TextView tv_constent;
		LinearLayout ll_back_cons;
		LinearLayout ll_button;
		LinearLayout ll_find;
		ImageView iv_icon;
		LinearLayout ll_cons;// 星座logo整体
		ImageView iv_cons;// 星座logo
		TextView tv_cons;// 星座名称和值

		// 新朋友界面的
		LinearLayout ll_button2;
		RelativeLayout rl_item;
		TextView tv_con_add;
		LinearLayout ll_invite;
		LinearLayout ll_contact;
		EditText et_search;

		// 选择好友
		ImageView iv_check;

		// 加好友
		Button btn_add;

		// 搜索星座界面使用
		TextView tv_cons_name;
		/**
		 * The six filter tabs on the type 15 header row; each click highlights itself and reloads
		 * the list with its own pair of range values.
		 */
		TextView tv_all;
		TextView tv_shen;
		TextView tv_zhen;
		TextView tv_fan;
		TextView tv_wei;
		TextView tv_ling;

		// 好友类型-||-图标
		ImageView bg_star_photo;

		LinearLayout ll_itemcount;
		TextView tv_itemcount;

		LinearLayout ll_add;
		TextView tv_add;

		/**
		 * Shown on a type 6 row once the request has been handled or the sender is already in
		 * userList.
		 */
		TextView tv_received;

		TextView tv_date;
		TextView tv_private;
		TextView tv_no_user;
	}

	/**
	 * Screen selector; the values handled are 0, 1, 6, 8, 9, 10, 15 and 16. Any other value leaves
	 * both lists null and makes getCount return 0.
	 */
	int type;
	Context context;
	List<User> userList;
	List<Msg> msgList;
	/**
	 * Only written by addCountList and read by getCountItem, both for type 6; getView does not use
	 * it.
	 */
	List<List<Msg>> countList;
	/**
	 * Set by UserConsTask when the server returns no users; the type 15 title row shows tv_no_user
	 * while it is true.
	 */
	boolean is_no_user;
	/**
	 * The type 15 header's constellation name, colour and default tab background are set only the
	 * first time a title row is bound; after that the flag stays false and those views keep what
	 * was drawn.
	 */
	boolean isFirst = true;
	/**
	 * Holds the message whose decline button was last clicked; SendMsgDelTask reads it after its
	 * network call returns, not when the task is launched.
	 */
	Msg currentMsg;

	/**
	 * The lists created here are the ones addList, addData, clear, getCount and getItem use later,
	 * so all of them follow the same type grouping.
	 */
	public UserListShowAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
		consName = context.getResources().getStringArray(R.array.index_cons_name);
		// User screens (0, 1, 8, 9, 10, 15, 16) get userList; type 6 gets msgList only, so
		// userList stays null until setUserList is called.
		switch (type) {
		case 8:// 选取星友
		case 10:
		case 1:// 附近星友
		case 0:// 星友列表
		case 9:
		case 15:// 搜索星座界面
		case 16:// 通讯录邀请界面界面
			userList = new ArrayList(0);
			break;
		case 6:// 新朋友
			msgList = new ArrayList(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Constellation id as a decimal string, given by the three-argument constructor; type 15
	 * parses it to index arr_color and sel_bg and sends it to UserService.getUserByCons.
	 */
	String consId;

	/**
	 * Creates userList whatever the type and does not load consName, so instances built this way
	 * suit only screens that never read consName.
	 */
	public UserListShowAdapter(Context context, int type, String consId) {
		this.context = context;
		this.type = type;
		this.consId = consId;
		userList = new ArrayList(0);

	}

	/**
	 * Stores the caller's list reference, not a copy, so later addData, addList and clear act on
	 * that same list object.
	 */
	public void setUserList(List<User> object) {
		userList = object;
	}

	/**
	 * Takes a raw List, so its elements are not checked here; a list of the wrong element type
	 * fails only later at the casts in getItem's callers.
	 */
	public void addList(List list) {
		switch (type) {
		case 8:// 选取星友
		case 10:
		case 1:// 附近星友
		case 0:// 星友列表
		case 9:
		case 15://搜索星座
		case 16:// 通讯录邀请界面
			userList.addAll(list);
			break;
		case 6:// 新朋友
			msgList.addAll(list);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the reference for type 6 only; for other types the call does nothing.
	 */
	public void addCountList(List<List<Msg>> list) {
		switch (type) {
		case 6:// 新朋友
			countList = list;
			break;
		default:
			break;
		}
	}

	/**
	 * Casts to User or Msg by type, so passing the other kind of object throws ClassCastException
	 * here.
	 */
	public void addData(Object object) {
		switch (type) {
		case 8:// 选取星友
		case 10:
		case 1:// 附近星友
		case 0:// 星友列表
		case 9:
		case 15:// 搜索星座界面
		case 16:// 通讯录邀请界面界面
			userList.add((User) object);
			break;
		case 6:// 新朋友
			msgList.add((Msg) object);
			break;
		default:
			break;
		}
	}

	public void clear() {
		switch (type) {
		case 8:
		case 10:
		case 1:// 附近星友
		case 0:// 星友列表
		case 9:
		case 15:// 搜索星座界面
		case 16:// 通讯录邀请界面界面
			userList.clear();
			break;
		case 6:// 新朋友
			msgList.clear();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the size of whichever list the type uses, or 0 for a type outside both groups.
	 */
	@Override
	public int getCount() {
		int count = 0;
		switch (type) {
		case 8:
		case 10:
		case 1:// 附近星友
		case 0:// 星友列表
		case 9:
		case 15:// 搜索星座界面
		case 16:// 通讯录邀请界面界面
			count = userList.size();
			break;
		case 6:// 新朋友
			count = msgList.size();
			break;
		default:
			break;
		}
		return count;
	}

	/**
	 * Returns the element at the position from the active list; an out-of-range position throws
	 * IndexOutOfBoundsException and an unhandled type returns null.
	 */
	@Override
	public Object getItem(int arg0) {
		Object obj = null;
		switch (type) {
		case 8:
		case 10:
		case 1:// 附近星友
		case 0:// 星友列表
		case 9:
		case 15:// 搜索星座界面
		case 16:// 通讯录邀请界面界面
			obj = userList.get(arg0);
			break;
		case 6:// 新朋友
			obj = msgList.get(arg0);
			break;
		default:
			break;
		}
		return obj;
	}

	/**
	 * Returns the per-row message list for type 6 and null otherwise; countList is null until
	 * addCountList has been called.
	 */
	public List<Msg> getCountItem(int arg0) {
		List<Msg> obj = null;
		switch (type) {
		case 6:// 新朋友
			obj = countList.get(arg0);
			break;
		default:
			break;
		}
		return obj;
	}

	/**
	 * The position doubles as the row id, so ids are not stable across list changes.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Works in two phases: when convertView is null it inflates the type's layout and caches its
	 * views in a new holder, otherwise it reuses the holder from the view's tag. It then binds the
	 * item at position and sets fresh listeners on every call, so each listener captures the item
	 * of the row currently shown.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();

			// Types 9 and 10 share one layout; each branch looks up only the ids its layout
			// contains.
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_user_friends, null);
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_portrait);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_constent = (TextView) convertView
						.findViewById(R.id.tv_constent);

				holder.ll_button = (LinearLayout) convertView
						.findViewById(R.id.ll_button);

				holder.ll_back_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_back_cons);
			} else if (type == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_user_near, null);
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_portrait);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_constent = (TextView) convertView
						.findViewById(R.id.tv_constent);
				holder.ll_back_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_back_cons);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				
				holder.ll_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_cons);
				holder.iv_cons = (ImageView) convertView
						.findViewById(R.id.iv_cons);
				holder.tv_cons = (TextView) convertView
						.findViewById(R.id.tv_cons);
				
				holder.bg_star_photo = (ImageView) convertView
						.findViewById(R.id.bg_star_photo);

			} else if (type == 6) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_new_friends, null);
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_portrait);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_constent = (TextView) convertView
						.findViewById(R.id.tv_constent);

				holder.ll_button = (LinearLayout) convertView
						.findViewById(R.id.ll_button);
				holder.ll_button2 = (LinearLayout) convertView
						.findViewById(R.id.ll_button2);

				holder.ll_back_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_back_cons);
				holder.tv_received = (TextView) convertView
						.findViewById(R.id.tv_received);
				holder.ll_find = (LinearLayout) convertView
						.findViewById(R.id.ll_find);
				holder.rl_item = (RelativeLayout) convertView
						.findViewById(R.id.rl_item);
				holder.tv_con_add = (TextView) convertView
						.findViewById(R.id.tv_con_add);
				holder.ll_invite = (LinearLayout) convertView
						.findViewById(R.id.ll_invite);
				holder.ll_contact = (LinearLayout) convertView
						.findViewById(R.id.ll_contact);
				holder.et_search = (EditText) convertView
						.findViewById(R.id.et_search);
				holder.bg_star_photo = (ImageView) convertView
						.findViewById(R.id.bg_star_photo);
				holder.ll_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_cons);
				holder.iv_cons = (ImageView) convertView
						.findViewById(R.id.iv_cons);
				holder.tv_cons = (TextView) convertView
						.findViewById(R.id.tv_cons);
			}
			else if (type == 8) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_sel_friends, null);
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_portrait);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_constent = (TextView) convertView
						.findViewById(R.id.tv_constent);
				holder.ll_back_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_back_cons);
				holder.iv_check = (ImageView) convertView
						.findViewById(R.id.iv_check);

			} else if (type == 9 || type == 10) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_friends_list, null);
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_portrait);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_constent = (TextView) convertView
						.findViewById(R.id.tv_constent);
				holder.ll_back_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_back_cons);
				holder.bg_star_photo = (ImageView) convertView
						.findViewById(R.id.bg_star_photo);
			}
			else if (type == 15) {
				// 搜索星座界面
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_cons_search, null);
				holder.ll_find = (LinearLayout) convertView
						.findViewById(R.id.ll_find);
				holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
				holder.tv_shen = (TextView) convertView
						.findViewById(R.id.tv_shen);
				holder.tv_zhen = (TextView) convertView
						.findViewById(R.id.tv_zhen);
				holder.tv_fan = (TextView) convertView.findViewById(R.id.tv_fan);
				holder.tv_wei = (TextView) convertView.findViewById(R.id.tv_wei);
				holder.tv_ling = (TextView) convertView
						.findViewById(R.id.tv_ling);
				holder.rl_item = (RelativeLayout) convertView
						.findViewById(R.id.rl_item);
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_portrait);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_constent = (TextView) convertView
						.findViewById(R.id.tv_constent);
				holder.ll_back_cons = (LinearLayout) convertView
						.findViewById(R.id.ll_back_cons);
				holder.bg_star_photo = (ImageView) convertView
						.findViewById(R.id.bg_star_photo);
				holder.tv_cons_name = (TextView) convertView
						.findViewById(R.id.tv_cons_name);
				holder.tv_no_user = (TextView) convertView
						.findViewById(R.id.tv_no_user);
			} else if (type == 16) {
				// 通讯录搜索好友界面
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_contact_user, null);
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_portrait);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_constent = (TextView) convertView
						.findViewById(R.id.tv_constent);
				holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
			}
			// The holder goes in the default tag slot; the item stored later under R.id.tag_first
			// uses a keyed slot and does not replace it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Friend list: account name, title text, portrait, gender background and a chat button.
		if (type == 0) {
			final User user = (User) getItem(position);
			holder.tv_title.setText(user.getAcc());
			if (holder.tv_constent != null) {
				holder.tv_constent.setText(user.getConstitle().gettitle());
			}

			// The photo field is a path appended to the API host; when it is null no image request
			// is made.
			if (user.getPhoto() != null) {
				ImageManager.getInstance().get(
						"https://api.starapp.example" + user.getPhoto(),
						holder.iv_portrait, R.drawable.default_icon);
			}

			// Gender "1" selects the male background and any other value the female one; a null
			// gender throws NullPointerException.
			if (user.getGender().equals("1")) {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.male_selecter));
			} else {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.female_selecter));
			}

			holder.ll_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The Handler is created on the main thread inside onClick and starts the chat
					// screen 50 ms later; context must be an Activity or the cast throws
					// ClassCastException.
					new android.os.Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(context,
									ChatShowActivity.class);
							intent.putExtra("user", user);
							((Activity) context).startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50);
				}
			});
			// Stores the bound item on the row view under its own key, beside the holder tag.
			convertView.setTag(R.id.tag_first, user);
		} else if (type == 1) {
			final User user = (User) getItem(position);
			holder.tv_title.setText(user.getAcc());
			if (holder.tv_constent != null) {
				// Distance from the static HomeIndicatorActivity coordinates to the user's
				// location, cut to an int before the text is built.
				int distance = (int) LogicCorres.GetDistance(
						HomeIndicatorActivity.longitude,
						HomeIndicatorActivity.latitude,
						user.getLoc().getlongi(), user.getLoc().getlati());
				// Rounds down to a step that grows with size, by integer division: 7 gives "7米以内",
				// 57 gives (57/10)*10 = 50, 345 gives 300 and 2345 gives 2000.
				if (distance / 10 <= 0) {
					holder.tv_constent.setText(distance + "米以内");
				} else if (distance / 100 <= 0) {
					holder.tv_constent.setText((distance / 10) * 10 + "米以内");
				} else if (distance / 1000 <= 0) {
					holder.tv_constent.setText((distance / 100) * 100 + "米以内");
				} else {
					holder.tv_constent.setText((distance / 1000) * 1000 + "米以内");
				}
			}

			if (user.getPhoto() != null) {
				ImageManager.getInstance().get(
						"https://api.starapp.example" + user.getPhoto(),
						holder.iv_portrait, R.drawable.default_icon);
			}
			
			// Visibility is reset to VISIBLE first because a recycled row may have been set to
			// GONE by an earlier user with no badge.
			holder.bg_star_photo.setVisibility(View.VISIBLE);
			if (user.getStar() && user.getExpert()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
			} else if (user.getStar()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
			} else if (user.getExpert()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
			} else {
				holder.bg_star_photo.setVisibility(View.GONE);
			}

			if (user.getGender().equals("1")) {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.male_selecter));
			} else {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.female_selecter));
			}
			
			// Sun value → constellation name → id string parsed as int; that id indexes consId_r,
			// iconConsId, the weights array and consName, and a non-numeric id throws
			// NumberFormatException.
			String nconsName = LogicCorres.GetConsNameByLong(user.getConstellation().getSun());
			int nconsId = Integer.parseInt(LogicCorres.GetIdByConsName(StarLanguageApp.getInstance(), nconsName));
			
			holder.ll_cons.setBackgroundResource(ShareData.consId_r[nconsId]);
			holder.iv_cons.setBackgroundResource(ShareData.iconConsId[nconsId]);
			holder.tv_cons.setText(LogicCorres.getConsLevelByValue(user
					.getConstellation().getWeights()[nconsId])
					+ consName[nconsId]);
			
			convertView.setTag(R.id.tag_first, user);
		} else if (type == 6) {
			// Position 0 is drawn as the header row with find, invite, contact and search
			// controls, so the message at index 0 is not shown as a request row.
			final Msg msg = (Msg) getItem(position);
			if (position != 0) {
				holder.ll_find.setVisibility(View.GONE);
				holder.rl_item.setVisibility(View.VISIBLE);
				if (msg.getcontent() != null) {
					holder.tv_constent.setText(msg.getcontent());
				}
				// Hidden until sender data is complete; the state check further down can show it
				// again.
				holder.ll_button.setVisibility(View.INVISIBLE);
				if (msg.getsender() != null && msg.getsender().getConstellation() != null) {
					holder.tv_title.setText(msg.getsender().getAcc());
					if (msg.getsender().getPhoto() != null) {
						ImageManager.getInstance().get(
								"https://api.starapp.example" + msg.getsender().getPhoto(),
								holder.iv_portrait, R.drawable.default_icon);
					}
					holder.bg_star_photo.setVisibility(View.VISIBLE);
					if (msg.getsender().getStar() && msg.getsender().getExpert()) {
						holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
					} else if (msg.getsender().getStar()) {
						holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
					} else if (msg.getsender().getExpert()) {
						holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
					} else {
						holder.bg_star_photo.setVisibility(View.GONE);
					}

					if (msg.getsender().getGender().equals("1")) {
						holder.ll_back_cons.setBackgroundDrawable(context
								.getResources().getDrawable(R.drawable.male_selecter));
					} else {
						holder.ll_back_cons.setBackgroundDrawable(context
								.getResources().getDrawable(R.drawable.female_selecter));
					}

					
					holder.ll_button.setVisibility(View.VISIBLE);
				} else {
					// When the sender or its constellation is missing, a fetch runs on every bind
					// until UserInfoTask sets the sender and redraws the list.
					new UserInfoTask(msg).execute();
				}

				// Accept: the toast appears at once, before the server answers; SendMsgTask then
				// sends the accept and updates the message.
				holder.ll_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Toast.makeText(context.getApplicationContext(),
								"你和这颗星成功碰撞了", Toast.LENGTH_SHORT).show();
						// 增加好友
						new SendMsgTask(msg).execute();

					}
				});

				// Decline: records the message in currentMsg, then sends sender id, message id and
				// action code "2" to SendMsgDelTask in that parameter order.
				holder.ll_button2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Toast.makeText(context.getApplicationContext(),
								"你远离了这颗星", Toast.LENGTH_SHORT).show();
						currentMsg = msg;
						new SendMsgDelTask().execute(msg.getsendid(),
								msg.getid(), "2");

					}
				});

		    	// userList must be set through setUserList for type 6, since the two-argument
		    	// constructor leaves it null; a sender already in it marks the row as received.
		    	for (int i = 0; i < userList.size(); i++) {
					if (userList.get(i).getId().equals(msg.getsendid())) {
						holder.tv_received.setVisibility(View.VISIBLE);
						holder.ll_button.setVisibility(View.GONE);
						holder.ll_button2.setVisibility(View.GONE);
						holder.tv_con_add.setVisibility(View.GONE);
						break;
					}
				}

				// Runs after the loop above, so for an unhandled message (state 0) it shows both
				// buttons again even if the sender was found in userList.
				if (msg.state == 0) {
					// 未处理
					holder.ll_button.setVisibility(View.VISIBLE);
					holder.ll_button2.setVisibility(View.VISIBLE);
					holder.tv_received.setVisibility(View.GONE);
					// A null sentence triggers one RecommendGetTask; that task always stores a
					// non-null string, possibly empty, so later binds show it instead of fetching
					// again.
					if (msg.sentence == null) {
						holder.tv_con_add.setVisibility(View.GONE);
						new RecommendGetTask(msg)
								.execute(msg.getsendid());
					} else {
						holder.tv_con_add.setVisibility(View.VISIBLE);
						holder.tv_con_add.setText(msg.sentence);
					}
				} else {
					// 已经处理
					holder.tv_received.setVisibility(View.VISIBLE);
					holder.ll_button.setVisibility(View.GONE);
					holder.ll_button2.setVisibility(View.GONE);
					holder.tv_con_add.setVisibility(View.GONE);
				}

			} else {
				holder.ll_find.setVisibility(View.VISIBLE);
				holder.rl_item.setVisibility(View.GONE);
			}

			// The header listeners are set on every type 6 row, though only the position 0 row
			// shows the header.
			holder.ll_invite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					share();
				}
			});

			holder.ll_contact.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new android.os.Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent(context,
									UserListShowActivity.class);
							intent.putExtra("type", 16);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50);
				}
			});

			// On the IME done action the typed text is read when the delayed runnable runs, not at
			// the keypress; returning false lets the editor's default handling continue.
			holder.et_search.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {

						new android.os.Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(context,
										SearchUserNextActivity.class);
								intent.putExtra("name",
										holder.et_search.getText().toString());
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						}, 50);
					}
					return false;
				}

			});
			
			// The local consName and consId shadow the fields, which is why the name array is
			// reached as this.consName.
			if (msg.getsender() != null && msg.getsender().getConstellation() != null) {
				String consName = LogicCorres.GetConsNameByLong(msg.getsender().getConstellation().getSun());
				int consId = Integer.parseInt(LogicCorres.GetIdByConsName(StarLanguageApp.getInstance(), consName));
				
				holder.ll_cons.setBackgroundResource(ShareData.consId_r[consId]);
				holder.iv_cons.setBackgroundResource(ShareData.iconConsId[consId]);
				holder.tv_cons.setText(LogicCorres.getConsLevelByValue(msg.getsender().getConstellation().getWeights()[consId])
						+ this.consName[consId]);
			}
			
			convertView.setTag(R.id.tag_first, msg);

		} else if (type == 8) {
			final User user = (User) getItem(position);
			holder.tv_title.setText(user.getAcc());
			if (holder.tv_constent != null) {
				holder.tv_constent.setText(user.getConstitle().gettitle());
			}

			if (user.getPhoto() != null) {
				ImageManager.getInstance().get(
						"https://api.starapp.example" + user.getPhoto(),
						holder.iv_portrait, R.drawable.default_icon);
			}

			if (user.getGender().equals("1")) {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.male_selecter));
			} else {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.female_selecter));
			}
			// The checkmark mirrors user.isSelect at bind time, so a change to the flag shows only
			// after notifyDataSetChanged.
			if (user.isSelect)
				holder.iv_check.setVisibility(View.VISIBLE);
			else
				holder.iv_check.setVisibility(View.GONE);

			convertView.setTag(R.id.tag_first, user);

		} else if (type == 9 || type == 10) {
			final User user = (User) getItem(position);
			holder.tv_title.setText(user.getAcc());
			if (holder.tv_constent != null) {
				holder.tv_constent.setText(user.getConstitle().gettitle());
			}

			if (user.getPhoto() != null) {
				ImageManager.getInstance().get(
						"https://api.starapp.example" + user.getPhoto(),
						holder.iv_portrait, R.drawable.default_icon);
			}

			if (user.getGender().equals("1")) {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.male_selecter));
			} else {
				holder.ll_back_cons.setBackgroundDrawable(context
						.getResources().getDrawable(R.drawable.female_selecter));
			}
			
			holder.bg_star_photo.setVisibility(View.VISIBLE);
			if (user.getStar() && user.getExpert()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
			} else if (user.getStar()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
			} else if (user.getExpert()) {
				holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
			} else {
				holder.bg_star_photo.setVisibility(View.GONE);
			}

			convertView.setTag(R.id.tag_first, user);

		}
		else if (type == 15) {
			// 搜索星座界面
			User user = (User) getItem(position);
			// The title row is the synthetic User with isTitle that UserConsTask places first; it
			// shows the header and filter tabs instead of a user.
			if (user.isTitle) {
				holder.ll_find.setVisibility(View.VISIBLE);
				holder.rl_item.setVisibility(View.GONE);
				if (isFirst) {
					holder.tv_cons_name.setText(LogicCorres.GetConsNameById(
							context, consId) + "：");
					// Example: consId "3" gives arr_color[3] for the name colour and sel_bg[3] for
					// the default "all" tab.
					holder.tv_cons_name.setTextColor(arr_color[Integer
							.parseInt(consId)]);
					holder.tv_all.setBackgroundResource(sel_bg[Integer
							.parseInt(consId)]);
					isFirst = false;
				}

				if (is_no_user)
					holder.tv_no_user.setVisibility(View.VISIBLE);
				else
					holder.tv_no_user.setVisibility(View.GONE);

			} else {

				holder.ll_find.setVisibility(View.GONE);
				holder.rl_item.setVisibility(View.VISIBLE);
				holder.tv_title.setText(user.getAcc());
				if (holder.tv_constent != null) {
					holder.tv_constent.setText(user.getConstitle().gettitle());
				}

				if (user.getPhoto() != null) {
					ImageManager.getInstance().get(
							"https://api.starapp.example" + user.getPhoto(),
							holder.iv_portrait, R.drawable.default_icon);
				}

				if (user.getGender().equals("1")) {
					holder.ll_back_cons.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.male_selecter));
				} else {
					holder.ll_back_cons.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.female_selecter));
				}
				
				holder.bg_star_photo.setVisibility(View.VISIBLE);
				if (user.getStar() && user.getExpert()) {
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_both_photo);
				} else if (user.getStar()) {
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_star_photo);
				} else if (user.getExpert()) {
					holder.bg_star_photo.setBackgroundResource(R.drawable.bg_expert_photo);
				} else {
					holder.bg_star_photo.setVisibility(View.GONE);
				}
			}

			// Each tab handler highlights itself, resets the other five to the unselected
			// background with black text, stores its index 0..5 in UserListShowActivity.searchType
			// and reloads with its own pair of values: all 0–1000, shen 100–1000, zhen 60–100, fan
			// 20–60, wei 0–20, ling 0–0.
			holder.tv_all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.tv_all
							.setBackgroundResource(sel_bg[Integer
									.parseInt(consId)]);
					// 0xffffffff is opaque white and 0xff000000 opaque black in Android's ARGB
					// colour ints.
					holder.tv_all.setTextColor(0xffffffff);
					holder.tv_shen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_shen.setTextColor(0xff000000);
					holder.tv_zhen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_zhen.setTextColor(0xff000000);
					holder.tv_fan
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_fan.setTextColor(0xff000000);
					holder.tv_wei
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_wei.setTextColor(0xff000000);
					holder.tv_ling
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_ling.setTextColor(0xff000000);
					UserListShowActivity.searchType = 0;
					new UserConsTask().execute("0", "1000");
				}
			});
			holder.tv_shen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.tv_all
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_all.setTextColor(0xff000000);
					holder.tv_shen.setBackgroundResource(sel_bg[Integer
							.parseInt(consId)]);
					holder.tv_shen.setTextColor(0xffffffff);
					holder.tv_zhen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_zhen.setTextColor(0xff000000);
					holder.tv_fan
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_fan.setTextColor(0xff000000);
					holder.tv_wei
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_wei.setTextColor(0xff000000);
					holder.tv_ling
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_ling.setTextColor(0xff000000);
					UserListShowActivity.searchType = 1;
					new UserConsTask().execute("100", "1000");
				}
			});
			holder.tv_zhen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.tv_all
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_all.setTextColor(0xff000000);
					holder.tv_shen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_shen.setTextColor(0xff000000);
					holder.tv_zhen.setBackgroundResource((sel_bg[Integer
							.parseInt(consId)]));
					holder.tv_zhen.setTextColor(0xffffffff);
					holder.tv_fan
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_fan.setTextColor(0xff000000);
					holder.tv_wei
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_wei.setTextColor(0xff000000);
					holder.tv_ling
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_ling.setTextColor(0xff000000);
					UserListShowActivity.searchType = 2;
					new UserConsTask().execute("60", "100");
				}
			});
			holder.tv_fan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.tv_all
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_all.setTextColor(0xff000000);
					holder.tv_shen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_shen.setTextColor(0xff000000);
					holder.tv_zhen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_zhen.setTextColor(0xff000000);
					holder.tv_fan.setBackgroundResource((sel_bg[Integer
							.parseInt(consId)]));
					holder.tv_fan.setTextColor(0xffffffff);
					holder.tv_wei
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_wei.setTextColor(0xff000000);
					holder.tv_ling
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_ling.setTextColor(0xff000000);
					UserListShowActivity.searchType = 3;
					new UserConsTask().execute("20", "60");
				}
			});
			holder.tv_wei.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.tv_all
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_all.setTextColor(0xff000000);
					holder.tv_shen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_shen.setTextColor(0xff000000);
					holder.tv_zhen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_zhen.setTextColor(0xff000000);
					holder.tv_fan
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_fan.setTextColor(0xff000000);
					holder.tv_wei.setBackgroundResource(sel_bg[Integer
							.parseInt(consId)]);
					holder.tv_wei.setTextColor(0xffffffff);
					holder.tv_ling
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_ling.setTextColor(0xff000000);
					UserListShowActivity.searchType = 4;
					new UserConsTask().execute("0", "20");
				}
			});
			holder.tv_ling.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					holder.tv_all
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_all.setTextColor(0xff000000);
					holder.tv_shen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_shen.setTextColor(0xff000000);
					holder.tv_zhen
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_zhen.setTextColor(0xff000000);
					holder.tv_fan
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_fan.setTextColor(0xff000000);
					holder.tv_wei
							.setBackgroundResource(R.drawable.unsel_background_item);
					holder.tv_wei.setTextColor(0xff000000);
					holder.tv_ling.setBackgroundResource(sel_bg[Integer
							.parseInt(consId)]);
					holder.tv_ling.setTextColor(0xffffffff);
					UserListShowActivity.searchType = 5;
					new UserConsTask().execute("0", "0");
				}
			});
			convertView.setTag(R.id.tag_first, user);

		} else if (type == 16) {
			// 通讯录邀请界面界面
			final User user = (User) getItem(position);

				// Type 16 loads the portrait on every bind, with no null check on the photo path.
				ImageManager.getInstance().get(
						"https://api.starapp.example" + user.getPhoto(),
						holder.iv_portrait, R.drawable.default_icon);
			holder.tv_title.setText(user.getAcc());
			// Cleared explicitly so a recycled row shows no leftover text.
			holder.tv_constent.setText("");
			// The click handler below decides by comparing the button's current label text, so
			// these two labels and the strings compared there must stay identical.
			if (user.isInApp) {
				holder.btn_add.setText("添加");
				holder.btn_add
						.setBackgroundResource(R.drawable.preference_single_item);
			} else {
				holder.btn_add.setText("邀请");
				holder.btn_add
						.setBackgroundResource(R.drawable.preference_single2_item);
			}

			holder.btn_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.btn_add.getText().toString().equals("添加")) {
						new android.os.Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(context,
										NewFriendTalkActivity.class);
								intent.putExtra("user", user);
								context.startActivity(intent);
								((Activity) context).overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						}, 50);
					} else if (holder.btn_add.getText().toString()
							.equals("邀请")) {
						// 发短信邀请好友
						String inviteStr = "我发现了一个真星座App,神准,还有很多好玩功能,你也来试试吧,我在那里叫“"
								+ LocalUserService.getUserInfo().getAcc()
								+ "”,下载地址http://www.starapp.example";
						// The invite text carries the current user's account name from
						// LocalUserService and goes to the contact's mobile number.
						sendSMS(user.getMobile(), inviteStr);
					}
				}
			});
		}
		return convertView;
	}

	/** 分享 */
	private void share() {
		// Builds the one-click share menu with title, link, text and a local image, and leaves the
		// final send to the user.
		String title = "真星座";
		String url = "http://www.starapp.example/app/xingli";
		OnekeyShare oks = new OnekeyShare();
		// 标题
		oks.setTitle(title);
		// 标题的网络链接
		oks.setTitleUrl(url);

		// 分享文本
		oks.setText("白羊一定暴躁？处女一定龟毛？天秤一定犹豫？ 《真星座》 看透你的星座成分。让你准到哭泣求不说。新技能GET！http://www.starapp.example/app/xingli");
		oks.setUrl(url);
		oks.setSiteUrl(url);

		// 点击分享后不直接发送
		oks.setSilent(false);

		// The bitmap is written before setImagePath and show; the path given is
		// DEFAULT_CACHE_FOLDER plus the same file name passed to saveBitmap2file, so the two names
		// must stay in step.
		ImageTools.saveBitmap2file(
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.bg_share),
				"sharestar.jpg");
		oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER
				+ "sharestar.jpg");
		// 启动分享菜单
		oks.show(context);
	}

	/**
	 * 调用系统短信发送短信的方法
	 */
	private void sendSMS(String phoneNum, String smsBody) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, and the
		// sms_body extra pre-fills the text; startActivity throws ActivityNotFoundException when
		// no app handles it.
		Intent localIntent = null;
		Uri uri = Uri.parse("smsto:" + phoneNum);
		localIntent = new Intent(Intent.ACTION_SENDTO, uri);
		localIntent.putExtra("sms_body", smsBody);
		context.startActivity(localIntent);
	}

	/**
	 * Lets the inner task classes trigger a redraw from onPostExecute on the main thread.
	 */
	public void notifyDataSet() {
		notifyDataSetChanged();
	}

	/**
	 * Opens a FriendDatabaseManager, adds one row and closes the database, so each call holds the
	 * database open only for that single insert.
	 */
	private void store(String user_id, String user_accSend, String user_gender,
			String user_photoSend, String FriendsId, int OpenLevel,
			String from_id, String timestamp) {
		FriendDatabaseManager mDatabaseManager = new FriendDatabaseManager(
				context);

		mDatabaseManager.add(user_id, user_accSend, user_gender,
				user_photoSend, FriendsId, OpenLevel, from_id, timestamp);

		mDatabaseManager.closeDB();
	}

	/**
	 * 排序-升序
	 */
	public class ComparatorUser implements Comparator {

		/**
		 * Orders TipsData ascending by the string form of tips_content; any element that is not
		 * TipsData throws ClassCastException.
		 */
		@Override
		public int compare(Object arg0, Object arg1) {
			TipsData daily0 = (TipsData) arg0;
			TipsData daily1 = (TipsData) arg1;
			int flag = String.valueOf(daily0.tips_content).compareTo(
					String.valueOf(daily1.tips_content));
			return flag;
		}
	}

	/**
	 * Loads the full sender of a request message, then sets it on the Msg and redraws so getView
	 * can take the complete-sender branch.
	 */
	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {
		Msg msg;

		protected UserInfoTask(Msg msg) {
			this.msg = msg;
		}

		@Override
		protected Result<User> doInBackground(String... arg0) {
			// Uses sendid unless it is empty, otherwise the sender's own id, so one of the two
			// must be present.
			String id = "";
			if (!StringUtils.isEmpty(msg.getsendid())) {
				id = msg.getsendid();
			} else {
				id = msg.getsender().getId();
			}
			return UserService.getUserInfo(id);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				User user = result.getReturnObj();
				msg.setsender(user);
				notifyDataSet();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Reloads the constellation search with the fixed arguments "cons", "0", "100" and the two
	 * range values from the tapped tab.
	 */
	class UserConsTask extends AsyncTask<String, Void, Result<List<User>>> {

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getUserByCons(consId, "cons", "0", "100",
					params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				userList.clear();
				List<User> list = result.getReturnObj();

				// The synthetic title user is inserted first so the header with the tabs stays at
				// position 0, even when the result list is empty.
				User u = new User();
				u.isTitle = true;
				userList.add(u);
				userList.addAll(list);

				if (list.size() <= 0) {
					is_no_user = true;
				} else {
					is_no_user = false;
				}
				notifyDataSet();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sends a request to the user id in params[0] with fixed codes and shows a confirmation toast
	 * on success.
	 */
	class SearchUserTask extends AsyncTask<String, Void, Result<Msg>> {

		@Override
		protected Result<Msg> doInBackground(String... params) {
			return UserService.sendMsgServer(params[0], "1", "102",
					"0", "", "");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast.makeText(context.getApplicationContext(), "请求已发送",
						Toast.LENGTH_SHORT).show();
			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 标记为已读
	class msgReadTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.msgRead(params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (!result.isSuccess() && result.getMsg() != null
					&& result.getMsg().length() > 0) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Expects sender id, message id and action code in params[0..2]; the message id is saved so
	 * onPostExecute can mark it read.
	 */
	class SendMsgDelTask extends AsyncTask<String, Void, Result<Msg>> {
		String msgId = null;

		@Override
		protected Result<Msg> doInBackground(String... params) {
			msgId = params[1];
			return UserService.sendMsgServer(params[0], "1", "102",
					params[2], params[1], "");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if (!result.isSuccess() && result.getMsg() != null
					&& result.getMsg().length() > 0) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}

			// Removes the first message whose id equals currentMsg's, even when the server call
			// failed, then marks it read.
			for (int i = 0; i < msgList.size(); i++) {
				if (msgList.get(i).getid() != null
						&& msgList.get(i).getid().equals(currentMsg.getid())) {
					msgList.remove(i);
					break;
				}
			}
			notifyDataSet();
			new msgReadTask().execute(msgId);
		}
	}

	// 处理好友请求接受消息
	class SendMsgTask extends AsyncTask<String, Void, Result<Msg>> {

		/**
		 * The request message being accepted; its sender must be non-null for the store call after
		 * success.
		 */
		Msg msg;

		protected SendMsgTask(Msg msg) {
			this.msg = msg;
		}

		@Override
		protected Result<Msg> doInBackground(String... params) {
			return UserService.sendMsgServer(msg.getsendid(), "1", "102",
					"1", msg.getid(), "");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {

				// A non-zero state sends this message down getView's handled branch, hiding both
				// buttons on the next redraw.
				msg.state = 2;

				store(msg.getid(), msg.getsender().getAcc(), msg.getsender()
						.getGender(), msg.getsender().getId(), msg.getsender()
						.getPhoto(), 2, LocalUserService.getUid(),
						msg.getcontent());

				notifyDataSet();

			} else if (result.getMsg() != null && result.getMsg().length() > 0) {
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}

			// Marks the message read whether the accept succeeded or not.
			new msgReadTask().execute(msg.getid());

		}
	}

	/**
	 * Builds the short recommendation text for a request row from the sender's tips list.
	 */
	class RecommendGetTask extends AsyncTask<String, Void, Result<List<TipsData>>> {

		Msg msg;

		public RecommendGetTask(Msg msg) {
			this.msg = msg;
		}

		@Override
		protected Result<List<TipsData>> doInBackground(String... arg0) {
			return UserService.getRecommendFriendList(arg0[0]);
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);

			String result_all = "";

			String sentence_1 = null;
			String sentence_2 = null;
			String sentence_3 = null;

			if (result.isSuccess()) {
				List<TipsData> list = result.getReturnObj();
				ComparatorUser comparator = new ComparatorUser();
				Collections.sort(list, comparator);

				// Walks the sorted list from its end, so for each of the three sentence slots the
				// tip with the largest tips_content that has that slot wins. Example: sorted [A,
				// B] with B.sentence_10 "x", A.sentence_10 "y" and A.sentence_20 "z" gives "x"
				// then "z", so "xz".
				for (int i = list.size() - 1; i >= 0; i--) {
					if (sentence_1 == null && list.get(i).sentence_10 != null) {
						sentence_1 = list.get(i).sentence_10;
					}
					if (sentence_2 == null && list.get(i).sentence_20 != null) {
						sentence_2 = list.get(i).sentence_20;
					}
					if (sentence_3 == null && list.get(i).sentence_30 != null) {
						sentence_3 = list.get(i).sentence_30;
					}

				}
			}

			if (sentence_1 != null) {
				result_all = result_all + sentence_1;
			}

			if (sentence_2 != null) {
				result_all = result_all + sentence_2;
			}
			if (sentence_3 != null) {
				result_all = result_all + sentence_3;
			}

			// On failure or when no sentences are found this stores an empty string, which still
			// stops getView from fetching again.
			msg.sentence = result_all;
			notifyDataSet();

		}
	}
}
