package com.velritor.xingli.activity.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.WishDatabaseManager;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** Wishes: the window from the server's template, a wish typed, its steps, past wishes. */
@RunWith(RobolectricTestRunner.class)
public class WishTest {

	@Rule
	public TestServer server = new TestServer();

	private Device signedIn() {
		User me = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		me.setGender("1");
		assertTrue(UserService.editUserSex(me).isSuccess());
		LocalUserService.storeUid(me.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);
		return device;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theWishCardShowsTheServersWindow() {
		Device device = signedIn();
		Daily template = UserService.getWishList().getReturnObj().get(0);
		String end = template.end_time.substring(0, 4) + "年" + template.end_time.substring(5, 7) + "月"
				+ template.end_time.substring(8, 10) + "日" + template.end_time.substring(11, 13) + "时"
				+ template.end_time.substring(14, 16) + "分之前";
		device.tap("ll_wish");
		if (System.currentTimeMillis() < LogicCorres.getLongTime(template.start_time)) {
			// the window lies ahead: its start, the template's text, then kept for the countdown
			ToCreateWishActivity window = device.current(ToCreateWishActivity.class);
			assertEquals(template.getcontent(), text(window, R.id.tv_content));
			device.tap("ll_create");
			device.current(HomeIndicatorActivity.class);
			WishDatabaseManager wishes = new WishDatabaseManager(RuntimeEnvironment.getApplication());
			assertEquals(template.start_time, wishes.queryStartTime(LocalUserService.getUid()));
			assertEquals("0", wishes.queryState(LocalUserService.getUid()));
			wishes.closeDB();
		} else {
			// the window is open: the countdown has nothing to wait for and the wish is asked at once
			InputWishActivity input = device.current(InputWishActivity.class);
			assertTrue(text(input, R.id.tv_date).startsWith("请于" + end));
		}
	}

	@Test
	public void aWishTypedInTheWindowShowsItsStepsAndIsListed() {
		Device device = signedIn();
		Daily template = UserService.getWishList().getReturnObj().get(0);
		WishDatabaseManager wishes = new WishDatabaseManager(RuntimeEnvironment.getApplication());
		wishes.add(LocalUserService.getUid(), template.start_time, template.end_time, 0);
		wishes.closeDB();
		// the card's "许愿中" entry, shown while the stored window is open
		device.start(new Intent(RuntimeEnvironment.getApplication(), InputWishActivity.class).putExtra("state", 1));
		device.current(InputWishActivity.class);
		device.type("et_input_wish", "明年去看极光");
		device.tap("btn_wish");
		MakeWishActivity make = device.current(MakeWishActivity.class);
		assertTrue(device.screen(), device.screen().contains("[tv_content] TextView: " + template.action.split("\n")[0]));
		wishes = new WishDatabaseManager(RuntimeEnvironment.getApplication());
		assertEquals("1", wishes.queryState(LocalUserService.getUid()));
		wishes.closeDB();

		device.tap("ll_record");
		device.current(RecordWishActivity.class);
		assertTrue(device.screen(), device.screen().contains("TextView: 明年去看极光"));
	}
}
