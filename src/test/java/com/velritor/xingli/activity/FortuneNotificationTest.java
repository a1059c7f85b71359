package com.velritor.xingli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.notification.MyNotification;
import com.velritor.xingli.notification.MyService;
import com.velritor.xingli.tool.LocalUserService;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import xinglihost.Device;

/** The daily fortune notification: MyService's clock receiver notifies once a day at 9. */
@RunWith(RobolectricTestRunner.class)
public class FortuneNotificationTest {

	@Rule
	public TestServer server = new TestServer();

	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void atNineOnceADayItNotifiesAndOpensTheFortuneTab() {
		Device device = signedInHome();
		clockAt(9);
		device.tick();
		Notification notification = notifications().getNotification(MyNotification.FORTUNE_ID);
		assertEquals("快来看看今天的运势吧", notification.extras.getString(Notification.EXTRA_TEXT));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		device.tick();
		assertEquals(0, notifications().size());

		device.tap("rl_home_me");
		device.start(shadowOf(notification.contentIntent).getSavedIntent());
		device.current(HomeIndicatorActivity.class);
		device.find("rl_today");
	}

	@Test
	public void beforeNineNothingIsNotified() {
		Device device = signedInHome();
		clockAt(8);
		device.tick();
		assertNull(notifications().getNotification(MyNotification.FORTUNE_ID));
	}

	@Test
	public void theClockServiceStartedAgainListensOnce() {
		signedInHome().act(new Runnable() {
			public void run() {
				// its own alarm starts it about once a minute
				app.startService(new Intent(app, MyService.class));
			}
		});
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size());
	}

	/** A signed-in user whose first start turned push on, back at home after a later start. */
	private Device signedInHome() {
		User user = UserService.regist("小星", "xiaoxing@example.com", "secret1").getReturnObj();
		user.setGender("1");
		UserService.editUserSex(user);
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUmail("xiaoxing@example.com");
		LocalUserService.storeUpassword("secret1");
		app.getSharedPreferences("velritor_guide", Context.MODE_PRIVATE).edit().putString("isGuide", "false").commit();
		PushAgent.getInstance(app).enable();
		Device device = new Device().launch();
		device.current(HomeIndicatorActivity.class);
		return device;
	}

	/** Sets the clock the receiver reads (the default time zone) to half past the hour today. */
	public static void clockAt(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int minutes = hour * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
		minutes = (minutes + 36 * 60) % (24 * 60) - 12 * 60;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
				Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
