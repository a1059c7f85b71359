/*
 * Lets the user type a wish text before a deadline taken from the server's wish list. onCreate
 * takes an optional Wish from the intent, then WishGetTask replaces it with one built from the
 * first returned Daily and shows its end time. The wish button works only once wish is non-null.
 * It sends the typed text as kind "4" through AddWishInfoTask and records the wish period in the
 * local wish database with state 1. After 50 ms it opens MakeWishActivity and finishes, without
 * waiting for the upload.
 */
package com.velritor.xingli.activity.wish;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.data.WishDatabaseManager;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Wish;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.tool.LogicCorres;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.Result;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InputWishActivity extends Activity {

	private RelativeLayout rl_back;
	private LinearLayout ll_all;
	private Button btn_wish;
	private TextView tv_date;
	private Wish wish;
	private EditText et_input_wish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_input);
		// May be null when the extra is absent; then the button stays inert until WishGetTask
		// succeeds with at least one entry.
		wish = (Wish) getIntent().getSerializableExtra("wish");
		initView();
		WishGetTask wishGetTask = new WishGetTask();
		wishGetTask.execute();
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50L);
			}
		});
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		// Tapping the background hides the soft keyboard.
		ll_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemOrder.HideInputMode(InputWishActivity.this);
			}
		});
		btn_wish = (Button) findViewById(R.id.btn_wish);
		btn_wish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 点击更新发送给服务器
				if (wish != null) {
					// Started but not awaited, so its toast may arrive while this activity is
					// already finishing.
					AddWishInfoTask addWishInfoTask = new AddWishInfoTask();
					addWishInfoTask.execute();
					String state = searchState(LocalUserService.getUid());
					// A stored state of "0" is replaced by a fresh row with state 1, and a missing
					// state inserts one. Any other stored state leaves the local record untouched.
					if (state != null && state.length() > 0) {
						if (state.equals("0")) {

							deleteWish(LocalUserService.getUid());
							storeWish(LocalUserService.getUid(),
									wish.getStart_time(), wish.getEnd_time(), 1);
						}
					} else {
						storeWish(LocalUserService.getUid(),
								wish.getStart_time(), wish.getEnd_time(), 1);
					}
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent it=new Intent(InputWishActivity.this, MakeWishActivity.class);
							startActivity(it);
							finish();
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}, 50L);
				}
			}
		});
		tv_date = (TextView) findViewById(R.id.tv_date);
		et_input_wish = (EditText) findViewById(R.id.et_input_wish);
	}

	public void setData() {
		String date2 = wish.getEnd_time();
		// Expects a date and a time separated by one space, the date as three '-' parts and the
		// time with at least two ':' parts. Without a space, indexOf returns -1 and substring
		// throws.
		String front2 = date2.substring(0, date2.indexOf(" "));
		String back2 = date2.substring(date2.indexOf(" ") + 1, date2.length());
		String[] endFrontArr = front2.split("-");
		String[] endBackArr = back2.split(":");
		tv_date.setText("请于" + endFrontArr[0] + "年" + endFrontArr[1] + "月"
				+ endFrontArr[2] + "日" + endBackArr[0] + "时" + endBackArr[1]
				+ "分之前\n完成许愿");
	}

	private void storeWish(String id, String starttime, String endtime, int state) {
		// Each helper opens its own database manager for a single operation and closes it straight
		// after.
		WishDatabaseManager mDatabaseManager = new WishDatabaseManager(this);
		mDatabaseManager.add(id, starttime, endtime, state);
		mDatabaseManager.closeDB();
	}

	private String searchState(String id) {
		WishDatabaseManager mDatabaseManager = new WishDatabaseManager(this);
		String state = mDatabaseManager.queryState(id);
		mDatabaseManager.closeDB();
		return state;
	}

	private void deleteWish(String id) {
		WishDatabaseManager mDatabaseManager = new WishDatabaseManager(this);
		mDatabaseManager.deleteOldWish(id);
		mDatabaseManager.closeDB();
	}

	class WishGetTask extends AsyncTask<String, Void, Result<List<Daily>>> {

		@Override
		protected Result<List<Daily>> doInBackground(String... params) {
			return UserService.getWishList();
		}

		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			// Only the first Daily is used. An empty list shows the server message if there is
			// one, and a failed request shows nothing.
			if (result.isSuccess()) {
				List<Daily> list = result.getReturnObj();
				if (list.size() > 0) {
					Daily daily=list.get(0);
					wish = new Wish();
					wish.setStart_time(daily.start_time);
					wish.setEnd_time(daily.end_time);
					wish.setAction(daily.action);
					wish.setImage_phone(daily.image_phone);
					wish.setImage1_phone(daily.image1_phone);
					wish.setImage2_phone(daily.image2_phone);
					wish.setImage3_phone(daily.image3_phone);
					wish.setContent(daily.getcontent());
					setData();
				} else {
					if (result.getMsg() != null && result.getMsg().length() > 0) {
						Toast.makeText(getApplicationContext(), result.getMsg(),
								Toast.LENGTH_SHORT).show();

					}
				}
			}

		}
	}

	class AddWishInfoTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			JSONObject obj = new JSONObject();
			try {
				// The time string from LogicCorres gets " GMT+8" appended. A JSONException is only
				// printed, and whatever fields were already put are still sent.
				String date = LogicCorres.getStringDateLong() + " GMT+8";
				obj.put("wishTime", date);
				obj.put("wishText", et_input_wish.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return UserService.addUserInfo(obj.toString(), "4");
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// Only success is reported to the user; a failed upload is silent.
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "提交信息成功", Toast.LENGTH_SHORT)
						.show();

			}

		}
	}
}
