package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.WebViewActivity;
import com.velritor.xingli.activity.astrologydice.AstrologicalDiceActivity;
import com.velritor.xingli.activity.beckoning.BeckoningSelectThreeActivity;
import com.velritor.xingli.activity.me.MeNoticeActivity;
import com.velritor.xingli.activity.stargazer.StargazerActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** Discover, the encyclopedia and the official notices. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void discoverTilesAndLinksOpenTheirScreens() {
		Device device = signedIn();
		device.tap("ly_btn_4");
		String[] tiles = {"rl_cons_search", "rl_near", "rl_heart", "rl_shai", "rl_private"};
		Class<?>[] screens = {SearchUserByConsActivity.class, UserListShowActivity.class,
				BeckoningSelectThreeActivity.class, AstrologicalDiceActivity.class, StargazerActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			device.tap(tiles[i]);
			assertEquals(tiles[i], screens[i], device.current().getClass());
			device.back().current(HomeIndicatorActivity.class);
		}
		device.tap("默契度").tap("选择好友").current(UserListShowActivity.class);
		device.back().tap("今日星座话题").current(WebViewActivity.class);
		assertEquals("今日星座话题", text(device, "topbar_mid_textview"));
		assertEquals("http://www.starapp.example/app/share", shadowOf((WebView) device.find("wv_content")).getLastLoadedUrl());
	}

	@Test
	public void encyclopediaOpensFromDiscover() {
		Device device = signedIn();
		device.tap("ly_btn_4").tap("rl_book").current(WebViewActivity.class);
		assertEquals("星座宝典", text(device, "topbar_mid_textview"));
		assertEquals("http://www.starguide.example/wordpress/", shadowOf((WebView) device.find("wv_content")).getLastLoadedUrl());
	}

	@Test
	public void noticesListOfficialAccountsLeadingToProfiles() {
		Device device = signedIn();
		device.tap("rl_home_me").tap("rl_notice").current(MeNoticeActivity.class);
		assertTrue(device.screen().contains("星小研"));
		device.tap("星历运营").current(UserDetailsActivity.class);
		assertEquals("星历运营", text(device, "tv_title"));
	}

	private Device signedIn() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		assertTrue(UserService.editUserSex(user).isSuccess());
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		return new Device().launch();
	}

	private static String text(Device device, String id) {
		return ((TextView) device.find(id)).getText().toString();
	}
}
