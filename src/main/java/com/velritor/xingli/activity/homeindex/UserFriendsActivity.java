/*
 * Shows one list screen whose mode comes from the "type" intent extra: friends, nearby users,
 * private messages, new-friend requests, or a friend picker. onCreate reads the intent, builds the
 * views, then starts at most one loading AsyncTask for that mode. Each task's onPostExecute fills
 * the shared UserFriendsAdapter on the UI thread, or shows the server's message as a toast on
 * failure. Item taps branch on the same type. In picker mode they toggle User.isSelect flags,
 * which addCommentTask turns into "@account" mentions posted as a comment on the blog passed in
 * the intent.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.adapter.UserFriendsAdapter;
import com.velritor.xingli.adapter.UserFriendsAdapter.onRightItemClickListener;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.ChatDatabaseManager;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Chat;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.SwipeListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 选择好友界面
 */
public class UserFriendsActivity extends Activity {

	private RelativeLayout rl_back;

	private SwipeListView lv_info;

	/**
	 * Only 0, 1, 5, 6 and 8 are handled. Any other value starts no task and leaves the title
	 * unset.
	 */
	private int type; // 0 我的好友 1 附近的人 5 悄悄话 6 新朋友 8 选择好友
	private Blog blog;
	/**
	 * Mode codes compared against type in onCreate, the item click handler and the title setup.
	 * SELTOAT (8) is the only mode that shows the confirm button and simply finishes on back.
	 */
	private static int MYFRIEND = 0;
	private static int NEAR = 1;
	private static int QUIETLY = 5;
	private static int NEWFRIEND = 6;
	private static int SELTOAT = 8;
	/**
	 * Created once in initView and reused by every loading task. Only RelationListTask clears it
	 * before adding; the other tasks only append.
	 */
	private UserFriendsAdapter adapter;

	private LoadingDialog loadingDialog;
	/**
	 * Holds the last user list from the server. addCommentTask reads the isSelect flags from it,
	 * so in picker mode the confirm button needs a finished RelationListTask. In new-friend mode
	 * it is handed to the adapter with setUserList.
	 */
	private List<com.velritor.xingli.model.User> userlist;
	private List<Msg> msgList;

	private User user;

	/**
	 * 10 makes the back button and back key do nothing, and skips navigation after a successful
	 * share.
	 */
	private int backType;// 返回跳转页面 10 不跳转

