/*
 * Shows a fixed web page in a WebView at startup and, when the user taps the exit image or presses
 * Back, forwards to the next screen chosen by the "type" intent extra. Both exit paths post the
 * same 50 ms delayed runnable: type 0 opens HomeIndicatorActivity with showdialog set, type 1
 * opens LoginActivity, and either then closes this activity with a slide transition. Links clicked
 * in the page load in the same WebView, except tel: links, which go to an external handler. Page
 * analytics bracket onResume and onPause.
 */
package com.velritor.xingli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;

/**
 * 网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdFirstActivity extends Activity{
	private WebView wv_webview;
	private ImageView iv_exit;
	private int type;
	private final String URL_DEF = "http://www.starapp.example/appcontent/start/start-zhenxingzuo.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firstweb);
		// Defaults to 0 when the extra is absent, so a caller that passes nothing is routed to the
		// home screen.
		type = getIntent().getIntExtra("type", 0);
		initView();
	}

	private void initView() {
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		WebSettings webSettings = wv_webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用js
		wv_webview.setWebViewClient(new NewWebViewClient());
		wv_webview.loadUrl(URL_DEF);
		iv_exit = (ImageView) findViewById(R.id.iv_exit); 
		iv_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						// Values other than 0 or 1 match neither branch, so nothing starts and
						// this activity stays open.
						if(type==0){
							Intent intent = new Intent(AdFirstActivity.this, HomeIndicatorActivity.class);
							intent.putExtra("showdialog", true);
							startActivity(intent);
							AdFirstActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							finish();
						}else if(type==1){
							Intent intent = new Intent(AdFirstActivity.this, LoginActivity.class);
							startActivity(intent);
							AdFirstActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							finish();
						}
					}
				};
				// 延迟50毫秒后跳转
				handler.postDelayed(runnable, 50);
			}
		});
	}
	 // 此类是用来我们的WebView调用shouldOverrideUrlLoading方法从而使WebView不跳转到我们的默认浏览器中
    private class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);  
            } else {
                wv_webview.loadUrl(url);
            }
            return true;
        }
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; held-key repeats, with a repeat count above 0, fall
		// through to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					if(type==0){
						Intent intent = new Intent(AdFirstActivity.this, HomeIndicatorActivity.class);
						intent.putExtra("showdialog", true);
						startActivity(intent);
						AdFirstActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					}else if(type == 1){
						Intent intent = new Intent(AdFirstActivity.this, LoginActivity.class);
						startActivity(intent);
						AdFirstActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					}
				}
			};
			// 延迟50毫秒后跳转
			handler.postDelayed(runnable, 50);
			// Consuming the event keeps the default Back action from finishing the activity before
			// the delayed runnable runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the analytics record for
		// this screen opens and closes together.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("SplashScreen"); // 统计页面结束
	    MobclickAgent.onPause(this);
	}
}
