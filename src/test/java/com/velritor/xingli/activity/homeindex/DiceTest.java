package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.astrologydice.AstrologicalDiceActivity;
import com.velritor.xingli.activity.astrologydice.RecordDiceActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** The astrology dice: a topic, a question, a shake, the reading; three a day; the record. */
@RunWith(RobolectricTestRunner.class)
public class DiceTest {

	@Rule
	public TestServer server = new TestServer();

	private Device signedIn() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		assertTrue(UserService.editUserSex(user).isSuccess());
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		RuntimeEnvironment.getApplication().getSharedPreferences("velritor_guide", Context.MODE_PRIVATE)
				.edit().putString("isGuide", "false").commit();
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);
		return device;
	}

	/** Picks that topic (none: the one marked), asks, confirms, touches the wheel and lets the spin end. */
	private void roll(final Device device, String topic, String question) {
		device.tap("dice_continue_textview");
		if (topic != null) {
			device.tap(topic);
		}
		device.type("dice_input_edittext", question);
		device.tap("dice_continue_textview");
		device.tap("是");
		final View wheel = device.find("dice_cons_imageview");
		device.act(new Runnable() {
			public void run() {
				long now = SystemClock.uptimeMillis();
				wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
				wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 40, 0));
				wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 40, 0));
			}
		});
		device.act(new Runnable() {
			public void run() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			}
		});
	}

	@Test
	public void rollShowsTheReadingAndKeepsTheRecord() {
		Device device = signedIn();
		device.tap("rl_home_me");
		device.tap("rl_dice");
		AstrologicalDiceActivity dice = device.current(AstrologicalDiceActivity.class);
		roll(device, "money_textview", "这个月能加薪吗");
		String house = text(dice, R.id.dice_house_textview);
		assertTrue(house, house.matches("\\d+宫"));
		String reading = text(dice, R.id.dice_content_textview);
		assertTrue(reading, reading.startsWith("财务上，" + text(dice, R.id.dice_planet_textview) + "在"
				+ text(dice, R.id.dice_cons_textview) + "、第" + house.replace("宫", "")));
		device.tap("dice_privater_textview");
		assertTrue(text(dice, R.id.tv_content_resp).length() > 0);

		device.back();
		device.tap("rl_dice");
		device.tap("骰子记录");
		RecordDiceActivity record = device.current(RecordDiceActivity.class);
		String row = text(record, R.id.tv_bottom);
		assertTrue(row, row.contains("【财运】这个月能加薪吗") && row.contains(reading));

		// Back on the dice screen the topics come anew with love marked, and a question asked so is about love.
		device.back();
		roll(device, null, "下个月呢");
		device.back();
		device.tap("rl_dice");
		device.tap("骰子记录");
		assertTrue(device.screen(), device.screen().contains("【爱情】下个月呢"));
	}

	@Test
	public void aFourthRollOnTheSameDayIsRefused() {
		Device device = signedIn();
		device.tap("rl_home_me");
		for (int i = 0; i < 3; i++) {
			device.tap("rl_dice");
			roll(device, "money_textview", "问题" + i);
			device.back();
		}
		device.tap("rl_dice");
		AstrologicalDiceActivity dice = device.current(AstrologicalDiceActivity.class);
		assertEquals(dice.getString(R.string.dice_limit_info), text(dice, R.id.dice_info_textview));
		assertFalse(dice.findViewById(R.id.dice_continue_textview).isShown());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
