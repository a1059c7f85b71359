/*
 * Hosts the screen for composing a new message board post. onCreate copies the intent extras into
 * fields and posts message 0 to a weak-referencing handler, which shows CreateMessageFragment in
 * the content frame with those extras as its arguments. The top bar's right text posts message 1,
 * which forwards to the fragment's send. The left area asks for confirmation or finishes at once,
 * depending on the fragment's check result. Activity results with request codes 1006, 1007 and
 * 1008 are passed on to the fragment.
 */
package com.velritor.xingli.activity.messageboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velritor.xingli.R;

import java.lang.ref.WeakReference;

public class CreateMessageActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Created once with the activity, so send, check and onActivityResult always reach the same
	 * instance that changeFragment shows.
	 */
	private CreateMessageFragment createMessageFragment = new CreateMessageFragment();
	private Fragment fragment;
	/**
	 * Holds the type last passed to changeFragment; onClick only posts the send message while it
	 * equals TYPE_CREATE_MESSAGE.
	 */
	private int type = TYPE_CREATE_MESSAGE;
	private FrameLayout content;
	private final static int TYPE_CREATE_MESSAGE = 0;
	private final static int TYPE_SEND = 1;
	private final CreateMessageHandler createMessageHandler = new CreateMessageHandler(
			this);
	/**
	 * Static, so it is shared by every instance and outlives the activity; onCreate resets it
	 * before reading the extra.
	 */
	public static String topic;
	public boolean anous;
	public String from_content;
	public String from_img;
	public  int  fromtype;

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
	 * messages that arrive after it has been collected are dropped.
	 */
	static class CreateMessageHandler extends Handler {
		WeakReference<CreateMessageActivity> mActivity;

		public CreateMessageHandler(CreateMessageActivity activity) {
			this.mActivity = new WeakReference<CreateMessageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CreateMessageActivity createMessageActivity = mActivity.get();
			if (null != createMessageActivity) {
				switch (msg.what) {
				// 0 and 1 are the values of TYPE_CREATE_MESSAGE and TYPE_SEND.
				case 0:
					createMessageActivity.changeFragment(msg.what);
					break;
				case 1:
					createMessageActivity.send();
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_message);
		this.topic=null;
		// A missing "topic" extra yields null. Missing "anous" and "fromtype" extras fall back to
		// false and 0.
		this.topic = getIntent().getStringExtra("topic");
		this.anous=getIntent().getBooleanExtra("anous", false);
		this.from_content=getIntent().getStringExtra("from_content");
		this.from_img=getIntent().getStringExtra("from_img");
		this.fromtype=getIntent().getIntExtra("fromtype", 0);
		initView();
		// Queued rather than called directly, so the fragment is attached on a later pass of the
		// main loop, after onCreate returns.
		createMessageHandler.sendEmptyMessage(TYPE_CREATE_MESSAGE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_right_textview:
			if (type == TYPE_CREATE_MESSAGE) {
				createMessageHandler.sendEmptyMessage(TYPE_SEND);
				// 友盟统计
				MobclickAgent.onEventValue(this, "event_xingyu_new_topic", null,
						0);
			}
			break;
		case R.id.topbar_left_rl:
			// When check returns true, the discard dialog decides whether to leave; otherwise the
			// activity finishes at once.
			if (createMessageFragment.check())
				dialog();
			else
				finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		findViewById();
	}

	private void findViewById() {
		content = (FrameLayout) findViewById(R.id.content);

		TextView midTV = (TextView) findViewById(R.id.topbar_mid_textview);
		midTV.setText(R.string.info_create_treehole);
		TextView rightTV = (TextView) findViewById(R.id.topbar_right_textview);
		rightTV.setText(R.string.info_send);
	}

	/**
	 * 設置要顯示在content的fragment
	 * 
	 * @param type
	 */
	private void changeFragment(int type) {
		// Any other type keeps whatever fragment was assigned before.
		if (type == TYPE_CREATE_MESSAGE) {
			fragment = createMessageFragment;
			
			Bundle b=new Bundle();
			b.putString("from_content", from_content);
			b.putString("from_img", from_img);
			
			b.putBoolean("anous", anous);
			b.putInt("fromtype", fromtype);
			// Arguments are rebuilt on every call from the fields that onCreate filled.
			fragment.setArguments(b);
		}

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(content.getId(), fragment);
		ft.commit();
		// Recorded after the commit, so onClick sees the type of the fragment now shown.
		this.type = type;
	}

	/**
	 * 发布
	 */
	private void send() {
		createMessageFragment.send();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are dropped here.
		if (requestCode == 1006
				|| requestCode == 1007
				|| requestCode == 1008) {
			createMessageFragment.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * 对话框
	 */
	protected void dialog() {
		// The first button only closes the dialog and keeps the draft. The second closes it and
		// finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你写的内容还没发布哦，确定不要了？");
		builder.setPositiveButton("继续写",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("不要了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CreateMessageActivity.this.finish();
					}
				});
		builder.create().show();
	}
}
