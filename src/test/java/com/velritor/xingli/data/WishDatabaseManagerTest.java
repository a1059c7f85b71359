package com.velritor.xingli.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A wish's countdown kept on the device, read back column by column, then dropped. */
@RunWith(RobolectricTestRunner.class)
public class WishDatabaseManagerTest {

	@Test
	public void wishRoundTrip() {
		WishDatabaseManager manager = new WishDatabaseManager(RuntimeEnvironment.getApplication());
		manager.add("5", "2026-12-01 10:00", "2026-12-08 10:00", 1);
		assertEquals("2026-12-01 10:00", manager.queryStartTime("5"));
		assertEquals("2026-12-08 10:00", manager.queryEndTime("5"));
		assertEquals("1", manager.queryState("5"));

		manager.deleteAllWishs();
		assertEquals("", manager.queryStartTime("5"));
		manager.closeDB();
	}
}
