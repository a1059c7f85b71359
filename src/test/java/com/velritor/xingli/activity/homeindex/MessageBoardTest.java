package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.messageboard.CreateMessageActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardContentActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.activity.messageboard.RespondOfMeActivity;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.model.Count;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** The message board tab: the feed, posting, a post's page, the menu and the inbox. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest {

	@Rule
	public TestServer server = new TestServer();

	User moon;
	User me;

	/** 小月 and 小星 are friends; 小星 is the one signed in on the device. */
	@Before
	public void friends() {
		moon = account("小月", "moon@example.com");
		me = account("小星", "star@example.com");
		UserService.sendMsgServer(moon.getId(), "1", "102", "0", "", "");
		as("moon@example.com");
		UserService.sendMsgServer(me.getId(), "1", "102", "1", "", "");
	}

	static User account(String acc, String email) {
		User user = UserService.regist(acc, email, "secret1").getReturnObj();
		user.setGender("1");
		UserService.editUserSex(user);
		return user;
	}

	static void as(String email) {
		UserService.login(email, "secret1");
	}

	/** A board post of the signed-in account, as the app's post screen writes it; its id. */
	static String post(String text, String type) throws Exception {
		JSONObject content = new JSONObject();
		content.put("content", text);
		content.put("device", "test");
		return BlogService.createBlog(content.toString(), "2", "0", "0", type, null).getMsg();
	}

	/** 小星 starts the app and opens the board tab. */
	Device board() {
		LocalUserService.storeUid(me.getId());
		LocalUserService.storeUmail("star@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.tap("ly_btn_2");
		return device;
	}

	/** The n-th shown view with that id on the top screen. */
	static View nth(Device device, String id, int n) {
		int want = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		java.util.List<View> found = new java.util.ArrayList<View>();
		collect(device.current().getWindow().getDecorView(), want, found);
		return found.get(n);
	}

	private static void collect(View view, int id, java.util.List<View> found) {
		if (!view.isShown()) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	static void click(Device device, final View view) {
		device.act(new Runnable() {
			public void run() {
				view.performClick();
			}
		});
	}

	@Test
	public void feedShowsMyFriendsPostsAndMine() throws Exception {
		post("#haoyou_xy#今天的月亮很圆", "100");
		as("star@example.com");
		post("#haoyou_xy#我也看见了", "100");

		String screen = board().screen();
		assertTrue(screen, screen.contains("今天的月亮很圆"));
		assertTrue(screen, screen.contains("我也看见了"));
	}

	@Test
	public void myPostShowsInTheFeedAndUnderMyPosts() {
		Device device = board();
		assertTrue(device.screen().contains("[tv_no_list] TextView: 暂无推荐"));
		device.tap("iv_create");
		device.type("et_content", "今晚一起看星星");
		device.tap("topbar_right_textview");

		assertTrue(device.current(HomeIndicatorActivity.class) != null);
		assertTrue(device.screen().contains("今晚一起看星星"));
		assertFalse(device.screen().contains("暂无推荐"));
		// a post without pictures keeps no room for them
		assertEquals(0, ((View) device.current().findViewById(R.id.iv_image01).getParent()).getHeight());
		device.tap("iv_menu");
		device.tap("我的话题");
		device.current(MessageBoardMineActivity.class);
		assertTrue(device.screen(), device.screen().contains("今晚一起看星星"));
	}

	@Test
	public void anEmptyPostIsRefused() {
		Device device = board();
		device.tap("iv_create");
		device.tap("topbar_right_textview");

		device.current(CreateMessageActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.null_input),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostOpensWithItsCommentsAndTakesALikeACommentAndAReply() throws Exception {
		String id = post("#haoyou_xy#今天的月亮很圆", "100");
		MsgService.addComment(id, "快来看月亮", "0", "0");
		Device device = board();
		device.tap("rl_content");
		device.current(MessageBoardContentActivity.class);
		assertTrue(device.screen().contains("快来看月亮"));

		device.tap("ll_button_good");
		assertTrue(device.screen().contains("赞(1)"));
		device.tap("ll_nick");
		device.type("input_edittext", "真好看");
		device.tap("topbar_right_textview");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		device.tap("rl_all");
		device.type("input_edittext", "好呀");
		// a reply the server does not take keeps its text and target, to be sent again
		server.whileDown(() -> device.tap("topbar_right_textview"));
		assertEquals("好呀", ((android.widget.TextView) device.find("input_edittext")).getText().toString());
		device.tap("topbar_right_textview");

		device.tap("likes_num_textview");
		assertFalse(device.screen().contains("还没有人赞哦"));

		Blog blog = MsgService.getBlogById(id).getReturnObj();
		assertEquals("1", blog.getLiked());
		assertEquals(3, blog.getComments().length);
		assertEquals("真好看", blog.getComments()[1].getcontent());
		assertEquals(moon.getId(), blog.getComments()[2].getFollow().getId());
		device.back();
		assertEquals("3", ((android.widget.TextView) device.find("tv_num")).getText().toString());
		assertEquals("1", ((android.widget.TextView) device.find("tv_num_good")).getText().toString());
	}

	@Test
	public void iDeleteMyCommentThenMyPost() throws Exception {
		as("star@example.com");
		String id = post("#haoyou_xy#删掉也罢", "100");
		MsgService.addComment(id, "自言自语", "0", "0");
		Device device = board();
		device.tap("rl_content");
		click(device, nth(device, "menu_imageview", 1));
		device.tap("删除");
		assertEquals("删除评论成功", ShadowToast.getTextOfLatestToast());
		assertFalse(device.screen().contains("自言自语"));
		device.back();

		device.tap("ll_showmenu");
		device.tap("删除");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(device.screen().contains("删掉也罢"));
		assertEquals(0, BlogService.getBlogListUser(me.getId(), "2", 0, 10, -1).getReturnObj().size());
	}

	@Test
	public void anothersPostIsReportedAndShared() throws Exception {
		post("#haoyou_xy#今天的月亮很圆", "100");
		Device device = board();
		device.tap("ll_showmenu");
		device.tap("举报");
		assertEquals("您的举报已经发出", ShadowToast.getTextOfLatestToast());

		device.tap("ll_showmenu");
		device.tap("分享");
		assertTrue(device.screen(), device.screen().contains("新浪微博"));
	}

	@Test
	public void theInboxShowsMentionsAndMyRepliesAndClearsOnceRead() throws Exception {
		String id = post("#haoyou_xy#今天的月亮很圆", "100");
		MsgService.addComment(id, "@小星 快来看", "0", "0");
		Device device = board();
		device.tap("iv_menu");
		device.tap("@我的");
		device.current(RespondOfMeActivity.class);
		assertTrue(device.screen(), device.screen().contains("今天的月亮很圆"));
		device.tap("topbar_left_rl");

		for (Count count : MsgService.getBlogAlertCount("2").getReturnObj()) {
			assertTrue(count.getcat() != 1 || count.getcount() == 0);
		}
		device.tap("rl_content");
		device.tap("ll_nick");
		device.type("input_edittext", "来了");
		device.tap("topbar_right_textview");
		device.back();
		device.tap("iv_menu");
		device.tap("我回复的");
		assertTrue(device.screen(), device.screen().contains("今天的月亮很圆"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPostCarriesAPickedPhoto() throws Exception {
		Device device = board();
		device.tap("iv_create");
		device.type("et_content", "今晚的星空");
		device.tap("tv_add_photo");
		device.tap("btn_pick_photo");
		File picture = File.createTempFile("sky", ".png");
		picture.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		device.pick(picture);
		device.tap("topbar_right_textview");

		device.current(HomeIndicatorActivity.class);
		assertTrue(device.find("iv_image01").isShown());
		assertEquals(1, BlogService.getBlogListUser(me.getId(), "2", 0, 10, -1).getReturnObj().get(0)
				.getAppendixes().length);
	}

	@Test
	public void backToTheTopShowsTheNewestPostAgain() throws Exception {
		for (int i = 1; i <= 8; i++) {
			post("#haoyou_xy#第" + i + "条", "100");
		}
		Device device = board();
		final ListView list = ((PullToRefreshListView) device.find("lv_info")).getRefreshableView();
		device.act(() -> list.setSelection(list.getCount() - 1));
		assertFalse(device.screen().contains("第8条"));
		device.tap("iv_menu");
		device.tap("回到顶部");
		assertTrue(device.screen().contains("第8条"));
	}

	@Test
	public void aPostIsSharedToChosenFriendsByMention() throws Exception {
		as("star@example.com");
		String id = post("#haoyou_xy#一起来看", "100");
		Blog blog = MsgService.getBlogById(id).getReturnObj();
		Device device = board();
		device.start(new Intent(device.current(), UserListShowActivity.class).putExtra("type", 8).putExtra("blog", blog));
		device.tap("小月");
		device.tap("tv_true");

		assertEquals("成功分享给好友", ShadowToast.getTextOfLatestToast());
		assertEquals("@小月", MsgService.getBlogById(id).getReturnObj().getComments()[0].getcontent());
	}

	/** A finger dragging the list by dy pixels (down when positive) and letting go. */
	static void pull(Device device, final PullToRefreshListView view, final float dy) {
		device.act(() -> {
			long t = android.os.SystemClock.uptimeMillis();
			float[] ys = {200, 200 + dy / 4, 200 + dy / 2, 200 + dy};
			int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
			for (int i = 0; i < ys.length; i++) {
				MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0);
				view.dispatchTouchEvent(event);
				event.recycle();
			}
		});
	}

	@Test
	public void theFeedLoadsMoreAtTheEndAndRefreshesAtTheTop() throws Exception {
		for (int i = 1; i <= 12; i++) {
			post("#haoyou_xy#第" + i + "条", "100");
		}
		Device device = board();
		final PullToRefreshListView feed = (PullToRefreshListView) device.find("lv_info");
		final ListView list = feed.getRefreshableView();
		device.act(() -> list.setSelection(list.getCount() - 1));
		assertFalse(device.screen().contains("第1条"));
		pull(device, feed, -600);
		device.act(() -> list.setSelection(list.getCount() - 1));
		assertTrue(device.screen(), device.screen().contains("第1条"));

		post("#haoyou_xy#刚写的一条", "100");
		device.act(() -> list.setSelection(0));
		pull(device, feed, 600);
		assertTrue(device.screen(), device.screen().contains("刚写的一条"));
	}

	@Test
	public void theBannerOpensTheRepliesToMeAndTheyAreClearedOnceRead() throws Exception {
		as("star@example.com");
		String id = post("#haoyou_xy#今天的月亮很圆", "100");
		as("moon@example.com");
		MsgService.addComment(id, "我也看见了", "0", "0");
		HomeIndicatorActivity.count_list2.clear();
		Device device = board();
		// The unread counts come from the polling service's own thread: let it answer once.
		for (int i = 0; i < 100 && HomeIndicatorActivity.count_list2.isEmpty(); i++) {
			device.act(() -> { });
		}

		assertEquals("收到1条新消息 〉", ((android.widget.TextView) device.find("tv_message")).getText().toString());
		device.tap("tv_message");
		device.current(RespondOfMeActivity.class);
		assertTrue(device.screen(), device.screen().contains("回复我的"));
		assertTrue(device.screen(), device.screen().contains("今天的月亮很圆"));
		assertTrue(MsgService.getBlogAlertCount("2").getReturnObj().isEmpty());
	}
}
