package com.velritor.xingli;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/**
 * Accounts for tests with two sides. Registering signs the process in as the new account (one
 * cookie store); the account that launches the app signs in again when it starts.
 */
public final class Accounts {

	private Accounts() {
	}

	/** Registers name (mail name@example.com, password secret1), born in Shanghai on 1990-04-10 (an Aries sun). */
	public static User register(String name, String mail) {
		User u = UserService.regist(name, mail, "secret1").getReturnObj();
		u.setBirthdt("1990-04-10");
		u.setBirthtm("12:00");
		u.setBirthlg(121.47);
		u.setBirthla(31.23);
		u.setGender("1");
		assertTrue(UserService.editUserDateTimeAdd(u).isSuccess());
		return u;
	}

	/** Signs in as a registered account (the process's session becomes that account's). */
	public static void signIn(String mail) {
		assertTrue(UserService.login(mail, "secret1").isSuccess());
	}

	/** Binds a phone number to the signed-in account with the code the server "texts" (read from its log). */
	public static void bindMobile(String mobile) throws Exception {
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		System.setOut(new java.io.PrintStream(log, true, "UTF-8"));
		try {
			assertTrue(UserService.getSMSCode(mobile).isSuccess());
		} finally {
			System.setOut(out);
		}
		java.util.regex.Matcher code = java.util.regex.Pattern.compile("验证码 (\\d{6})").matcher(log.toString("UTF-8"));
		assertTrue(code.find());
		assertTrue(UserService.verifySMSCode(code.group(1)).isSuccess());
	}

	/** Saves the account as the app does after a login and starts the app past the guide: it lands home. */
	public static Device launch(User me, String mail) {
		LocalUserService.storeUid(me.getId());
		LocalUserService.storeUmail(mail);
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		return new Device().launch();
	}
}
