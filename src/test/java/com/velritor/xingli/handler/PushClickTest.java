package com.velritor.xingli.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.velritor.xingli.Accounts;
import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.homeindex.ChatShowActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.activity.homeindex.UserListShowActivity;
import com.velritor.xingli.activity.messageboard.MessageBoardMineActivity;
import com.velritor.xingli.activity.messageboard.RespondOfMeActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** A tapped push opens the screen its extras name, whether the app runs or not. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

	@Rule
	public TestServer server = new TestServer();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void whileTheAppRunsEachPushOpensItsScreen() {
		String sender = signedIn();
		User friend = Accounts.register("星友", "star@example.com");
		assertTrue(UserService.sendMsgServer(LocalUserService.getUid(), "1", "1", "", "", "在吗").isSuccess());
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);

		// A friend's message (cat 1) opens the chat with that friend, which shows it.
		tap(device, "msg", "1", friend.getId());
		assertEquals("星友", title(device.current(ChatShowActivity.class)));
		device.find("在吗");
		tap(device, "msg", "102", sender);
		assertEquals("新的好友", title(device.current(UserListShowActivity.class)));
		tap(device, "blog", "0", null);
		assertEquals("我的星语", title(device.current(MessageBoardMineActivity.class)));
		tap(device, "blog", "1", null);
		assertEquals("@我的", ((TextView) device.current(RespondOfMeActivity.class).findViewById(R.id.topbar_mid_textview))
				.getText().toString());
	}

	@Test
	public void whenTheAppIsNotRunningAPushStartsItThenOpensItsScreen() {
		String sender = signedIn();
		Device device = new Device();
		tap(device, "msg", "0", sender);
		assertEquals("星小研", title(device.current(ChatShowActivity.class)));
		// Each later push finds the app closed again: a device with nothing of the app running.
		device = new Device();
		tap(device, "msg", "102", sender);
		assertEquals("新的好友", title(device.current(UserListShowActivity.class)));
		device = new Device();
		tap(device, "blog", "0", null);
		assertEquals("我的星语", title(device.current(MessageBoardMineActivity.class)));
		// A blog push that names no product opens the same screen.
		Map<String, String> withoutProd = new HashMap<String, String>();
		withoutProd.put("flag", "blog");
		withoutProd.put("cat", "0");
		device = new Device();
		device.push(withoutProd);
		assertEquals("我的星语", title(device.current(MessageBoardMineActivity.class)));
	}

	/** The signed-in user 小星 (stored as the app stores a login); the sender is the official 星小研. */
	private String signedIn() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		UserService.editUserSex(user);
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		app.getSharedPreferences("velritor_guide", Context.MODE_PRIVATE).edit().putString("isGuide", "false").commit();
		return "97";
	}

	/** The user taps a push notification carrying these extras. */
	private void tap(Device device, String flag, String cat, String senderid) {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("flag", flag);
		extra.put("cat", cat);
		extra.put("prod", "2");
		if (senderid != null) {
			extra.put("senderid", senderid);
		}
		device.push(extra);
	}

	private static String title(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
	}
}
