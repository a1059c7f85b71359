package com.velritor.xingli.activity.stargazer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;

/**
 * 私人占星师: the page about booking a private astrologer. The callers open it only while the
 * "astrologer" switch is on; it shows the same page the dice result links to.
 */
public class StargazerActivity extends Activity implements View.OnClickListener {

	private static final String URL = "http://www.astro-app.example/pages/private_astrologer.html";

	private WebView wv_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stargazer);

		((RelativeLayout) findViewById(R.id.topbar_left_rl)).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_mid_textview)).setText(getString(R.string.privater_info_2));

		wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page rather than in a browser.
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv_content.loadUrl(URL);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_left_rl) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back first walks the page history, then leaves.
			if (wv_content.canGoBack()) {
				wv_content.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
