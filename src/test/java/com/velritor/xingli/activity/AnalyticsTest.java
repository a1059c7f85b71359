package com.velritor.xingli.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import xinglihost.Device;

/** Usage analytics: page calls and counted events reach the analytics stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void theStartPageAndTheLogoutEventAreReported() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		UserService.editUserSex(user);
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.tap("rl_home_me").tap("rl_set").tap("ll_exit");
		device.current(SetActivity.class);

		assertTrue(logged("MobclickAgent onPageStart page=SplashScreen"));
		assertTrue(logged("MobclickAgent onEventValue ctx=SetActivity id=event_user_logout map=null value=0"));
	}

	private static boolean logged(String line) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			if (item.msg.equals(line)) {
				return true;
			}
		}
		return false;
	}
}
