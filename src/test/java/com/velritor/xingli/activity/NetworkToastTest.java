package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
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

/** Network change toasts: the receiver the start screen registers tells of each change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkToastTest {

	@Rule
	public TestServer server = new TestServer();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void losingAndRegainingTheNetworkIsToasted() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		UserService.editUserSex(user);
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		app.getSharedPreferences("velritor_guide", Context.MODE_PRIVATE).edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);

		device.network(true);
		int toasts = ShadowToast.shownToastCount();
		device.network(false);
		assertEquals("已经断开网络", ShadowToast.getTextOfLatestToast());
		device.network(true);
		assertEquals("已经连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}
}
