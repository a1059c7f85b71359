package com.velritor.xingli.activity.understand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** The daily question cards. */
@RunWith(RobolectricTestRunner.class)
public class UnderstandListActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void questionIsFetchedAnsweredMatchedAndDismissed() {
		Device device = signedIn();
		// another user answers every question "yes" (the app's session is theirs meanwhile)
		UserService.regist("小月", "xiaoyue@example.com", "secret2");
		for (int qid = 501; qid <= 512; qid++) {
			assertTrue(UserService.answer(String.valueOf(qid), "1").isSuccess());
		}
		assertTrue(UserService.login("xiaoxing@example.com", "secret1").isSuccess());
		device.tap("iv_bottle");
		device.current(UnderstandListActivity.class);
		String question = text(device, "tv_content");
		assertTrue(question.endsWith("？"));
		device.tap("rl_in").tap("查看和我一样的人");
		assertEquals("小月", text(device, "tv_u_n"));
		device.tap("ll_add");
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dismissedCardIsGone() {
		Device device = signedIn();
		device.tap("iv_bottle");
		device.tap("呵呵");
		assertFalse(device.screen().contains("tv_content"));
		assertEquals(0, UserService.getUserInfoList(LocalUserService.getUid(), "3", 0, 10).getReturnObj().size());
	}

	private static String text(Device device, String id) {
		return ((TextView) device.find(id)).getText().toString();
	}

	private Device signedIn() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		assertTrue(UserService.editUserSex(user).isSuccess());
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		return new Device().launch();
	}
}
