package com.velritor.xingli.activity.calendartrue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/**
 * The natal chart analysis, as its code reads it: no present screen starts it, so it is started
 * as its callers would, with a user (here the official account 星小研) in "user".
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarResolutionActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void showsTheChartAnalysisPageByPage() {
		User me = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		LocalUserService.storeUid(me.getId());
		User star = UserService.getUserInfo("97").getReturnObj();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarResolutionActivity.class);
		intent.putExtra("user", star);
		Device device = new Device().start(intent);
		CalendarResolutionActivity chart = device.current(CalendarResolutionActivity.class);
		assertEquals("星小研", text(chart, R.id.tv_name));
		assertEquals(star.getConstitle().gettitle(), text(chart, R.id.tv_content_title));
		assertEquals(star.getConstitle().getdesc(), text(chart, R.id.tv_content_des).trim());
		device.tap("btn_next");
		String next = text(chart, R.id.tv_content_title);
		assertTrue(next.length() > 0 && !next.contains("$$"));
		assertNotEquals(star.getConstitle().gettitle(), next);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
