/*
 * Shows one conversation with another user, keeping the messages in a local chat database and
 * re-reading that database whenever it changes. When the intent carries a non-empty "senderid",
 * the partner's profile is fetched first and the screen is built only after it arrives; otherwise
 * the User comes straight from the intent. initView loads the stored chat, wires the send button
 * and starts a thread that polls the server every 10 seconds. The thread hands each non-empty
 * batch to mHandler on the UI thread, which stores new incoming messages, marks them read and
 * reloads the list. Sent messages go through SendMsgTask, which stores the server's copy and
 * reloads the same way.
 */
package com.velritor.xingli.activity.homeindex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.adapter.ChatAdapter;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.ChatDatabaseManager;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Chat;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatShowActivity extends Activity {
	private User user;
	private Button btn_send;
	private EditText et_chat;
	private Blog blog;
	private ChatAdapter adapter;
	private PullToRefreshListView lv_info;
	private Thread thread;
	private List<Chat> chatList;
	/**
	 * Replaced wholesale by the polling thread on each non-empty poll and read by mHandler on the
	 * UI thread.
	 */
	private List<Msg> addChatList;
	/**
	 * Loop condition of the polling thread: set true in initView and false in onDestroy.
	 */
	private boolean isStart;
	private String sendid;
	/**
	 * Captured on the UI thread when send is clicked and read later by SendMsgTask in the
	 * background.
	 */
	private String content;

	private RelativeLayout rl_back;
	private RelativeLayout rl_screen;
	private TextView tv_title;
	private LoadingDialog loadingDialog;
	private boolean isOfficial;
	/**
	 * Chooses the back behaviour: 0 just finishes, 1 opens the home screen on the fortune tab, 2
	 * on the message tab, and any other value does nothing.
	 */
	private int backType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatshow_list);
		sendid = this.getIntent().getExtras().getString("senderid");
		backType = getIntent().getIntExtra("backType", 0);
		// An empty sender id means the caller passed the full User object instead of an id to look
		// up.
		if (StringUtils.isEmpty(sendid)) {
			user = (User) this.getIntent().getSerializableExtra("user");
			initView();
		} else {
			// 获取对方用户信息
			loadingDialog = LoadingDialog.createDialog(this);
			loadingDialog.show();
			// initView is called from this task's onPostExecute only on success, so a failed
			// lookup leaves the screen unbuilt apart from the toast.
			new UserInfoTask(sendid).execute();
		}
	}

	public void initView() {

		rl_screen = (RelativeLayout) findViewById(R.id.rl_screen);
		rl_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemOrder.HideInputMode(ChatShowActivity.this);
			}
		});

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cases 0 and 1 wait 50 ms and use the slide-out animation; case 2 navigates at
				// once with the default transition.
				if (backType == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
					}, 50L);
				} else if (backType == 1) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(ChatShowActivity.this,
									HomeIndicatorActivity.class);
							intent.putExtra("user", user);
							intent.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
							ChatShowActivity.this.startActivity(intent);
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							finish();
						}
					}, 50L);

				} else if (backType == 2) {
					Intent intent = new Intent(ChatShowActivity.this,
							HomeIndicatorActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("toPage", HomeIndicatorActivity.TAB_MESSAGE);
					ChatShowActivity.this.startActivity(intent);
					finish();
				}
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		// user must be set by now, from the intent or from UserInfoTask.
		tv_title.setText(user.getAcc());

		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		// A transparent selector hides the row highlight on touch.
		lv_info.setSelector(new ColorDrawable(0));
		chatList = getChatList(user.getId());
		adapter = new ChatAdapter(this, user);
		adapter.addList(chatList);
		lv_info.setAdapter(adapter);
		// Scrolls to the last stored row; with an empty list this is -1.
		lv_info.setSelection(chatList.size() - 1);
		et_chat = (EditText) findViewById(R.id.et_comment);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				content = et_chat.getText().toString();
				if (content.length() > 0) {
					SystemOrder.HideInputMode(ChatShowActivity.this);
					loadingDialog = LoadingDialog.createDialog(ChatShowActivity.this);
					loadingDialog.show();
					new SendMsgTask().execute();
					MobclickAgent.onEventValue(ChatShowActivity.this,
							"event_co_chat", null, 0);
				} else {
					Toast.makeText(getApplicationContext(), "尚未输入任何内容",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		isStart = true;

		// Polls for new messages until isStart turns false; the loop only checks the flag after
		// each 10 s sleep.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					while (isStart) {
						List<Msg> msgList = new ArrayList<Msg>();
						// Administrators merge categories "0" and "1"; other users poll a single
						// category, "1" for a non-official partner and "0" for an official one.
						if (LogicCorres.isAdministrator(LocalUserService
								.getUid())) {
							msgList.addAll(UserService.getUserMsgList("1", "0",
									"", "0", "0", "10").getReturnObj());
							msgList.addAll(UserService.getUserMsgList("1", "1",
									"", "0", "0", "10").getReturnObj());
						} else {
							String cat;
							if (!user.isOfficial) {
								cat = "1";
							} else {
								cat = "0";
							}
							msgList = UserService.getUserMsgList("1", cat, "",
									"0", "0", "10").getReturnObj();
						}

						// Empty results are not posted, so the list is only refreshed when
						// something came back.
						if (msgList.size() > 0) {
							addChatList = msgList;
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();

	}

	/**
	 * Mirrors the rl_back handler; the first back press is always consumed, even for an unhandled
	 * backType.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean mark = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (backType == 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50L);
			} else if (backType == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(ChatShowActivity.this,
								HomeIndicatorActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("toPage", HomeIndicatorActivity.TAB_FORTUNE);
						ChatShowActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
						finish();
					}
				}, 50L);

			} else if (backType == 2) {
				Intent intent = new Intent(this, HomeIndicatorActivity.class);
				intent.putExtra("user", user);
				intent.putExtra("toPage", HomeIndicatorActivity.TAB_MESSAGE);
				this.startActivity(intent);
				this.finish();
			}
		} else {
			mark = super.onKeyDown(keyCode, event);
		}
		return mark;

	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may touch views and the
	 * adapter.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Also closes a loading dialog still showing from a send or the profile lookup.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Only messages sent by this chat partner are stored, and each is keyed by its id
				// plus "y" so repeated polls do not duplicate it. For example, message 42 is
				// stored once as "42y"; a later poll returning 42 finds "42y" and skips it.
				// Outgoing messages use an "m" suffix, so the two kinds of id cannot clash.
				for (int i = addChatList.size() - 1; i >= 0; i--) {
					if (addChatList.get(i).getsendid()
							.equals(user.getId())
							&& !isSearchAdded(addChatList.get(i).getid()
									+ "y")) {
						// Type "1" marks an incoming row; SendMsgTask stores outgoing rows as "0".
						store(addChatList.get(i).getid() + "y",
								addChatList.get(i).getuptime(), user.getId(),
								addChatList.get(i).getcontent(), "1");
						
						// One read receipt is sent per newly stored message, never for ones
						// already in the database.
						new msgReadTask().execute(addChatList.get(i).getid());
					}
				}
				// Rebuilds the whole list from the database instead of appending, so the database
				// order is what the list shows.
				chatList = getChatList(user.getId());
				adapter.clear();
				adapter.addList(chatList);
				adapter.notifyDataSetChanged();
				lv_info.setSelection(chatList.size() - 1);
				break;
			}
		}
	};

	/**
	 * Each helper opens its own ChatDatabaseManager and closes it before returning; stored rows
	 * are also tagged with the local user's uid.
	 */
	private void store(String blogid, String date, String id, String content,
			String type) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		mDatabaseManager.add(blogid, date, id, content, type,
				LocalUserService.getUid());
		mDatabaseManager.closeDB();

	}

	private void deleteChatId(String id) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		mDatabaseManager.deleteOldChat(id);
		mDatabaseManager.closeDB();
	}

	private List<Chat> getChatList(String id) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		List<Chat> list = mDatabaseManager.queryforId(id);
		mDatabaseManager.closeDB();
		return list;
	}

	/**
	 * True only when queryid returns a non-empty string; null or "" means the key is not stored
	 * yet.
	 */
	private boolean isSearchAdded(String blogid) {
		ChatDatabaseManager mDatabaseManager = new ChatDatabaseManager(this);
		String flag = mDatabaseManager.queryid(blogid);
		mDatabaseManager.closeDB();
		if (flag != null && flag.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStart = false;
	}

	class UserInfoTask extends AsyncTask<String, Void, Result<User>> {
		private String sendid;

		public UserInfoTask(String sendid) {
			this.sendid = sendid;
		}

		@Override
		protected Result<User> doInBackground(String... params) {
			return UserService.getUserInfo(sendid);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				user = result.getReturnObj();
				// The official flag comes from the intent, not the server, and is copied onto the
				// user so polling and sending pick the right category.
				isOfficial = getIntent().getBooleanExtra("isOfficial", false);
				user.isOfficial = isOfficial;
				initView();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
	
	/**
	 * Reports a read message to the server; success is silent and a failure shows the server's
	 * message, if any.
	 */
	class msgReadTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			return MsgService.msgRead(params[0]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	class SendMsgTask extends AsyncTask<String, Void, Result<Msg>> {
		@Override
		protected Result<Msg> doInBackground(String... arg0) {
			// Administrators always send in category "0"; other users follow the same rule as the
			// polling loop.
			String cat;
			if (LogicCorres.isAdministrator(LocalUserService.getUid())) {
				cat = "0";
			} else {
				if (!user.isOfficial) {
					cat = "1";
				} else {
					cat = "0";
				}
			}
			return UserService.sendMsgServer(user.getId(), "1", cat, "", "", content);
		}

		@Override
		protected void onPostExecute(Result<Msg> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {

				Msg msg = result.getReturnObj();
				// The stored row uses the id and time from the server's reply, not local values.
				store(msg.getid() + "m", msg.getuptime(), user.getId(),
						msg.getcontent(), "0");
				// The input is cleared only on success, so failed text stays for another try.
				et_chat.setText("");
				chatList = getChatList(user.getId());
				adapter.clear();
				adapter.addList(chatList);
				adapter.notifyDataSetChanged();
				lv_info.setSelection(chatList.size() - 1);

			} else {

				if (result.getMsg() != null
						&& result.getMsg().length() > 0) {
					Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
