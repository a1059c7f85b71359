package com.velritor.xingli.activity.homeindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.infocount.InfoCountActivity;
import com.velritor.xingli.activity.infocount.InfoCountResActivity;
import com.velritor.xingli.activity.same.SameUserActivity;
import com.velritor.xingli.activity.stargazer.StargazerActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.DataDatabaseManager;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xinglihost.Device;

/** The discover page's two-person tests: info-count quizzes, the similarity PK, the astrologer. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverAstroTest {

	@Rule
	public TestServer server = new TestServer();

	private Device onDiscover() {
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
		device.tap("ly_btn_4");
		return device;
	}

	/** In the star list, the row of the official star 星小研. */
	private void pickStar(Device device) {
		final UserListShowActivity list = device.current(UserListShowActivity.class);
		device.act(new Runnable() {
			public void run() {
				ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_info)).getRefreshableView();
				for (int i = 0; i < lv.getChildCount(); i++) {
					View row = lv.getChildAt(i);
					if (row.getTag(R.id.tag_first) != null && "星小研".equals(((User) row.getTag(R.id.tag_first)).getAcc())) {
						lv.performItemClick(row, i + lv.getFirstVisiblePosition(), 0);
						return;
					}
				}
				throw new AssertionError("no star row");
			}
		});
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void infoCountQuizWithAStar() {
		Device device = onDiscover();
		device.tap("默契度");
		device.tap("选择明星");
		pickStar(device);
		InfoCountActivity quiz = device.current(InfoCountActivity.class);
		assertEquals("小星和星小研的默契度有多少？", text(quiz, R.id.tv_first));
		String score = text(quiz, R.id.tv_second);
		assertTrue(score, score.matches("\\d+(\\.\\d+)?"));
		device.tap("btn_sure");
		InfoCountResActivity res = device.current(InfoCountResActivity.class);
		assertEquals(score, text(res, R.id.tv_second));
		String reading = text(res, R.id.tv_content);
		assertTrue(reading, reading.length() > 0 && !reading.contains("$$"));
	}

	@Test
	public void similarityPkWithAStar() {
		Device device = onDiscover();
		device.tap("rl_same");
		device.tap("选择明星");
		pickStar(device);
		SameUserActivity pk = device.current(SameUserActivity.class);
		assertEquals("星小研", text(pk, R.id.tv_name2));
		DataDatabaseManager data = new DataDatabaseManager(pk);
		double score = Double.parseDouble(data.queryPoint(LocalUserService.getUid() + "97pk"));
		data.closeDB();
		assertTrue(String.valueOf(score), score > 0 && score <= 100);
	}

	@Test
	public void privateAstrologerPage() {
		Device device = onDiscover();
		device.tap("rl_private");
		StargazerActivity page = device.current(StargazerActivity.class);
		assertEquals("预约私人占星师", text(page, R.id.topbar_mid_textview));
		assertEquals("http://www.astro-app.example/pages/private_astrologer.html",
				shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}
}
