package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.velritor.xingli.ProfileUser;
import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.me.MeInfoSetActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.ui.WheelView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** Birth date, time, time zone and place, the one change a day, and a place picked first. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

	@Rule
	public TestServer server = new TestServer();

	private static void turn(Device device, String wheel, final int index) {
		final WheelView view = (WheelView) device.find(wheel);
		device.act(new Runnable() {
			public void run() {
				view.setCurrentItem(index);
			}
		});
	}

	private static String shown(Device device, int id) {
		return ((TextView) device.current(EditUserInfoActivity.class).findViewById(id)).getText().toString();
	}

	@Test
	public void birthDataIsSavedOnceADay() {
		User me = ProfileUser.signUp();
		Device device = new Device().launch();
		device.tap("rl_home_me").tap("ll_acc").tap("rl_cons");
		device.current(EditUserInfoActivity.class);

		device.tap("rl_out_day");
		device.current(SelectUserDateActivity.class);
		turn(device, "year", 1991 - 1900);
		turn(device, "month", 0);
		turn(device, "day", 9);
		device.tap("btn_ok");
		assertEquals("1991-01-10", shown(device, R.id.tv_out_day));

		device.tap("rl_out_time");
		device.current(SelectUserTimeActivity.class);
		turn(device, "hour", 20);
		turn(device, "mins", 15);
		device.tap("rl_timezone");
		turn(device, "timezone", 19);
		device.tap("btn_ok").tap("btn_ok");
		assertEquals("20:15:00", shown(device, R.id.tv_out_time));

		device.tap("rl_out_address");
		device.current(SelectUserAddActivity.class);
		device.tap("rl_map");
		device.current(GeoCoderMap.class);
		device.type("geocodekey", "上海市").tap("geocode");
		// the device's next location fix, five minutes on, keeps the place searched for
		device.act(new Runnable() {
			public void run() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			}
		});
		device.tap("openRight");
		device.current(SelectUserAddActivity.class);
		device.tap("btn_ok");
		assertEquals("东经121°28'北纬31°13'", shown(device, R.id.tv_out_address));

		device.tap("ll_save").tap("确认");
		assertEquals("您的星座成分可能已经发生裂变重组！", ShadowToast.getTextOfLatestToast());
		device.current(MeInfoSetActivity.class);
		User saved = UserService.getUserInfo(me.getId()).getReturnObj();
		assertEquals("1991-01-10 20:15 7 121.4737", saved.getBirthdt() + " " + saved.getBirthtm().substring(0, 5) + " "
				+ saved.getBirthtz() + " " + saved.getBirthlg());
		assertEquals("摩羯座", LogicCorres.GetConsNameByLong(LocalUserService.getUserInfo().getConstellation().getSun()));

		device.tap("rl_cons").tap("rl_out_time");
		device.current(EditUserInfoActivity.class);
		assertEquals("今天已经修改过星座星座属性了，请明天再来吧！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void placeMustBePickedOnTheMapFirst() {
		ProfileUser.signUp();
		Device device = new Device().launch();
		device.tap("rl_home_me").tap("ll_acc").tap("rl_cons").tap("rl_out_address").tap("btn_ok");
		device.current(SelectUserAddActivity.class);
		assertEquals("请先在地图上选择出生地", ShadowToast.getTextOfLatestToast());
	}
}
