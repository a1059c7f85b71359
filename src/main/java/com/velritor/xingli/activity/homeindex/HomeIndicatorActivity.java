package com.velritor.xingli.activity.homeindex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Count;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.IndicatorBottomBar;
import com.velritor.xingli.ui.RecommendDialog;
import com.velritor.xingli.utils.MyUtils;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.SystemMsgService;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的首页：底部标签栏切换运势、星语、好友、发现、我五个页面。
 * The four icon tabs are the ones IndicatorBottomBar inflates (home, heart, find, search); the
 * fifth tab ("我") is a child of the bar in this screen's layout, next to the inflated bar, and
 * holds the iv_dot_red_me dot that showDotMe looks up. The unread dots are refreshed whenever
 * SystemMsgService broadcasts new messages or alert counts.
 */
public class HomeIndicatorActivity extends FragmentActivity {

	/** 未读消息（SystemMsgService 填入：好友请求、聊天、系统消息） */
	public static List<Msg> msg_list = new ArrayList<Msg>();
	/** 星语提醒数（SystemMsgService 填入） */
	public static List<Count> count_list2 = new ArrayList<Count>();
	/** 当前位置（百度定位），用于计算与其他用户的距离 */
	public static double longitude;
	public static double latitude;
	/** 当前显示的标签页 */
	public static int showIndexOut = 0;
	/** SystemMsgService 的停止指令（extra "cmd"） */
	public static final int CMD_STOP_SERVICE = 0;

	/** 标签页，与 extra "toPage" 的取值一致 */
	public static final int TAB_FORTUNE = 0;
	public static final int TAB_MESSAGE = 1;
	public static final int TAB_FRIENDS = 2;
	public static final int TAB_DISCOVER = 3;
	public static final int TAB_ME = 4;
	private static final int TAB_COUNT = 5;
	private static final String TAG_TAB = "home_tab_";

	/** The request code the fragments treat as "refresh the unread badges". */
	private static final int REFRESH_DOT = 1122;

	/** SystemMsgService 发送的刷新广播 */
	private static final String ACTION_REFRESH = "com.velritor.xingli.activity.homeindex.HomeIndicatorActivity";
	/** SystemMsgService 接收指令的广播 */
	private static final String ACTION_SERVICE = "com.velritor.xingli.utils.SystemMsgService";

	private IndicatorBottomBar bottomBar;
	private RelativeLayout rl_home_me;
	private TextView tv_home_me;

	private Fragment[] fragments = new Fragment[TAB_COUNT];
	private int currentIndex = -1;

