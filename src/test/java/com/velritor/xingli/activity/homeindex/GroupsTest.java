package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.velritor.xingli.R;

import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.circle.CircleEnergyListActivity;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.activity.circle.ConsCircleActivity;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xinglihost.Device;

/** The board's groups: the list, a group's feed with its pinned posts, a post into it, its energy. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Rule
	public TestServer server = new TestServer();

	MessageBoardTest board = new MessageBoardTest();

	@Before
	public void accounts() throws Exception {
		board.friends();
		MessageBoardTest.post("#peidui_xy#双子和天秤最合拍", "100");
		MessageBoardTest.post("#peidui_xy#本组置顶：配对须知", "102");
	}

	@Test
	public void aGroupShowsItsPinnedPostsFirstAndTakesMyPost() {
		Device device = board.board();
		device.tap("ll_top_03");
		device.tap("星座配对");
		device.current(ConsCircleActivity.class);
		assertEquals("本组置顶：配对须知", ((TextView) device.find("tv_content")).getText().toString());

		device.tap("iv_create");
		device.type("et_content", "天蝎和巨蟹呢");
		device.tap("topbar_right_textview");
		final ListView list = ((PullToRefreshListView) device.current(ConsCircleActivity.class)
				.findViewById(R.id.lv_rf_info)).getRefreshableView();
		device.act(new Runnable() {
			public void run() {
				list.setSelection(list.getCount() - 1);
			}
		});
		String screen = device.screen();
		assertTrue(screen, screen.indexOf("天蝎和巨蟹呢") < screen.indexOf("双子和天秤最合拍"));
	}

	@Test
	public void aGroupListReloadTheServerDoesNotAnswerEnds() {
		Device device = board.board();
		device.tap("ll_top_03");
		PullToRefreshListView groups = (PullToRefreshListView) device.find("lv_circle");
		server.whileDown(() -> MessageBoardTest.pull(device, groups, 400));
		assertFalse(groups.isRefreshing());
		assertTrue(device.screen(), device.screen().contains("星座配对"));
	}

	@Test
	public void aGroupsEnergyBarsOpenAndShare() {
		Device device = board.board();
		device.tap("ll_top_03");
		device.tap("星座配对");
		device.tap("tv_td_weight");
		CircleEnergyListActivity energy = device.current(CircleEnergyListActivity.class);
		assertEquals("当前“星座配对”能量", ((TextView) energy.findViewById(R.id.tv_title)).getText().toString());

		device.tap("rl_menu");
		assertTrue(device.screen(), device.screen().contains("新浪微博"));
	}

	@Test
	public void anAnonymousGroupHidesWhoPosted() {
		Device device = board.board();
		device.tap("ll_top_03");
		device.tap("情感树洞");
		device.tap("iv_create");
		device.type("et_content", "其实我很想家");
		device.tap("topbar_right_textview");

		Blog blog = BlogService.getBlogListByTopic("#shudong_xy#", "2", 0, 10, 100).getReturnObj().get(0);
		assertEquals(1, blog.getanonymous());
		assertEquals("匿名" + blog.getid(), ((TextView) device.find("tv_name")).getText().toString());
	}
}
