package com.velritor.xingli.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user and the per-day counters kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class LocalUserServiceTest {

	@Test
	public void userIsStoredReadBackAndCleared() {
		User user = new User();
		user.setId("12");
		user.setAcc("小星");
		user.setBirthdt("1990-04-01");
		LocalUserService.storeUserInfo(user);
		LocalUserService.storeUid("12");

		User read = LocalUserService.getUserInfo();
		assertEquals("12", read.getId());
		assertEquals("小星", read.getAcc());
		assertEquals("1990-04-01", read.getBirthdt());
		assertTrue(LocalUserService.isUserLogin());

		LocalUserService.clearUserInfo();
		LocalUserService.clearUid();
		assertNull(LocalUserService.getUserInfo());
		assertFalse(LocalUserService.isUserLogin());
	}

	@Test
	public void measureCounterStopsAtFiveADay() {
		for (int i = 1; i <= 5; i++) {
			assertTrue(LocalUserService.addPersonToXML("7"));
			assertEquals(i, LocalUserService.getPersonFromXML("7"));
		}
		assertFalse(LocalUserService.addPersonToXML("7"));
		assertEquals(5, LocalUserService.getPersonFromXML("7"));
		assertEquals(0, LocalUserService.getPersonFromXML("8"));
	}
}
