package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.beckoning.BeckoningResultActivity;
import com.velritor.xingli.activity.beckoning.BeckoningSelectThreeActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** The heartbeat: up to three friends or stars, their scores, the result; one slot changed a day. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

	@Rule
	public TestServer server = new TestServer();

	/** Me, with the friends 小月 and 小日 (each asked, I accepted); on the home screen. */
	private Device signedInWithFriends() {
		java.util.List<String> friends = new java.util.ArrayList<String>();
		for (String name : new String[] {"小月", "小日"}) {
			User friend = UserService.regist(name, name.hashCode() + "@example.com", "secret2").getReturnObj();
			friends.add(friend.getId());
			friend.setGender("2");
			assertTrue(UserService.editUserSex(friend).isSuccess());
		}
		User me = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		me.setGender("1");
		assertTrue(UserService.editUserSex(me).isSuccess());
		for (String name : new String[] {"小月", "小日"}) {
			UserService.login(name.hashCode() + "@example.com", "secret2");
			assertTrue(UserService.sendMsgServer(me.getId(), "1", "102", "0", "", "").isSuccess());
		}
		UserService.login("xiaoxing@example.com", "secret1");
		for (String friend : friends) {
			assertTrue(UserService.sendMsgServer(friend, "1", "102", "1", "", "").isSuccess());
		}
		LocalUserService.storeUid(me.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);
		return device;
	}

	/** From the slot's add button: friends (first) or stars (second), then the row named name. */
	private void pick(Device device, String slot, String kind, final String name) {
		device.tap(slot);
		device.tap(kind);
		final UserListShowActivity list = device.current(UserListShowActivity.class);
		device.act(new Runnable() {
			public void run() {
				ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_info)).getRefreshableView();
				for (int i = 0; i < lv.getChildCount(); i++) {
					View row = lv.getChildAt(i);
					if (row.getTag(R.id.tag_first) != null && name.equals(((User) row.getTag(R.id.tag_first)).getAcc())) {
						lv.performItemClick(row, i + lv.getFirstVisiblePosition(), 0);
						return;
					}
				}
				throw new AssertionError("no row " + name);
			}
		});
	}

	@Test
	public void threePicksShowTheirScoresAndOneSlotChangesADay() {
		Device device = signedInWithFriends();
		device.tap("ly_btn_4");
		device.tap("rl_heart");
		device.current(BeckoningSelectThreeActivity.class);
		pick(device, "ll_add", "选择好友", "小月");
		pick(device, "ll_add2", "选择好友", "小日");
		pick(device, "ll_add3", "选择明星", "星小研");
		BeckoningSelectThreeActivity three = device.current(BeckoningSelectThreeActivity.class);
		assertEquals("小月 小日 星小研", text(three, R.id.tv_name) + " " + text(three, R.id.tv_name2) + " " + text(three, R.id.tv_name3));
		String score = text(three, R.id.tv_score);
		assertTrue(score, score.matches("\\d+") && text(three, R.id.tv_score2).matches("\\d+") && text(three, R.id.tv_score3).matches("\\d+"));

		device.tap("ll_button_des");
		BeckoningResultActivity result = device.current(BeckoningResultActivity.class);
		assertEquals("小月", text(result, R.id.tv_name2));
		assertEquals(score, text(result, R.id.tv_score));
		device.back();

		device.tap("tv_edit");
		device.tap("确定");
		device.tap("iv_del2");
		assertEquals("星小研", text(three, R.id.tv_name2));
		assertFalse(three.findViewById(R.id.tv_edit).isShown());
		pick(device, "ll_add3", "选择好友", "小日");
		three = device.current(BeckoningSelectThreeActivity.class);
		assertEquals("小日", text(three, R.id.tv_name3));
		assertFalse(three.findViewById(R.id.tv_edit).isShown());
	}

	@Test
	public void theSameFriendIsNotPickedTwice() {
		Device device = signedInWithFriends();
		device.tap("ly_btn_4");
		device.tap("rl_heart");
		pick(device, "ll_add", "选择好友", "小月");
		pick(device, "ll_add2", "选择好友", "小月");
		device.current(UserListShowActivity.class);
		assertEquals("不能重复测算同一个好友", ShadowToast.getTextOfLatestToast());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
