package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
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

/** Another user's profile: photos, posts, sign composition and relation; an @name in a post. */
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

	/**
	 * The name is in Latin letters: the app's pattern reads the name with \\w, which on Android (ICU)
	 * takes Chinese letters too but on this JVM only [A-Za-z0-9_].
	 */
	@Test
	public void tappingAnAtNameOpensThatProfile() {
		Accounts.register("Luna", "luna@example.com");
		Accounts.register("星友", "other@example.com");
		BlogService.createBlog("{\"content\":\"约@Luna 看星星\"}", "2", "0", "0", "100", null);
		User me = Accounts.register("小星", "me@example.com");
		Device device = Accounts.launch(me, "me@example.com").tap("ly_btn_4").tap("rl_near").tap("星友");
		final TextView post = (TextView) device.find("约@Luna 看星星");
		device.act(new Runnable() {
			public void run() {
				ClickableSpan[] links = ((Spanned) post.getText()).getSpans(0, post.length(), ClickableSpan.class);
				assertEquals(1, links.length);
				links[0].onClick(post);
			}
		});
		assertEquals("Luna", ((TextView) device.current(UserDetailsActivity.class).findViewById(R.id.tv_title)).getText().toString());
	}
}
