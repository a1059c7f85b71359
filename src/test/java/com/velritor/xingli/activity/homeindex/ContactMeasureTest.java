package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.friendmeasure.FriendBirthAddressActivity;
import com.velritor.xingli.activity.friendmeasure.FriendMeasureActivity;
import com.velritor.xingli.activity.friendmeasure.FriendSelectActivity;
import com.velritor.xingli.activity.friendmeasure.MeasureEndActivity;
import com.velritor.xingli.activity.friendmeasure.MeasureResultActivity;
import com.velritor.xingli.activity.friendmeasure.MeasureShowValueActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** Compatibility with a saved contact: add a contact with birth data, measure, the result and its end. */
@RunWith(RobolectricTestRunner.class)
public class ContactMeasureTest {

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
	public void addAContactAndMeasure() {
		Device device = signedIn();
		device.tap("ly_btn_3");
		final ListView rows = (ListView) device.find("lv_info");
		device.act(new Runnable() {
			public void run() {
				for (int i = 0; i < rows.getChildCount(); i++) {
					Object tag = rows.getChildAt(i).getTag(R.id.tag_first);
					if (tag instanceof User && ((User) tag).msgType == 4) {
						rows.performItemClick(rows.getChildAt(i), i + rows.getFirstVisiblePosition(), 0);
						return;
					}
				}
				throw new AssertionError("no contact row");
			}
		});
		device.current(FriendSelectActivity.class);
		device.tap("ll_add");
		device.current(FriendMeasureActivity.class);
		device.tap("rl_name");
		device.type("et_name", "阿花");
		device.tap("rl_sure");
		device.tap("rl_sex");
		device.tap("rl_woman");
		device.tap("btn_ok1");
		device.tap("rl_birth");
		device.tap("btn_ok");
		device.tap("rl_place");
		device.current(FriendBirthAddressActivity.class);
		device.tap("tv_sure");
		device.tap("btn_ok");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		FriendSelectActivity select = device.current(FriendSelectActivity.class);
		assertEquals("阿花", text(select, R.id.tv_acc));

		device.tap("btn_sure");
		MeasureShowValueActivity value = device.current(MeasureShowValueActivity.class);
		assertEquals("阿花", text(value, R.id.tv_name));
		assertTrue(text(value, R.id.tv_show01).endsWith("%"));
		device.tap("btn_next");
		MeasureResultActivity result = device.current(MeasureResultActivity.class);
		String reading = text(result, R.id.tv_title_con) + text(result, R.id.tv_des_con);
		assertTrue(reading, reading.length() > 0 && !reading.contains("$$"));
		for (int i = 0; i < 20 && !(device.current() instanceof MeasureEndActivity); i++) {
			device.tap("btn_next");
		}
		MeasureEndActivity end = device.current(MeasureEndActivity.class);
		assertEquals("阿花", text(end, R.id.tv_acc));
	}
}
