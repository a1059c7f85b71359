package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** Logging in and with a third-party account, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static final String[] PLATFORMS = { "SinaWeibo", "QZone", "Douban" };

	@Rule
	public TestServer server = new TestServer();

	@After
	public void signOutOfThePlatforms() {
		for (String platform : PLATFORMS) {
			System.clearProperty("xingli.share." + platform + ".id");
			System.clearProperty("xingli.share." + platform + ".name");
		}
	}

	/** An account made before, its gender set (so it skips the birth profile). */
	public static User account(String nick, String mail, String pwd) {
		User user = UserService.regist(nick, mail, pwd).getReturnObj();
		user.setGender("1");
		assertTrue(UserService.editUserSex(user).isSuccess());
		return user;
	}

	/** The app started signed out after its guide was seen: the login screen. */
	public static Device loginScreen() {
		LocalUserService.clearUid();
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.current(LoginActivity.class);
		return device;
	}

	@Test
	public void logInOpensHomeWithOthersRecommended() {
		account("月亮", "yueliang@example.com", "secret2");
		account("小星", "xiaoxing@example.com", "secret1");
		Device device = loginScreen();
		device.type("et_name", "小星").type("et_pwd", "secret1").tap("btn_login");
		device.current(HomeIndicatorActivity.class);
		assertTrue(device.screen(), device.screen().contains("月亮"));
		// the recommendations closed, backed out of and opened again, it signs in with what the login stored
		device.back().back().back();
		assertTrue(device.ended());
		device.launch().current(HomeIndicatorActivity.class);
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() {
		account("小星", "xiaoxing@example.com", "secret1");
		Device device = loginScreen();
		device.type("et_name", "xiaoxing@example.com").type("et_pwd", "wrong").tap("btn_login");
		assertEquals("密码不匹配", ShadowToast.getTextOfLatestToast());
		device.type("et_pwd", "").tap("btn_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		device.type("et_name", "").type("et_pwd", "secret1").tap("btn_login");
		assertEquals("请输入邮箱或昵称", ShadowToast.getTextOfLatestToast());
		device.current(LoginActivity.class);
	}

	/** A third-party account bound to an account before signs in through that platform's icon. */
	private void aBoundAccountSignsInThrough(String platform, String icon, String vendor) {
		User user = account("小星", "xiaoxing@example.com", "secret1");
		assertTrue(UserService.bind(user.getId(), "open-" + vendor, vendor).isSuccess());
		System.setProperty("xingli.share." + platform + ".id", "open-" + vendor);
		loginScreen().tap(icon).current(HomeIndicatorActivity.class);
		// the platform's answer thread is not kept waiting once its sign-in is handed on
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("ShareSDK-")) {
				try {
					thread.join(2000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
	}

	@Test
	public void aCancelledThirdPartySignInClosesItsLoadingDialog() {
		Device device = loginScreen().tap("iv_sina");
		device.current(LoginActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aKnownSinaAccountSignsIn() {
		aBoundAccountSignsInThrough("SinaWeibo", "iv_sina", "sina");
	}

	@Test
	public void aKnownQQAccountSignsIn() {
		aBoundAccountSignsInThrough("QZone", "iv_qq", "qq");
	}

	@Test
	public void aKnownDoubanAccountSignsIn() {
		aBoundAccountSignsInThrough("Douban", "iv_dou", "douban");
	}

	@Test
	public void anUnknownThirdPartyAccountRegistersAndIsBound() {
		System.setProperty("xingli.share.QZone.id", "open-new");
		System.setProperty("xingli.share.QZone.name", "小Q");
		Device device = loginScreen();
		device.tap("iv_qq");
		RegistActivity regist = device.current(RegistActivity.class);
		assertEquals("小Q", ((EditText) regist.findViewById(R.id.et_name)).getText().toString());
		device.tap("btn_regist");
		device.current(EditCalendarInfoActivity.class);
		assertEquals("小Q", UserService.login3("open-new", "qq").getReturnObj().getAcc());
	}
}
