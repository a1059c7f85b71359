package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** Unread polling: SystemMsgService, started by the home, fills the badges from new messages and alerts. */
@RunWith(RobolectricTestRunner.class)
public class UnreadPollingTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void newMessagesLightTheFriendsAndMeTabsAndTheNoticeRow() throws Exception {
		User ayue = UserService.regist("阿月", "ayue@example.com", "secret2").getReturnObj();
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		UserService.editUserSex(user);
		UserService.sendMsgServer(ayue.getId(), "1", "102", "0", "", "");
		UserService.login("ayue@example.com", "secret2");
		UserService.sendMsgServer(user.getId(), "1", "102", "1", "", "");
		UserService.sendMsgServer(user.getId(), "1", "1", "", "", "你好");
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();

		Device device = new Device().launch();
		HomeIndicatorActivity home = device.current(HomeIndicatorActivity.class);
		assertTrue(polled(home.findViewById(R.id.iv_dot_red_f)));
		assertTrue(home.findViewById(R.id.iv_dot_red_me).isShown());
		device.tap("rl_home_me");
		assertEquals("1", ((TextView) device.find("tv_showCount_notice")).getText().toString());
	}

	@Test
	public void theFeedbackTeamsReplyLightsTheSettingsRows() throws Exception {
		User me = Accounts.register("小星", "me@example.com");
		Device device = Accounts.launch(me, "me@example.com").tap("rl_home_me").tap("rl_set").tap("rl_opinion");
		device.type("et_comment", "希望加个夜间模式").tap("btn_send").back().back();
		assertTrue(polled(device.current(HomeIndicatorActivity.class).findViewById(R.id.ll_showCount_set)));
		assertEquals("1", ((TextView) device.find("tv_showCount_set")).getText().toString());
		device.tap("rl_set");
		assertEquals("1", ((TextView) device.find("tv_showCount")).getText().toString());
	}

	/** Lets SystemMsgService's polling thread (every 10 s) answer until view shows, up to 15 s. */
	private static boolean polled(View view) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !view.isShown() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return view.isShown();
	}
}
