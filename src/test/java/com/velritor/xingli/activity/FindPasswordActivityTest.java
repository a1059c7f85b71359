package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.UserService;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** A forgotten password, from the login screen's 忘记密码: by mail, and by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	@Rule
	public TestServer server = new TestServer();

	/** The server's log (the mails and SMS it "sends"), read as the person would read their phone. */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void readTheServersLog() {
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true, StandardCharsets.UTF_8));
	}

	@After
	public void stopReading() {
		System.setOut(out);
	}

	/** The last SMS code sent to that number. */
	private String smsCode(String mobile) {
		String text;
		synchronized (log) {
			text = new String(log.toByteArray(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("SMS to " + mobile + ": 验证码 (\\w+)").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	@Test
	public void byMailTheScreenShowsWhereTheMailWent() {
		LoginActivityTest.account("小星", "xiaoxing@example.com", "secret1");
		Device device = LoginActivityTest.loginScreen().tap("tv_find");
		device.type("et_account", "xiaoxing@example.com").tap("btn_find");
		FindSendEmailPwd sent = device.current(FindSendEmailPwd.class);
		assertEquals("xiaoxing@example.com", ((TextView) sent.findViewById(R.id.rl_send_email)).getText().toString());
	}

	@Test
	public void byAnSmsCodeANewPasswordIsSetAndLogsIn() {
		LoginActivityTest.account("小星", "xiaoxing@example.com", "secret1");
		UserService.getSMSCode("13800138000");
		UserService.verifySMSCode(smsCode("13800138000"));

		Device device = LoginActivityTest.loginScreen().tap("tv_find");
		device.type("et_account", "13800138000").tap("btn_find");
		device.current(FindPhonepwd.class);
		device.type("et_smscode", smsCode("13800138000")).type("et_newpwd", "newpass").type("et_againpwd", "newpass");
		device.tap("btn_finish_repair");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The screen goes back to the login screen after three seconds.
		for (int i = 0; i < 100 && !(device.current() instanceof LoginActivity); i++) {
			sleep(100);
			device.settle();
		}
		device.type("et_name", "小星").type("et_pwd", "newpass").tap("btn_login");
		device.current(HomeIndicatorActivity.class);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
