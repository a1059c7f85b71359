package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.ChatDatabaseManager;
import com.velritor.xingli.model.Chat;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** Chat with a friend: receive, read marks, send, the chat kept in the local table. */
@RunWith(RobolectricTestRunner.class)
public class ChatShowActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void chatReceivesMarksReadSendsAndKeepsTheChat() {
		User star = Accounts.register("星友", "star@example.com");
		User me = Accounts.register("小星", "me@example.com");
		assertTrue(UserService.sendMsgServer(star.getId(), "1", "102", "0", "", "你好").isSuccess());
		Accounts.signIn("star@example.com");
		assertTrue(UserService.sendMsgServer(me.getId(), "1", "102", "1", "", "").isSuccess());
		assertTrue(UserService.sendMsgServer(me.getId(), "1", "1", "", "", "在吗").isSuccess());
		assertTrue(UserService.sendMsgServer(me.getId(), "1", "1", "", "", "晚上一起看星星").isSuccess());

		Device device = Accounts.launch(me, "me@example.com").tap("ly_btn_3").tap("私信");
		device.current(ChatShowActivity.class);
		device.find("在吗");
		device.type("et_comment", "在的，晚上好").tap("btn_send");
		device.find("在的，晚上好");

		ChatDatabaseManager chats = new ChatDatabaseManager(RuntimeEnvironment.getApplication());
		List<Chat> kept = chats.queryforId(star.getId());
		chats.closeDB();
		assertEquals(3, kept.size());
		assertEquals("在吗 晚上一起看星星", kept.get(0).getContent() + " " + kept.get(1).getContent());
		// Leaving the chat ends its poll, which would otherwise go on into the next test.
		device.back();
		assertEquals(0, UserService.getUserMsgList("1", "1", "", "0", "0", "10").getReturnObj().size());
		Accounts.signIn("star@example.com");
		List<Msg> got = UserService.getUserMsgList("1", "1", "", "", "0", "10").getReturnObj();
		assertEquals("在的，晚上好", got.get(0).getcontent());
	}
}
