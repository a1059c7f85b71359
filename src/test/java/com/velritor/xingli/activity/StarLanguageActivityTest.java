package com.velritor.xingli.activity;

import static org.junit.Assert.assertTrue;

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

import xinglihost.Device;

/** The start [A1]: the guide on a first start, then login; a saved account signs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class StarLanguageActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void firstStartShowsTheGuideThenTheLoginScreen() {
		Device device = new Device().launch();
		device.current(GuideActivity.class);
		device.tap("btn_start");
		device.current(LoginActivity.class);
	}

	@Test
	public void savedAccountSignsInAndLandsHome() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		assertTrue(UserService.editUserSex(user).isSuccess());
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();

		new Device().launch().current(HomeIndicatorActivity.class);
	}
}
