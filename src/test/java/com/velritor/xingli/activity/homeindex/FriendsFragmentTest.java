package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.NewFriendTalkActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** The friends tab, a friend request, answering requests, deleting a friend, the random star. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

	@Rule
	public TestServer server = new TestServer();

	/** The signed-in account asks to be other's friend. */
	private static void ask(User other, String greeting) {
		assertTrue(UserService.sendMsgServer(other.getId(), "1", "102", "0", "", greeting).isSuccess());
	}

	/** Makes a and b friends: a asks, b accepts. Ends signed in as b. */
	private static void befriend(User a, String aMail, User b, String bMail) {
		Accounts.signIn(aMail);
		ask(b, "你好");
		Accounts.signIn(bMail);
		assertTrue(UserService.sendMsgServer(a.getId(), "1", "102", "1", "", "").isSuccess());
	}

	private static Device friendsTab(User me, String mail) {
		Device device = Accounts.launch(me, mail);
		device.current(HomeIndicatorActivity.class);
		return device.tap("ly_btn_3");
	}

	private static List<String> friendNames(String mail) {
		Accounts.signIn(mail);
		User u = UserService.getUserInfo(null).getReturnObj();
		List<User> friends = UserService.getRelationList(u.getId(), "1", "2", "", "0", "10000").getReturnObj();
		java.util.ArrayList<String> names = new java.util.ArrayList<String>();
		for (User f : friends) {
			names.add(f.getAcc());
		}
		return names;
	}

	@Test
	public void friendsTabListsMyFriends() {
		User star = Accounts.register("星友", "star@example.com");
		User me = Accounts.register("小星", "me@example.com");
		befriend(star, "star@example.com", me, "me@example.com");
		Device device = friendsTab(me, "me@example.com");
		device.tap("星友").current(UserDetailsActivity.class);
		device.find("悄悄话");
	}

	@Test
	public void aStrangerWhoWroteIsListedToo() {
		User me = Accounts.register("小星", "me@example.com");
		Accounts.register("路人", "passer@example.com");
		assertTrue(UserService.sendMsgServer(me.getId(), "1", "1", "", "", "你好呀").isSuccess());
		Device device = friendsTab(me, "me@example.com");
		device.tap("路人").current(UserDetailsActivity.class);
		device.find("加为好友");
	}

	@Test
	public void friendRequestCarriesTheGreeting() {
		Accounts.register("星友", "star@example.com");
		User me = Accounts.register("小星", "me@example.com");
		Device device = Accounts.launch(me, "me@example.com").tap("ly_btn_4").tap("rl_near").tap("星友").tap("加为好友");
		device.current(NewFriendTalkActivity.class);
		device.type("et_talk", "想认识你").tap("btn_sure");
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
		Accounts.signIn("star@example.com");
		List<Msg> asks = UserService.getUserMsgList("1", "102", "", "0", "0", "10").getReturnObj();
		assertEquals(1, asks.size());
		assertEquals("想认识你", asks.get(0).getcontent());
	}

	@Test
	public void requestsAreAcceptedOrIgnoredAndTheSendersSeeIt() {
		User me = Accounts.register("小星", "me@example.com");
		Accounts.register("甲", "a@example.com");
		ask(me, "甲想认识你");
		Accounts.register("乙", "b@example.com");
		ask(me, "乙想认识你");
		Device device = friendsTab(me, "me@example.com").tap("新的好友");
		final UserListShowActivity list = device.current(UserListShowActivity.class);
		device.act(new Runnable() {
			public void run() {
				rowOf(list, "甲").findViewById(R.id.ll_button).performClick();
			}
		});
		device.act(new Runnable() {
			public void run() {
				rowOf(list, "乙").findViewById(R.id.ll_button2).performClick();
			}
		});
		assertEquals(List.of("小星"), friendNames("a@example.com"));
		assertEquals(List.of(), friendNames("b@example.com"));
		Accounts.signIn("b@example.com");
		List<Msg> answers = UserService.getUserMsgList("1", "102", "2", "", "0", "10").getReturnObj();
		assertEquals(1, answers.size());
	}

	/** The list row showing that name. */
	private static View rowOf(UserListShowActivity list, String name) {
		android.widget.ListView lv = (android.widget.ListView) list.findViewById(R.id.lv_info).findViewById(android.R.id.list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			android.widget.TextView title = (android.widget.TextView) lv.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null && title.isShown() && name.equals(title.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void swipeDeleteEndsTheFriendship() {
		User star = Accounts.register("星友", "star@example.com");
		User me = Accounts.register("小星", "me@example.com");
		befriend(star, "star@example.com", me, "me@example.com");
		final Device device = friendsTab(me, "me@example.com");
		final View row = (View) device.find("星友").getParent().getParent().getParent();
		device.act(new Runnable() {
			public void run() {
				((View) row.getParent()).findViewById(R.id.rl_right).performClick();
			}
		});
		assertEquals("删除好友成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), friendNames("star@example.com"));
	}

	@Test
	public void theFallingStarLeadsToARequest() {
		Accounts.register("流星", "star@example.com");
		User me = Accounts.register("小星", "me@example.com");
		Device device = friendsTab(me, "me@example.com");
		final android.view.ViewGroup all = (android.view.ViewGroup) device.find("rl_all");
		device.act(new Runnable() {
			public void run() {
				all.getChildAt(all.getChildCount() - 1).performClick();
			}
		});
		device.current(RecommendFriendActivity.class);
		device.find("流星");
		device.tap("btn_add").current(NewFriendTalkActivity.class);
		device.type("et_talk", "").tap("btn_sure");
		assertEquals("添加好友需要验证", ShadowToast.getTextOfLatestToast());
		device.type("et_talk", "你好流星").tap("btn_sure");
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
	}
}
