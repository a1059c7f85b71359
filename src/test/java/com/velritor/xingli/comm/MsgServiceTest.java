package com.velritor.xingli.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.model.Msg;
import com.velritor.xingli.model.User;
import com.velritor.xingli.utils.Result;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Relations and messages: friend requests (cat 102), chat (cat 1) and read marks. */
@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void friendRequestSentAndAcceptedMakesFriendsBothWays() {
		String a = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj().getId();
		String b = UserService.regist("小月", "xiaoyue@example.com", "secret2").getReturnObj().getId();
		assertTrue(UserService.sendMsgServer(a, "1", "102", "0", "", "加个好友吧").isSuccess());

		UserService.login("小星", "secret1");
		List<Msg> asks = UserService.getUserMsgList("1", "102", "", "0", "0", "10").getReturnObj();
		assertEquals(1, asks.size());
		assertEquals(b, asks.get(0).getsendid());
		assertEquals("加个好友吧", asks.get(0).getcontent());
		assertTrue(UserService.sendMsgServer(b, "1", "102", "1", asks.get(0).getid(), "").isSuccess());

		assertEquals(b, UserService.getRelationList(a, "1", "2", "", "0", "10000").getReturnObj().get(0).getId());
		assertEquals(a, UserService.getRelationList(b, "1", "2", "", "0", "10000").getReturnObj().get(0).getId());
		assertFalse(UserService.sendMsgServer(b, "1", "102", "0", "", "").isSuccess());
	}

	@Test
	public void aRequestToSomeoneWhoTurnedFriendsOffIsRefused() {
		String a = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj().getId();
		UserService.setSetting("1", "0", "1", "1");
		UserService.regist("小月", "xiaoyue@example.com", "secret2");

		Result<Msg> ask = UserService.sendMsgServer(a, "1", "102", "0", "", "");
		assertFalse(ask.isSuccess());
		assertEquals("拒绝添加好友", ask.getMsg());
	}

	@Test
	public void chatIsListedToTheReceiverAndReadMarksIt() {
		String a = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj().getId();
		UserService.regist("小月", "xiaoyue@example.com", "secret2");
		Msg sent = UserService.sendMsgServer(a, "1", "1", "", "", "晚上一起看星星").getReturnObj();
		assertEquals("晚上一起看星星", sent.getcontent());

		UserService.login("小星", "secret1");
		List<Msg> unread = UserService.getUserMsgList("1", "1", "", "0", "0", "20").getReturnObj();
		assertEquals(1, unread.size());
		assertEquals("晚上一起看星星", unread.get(0).getcontent());
		assertEquals("小月", unread.get(0).getsender().getAcc());

		assertTrue(MsgService.msgRead(unread.get(0).getid()).isSuccess());
		assertTrue(UserService.getUserMsgList("1", "1", "", "0", "0", "20").getReturnObj().isEmpty());
		assertEquals(1, UserService.getUserMsgList("1", "1", "", "1", "0", "20").getReturnObj().size());

		assertEquals(1, UserService.getUserMsgList("1", "0", "", "0", "0", "20").getReturnObj().size());
		assertTrue(MsgService.msgReadAll("1", "0").isSuccess());
		assertTrue(UserService.getUserMsgList("1", "0", "", "0", "0", "20").getReturnObj().isEmpty());
	}
}
