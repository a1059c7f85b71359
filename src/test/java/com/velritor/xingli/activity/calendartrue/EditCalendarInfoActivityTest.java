package com.velritor.xingli.activity.calendartrue;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.LoginActivity;
import com.velritor.xingli.activity.friendmeasure.FriendBirthAddressActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/**
 * Onboarding: after sign-up the birth data is filled in, saved, and the sign composition shown
 * with its analysis (the largest sign first); saving asks for what is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCalendarInfoActivityTest {

	@Rule
	public TestServer server = new TestServer();

	/** Drags the wheel a row's height for each row between its item and the index, as a finger turns it. */
	private static void turn(Device device, String wheel, int index) {
		WheelView view = (WheelView) device.find(wheel);
		device.drag(wheel, 0, (view.getCurrentItem() - index) * (view.getHeight() / view.getVisibleItems()));
	}

	@Test
	public void newAccountFillsBirthDataAndReachesHome() {
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.current(LoginActivity.class);
		device.tap("tv_regist");
		device.type("et_name", "小星").type("et_mail_text", "xiaoxing@example.com").type("et_pwd", "secret1");
		device.tap("btn_regist");
		EditCalendarInfoActivity edit = device.current(EditCalendarInfoActivity.class);

		device.tap("rl_sex").tap("rl_woman").tap("btn_ok1");
		device.tap("rl_birthday");
		turn(device, "year", 1990 - 1800);
		turn(device, "month", 4);
		turn(device, "day", 19);
		device.tap("btn_ok");
		device.tap("rl_birthtime");
		turn(device, "hour", 8);
		turn(device, "mins", 30);
		device.tap("btn_ok1");
		// opened again, the wheels start at the time chosen
		device.tap("rl_birthtime");
		assertEquals(8, ((WheelView) device.find("hour")).getCurrentItem());
		assertEquals(30, ((WheelView) device.find("mins")).getCurrentItem());
		device.tap("btn_ok1");
		device.tap("rl_timezone");
		turn(device, "timezone", 19);
		device.tap("btn_ok");
		device.tap("rl_birthplace");
		device.current(FriendBirthAddressActivity.class);
		device.tap("tv_sure");
		edit = device.current(EditCalendarInfoActivity.class);
		assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("1990-05-20", ((TextView) edit.findViewById(R.id.tv_birthday)).getText().toString());
		assertEquals("08:30", ((TextView) edit.findViewById(R.id.tv_birthtime)).getText().toString());
		assertEquals("+07区", ((TextView) edit.findViewById(R.id.tv_timezone)).getText().toString());
		assertEquals("东经116°24'北纬39°54'", ((TextView) edit.findViewById(R.id.tv_birthplace)).getText().toString());

		device.tap("btn_save");
		GuideShowConsInfoActivity guide = device.current(GuideShowConsInfoActivity.class);
		assertEquals("金牛座", ((TextView) guide.findViewById(R.id.tv_show05)).getText().toString());
		device.tap("开始了解");
		device.current(GuideConsListActivity.class);
		device.tap("ll_gotoresoult").current(CalendarResolutionShowActivity.class);
		assertEquals("金牛座成分 33.1%", ((TextView) device.find("tv_content_title")).getText().toString());
		device.tap("rl_back").current(GuideConsListActivity.class);
		device.tap("进入首页");
		device.current(HomeIndicatorActivity.class);
		User saved = UserService.getUserInfo(LocalUserService.getUserInfo().getId()).getReturnObj();
		assertEquals("2 1990-05-20 08:30 7", saved.getGender() + " " + saved.getBirthdt() + " "
				+ saved.getBirthtm().substring(0, 5) + " " + saved.getBirthtz());
		assertEquals(116.4074, saved.getBirthlg(), 0.001);
	}

	@Test
	public void saveAsksForWhatIsMissing() {
		Device device = new Device().start(new Intent(RuntimeEnvironment.getApplication(), EditCalendarInfoActivity.class)
				.putExtra("user", new User()));
		device.tap("btn_save");
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		device.tap("rl_sex").tap("rl_man").tap("btn_ok1");
		device.tap("rl_birthday").tap("btn_ok");
		device.tap("btn_save");
		assertEquals("请选择出生时间", ShadowToast.getTextOfLatestToast());
		device.current(EditCalendarInfoActivity.class);
	}
}
