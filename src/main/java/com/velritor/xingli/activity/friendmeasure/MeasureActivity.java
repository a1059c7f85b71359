/*
 * Shows a relationship reading for the User passed as the "user" extra. It shows the user's name
 * and a gender-chosen title from the constellation comment maps. It also shows two consecutive
 * descriptions picked at random from the astro pcs list, with their placeholders filled in. The
 * compatibility row opens CalendarCompActivity with type 1. The share button saves a screenshot,
 * opens the OnekeyShare panel and logs an analytics event.
 */
package com.velritor.xingli.activity.friendmeasure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.calendartrue.CalendarCompActivity;
import com.velritor.xingli.activity.share.onekeyshare.OnekeyShare;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.ImageTools;
import com.velritor.xingli.utils.ImageManager;

import java.util.List;
import java.util.Random;

/**
 * 关系测算
 */
public class MeasureActivity extends Activity {

	private RelativeLayout rl_back, rl_com;
	private TextView tv_name, tv_content, tv_title;
	private Button btn_share;
	private User user;
	private List<String> list_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measure);
		// The extra must be present, because initView dereferences user right away.
		user = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeasureActivity.this.finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(user.getName());

		// 设置标题
		if (user.getGender().equals("1")) {
			// Gender "1" reads "title" from the getctm map; any other value reads it from getctf.
			tv_title.setText((CharSequence) user.getConstellation().getComment().getctm().get("title"));
		} else {
			tv_title.setText((CharSequence) user.getConstellation().getComment().getctf().get("title"));
		}

		rl_com = (RelativeLayout) findViewById(R.id.rl_com);
		rl_com.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(MeasureActivity.this, CalendarCompActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("type", 1);
						startActivity(intent);
						MeasureActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}, 50);
			}
		});

		// 设置描述
		Random random = new Random();
		// With n entries, nextInt % (n-1) falls in -(n-2) to n-2, and abs brings it to 0 to n-2,
		// so index+1 stays in range. For n = 5 the pair ranges from (0,1) to (3,4). With n = 1 the
		// divisor is zero and % throws ArithmeticException.
		int index = Math.abs(random.nextInt() % (user.astro.getComment().getpcs().size() - 1));
		// The two adjacent descriptions are joined with a newline before the placeholders are
		// replaced.
		tv_content.setText(replaceContent(user.astro.getComment().getpcs().get(index).getdesc() + "\n" + user.astro.getComment().getpcs().get(index + 1).getdesc()));

		btn_share = (Button) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();

				// Logged after share() returns, with a value of 0.
				MobclickAgent.onEventValue(MeasureActivity.this, "event_calculate_share", null, 0);
			}
		});

	}

	/**
	 * If getAcc() is non-null, $$user0$$ becomes the literal 你 and $$user1$$ becomes the acc.
	 * Otherwise $$user0$$ becomes 他 for gender "1" or 她 for any other gender, and $$user1$$
	 * becomes the name.
	 */
	private String replaceContent(String value) {
		String reStr = "";
		/** $$user0$$ $$user1$$ **/
		if (user.getAcc() != null) {

			reStr = value.replace("$$user0$$", "你");
			reStr = reStr.replace("$$user1$$", user.getAcc() != null ? user.getAcc() : user.getName());
		} else {
			if (user.getGender().equals("1")) {
				reStr = value.replace("$$user0$$", "他");
			} else {
				reStr = value.replace("$$user0$$", "她");
			}
			reStr = reStr.replace("$$user1$$", user.getAcc() != null ? user.getAcc() : user.getName());
		}

		return reStr;
	}

	private void share() {
		String title = "真星座";
		String url = "http://www.starapp.example/app/download";

		OnekeyShare oks = new OnekeyShare();
		// 标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText("关于星座的点点滴滴，秘密，吐槽，共鸣……只缺你一个了！http://www.starapp.example/app/download");
		// 分享链接
		oks.setUrl(url);
		// 站点链接
		oks.setSiteUrl(url);
		// 是否直接分享（true则直接分享）
		oks.setSilent(false);

		// 截屏，保存，拿到图片绝对路径
		Bitmap bmp = ImageTools.takeScreenShot(this);// 截屏
		// setImagePath below builds the path from DEFAULT_CACHE_FOLDER and this same file name, so
		// the two names must stay equal.
		ImageTools.saveBitmap2file(bmp, "sharestar.jpg");// 存文件
		oks.setImagePath(ImageManager.DEFAULT_CACHE_FOLDER + "sharestar.jpg");// 设置分享

		// 启动分享GUI
		oks.show(this);
	}

}
