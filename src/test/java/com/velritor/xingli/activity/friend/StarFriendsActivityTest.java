package com.velritor.xingli.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.view.ViewPager;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.NewFriendTalkActivity;
import com.velritor.xingli.activity.homeindex.UserDetailsActivity;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import xinglihost.Device;

/** The stars: mine (none followed yet) and all, from the friends tab's 明星好友 row; a star followed from all is mine. */
@RunWith(RobolectricTestRunner.class)
public class StarFriendsActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void myStarsThenAllStars() {
		User me = Accounts.register("小星", "me@example.com");
		Device device = Accounts.launch(me, "me@example.com").tap("ly_btn_3").tap("明星好友");
		device.current(StarFriendsActivity.class);
		device.find("暂无明星好友");
		device.tap("tv_allstar");
		device.tap("林星河").current(UserDetailsActivity.class);
		device.tap("加为好友").current(NewFriendTalkActivity.class);
		device.tap("btn_sure").back().back().tap("明星好友").current(StarFriendsActivity.class);
		assertFalse(device.screen(), device.screen().contains("暂无明星好友"));
	}

	@Test
	public void aRebuiltScreenKeepsBothLists() {
		LocalUserService.storeUid(Accounts.register("小星", "me@example.com").getId());
		final ActivityController<StarFriendsActivity> stars = Robolectric.buildActivity(StarFriendsActivity.class);
		new Device().act(new Runnable() {
			public void run() {
				// as after a rotation: the system saves the pages and rebuilds them
				stars.setup().recreate();
			}
		});
		// one page is mine (none yet), the other all the stars
		ViewPager pager = (ViewPager) stars.get().findViewById(R.id.pager);
		assertEquals(2, pager.getChildCount());
		assertNotEquals(pager.getChildAt(0).findViewById(R.id.tv_nolist).getVisibility(),
				pager.getChildAt(1).findViewById(R.id.tv_nolist).getVisibility());
	}
}
