package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertFalse;

import android.widget.GridView;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.model.User;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xinglihost.Device;

/** The discover tab's people jobs: nearby, by sign. */
@RunWith(RobolectricTestRunner.class)
public class SearchPeopleTest {

	@Rule
	public TestServer server = new TestServer();

	@After
	public void clearLocation() {
		System.clearProperty("xingli.location.latitude");
		System.clearProperty("xingli.location.longitude");
	}

	private static Device discover(User me, String mail) {
		Device device = Accounts.launch(me, mail);
		device.current(HomeIndicatorActivity.class);
		return device.tap("ly_btn_4");
	}

	@Test
	public void nearbyListsOthersByDistanceFromHere() {
		Accounts.register("近邻", "near@example.com");
		User me = Accounts.register("小星", "me@example.com");
		System.setProperty("xingli.location.latitude", "31.23");
		System.setProperty("xingli.location.longitude", "121.48");
		Device device = discover(me, "me@example.com").tap("rl_near");
		device.current(UserListShowActivity.class);
		device.find("900米以内");
		device.tap("近邻").current(UserDetailsActivity.class);
	}

	@Test
	public void searchBySignListsUsersOfThatSign() {
		Accounts.register("白羊", "aries@example.com");
		User me = Accounts.register("小星", "me@example.com");
		Device device = discover(me, "me@example.com").tap("rl_cons_search");
		final GridView grid = (GridView) device.current(SearchUserByConsActivity.class).findViewById(com.velritor.xingli.R.id.gv_cons);
		device.act(new Runnable() {
			public void run() {
				grid.performItemClick(grid.getChildAt(0), 0, 0);
			}
		});
		device.current(UserListShowActivity.class);
		device.find("白羊座");
		// a reload the server does not answer ends too
		PullToRefreshListView list = (PullToRefreshListView) device.find("lv_info");
		server.whileDown(() -> MessageBoardTest.pull(device, list, 400));
		assertFalse(list.isRefreshing());
		device.tap("白羊").current(UserDetailsActivity.class);
	}

	/** The level buttons filter by the sign's weight: 白羊 is a 泛 (20-60) Aries, no 神 (over 100) one. */
	@Test
	public void levelButtonsFilterBySignWeight() {
		Accounts.register("白羊", "aries@example.com");
		User me = Accounts.register("小星", "me@example.com");
		Device device = discover(me, "me@example.com").tap("rl_cons_search");
		final GridView grid = (GridView) device.current(SearchUserByConsActivity.class).findViewById(com.velritor.xingli.R.id.gv_cons);
		device.act(new Runnable() {
			public void run() {
				grid.performItemClick(grid.getChildAt(0), 0, 0);
			}
		});
		device.tap("神").find("暂无该星座的用户");
		device.tap("泛").find("白羊");
	}
}
