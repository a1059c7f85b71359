package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.Accounts;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xinglihost.Device;

/** Another user's profile [C7]: photos, posts, sign composition and relation. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void profileShowsPhotoPostSignsAndRelation() {
		User other = Accounts.register("星友", "other@example.com");
		assertTrue(UserService.editUserInfo(other.getId(), "photo", "/upload/p1.jpg").isSuccess());
		BlogService.createBlog("{\"content\":\"今天的星星很亮\"}", "2", "0", "0", "100", null);
		User me = Accounts.register("小星", "me@example.com");
		Device device = Accounts.launch(me, "me@example.com").tap("ly_btn_4").tap("rl_near").tap("星友");
		UserDetailsActivity details = device.current(UserDetailsActivity.class);
		assertEquals(View.VISIBLE, details.findViewById(R.id.rl_img01).getVisibility());
		device.find("今天的星星很亮");
		device.find("加为好友");
		assertTrue(((TextView) details.findViewById(R.id.tv_cons)).getText().toString().endsWith("白羊座"));
	}
}
