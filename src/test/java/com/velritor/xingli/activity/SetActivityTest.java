package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.data.ChatDatabaseManager;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.LoadingDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xinglihost.Device;

/**
 * Feedback to the team: settings → 意见反馈 opens a chat with the feedback account; settings → 账号与密码
 * binds a third-party account.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void feedbackGoesToTheFeedbackAccount() {
		User me = Accounts.register("小星", "me@example.com");
		Device device = Accounts.launch(me, "me@example.com").tap("rl_home_me").tap("rl_set").tap("rl_opinion");
		device.current(ChatShowActivity.class);
		device.find("意见反馈");
		device.type("et_comment", "希望加个夜间模式").tap("btn_send");
		device.find("希望加个夜间模式");
		ChatDatabaseManager chats = new ChatDatabaseManager(RuntimeEnvironment.getApplication());
		assertEquals("希望加个夜间模式", chats.queryforId("593548").get(0).getContent());
		chats.closeDB();
		// Leaving the chat ends its poll, which would otherwise go on into the next test.
		device.back();
	}

	@Test
	public void aWeiboBoundFromTheAccountScreenIsStillBoundThere() {
		User me = Accounts.register("小星", "me@example.com");
		Device device = Accounts.launch(me, "me@example.com").tap("rl_home_me").tap("rl_set").tap("rl_acc");
		System.setProperty("xingli.share.SinaWeibo.id", "open-sina");
		try {
			device.tap("rl_weibo");
		} finally {
			System.clearProperty("xingli.share.SinaWeibo.id");
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		device.back().tap("rl_acc");
		assertEquals("已绑定", ((TextView) device.find("tv_bing_w")).getText().toString());
	}
}
