package com.velritor.xingli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.model.User;

/**
 * 网页浏览（用户协议、星座宝典、广告链接、系统通知）。
 * Extras: "url" (the page), else "id" (the system-notice path passes the page there), "title",
 * and "backType" 100 (opened from a system notification at start: back goes to the home screen,
 * with "user").
 */
public class WebViewActivity extends Activity {

	/** 返回首页 */
	public static final int BACK_TO_HOME = 100;

	private WebView wv_content;
	private RelativeLayout topbar_left_rl;
	private TextView topbar_mid_textview;

	private int backType;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (url == null || url.length() <= 0) {
			url = intent.getStringExtra("id");
		}
		String title = intent.getStringExtra("title");
		backType = intent.getIntExtra("backType", 0);
		user = (User) intent.getSerializableExtra("user");

		initView(title);
		if (url != null && url.length() > 0) {
			wv_content.loadUrl(url);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String title) {
		topbar_mid_textview = (TextView) findViewById(R.id.topbar_mid_textview);
		if (title != null) {
			topbar_mid_textview.setText(title);
		}
		topbar_left_rl = (RelativeLayout) findViewById(R.id.topbar_left_rl);
		topbar_left_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		wv_content = (WebView) findViewById(R.id.wv_content);
		WebSettings settings = wv_content.getSettings();
		settings.setJavaScriptEnabled(true);
		// 链接在本页打开
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void back() {
		if (backType == BACK_TO_HOME) {
			Intent intent = new Intent(WebViewActivity.this, HomeIndicatorActivity.class);
			intent.putExtra("user", user);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (wv_content.canGoBack()) {
				wv_content.goBack();
			} else {
				back();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
