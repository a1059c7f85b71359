package com.velritor.xingli.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velritor.xingli.model.Area;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Provinces, their cities and districts from the area table, read again after each close. */
@RunWith(RobolectricTestRunner.class)
public class AreaServiceTest {

	@Test
	public void provincesThenCitiesThenDistricts() {
		List<Area> provinces = AreaService.getProvinces();
		assertFalse(provinces.isEmpty());
		Area guangdong = null;
		for (Area province : provinces) {
			if ("广东".equals(province.getTitle())) {
				guangdong = province;
			}
		}
		List<Area> cities = AreaService.getSubNodeBy(guangdong.getId());
		assertEquals("广州", cities.get(0).getTitle());
		assertTrue(AreaService.getSubNodeBy(cities.get(0).getId()).size() > 1);
		assertEquals("广东", AreaService.getNodeById(guangdong.getId()).getTitle());
		assertNull(AreaService.getNodeById(-1));
	}
}
