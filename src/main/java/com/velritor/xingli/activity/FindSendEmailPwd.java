/*
 * Confirmation screen that shows the email address passed in the "email" extra. The finish button
 * opens LoginActivity and closes this screen, while the back icon just closes it.
 */
package com.velritor.xingli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritor.xingli.R;

public class FindSendEmailPwd extends Activity{
	 
	private TextView tView;
	private Button button;
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局文件
		setContentView(R.layout.activity_email_find_pwd);
		//初始化视图
		inView();
		//初始化页面
		inData();
	}

	/**
	 * 数据处理
	 */
	private void inData() {
		//获取上一个ACTIVITY传递过来的EMAIL
		Intent intent = this.getIntent();
		// Needs a non-null "email" extra, because toString() is called on the extra directly.
		tView.setText(intent.getStringExtra("email").toString());
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// LoginActivity is started before finish(), so this screen does not stay in the
				// back stack.
				intent.setClass(getApplicationContext(), LoginActivity.class);
				FindSendEmailPwd.this.startActivity(intent);
				FindSendEmailPwd.this.finish();
			}
		});
		
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindSendEmailPwd.this.finish();
			}
		});
	} 

	/**
	 * 初始化视图
	 */
	private void inView() {
		tView = (TextView) findViewById(R.id.rl_send_email);
		button = (Button) findViewById(R.id.btn_finish);
		imageView = (ImageView) findViewById(R.id.iv_back);
	}
	 
	
}