	private TextView tv_title;// 标题
	private  TextView tv_no_list; //无数据提示
	private TextView tv_true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_friends);
		// Read before any task runs because RelationListTask and RelationListToAddTask use
		// user.getId().
		user = LocalUserService.getUserInfo();
		type = getIntent().getIntExtra("type", 0);
		blog = (Blog) getIntent().getSerializableExtra("blog");
		backType = getIntent().getIntExtra("backType", 0);
		// type is already set here, and initView depends on it for the title and the confirm
		// button's visibility.
		initData();
		initView();

		// Friends and picker modes load the same relation list. They differ only in tap behaviour
		// and the confirm button.
		if (type == MYFRIEND || type == SELTOAT) {
			new RelationListTask().execute();
		} else if (type == QUIETLY) {
			new PillowTalkTask().execute();
		} else if (type == NEWFRIEND) {
			new RelationListToAddTask().execute();
		} else if(type==NEAR){
			new LocScanTask().execute();
		}
	}

	protected void initData() {
	}

	protected void initView() {
		lv_info = (SwipeListView) findViewById(R.id.lv_info);
		// A ColorDrawable with color 0 is fully transparent, so tapped rows show no selector
		// highlight.
		lv_info.setSelector(new ColorDrawable(0));
		lv_info.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1,
					int arg2, long arg3) { 

			   if (type == MYFRIEND) {
					// In friend and picker modes the row's tag under tag_first holds a User; in
					// private-message mode it holds a List of Msg. The profile is fetched only
					// when the user's constellation is still null.
					User u = (User) arg1.getTag(R.id.tag_first);
					if (u.getConstellation() == null) {
						new UserInfoTask().execute(u.getId());
					}
				} else if (type == SELTOAT) {
					User u = (User) arg1.getTag(R.id.tag_first);
					// Flips the selection that addCommentTask later reads. notifyDataSetChanged
					// redraws the rows so the change shows.
					u.isSelect = !u.isSelect;
					adapter.notifyDataSetChanged();
				} else if (type == QUIETLY) {
					final List<Msg> m = (List<Msg>) arg1
							.getTag(R.id.tag_first);
					// Marks each message in the tapped sender's group as read. The local key is
					// the message id plus "y", so ids 7 and 9 give "7y" and "9y". Keys already
					// stored are skipped, so a second tap sends no repeated read requests to the
					// server.
					for (int i = 0; i < m.size(); i++) {// 存入本地，已读
						if (!isSearchAdded(m.get(i).getid() + "y")) {
							store(m.get(i).getid() + "y", m.get(i).getuptime(),
									m.get(i).getsender().getId(), m.get(i)
											.getcontent(), "1");
							new msgReadTask().execute(m.get(i).getid());

						}
					}

					// After 50 ms the chat opens with the sender of the group's first message, so
					// the tag list must not be empty.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(
									UserFriendsActivity.this,
									ChatShowActivity.class);
							intent.putExtra("user", m.get(0).getsender());
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50);

				} else if (type == NEWFRIEND) {

				} else if(type==NEAR){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(UserFriendsActivity.this,
									UserDetailsActivity.class);
							// The row's tag is read only when the delayed runnable fires, not at
							// tap time.
							intent.putExtra("user", (User) arg1.getTag(R.id.tag_first));
							intent.putExtra("backType", 2);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50);
				}
			}

		});
		// The width of the swiped-in right area is given to the adapter so its right-side item can
		// be laid out to match.
		adapter = new UserFriendsAdapter(this, lv_info.getRightViewWidth());

		lv_info.setAdapter(adapter);

		adapter.setOnRightItemClickListener(new onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position) {
				// The revealed right area is hidden first. The target id comes from the tag on the
				// tapped view v, not on the row. On success this is reported as a deleted friend
				// and the list reloads.
				lv_info.hiddenRight();
				new SendMsgTask().execute(((User) v.getTag()).getId());
			}
		});
		tv_true = (TextView) findViewById(R.id.tv_true);
		tv_true.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This button is only made visible in picker mode, where it posts the selected
				// mentions and records an analytics event.
				new addCommentTask().execute();
				MobclickAgent.onEventValue(UserFriendsActivity.this,
						"event_co_show", null, 0);
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (type == MYFRIEND) {
			tv_title.setText("我的好友");
		} else if (type == NEAR) {
			tv_title.setText("附近的人");
		} else if (type == QUIETLY) {
			tv_title.setText("悄悄话");
		} else if (type == NEWFRIEND) {
			tv_title.setText("新朋友");
		}else if(type==SELTOAT){
			tv_true.setVisibility(View.VISIBLE);
			tv_title.setText("选择好友");
		}
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		rl_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With backType 10 a tap on back is ignored completely.
				if (backType == 10) {
				} else {
					// Picker mode returns to the previous screen. Other modes reopen
					// HomeIndicatorActivity after 50 ms with a toPage tab, then finish.
					if(type==SELTOAT){
						finish();
					}else{
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent i = new Intent(UserFriendsActivity.this,
										HomeIndicatorActivity.class);
								if(type==SELTOAT){
									i.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
								}else{
									i.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
								}
								
								startActivity(i);
								overridePendingTransition(R.anim.slide_in_left,
										R.anim.slide_out_right);
								finish();
							}
						}, 50);
					}
				}
			}
		});
		tv_no_list = (TextView) findViewById(R.id.tv_no_list);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, not auto-repeats. Returning true consumes the key, so
		// with backType 10 the back key does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(backType==10){
			}else{
				if(type==SELTOAT){
					finish();
				}else{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent i = new Intent(UserFriendsActivity.this,
									HomeIndicatorActivity.class);
							if(type==SELTOAT){
								i.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
							}else{
								i.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
							}
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							finish();
						}
					}, 50);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 本地存储
	 * 
	 * @param blogid
	 * @param date
	 * @param id
	 * @param content
	 * @param type
	 */
	private void store(String blogid, String date, String id, String content,
			String type) {
		// Each database helper here opens its own ChatDatabaseManager and closes it before
		// returning, so no connection stays open between calls. The row is saved under the current
		// local uid.
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		mDatabaseManager.add(blogid, date, id, content, type,
				LocalUserService.getUid());
		mDatabaseManager.closeDB();
	}

	/**
	 * 清除本地悄悄话
	 * 
	 * @param id
	 */
	private void deleteChatId(String id) {

		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);

		mDatabaseManager.deleteOldChat(id);

		mDatabaseManager.closeDB();
	}

	/**
	 * 获取本地悄悄话
	 * 
	 * @param id
	 * @return
	 */
	private List<Chat> getChatList(String id) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);

		// The list is read in full before closeDB is called, so the caller gets it after the
		// connection is closed.
		List<Chat> list = mDatabaseManager.queryforId(id);

		mDatabaseManager.closeDB();

		return list;
	}
	/**
	 * 查询消息是否已存入本地
	 * 
	 * @param blogid
	 * @return
	 */
	private boolean isSearchAdded(String blogid) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);

		String str = mDatabaseManager.queryid(blogid);

		mDatabaseManager.closeDB();

		// Any non-empty string from queryid means the key is already stored. Null or an empty
		// string means it is not.
		if (str != null && str.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPause ends the page with the same name, so each resume and pause pair is counted
		// together.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {
		@Override
		protected Result<User> doInBackground(String... params) {
			// Runs off the UI thread. params[0] is the user id passed from the item click.
			return UserService.getUserInfo(params[0]);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			// The dialog is dismissed only when it exists. Every task repeats this guard before
			// reading its result.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				User returnObj = result.getReturnObj();

			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class SendMsgTask extends AsyncTask<String, Void, Result<Msg>> {
		@Override
		protected Result<Msg> doInBackground(String... params) {
			// The first argument is the target user's id; the other arguments are fixed for this
			// request.
			return UserService.sendMsgServer(params[0], "1", "102", "3", "", "");
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Toast.makeText(UserFriendsActivity.this, "删除好友成功！", Toast.LENGTH_SHORT)
						.show();
				// Reloads the friend list. RelationListTask clears the adapter first, so the
				// removed user's row disappears instead of being duplicated.
				new RelationListTask().execute();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	class LocScanTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getLocScanList(0, 1);
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				userlist =result.getReturnObj();;
				// Rows are appended without clearing, and setAdapter is called again to refresh
				// the list. An empty or null result hides the list and shows the nearby hint
				// instead.
				adapter.addList(userlist);
				lv_info.setAdapter(adapter);
				if(userlist==null||userlist.size()<=0){
					tv_no_list.setText("您的附近暂无人靠近，走走看吧");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class RelationListToAddTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			// This is the same relation request as RelationListTask. Here it only supplies
			// userlist for the new-friend screen.
			return UserService.getRelationList(user.getId(), "1", "2", "", "0",
					"10000");
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {

				userlist = result.getReturnObj();
				// The message request is chained only after the relation list succeeds. If the
				// relation list fails, the new-friend rows are never loaded.
				new NewFriendTask().execute();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//发送悄悄话已读
	class msgReadTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Reports a single message id as read. One task is started for each newly stored
			// message.
			return MsgService.msgRead(params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	class addCommentTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Joins the accounts of the selected users with a leading "@" and a trailing space.
			// Accounts a1 and b2 give "@a1 @b2 ". If nothing is selected, an empty string is still
			// posted.
			StringBuilder content = new StringBuilder();
			for (int i = 0; i < userlist.size(); i++) {

				if (userlist.get(i).isSelect) {
					content.append("@" + userlist.get(i).getAcc() + " ");
				}
			}

			// Uses the blog from the intent extra, so picker mode needs that extra to be set.
			return MsgService.addComment(blog.getid(), content.toString(), blog.getuserid());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT)
							.show();
					// On success picker mode simply finishes. The else branch only applies to
					// other modes, and backType 10 stays on this screen.
					if(backType!=10){
						if(type==SELTOAT){
							finish();
						}else{
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Intent i = new Intent(UserFriendsActivity.this,
											HomeIndicatorActivity.class);
									if(type==SELTOAT){
										i.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
									}else{
										i.putExtra("toPage", HomeIndicatorActivity.TAB_FRIENDS);
									}
									startActivity(i);
									overridePendingTransition(R.anim.slide_in_left,
											R.anim.slide_out_right);
									finish();
								}
							}, 50);
						}
					}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	class NewFriendTask extends AsyncTask<String, Void, Result<List<Msg>>> {
		@Override
		protected Result<List<Msg>> doInBackground(String... params) {
			// Every parameter of this message request is fixed; none depends on screen state.
			return UserService.getUserMsgList("1", "102", "", "", "0", "10");
		}

		@Override
		protected void onPostExecute(Result<List<Msg>> result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				msgList = result.getReturnObj();
				List<Msg> list1 = new ArrayList<Msg>();
				List<String> idStr = new ArrayList<String>();
				for (int i = 0; i < msgList.size(); i++) {
					// A sender's account is kept once, so only the first message from each sender
					// reaches the list. Seen accounts are gathered in a list and checked with
					// contains(), so this test matches whole accounts only.
					if (!idStr.contains(msgList.get(i).getsender().getAcc())) {
						idStr.add(msgList.get(i).getsender().getAcc());
						list1.add(msgList.get(i));
					}

				}

				// The adapter gets one message per sender plus the user list loaded by
				// RelationListToAddTask. setAdapter is called again to redraw.
				adapter.addList(list1);
				adapter.setUserList(userlist);
				lv_info.setAdapter(adapter);
				
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class PillowTalkTask extends AsyncTask<String, Void, Result<List<Msg>>> {
		@Override
		protected Result<List<Msg>> doInBackground(String... params) {

			return UserService.getUserMsgList("1", "1", "", "0", "0", "10");
		}

		@Override
		protected void onPostExecute(Result<List<Msg>> result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				msgList = result.getReturnObj();
				List<Msg> list1 = new ArrayList<Msg>();
				HashMap<String, List<Msg>> countList = new HashMap<String, List<Msg>>();
				List<String> idStr = new ArrayList<String>();
				for (int i = 0; i < msgList.size(); i++) {
					// Same first-message-per-sender rule as the new-friend list; whole accounts
					// are matched.
					if (!idStr.contains(msgList.get(i).getsender().getAcc())) {
						idStr.add(msgList.get(i).getsender().getAcc());
						list1.add(msgList.get(i));
					}
					// Groups every message under its sender's account, while list1 keeps only the
					// first message per sender. For senders A, B, A the result is list1 [A1, B2]
					// and groups {A: [A1, A3], B: [B2]}.
					if (!countList.containsKey(msgList.get(i).getsender()
							.getAcc())) {
						List<Msg> l = new ArrayList<Msg>();
						l.add(msgList.get(i));
						countList.put(msgList.get(i).getsender().getAcc(), l);
					} else {
						List<Msg> l = countList.get(msgList.get(i).getsender()
								.getAcc());
						l.add(msgList.get(i));
						countList.put(msgList.get(i).getsender().getAcc(), l);
					}
				}
				adapter.addList(list1);
				List<List<Msg>> c_list = new ArrayList<List<Msg>>();
				// Collects each sender's group into a list. Its order follows HashMap iteration,
				// not message order.
				Iterator<Entry<String, List<Msg>>> iter = countList.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<Msg>> entry = iter.next();

					List<Msg> val = entry.getValue();
					c_list.add(val);

				}

				// Rows were only appended, so the list is shown again by resetting the adapter.
				lv_info.setAdapter(adapter);
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class RelationListTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			// Loads the current user's relation list. The arguments after the id are fixed.
			return UserService.getRelationList(user.getId(), "1", "2", "", "0",
					"10000");
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);

			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {

				userlist = result.getReturnObj();;
				// The adapter is cleared first so reloads, such as after a delete, replace the
				// rows instead of adding to them.
				adapter.clear();
				adapter.addList(userlist);
				adapter.notifyDataSetChanged();
				// A null or empty result shows the no-friends hint and hides the list.
				if(userlist==null||userlist.size()<=0){
					tv_no_list.setText("您还没有好友哦，快去勾搭一个吧！");
					tv_no_list.setVisibility(View.VISIBLE);
					lv_info.setVisibility(View.GONE);
				}
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
