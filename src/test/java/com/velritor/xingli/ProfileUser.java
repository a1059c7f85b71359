package com.velritor.xingli;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.robolectric.RuntimeEnvironment;

/** An account with its birth data, stored as the app stores a signed-in account (no guide). */
public final class ProfileUser {

	private ProfileUser() {
	}

	public static User signUp() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("2");
		user.setBirthdt("1990-05-20");
		user.setBirthtm("08:30:00");
		user.setBirthlg(116.4074);
		user.setBirthla(39.9042);
		assertTrue(UserService.editUserDateTimeAdd(user).isSuccess());
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		return user;
	}
}
