/*
 * Reads "type" from the launching intent, sets the top-bar title for it, and posts that type to a
 * handler. The handler swaps in a ReplyFragment carrying the same type as an argument. When the
 * user leaves through the top-bar button or the back key, TYPE_AT_I and TYPE_GOOD_I first clear
 * count_list2 and send a clear request. The activity then finishes after 50 ms with a slide
 * animation.
 */
package com.velritor.xingli.activity.messageboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.homeindex.HomeIndicatorActivity;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.utils.Result;

import java.lang.ref.WeakReference;

public class RespondOfMeActivity extends FragmentActivity implements View.OnClickListener {

	private FrameLayout content;

	/**
	 * TYPE_AT_I and TYPE_GOOD_I share atiFragment, and its arguments are overwritten on each
	 * switch.
	 */
	private ReplyFragment iReplyFragment = new ReplyFragment(), replyIFragment = new ReplyFragment(),
			atiFragment = new ReplyFragment();

	/**
	 * These constants also serve as handler message codes and as the fragment's "type" argument.
	 */
	public static final int TYPE_I_REPLY = 0, TYPE_REPLY_I = 1, TYPE_AT_I = 2, TYPE_GOOD_I = 3;

	/**
	 * The handler holds only a weak reference, so a queued message does not keep a finished
	 * activity alive.
	 */
	private final RespondOfMeHandler respondOfMeHandler = new RespondOfMeHandler(this);

	private Fragment fragment;

	/**
	 * Stays 0 (TYPE_I_REPLY) when the intent has no "type" extra.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_respond_me);
		type = getIntent().getIntExtra("type", 0);
		initView();
		// The switch goes through the handler, so it runs on a later main-loop pass after onCreate
		// returns.
		respondOfMeHandler.sendEmptyMessage(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_rl:
			// count_list2 is cleared at once, and again when the request succeeds.
			if (type == TYPE_AT_I || type == TYPE_GOOD_I) {
				HomeIndicatorActivity.count_list2.clear();
				new blogAlertClearTask().execute("2", "1");
			}
			// Finishes 50 ms later. The clear task is not awaited.
			new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						}
					}, 50);
		}
	}

	public void initView() {
		content = (FrameLayout) findViewById(R.id.content);
		if (type == TYPE_I_REPLY) {
			((TextView) findViewById(R.id.topbar_mid_textview)).setText("我回复的");
		} else if (type == TYPE_REPLY_I) {
			((TextView) findViewById(R.id.topbar_mid_textview)).setText("回复我的");
		}

		else if (type == TYPE_AT_I) {
			((TextView) findViewById(R.id.topbar_mid_textview)).setText("@我的");
		}

		else if (type == TYPE_GOOD_I) {
			((TextView) findViewById(R.id.topbar_mid_textview)).setText("赞我的");
		}
	}

	/**
	 * The arguments are set before the transaction because the fragment reads "type" in its
	 * onCreate.
	 */
	private void changeFragment(int type) {
		if (type == TYPE_I_REPLY) {
			fragment = iReplyFragment;
		} else if (type == TYPE_REPLY_I) {
			fragment = replyIFragment;
		}

		else if (type == TYPE_AT_I) {
			fragment = atiFragment;
		}

		else if (type == TYPE_GOOD_I) {
			fragment = atiFragment;
		}
		Bundle b = new Bundle();
		b.putInt("type", type);
		fragment.setArguments(b);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(content.getId(), fragment);
		ft.commit();

		// onClick and onKeyDown read this to decide whether to clear alerts on leaving.
		this.type = type;
	}

	static class RespondOfMeHandler extends Handler {
		WeakReference<RespondOfMeActivity> mActivity;

		public RespondOfMeHandler(RespondOfMeActivity activity) {
			mActivity = new WeakReference<RespondOfMeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RespondOfMeActivity respondOfMeActivity = mActivity.get();
			// When the activity has already been collected, the message is dropped. Unknown codes
			// are ignored.
			if (respondOfMeActivity != null) {
				switch (msg.what) {
				case TYPE_I_REPLY:
				case TYPE_REPLY_I:
				case TYPE_AT_I:
				case TYPE_GOOD_I:
					respondOfMeActivity.changeFragment(msg.what);
					break;
				}
			}
		}
	}

	/**
	 * Same request as ReplyFragment's clear task, but a failure is silent.
	 */
	class blogAlertClearTask extends
			AsyncTask<String, Void, Result<Void>> {
		String type;

		@Override
		protected Result<Void> doInBackground(
				String... params) {

			type = params[1];
			return MsgService.blogAlertClear(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				HomeIndicatorActivity.count_list2.clear();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled here. Repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (type == TYPE_AT_I || type == TYPE_GOOD_I) {
				HomeIndicatorActivity.count_list2.clear();
				new blogAlertClearTask().execute("2", "1");
			}
			new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
					}, 50);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Consumes the back press so the default handling does not also finish the activity.
		return true;
	}
}
