package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.FortuneNotificationTest;
import com.velritor.xingli.activity.messageboard.CreateMessageActivity;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/** The fortune tab and the fortune of a chosen date. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorUserFragmentTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Rule
	public TestServer server = new TestServer();

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void forgetShareAccountAndClock() {
		System.clearProperty("xingli.share.SinaWeibo.id");
		System.clearProperty("xingli.share.SinaWeibo.name");
		TimeZone.setDefault(zone);
	}

	@Test
	public void fortuneTabShowsDaysPeriodsHourAlmanacAndEarlierDays() {
		// the clock at five, an hour the fortune shows as "05点"
		FortuneNotificationTest.clockAt(5);
		Device device = signedIn();
		assertTrue(text(device, "tv_context").startsWith("摩羯座"));
		assertEquals(day(0), text(device, "tv_day"));
		assertTrue(text(device, "tv_content_yi").length() > 0);
		assertTrue(text(device, "tv_content_ji").length() > 0);
		assertTrue(text(device, "tv_gift_content").length() > 0);

		device.tap("rl_tomorrow");
		assertEquals(day(1), text(device, "tv_day"));
		device.tap("rl_week");
		assertEquals("整体运势", text(device, "tv_merge"));
		String week = text(device, "tv_merge_content");
		device.tap("rl_year");
		assertNotEquals(week, text(device, "tv_merge_content"));

		device.tap("rl_today").tap("tv_b");
		final WheelView wheel = (WheelView) device.find("timezone");
		assertEquals("05点 实时运势", text(device, "tv_b"));
		assertEquals(5, wheel.getCurrentItem());
		device.act(() -> wheel.setCurrentItem(7)).tap("btn_ok");
		assertEquals("7点 实时运势", text(device, "tv_b"));
		String seven = text(device, "tv_context");
		device.tap("tv_b");
		final WheelView later = (WheelView) device.find("timezone");
		device.act(() -> later.setCurrentItem(8)).tap("btn_ok");
		assertEquals("8点 实时运势", text(device, "tv_b"));
		assertNotEquals(seven, text(device, "tv_context"));

		final ViewGroup scroll = (ViewGroup) device.find("rs_item");
		device.act(() -> pullUp(scroll));
		assertTrue(device.screen(), device.screen().contains("[tv_day] TextView: " + day(-1)));
	}

	@Test
	public void chosenDateOpensItsFortune() {
		Device device = signedIn();
		final ViewGroup scroll = (ViewGroup) device.find("rs_item");
		for (int i = 0; i < 5; i++) {
			device.act(() -> pullUp(scroll));
		}
		// five days at most: the fifth pull loads nothing more, and the date entry shows
		assertEquals(5, device.screen().split("\\[tv_day\\]", -1).length - 1);
		device.tap("ll_fortune_date");
		final DatePicker picker = (DatePicker) ((ViewGroup) device.find("确定").getParent().getParent()).getChildAt(1);
		device.act(() -> picker.updateDate(2026, 0, 5)).tap("确定");
		device.current(FortuneDateActivity.class);
		assertEquals("一月", text(device, "tv_month"));
		assertEquals("05", text(device, "tv_day"));
		assertTrue(text(device, "tv_context").startsWith("摩羯座"));
		device.tap("ll_good").current(CreateMessageActivity.class);
	}

	/** Native graphics: the fortune card is drawn, saved and read back as the post's thumbnail. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fortuneSharesToTheBoardAndToTheShareSheet() {
		System.setProperty("xingli.share.SinaWeibo.id", "9001");
		System.setProperty("xingli.share.SinaWeibo.name", "微博小星");
		Device device = signedIn();
		device.tap("ll_good");
		Bitmap card = BitmapFactory.decodeFile(device.current(CreateMessageActivity.class).getIntent().getStringExtra("from_img"));
		assertTrue(Color.red(card.getPixel(0, 0)) > 240);
		assertEquals("今天我的运势好准......你们的呢？", text(device, "et_content"));
		device.tap("topbar_right_textview");
		List<Blog> posts = BlogService.getBlogListUser(LocalUserService.getUid(), "2", 0, 10, -1).getReturnObj();
		assertEquals(1, posts.get(0).getAppendixes().length);
		assertTrue(posts.get(0).getcontent().contains("今天我的运势好准......你们的呢？"));

		device.tap("ll_share").tap("新浪微博");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** A finger dragging the fortune list up past its end and letting go. */
	private static void pullUp(ViewGroup scroll) {
		long t = SystemClock.uptimeMillis();
		int x = scroll.getWidth() / 2, y = scroll.getHeight() - 10;
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		int to = y;
		for (int i = 1; i <= 20; i++) {
			to = y - i * 200;
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, to, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, to, 0));
	}

	private static String day(int plus) {
		return new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis() + plus * DAY));
	}

	private static String text(Device device, String id) {
		return ((TextView) device.find(id)).getText().toString().trim();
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
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);
		return device;
	}
}
