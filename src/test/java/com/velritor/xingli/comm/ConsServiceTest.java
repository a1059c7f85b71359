package com.velritor.xingli.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.astrologydice.Dicecmt;
import com.velritor.xingli.model.Astro;
import com.velritor.xingli.model.Constellation;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Astrology: the values follow the birth data and the request, never one fixed answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsServiceTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void chartAndTitlesFollowTheBirthDate() {
		Constellation spring = ConsService.getRealCons("1990-04-01 08:30", "GMT+08:00", "116.4", "39.9").getReturnObj();
		Constellation summer = ConsService.getRealCons("1990-08-15 08:30", "GMT+08:00", "116.4", "39.9").getReturnObj();
		assertEquals(0, (int) (spring.getSun() / 30));
		assertEquals(4, (int) (summer.getSun() / 30));
		assertNotEquals(spring.gettitle(), summer.gettitle());

		Astro astro = ConsService.astro(birth("1990-08-15 08:30")).getReturnObj();
		assertEquals("Sun", astro.getObjects()[0].getname());
		assertEquals("Leo", astro.getObjects()[0].getposition());

		assertNotEquals(ConsService.getConsTitle("0", "1", "1").getReturnObj().gettitle(),
				ConsService.getConsTitle("4", "1", "1").getReturnObj().gettitle());
		List<Dicecmt> dice = ConsService.getDicecmt("0", "4", "4", "0").getReturnObj();
		assertEquals(4, dice.size());
		assertTrue(dice.get(0).content, dice.get(0).content.contains("狮子座"));
	}

	@Test
	public void fortunesFollowTheSignOfTheSignedInUser() {
		User me = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		me.setBirthdt("1990-04-01");
		me.setBirthtm("08:30");
		me.setBirthlg(116.4);
		me.setBirthla(39.9);
		me.setGender("1");
		assertTrue(UserService.editUserDateTimeAdd(me).isSuccess());
		assertEquals("白羊座", UserService.getUserInfo(me.getId()).getReturnObj().getSun());
		List<Daily> aries = UserService.getfortuneList("1", "2", "2026-12-12", "09:00", "8").getReturnObj();
		assertTrue(aries.get(0).getcontent(), aries.get(0).getcontent().startsWith("白羊座"));
		assertEquals(4, aries.size());

		me.setBirthdt("1990-08-15");
		assertTrue(UserService.editUserDateTimeAdd(me).isSuccess());
		List<Daily> leo = UserService.getfortuneList("1", "2", "2026-12-12", "09:00", "8").getReturnObj();
		assertTrue(leo.get(0).getcontent(), leo.get(0).getcontent().startsWith("狮子座"));
	}

	private static Map<String, String> birth(String date) {
		Map<String, String> params = new HashMap<>();
		params.put("date", date);
		params.put("timezone", "GMT+08:00");
		params.put("longitude", "116.4");
		params.put("latitude", "39.9");
		params.put("cmtType", "xingli");
		return params;
	}
}
