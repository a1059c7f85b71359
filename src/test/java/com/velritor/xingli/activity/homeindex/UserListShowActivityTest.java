package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.NewFriendTalkActivity;
import com.velritor.xingli.model.User;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** The new friends screen: contacts matched to users and invited by SMS, a search by name and 添加好友, an invitation through the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class UserListShowActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@After
	public void forgetThePhoneBook() {
		System.clearProperty("xingli.contacts");
	}

	private static Device newFriends(User me, String mail) {
		return Accounts.launch(me, mail).tap("ly_btn_3").tap("新的好友");
	}

	@Test
	public void contactsAreMatchedToUsersOrInvitedBySms() throws Exception {
		Accounts.register("星友", "star@example.com");
		Accounts.bindMobile("13800138000");
		User me = Accounts.register("小星", "me@example.com");
		System.setProperty("xingli.contacts", "老同学=13800138000,妈妈=13900139000");
		Device device = newFriends(me, "me@example.com").tap("通讯录好友");
		device.current(UserListShowActivity.class);
		device.find("星友");
		final View invite = device.find("邀请");
		device.act(new Runnable() {
			public void run() {
				invite.performClick();
			}
		});
		Intent sms = device.outside().get(0);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900139000", sms.getDataString());
		device.tap("添加").current(NewFriendTalkActivity.class);
		device.type("et_talk", "我在通讯录里看到你").tap("btn_sure");
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchByNameFindsTheUser() {
		Accounts.register("星友", "star@example.com");
		User me = Accounts.register("小星", "me@example.com");
		Device device = newFriends(me, "me@example.com").type("et_search", "星友").enter("et_search");
		device.current(SearchUserNextActivity.class);
		device.tap("星友").current(UserDetailsActivity.class);
	}

	@Test
	public void addFriendSearchesByNameAndSaysWhenNoneMatch() {
		Accounts.register("星友", "star@example.com");
		User me = Accounts.register("小星", "me@example.com");
		Device device = newFriends(me, "me@example.com").tap("tv_add_friend");
		device.current(FindUserActivity.class);
		device.type("et_search", "无名氏").tap("tv_search").current(SearchUserNextActivity.class);
		device.find("没有找到这颗星，换个昵称试试吧");
		device.back().type("et_search", "星友").tap("tv_search").tap("星友").current(UserDetailsActivity.class);
	}

	@Test
	public void inviteGoesThroughTheShareSheet() {
		User me = Accounts.register("小星", "me@example.com");
		Device device = newFriends(me, "me@example.com").tap("邀请好友");
		device.tap("新浪微博");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
