package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velritor.xingli.ProfileUser;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xinglihost.Device;

/** The me tab: the signed-in user's name, sign title, keywords and latest post. */
@RunWith(RobolectricTestRunner.class)
public class MeInfoFragmentTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void meTabShowsMyProfileAndLatestPost() {
		User me = ProfileUser.signUp();
		BlogService.createBlog("{\"content\":\"今天心情很好\",\"device\":\"Robolectric\"}", "2", "0", "0", "100", null);
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);
		device.tap("rl_home_me");
		String title = UserService.getUserInfo(me.getId()).getReturnObj().getConstitle().gettitle();
		assertEquals("小星", text(device, "tv_name"));
		assertEquals(title, text(device, "tv_cons_title"));
		assertTrue(text(device, "tv_cons_key").length() > 0);
		assertEquals("今天心情很好", text(device, "tv_blog_content"));
	}

	private static String text(Device device, String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
