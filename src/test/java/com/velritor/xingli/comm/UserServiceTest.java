package com.velritor.xingli.comm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.model.OnOff;
import com.velritor.xingli.model.User;
import com.velritor.xingli.utils.Result;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts and settings through comm/UserService against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() {
		User made = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();

		Result<User> in = UserService.login("xiaoxing@example.com", "secret1");
		assertTrue(in.isSuccess());
		assertEquals(made.getId(), in.getReturnObj().getId());
		assertEquals("小星", in.getReturnObj().getAcc());

		Result<User> wrong = UserService.login("小星", "secret2");
		assertFalse(wrong.isSuccess());
		assertEquals("密码不匹配", wrong.getMsg());
	}

	@Test
	public void profileEditsAndPasswordChangeAndResetBySmsAreReadBack() {
		String id = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj().getId();
		assertTrue(UserService.editUserInfo(id, "signature", "今天也要发光").isSuccess());
		assertEquals("今天也要发光", UserService.getUserInfo(id).getReturnObj().getSignature());

		assertFalse(UserService.changePassword("nope", "secret2").isSuccess());
		assertTrue(UserService.changePassword("secret1", "secret2").isSuccess());
		assertFalse(UserService.login("小星", "secret1").isSuccess());
		assertTrue(UserService.login("小星", "secret2").isSuccess());

		String bind = sms(() -> assertTrue(UserService.getSMSCode("13800000001").isSuccess()));
		assertTrue(UserService.verifySMSCode(bind).isSuccess());
		assertEquals("13800000001", UserService.getUserInfo(id).getReturnObj().getMobile());

		String reset = sms(() -> assertTrue(UserService.forgotpwd("13800000001").isSuccess()));
		assertFalse(UserService.forgotpwd_code("13800000001", "secret3", reset.equals("000000") ? "111111" : "000000").isSuccess());
		assertTrue(UserService.forgotpwd_code("13800000001", "secret3", reset).isSuccess());
		assertTrue(UserService.login("小星", "secret3").isSuccess());
	}

	@Test
	public void settingsAreStoredAndTheFeatureSwitchesListed() {
		UserService.regist("小星", "xiaoxing@example.com", "secret1");
		assertTrue(UserService.setSetting("1", "0", "1", "0").isSuccess());
		OnOff setting = UserService.getSetting("1").getReturnObj();
		assertEquals("0", setting.getfriend());
		assertEquals("1", setting.getmessage());
		assertEquals("0", setting.getblog());

		List<OnOff> onoffs = UserService.getAppOnOff().getReturnObj();
		assertTrue(onoffs.stream().anyMatch(o -> "heartbeat".equals(o.getModule()) && "1".equals(o.getStatus())));
		assertFalse(UserService.getInfoSetting().getReturnObj().isEmpty());
	}

	/** The code of the SMS that the server "sends" (prints) while send runs. */
	static String sms(Runnable send) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, UTF_8));
		try {
			send.run();
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("验证码 (\\d{6})").matcher(printed.toString(UTF_8));
		assertTrue(printed.toString(UTF_8), m.find());
		return m.group(1);
	}
}
