package com.velritor.xingli.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The heartbeat picks kept on the device, per signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class HeartDatabaseManagerTest {

	@Test
	public void picksOfTheSignedInUserComeBack() {
		LocalUserService.storeUid("1");
		HeartDatabaseManager manager = new HeartDatabaseManager(RuntimeEnvironment.getApplication());
		manager.add("a", "21", "金星", "1", "射手座", "/p/21.jpg", 1, "1");
		manager.add("b", "22", "月亮", "2", "双鱼座", "/p/22.jpg", 0, "1");
		manager.add("c", "23", "别人的", "1", "白羊座", "/p/23.jpg", 0, "2");

		List<User> users = manager.query();
		assertEquals(2, users.size());
		User first = users.get(0);
		assertEquals("21", first.getId());
		assertEquals("金星", first.getAcc());
		assertEquals("射手座", first.getTitle());
		assertEquals("/p/21.jpg", first.getPhoto());
		assertTrue(first.isStar);
		assertFalse(users.get(1).isStar);

		manager.deleteOldHeart("a");
		assertEquals(1, manager.query().size());
		manager.closeDB();
	}
}
