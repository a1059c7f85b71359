package com.velritor.xingli.activity.messageboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.LoginActivityTest;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** The pull-to-refresh list (ui.refresh.library.PullToRefreshListView) on the screen of my posts. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoardMineActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Test
	public void pullingDownReloadsTheListAndTheRefreshEnds() {
		User user = LoginActivityTest.account("小星", "xiaoxing@example.com", "secret1");
		LocalUserService.storeUid(user.getId());
		LocalUserService.storeUserInfo(user);
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), MessageBoardMineActivity.class);
		Device device = new Device().start(mine.putExtra("user", user));
		final PullToRefreshListView list = (PullToRefreshListView) device.current(MessageBoardMineActivity.class)
				.findViewById(R.id.lv_info);
		assertEquals(0, list.getRefreshableView().getAdapter().getCount());

		assertTrue(BlogService.createBlog("今天的星星很亮", "2", "0", "0", "0", null).isSuccess());
		pullDown(device, list);
		assertEquals(1, list.getRefreshableView().getAdapter().getCount());
		assertFalse(list.isRefreshing());

		// A post whose text holds braces is listed with the others.
		assertTrue(BlogService.createBlog("今天{开心}", "2", "0", "0", "0", null).isSuccess());
		pullDown(device, list);
		assertEquals(2, list.getRefreshableView().getAdapter().getCount());

		// A reload the server does not answer ends too, and keeps the rows.
		server.whileDown(() -> pullDown(device, list));
		assertFalse(list.isRefreshing());
		assertEquals(2, list.getRefreshableView().getAdapter().getCount());
	}

	private static void pullDown(Device device, final PullToRefreshListView list) {
		device.act(new Runnable() {
			public void run() {
				long t = SystemClock.uptimeMillis();
				list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 450, 0));
				assertTrue(list.isRefreshing());
			}
		});
	}
}
