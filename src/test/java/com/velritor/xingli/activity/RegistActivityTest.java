package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.calendartrue.EditCalendarInfoActivity;
import com.velritor.xingli.comm.UserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** Registering, from the login screen's 注册账号. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void registeringSignsInAndAsksForTheBirthProfile() {
		Device device = LoginActivityTest.loginScreen().tap("tv_regist");
		device.current(RegistActivity.class);
		device.tap("tv_rule");
		WebViewActivity terms = device.current(WebViewActivity.class);
		assertEquals("http://www.starapp.example/app/agreement.html",
				shadowOf((WebView) terms.findViewById(R.id.wv_content)).getLastLoadedUrl());
		device.back().current(RegistActivity.class);
		device.type("et_name", "小星").type("et_mail_text", "xiaoxing@example.com").type("et_pwd", "secret1");
		device.tap("btn_regist").current(EditCalendarInfoActivity.class);
		assertTrue(UserService.login("xiaoxing@example.com", "secret1").isSuccess());
	}

	@Test
	public void anEmptyOrWrongFieldIsRefused() {
		LoginActivityTest.account("小星", "xiaoxing@example.com", "secret1");
		Device device = LoginActivityTest.loginScreen().tap("tv_regist");
		device.tap("btn_regist");
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		device.type("et_name", "小星").tap("btn_regist");
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		device.type("et_mail_text", "xiaoxing").tap("btn_regist");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		device.type("et_mail_text", "other@example.com").tap("btn_regist");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		device.type("et_pwd", "secret2").tap("btn_regist");
		assertEquals("昵称已存在", ShadowToast.getTextOfLatestToast());
		device.current(RegistActivity.class);
	}
}
