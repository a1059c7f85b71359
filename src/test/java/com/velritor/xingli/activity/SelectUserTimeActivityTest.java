package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** The birth-time picker's wheels (ui.WheelView with NumericWheelAdapter): hours 0-23 and minutes "00"-"59", both cyclic. */
@RunWith(RobolectricTestRunner.class)
public class SelectUserTimeActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void turningTheHourPast23WrapsToMidnightAndIsStored() {
		User user = LoginActivityTest.account("小星", "xiaoxing@example.com", "secret1");
		user.setBirthdt("1990-05-01");
		user.setBirthtm("23:05:00");
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUserInfo(user);
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectUserTimeActivity.class);
		pick.putExtra("user", user).putExtra("hours", "23").putExtra("mins", "5");
		Device device = new Device().start(pick);
		SelectUserTimeActivity picker = device.current(SelectUserTimeActivity.class);
		final WheelView hours = (WheelView) picker.findViewById(R.id.hour);
		WheelView mins = (WheelView) picker.findViewById(R.id.mins);
		assertEquals("05", mins.getAdapter().getItem(mins.getCurrentItem()));
		device.act(new Runnable() {
			public void run() {
				hours.setCurrentItem(hours.getCurrentItem() + 1);
			}
		});
		assertEquals("0", hours.getAdapter().getItem(hours.getCurrentItem()));
		device.tap("btn_ok");
		EditUserInfoActivity edit = device.current(EditUserInfoActivity.class);
		assertEquals("00:05:00", ((TextView) edit.findViewById(R.id.tv_out_time)).getText().toString());
	}
}