	private User user;
	private LocationClient mLocClient;
	private MsgReceiver msgReceiver;
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_indicator);

		user = (User) getIntent().getSerializableExtra("user");
		if (user == null) {
			user = LocalUserService.getUserInfo();
		}

		initView();
		showTab(getIntent().getIntExtra("toPage", TAB_FORTUNE));
		refreshBarDots();

		// 未读消息轮询
		startService(new Intent(this, SystemMsgService.class));
		msgReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}

		startLocation();

		if (getIntent().getBooleanExtra("showdialog", false)) {
			new RecommendListTask().execute();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		User u = (User) intent.getSerializableExtra("user");
		if (u != null) {
			user = u;
		}
		if (intent.hasExtra("toPage")) {
			showTab(intent.getIntExtra("toPage", TAB_FORTUNE));
		}
		if (intent.getBooleanExtra("showdialog", false)) {
			new RecommendListTask().execute();
		}
	}

	private void initView() {
		FragmentManager fm = getSupportFragmentManager();
		// After a re-creation the fragment manager has restored the tabs already added.
		for (int i = 0; i < TAB_COUNT; i++) {
			fragments[i] = fm.findFragmentByTag(TAG_TAB + i);
		}

		bottomBar = (IndicatorBottomBar) findViewById(R.id.ib_home_bar);
		bottomBar.setOnItemChangedListener(new IndicatorBottomBar.OnItemChangedListener() {

			@Override
			public void onItemChanged(int position, double x, double y) {
				if (position == currentIndex) {
					// 再次点击星语：滚动到顶部
					if (position == TAB_MESSAGE && fragments[TAB_MESSAGE] != null
							&& fragments[TAB_MESSAGE].getView() != null) {
						((IFragmentDataListener) fragments[TAB_MESSAGE]).transferMessage(0);
					}
				} else {
					showTab(position);
				}
			}
		});

		rl_home_me = (RelativeLayout) findViewById(R.id.rl_home_me);
		tv_home_me = (TextView) findViewById(R.id.tv_home_me);
		rl_home_me.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex != TAB_ME) {
					showTab(TAB_ME);
				}
			}
		});
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case TAB_MESSAGE:
			return new MessageBoardHomeFragment();
		case TAB_FRIENDS:
			return new FriendsFragment();
		case TAB_DISCOVER:
			return new SearchFragment();
		case TAB_ME:
			return new MeInfoFragment();
		default:
			return new IndicatorUserFragment();
		}
	}

	/**
	 * Shows the tab's fragment (added on first use, hidden and shown afterwards so each keeps its
	 * state) and marks the tab in the bar.
	 */
	private void showTab(int index) {
		if (index < 0 || index >= TAB_COUNT) {
			index = TAB_FORTUNE;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < TAB_COUNT; i++) {
			if (i != index && fragments[i] != null) {
				ft.hide(fragments[i]);
			}
		}
		boolean created = fragments[index] == null;
		if (created) {
			fragments[index] = createFragment(index);
			ft.add(R.id.fl_home_content, fragments[index], TAG_TAB + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		if (created && index == TAB_ME) {
			// A new 我 tab shows the unread counts the polling has already found.
			getSupportFragmentManager().executePendingTransactions();
			forwardResult(index, REFRESH_DOT, RESULT_OK, null);
		}

		currentIndex = index;
		showIndexOut = index;

		// setNormalState resets all four icon tabs whatever index it is given.
		bottomBar.setNormalState(0);
		if (index < TAB_ME) {
			bottomBar.setButtonDown(index);
			tv_home_me.setTextColor(0xff999999);
		} else {
			tv_home_me.setTextColor(0xff3AC4C4);
		}
	}

	/** The fragment of the tab, if it has been created and has its view. */
	private Fragment liveFragment(int index) {
		Fragment f = fragments[index];
		if (f != null && f.isAdded() && f.getView() != null) {
			return f;
		}
		return null;
	}

	private void forwardResult(int index, int requestCode, int resultCode, Intent data) {
		Fragment f = liveFragment(index);
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The fragments start these screens through getActivity().startActivityForResult, so their
	 * results arrive here and are handed on: 2525 MeInfoSetActivity (MeInfoFragment; the fortune page
	 * reloads the user too), 898 UnderstandListActivity (IndicatorUserFragment), 10
	 * MessageBoardContentActivity (the feed takes the post's new counts), 20
	 * RespondOfMeActivity and 555 CreateMessageActivity (MessageBoardHomeFragment; MeInfoFragment
	 * reloads its latest posts on 555).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2525:
			forwardResult(TAB_ME, requestCode, resultCode, data);
			forwardResult(TAB_FORTUNE, requestCode, resultCode, data);
			break;
		case 898:
			forwardResult(TAB_FORTUNE, requestCode, resultCode, data);
			break;
		case 10:
		case 20:
			forwardResult(TAB_MESSAGE, requestCode, resultCode, data);
			break;
		case 555:
			forwardResult(TAB_MESSAGE, requestCode, resultCode, data);
			forwardResult(TAB_ME, requestCode, resultCode, data);
			Fragment f = liveFragment(TAB_MESSAGE);
			if (f != null) {
				// 刷新星语列表，显示刚发布的内容
				((IFragmentDataListener) f).transferMessage(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBarDots();
	}

	/**
	 * Badges of the bar: 星语 (dot M) for new replies and likes, 好友 (dot F) for chat messages and
	 * friend requests, 我 (dot Me) for system notices. The same rules as the fragments' own badges.
	 */
	private void refreshBarDots() {
		boolean admin = false;
		String uid = LocalUserService.getUid();
		if (uid != null) {
			admin = LogicCorres.isAdministrator(uid);
		}
		boolean dotF = false;
		boolean dotMe = false;
		for (Msg msg : msg_list.toArray(new Msg[0])) {
			if (msg == null || msg.getcat() == null) {
				continue;
			}
			if (msg.getcat().equals("1") || msg.getcat().equals("102")) {
				dotF = true;
			} else if (msg.getcat().equals("0")) {
				if (admin) {
					dotF = true;
				} else {
					dotMe = true;
				}
			}
		}
		boolean dotM = false;
		for (Count count : count_list2.toArray(new Count[0])) {
			if (count != null && (count.getcat() == 0 || count.getcat() == 1)
					&& count.getcount() > 0) {
				dotM = true;
			}
		}
		if (dotM) {
			bottomBar.showDotM();
		} else {
			bottomBar.hideDotM();
		}
		if (dotF) {
			bottomBar.showDotF();
		} else {
			bottomBar.hideDotF();
		}
		if (dotMe) {
			bottomBar.showDotMe();
		} else {
			bottomBar.hideDotMe();
		}
	}

	/** 刷新底部红点和各页面的未读提示 */
	private void refreshBadges() {
		refreshBarDots();
		int[] tabs = { TAB_MESSAGE, TAB_FRIENDS, TAB_ME };
		for (int tab : tabs) {
			try {
				forwardResult(tab, REFRESH_DOT, RESULT_OK, null);
			} catch (RuntimeException e) {
				// FriendsFragment rebuilds its list from data that may not have loaded yet.
				e.printStackTrace();
			}
		}
	}

	/** SystemMsgService 有新消息时的广播 */
	private class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("go".equals(intent.getStringExtra("data"))) {
				refreshBadges();
			}
		}
	}

	/** 百度定位：记录当前位置 */
	private void startLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(300000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/** 推荐好友（登录后弹出） */
	class RecommendListTask extends AsyncTask<String, Void, Result<List<User>>> {
		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return UserService.getRecommendList();
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			if (isFinishing()) {
				return;
			}
			if (result.isSuccess()) {
				List<User> list = result.getReturnObj();
				if (list != null && list.size() > 0) {
					new RecommendDialog(HomeIndicatorActivity.this, R.style.groupdialog, list).show();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			MyUtils.showToast(HomeIndicatorActivity.this, "再按一次退出程序");
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		// 停止未读消息轮询
		Intent intent = new Intent();
		intent.setAction(ACTION_SERVICE);
		intent.putExtra("cmd", CMD_STOP_SERVICE);
		sendBroadcast(intent);
		super.onDestroy();
	}
}
