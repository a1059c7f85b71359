package com.velritor.xingli.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.activity.homeindex.UserListShowActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** The start: the guide on a first start, then login; a saved account signs in by itself and is routed. */
@RunWith(RobolectricTestRunner.class)
public class StarLanguageActivityTest {

	@Rule
	public TestServer server = new TestServer();

	/** Registers an account with that gender and saves it as a past login would; the guide was seen. */
	static void savedAccount(String gender) {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		if (!"0".equals(gender)) {
			user.setGender(gender);
			assertTrue(UserService.editUserSex(user).isSuccess());
		}
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
	}

	@Test
	public void firstStartShowsTheGuideThenTheLoginScreen() {
		Device device = new Device().launch();
		device.current(GuideActivity.class);
		device.tap("btn_start");
		device.current(LoginActivity.class);
	}

	@Test
	public void savedAccountSignsInAndLandsHome() {
		savedAccount("1");
		new Device().launch().current(HomeIndicatorActivity.class);
	}

	@Test
	public void aSavedPasswordTheServerRefusesOpensTheLoginScreen() {
		savedAccount("1");
		LocalUserService.storeUpassword("secret2");
		new Device().launch().current(LoginActivity.class);
	}

	@Test
	public void savedAccountWithoutGenderGoesToTheBirthProfile() {
		savedAccount("0");
		new Device().launch().current(EditCalendarInfoActivity.class);
	}

	@Test
	public void aNotificationStartOpensTheScreenItNames() {
		savedAccount("1");
		Object[][] routes = { { 1, HomeIndicatorActivity.class }, { 2, ChatShowActivity.class },
				{ 3, UserListShowActivity.class }, { 6, WebViewActivity.class }, { 11, MessageBoardMineActivity.class } };
		for (Object[] route : routes) {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), StarLanguageActivity.class);
			start.putExtra("from", (Integer) route[0]);
			start.putExtra("senderid", "97");
			start.putExtra("id", server.server.origin() + "/notice/1");
			new Device().start(start).current(((Class<?>) route[1]).asSubclass(Activity.class));
		}
	}
}
