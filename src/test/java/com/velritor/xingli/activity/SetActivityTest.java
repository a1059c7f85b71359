package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.data.ChatDatabaseManager;
import com.velritor.xingli.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** Feedback to the team: settings → 意见反馈 opens a chat with the feedback account. */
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
}
