package com.velritor.xingli.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritor.xingli.ProfileUser;
import com.velritor.xingli.R;
import com.velritor.xingli.TestServer;
import com.velritor.xingli.activity.GenderSetActivity;
import com.velritor.xingli.activity.NicknameSetActivity;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.tool.LocalUserService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xinglihost.Device;

/**
 * The profile fields of the me screens: each saved, shown, and kept after a new
 * start; a profile photo, which is also the me tab's avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MeInfoSetActivityTest {

	@Rule
	public TestServer server = new TestServer();

	@Before
	public void signUp() {
		ProfileUser.signUp();
	}

	/** A start of the app, the me tab, then its profile screen. */
	private static Device openProfile() {
		Device device = new Device().launch();
		device.tap("rl_home_me").tap("ll_acc");
		device.current(MeInfoSetActivity.class);
		return device;
	}

	private static String shown(Device device, int id) {
		return ((TextView) device.current(MeInfoSetActivity.class).findViewById(id)).getText().toString();
	}

	@Test
	public void nicknameIsSavedAndKept() {
		Device device = openProfile();
		device.tap("rl_acc");
		device.current(NicknameSetActivity.class);
		device.type("et_nickname", "星星").tap("btn_sure");
		assertEquals("星星", shown(device, R.id.tv_acc));
		// Back home, the fortune tab has reloaded with the new name, and its loading dialog is gone.
		device.back().tap("ly_btn_1");
		assertFalse(device.screen(), device.screen().contains("加载中"));
		assertEquals("星星", ((TextView) device.find("tv_acc")).getText().toString());
		assertEquals("星星", shown(openProfile(), R.id.tv_acc));
	}

	@Test
	public void emptyNicknameIsRefused() {
		Device device = openProfile();
		device.tap("rl_acc").type("et_nickname", "").tap("btn_sure");
		device.current(NicknameSetActivity.class);
		assertEquals("名字为空", ShadowToast.getTextOfLatestToast());
		assertEquals("小星", LocalUserService.getUserInfo().getAcc());
	}

	@Test
	public void genderIsSavedAndKept() {
		Device device = openProfile();
		assertEquals("女", shown(device, R.id.tv_sex));
		device.tap("rl_sex");
		device.current(GenderSetActivity.class);
		device.tap("rl_man").back();
		assertEquals("男", shown(device, R.id.tv_sex));
		assertEquals("男", shown(openProfile(), R.id.tv_sex));
	}

	@Test
	public void textFieldsAreSavedAndKept() {
		Device device = openProfile();
		String[][] fields = { { "rl_age", "25" }, { "rl_work", "设计师" }, { "rl_hobby", "看星星" }, { "rl_sign", "仰望星空" } };
		for (String[] field : fields) {
			device.tap(field[0]);
			device.current(SetInfoActivity.class);
			device.type("et_info", field[1]).tap("tv_save");
		}
		int[] views = { R.id.tv_age, R.id.tv_work, R.id.tv_hobby, R.id.tv_sign };
		Device again = openProfile();
		for (int i = 0; i < views.length; i++) {
			assertEquals(fields[i][1], shown(device, views[i]));
			assertEquals(fields[i][1], shown(again, views[i]));
		}
	}

	@Test
	public void relationshipIsSavedAndKept() {
		Device device = openProfile();
		device.tap("rl_feeling");
		device.current(FeelingSetActivity.class);
		device.tap("rl_love").tap("rl_back");
		assertEquals("恋爱中", shown(device, R.id.tv_feeling));
		assertEquals("恋爱中", shown(openProfile(), R.id.tv_feeling));
	}

	@Test
	public void cityAndHometownComeFromTheAreaList() {
		Device device = openProfile();
		device.tap("rl_add");
		device.current(MeAreaActivity.class);
		device.tap("广东").tap("深圳");
		device.tap("rl_home");
		device.current(MeAreaActivity.class);
		device.tap("四川").tap("成都");
		assertEquals("广东  深圳", shown(device, R.id.tv_add));
		assertEquals("四川  成都", shown(device, R.id.tv_home));
		assertEquals("广东  深圳", shown(openProfile(), R.id.tv_add));
	}

	@Test
	public void galleryPictureIsCompressedUploadedAndShownInItsSlot() {
		Device device = openProfile();
		final MeInfoSetActivity screen = device.current(MeInfoSetActivity.class);
		device.tap("rl_img01").tap("btn_pick_photo");
		final Uri picked = Uri.parse("content://media/external/images/media/7");
		device.act(new Runnable() {
			public void run() {
				shadowOf(screen).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
						new Intent().setData(picked));
			}
		});
		device.act(new Runnable() {
			public void run() {
				Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*");
				shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
						new Intent().putExtra("data", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
			}
		});
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_img01)).getDrawable()).getBitmap();
		assertEquals(500 + "x" + 375, shown.getWidth() + "x" + shown.getHeight());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_img02).getVisibility());
		device.back().current(HomeIndicatorActivity.class);
		Bitmap avatar = ((BitmapDrawable) ((ImageView) device.find("iv_portrait")).getDrawable()).getBitmap();
		assertEquals(500 + "x" + 375, avatar.getWidth() + "x" + avatar.getHeight());
	}
}
