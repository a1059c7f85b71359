/*
 * Pages through measure results for the friend passed in the "user" extra, one title and text at a
 * time, in two modes chosen by the "state" extra. In state 0 it loads Daily results, sorts them by
 * level, and steps through them with the next button. After the last one it checks the relation
 * tips: if there are any, it opens a new copy of itself in state 1, and if not, it opens
 * MeasureEndActivity. In state 1 it loads and pages through the tips the same way, and after the
 * last one it opens MeasureEndActivity. index is the shared cursor into whichever list the state
 * selects. Placeholders in every text are filled in by replaceTitle.
 */
package com.velritor.xingli.activity.friendmeasure;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.TipsData;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeasureResultActivity extends Activity {
	private User user;
	private Button btn_next;
	private RelativeLayout rl_back;
	private LinearLayout ll_back_cons;
	private ImageView iv_portrait;
	private TextView tv_acc, tv_title_con, tv_des_con;
	private List<Daily> frontList = new ArrayList<Daily>();
	private List<TipsData> endList = new ArrayList<TipsData>();
	/**
	 * index starts at 0 and only ever counts up, and GetEndResTask resets it to 0 when the tips
	 * arrive.
	 */
	private int index;
	/**
	 * 0 means the Daily results, and any other value means the relation tips.
	 */
	private int state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_measure_result);
		user = (User) getIntent().getSerializableExtra("user");
		state = getIntent().getIntExtra("state", 0);
		initView();
		if(state == 0) {
			new ContactTitleListTask().execute();
		} else {
			new GetEndResTask().execute();
		}

	}

	public void initView() {

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Handler redirectHandler = new Handler();
				redirectHandler.postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50L);
			}
		});

		iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
		tv_acc = (TextView) findViewById(R.id.tv_acc);
		ll_back_cons = (LinearLayout) findViewById(R.id.ll_back_cons);

		tv_title_con = (TextView) findViewById(R.id.tv_title_con);
		tv_des_con = (TextView) findViewById(R.id.tv_des_con);

		tv_acc.setText(user.getName());

		ImageManager.getInstance().get(
				"https://api.starapp.example" + user.getPhoto(), iv_portrait,
				R.drawable.default_icon);

		// Gender "1" gets the male background, and any other value, including an empty one, gets
		// the female background.
		if (user.getGender().equals("1")) {
			ll_back_cons.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.male_selecter));
		} else {
			ll_back_cons.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.female_selecter));
		}

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With three loaded items, presses move index from 0 to 1 and then to 2. The next
				// press fails 2 < 2 and moves on. With an empty or unloaded list, 0 < -1 fails, so
				// the first press moves on at once.
				if (state == 0) {
					if (index < frontList.size() - 1) {
						index++;
						showFront();
					} else {
						new GetEndResStateTask().execute();
					}
				} else {
					if (index < endList.size() - 1) {
						index++;
						showEnd();
					} else {
						// Unlike goEndPage, this opens the end screen without finishing this one,
						// so back returns to the last tip.
						Intent intent = new Intent(MeasureResultActivity.this,
								MeasureEndActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultValue = false;
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Handler redirectHandler = new Handler();
			redirectHandler.postDelayed(new Runnable() {
				public void run() {
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}, 50L);
			resultValue = true;
		} else {
			resultValue = super.onKeyDown(keyCode, event);
		}
		return resultValue;
	}

	/**
	 * The service call runs on a background thread, and onPostExecute applies the result to the
	 * views on the UI thread.
	 */
	class ContactTitleListTask extends AsyncTask<String, Void, Result<List<Daily>>> {
		@Override
		protected Result<List<Daily>> doInBackground(String... params) {
			return UserService.getContactRes(user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				frontList.clear();
				// The returned list replaces the current one and is sorted by level, highest
				// first, before the current index is shown.
				frontList = result.getReturnObj();
				ComparatorUser comparator = new ComparatorUser();
				Collections.sort(frontList, comparator);
				if(frontList != null && frontList.size() > 0) {
					showFront();
				}
			}else {
				// On failure, a toast appears only when the result has a non-empty message;
				// otherwise nothing on screen changes.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(MeasureResultActivity.this.getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void showFront() {
		// The bounds check lets the method be called before the list has loaded without indexing
		// past its end.
		if (index < frontList.size()) {
			tv_title_con.setText(replaceTitle(frontList.get(index).gettitle()));
			tv_des_con.setText(replaceTitle(frontList.get(index).getcontent()));
		}
	}
	
	/**
	 * Replaces $$user0$$ with a pronoun, $$user1$$ with the logged-in user's account, and
	 * $$user2$$ with the friend's account, or with the friend's name when the account is null.
	 */
	private String replaceTitle(String value) {
		String reStr = null;
		// When the friend has an account, $$user0$$ becomes the second-person pronoun. Otherwise
		// it becomes a third-person pronoun chosen by gender, with "1" taking the same branch as
		// the male background.
		if(user.getAcc() != null) {
			reStr = value.replace("$$user0$$", "你");
			reStr = reStr.replace("$$user1$$", LocalUserService.getUserInfo().getAcc());
			reStr = reStr.replace("$$user2$$", user.getAcc() != null ? user.getAcc() : user.getName());
		} else {
			if(user.getGender().equals("1")) {
				reStr = value.replace("$$user0$$", "他");
			} else {
				reStr = value.replace("$$user0$$", "她");
			}
			reStr = reStr.replace("$$user1$$", LocalUserService.getUserInfo().getAcc());
			reStr = reStr.replace("$$user2$$", user.getAcc() != null ? user.getAcc() : user.getName());
		}
		
		return reStr;
	}

	/**
	 * The tips are fetched here only to test whether the list is empty; the state-1 copy fetches
	 * them again through GetEndResTask.
	 */
	class GetEndResStateTask extends AsyncTask<String, Void, Result<List<TipsData>>> {
		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			return UserService.getContactRelation(user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				if(result.getReturnObj().size() > 0) {
					// The state-0 screen stays on the stack under the new state-1 copy, so back
					// returns to the last Daily result.
					Intent intent = new Intent(MeasureResultActivity.this,MeasureResultActivity.class);
					intent.putExtra("user", user);
					intent.putExtra("state", 1);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					Intent intent = new Intent(MeasureResultActivity.this,MeasureEndActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(MeasureResultActivity.this.getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Finishing here means back from the end screen skips this tips screen, which had nothing to
	 * show.
	 */
	protected void goEndPage() {
		Intent intent = new Intent(MeasureResultActivity.this,MeasureEndActivity.class);
		intent.putExtra("user", user);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	class GetEndResTask extends AsyncTask<String, Void, Result<List<TipsData>>> {
		@Override
		protected Result<List<TipsData>> doInBackground(String... params) {
			return UserService.getContactRelation(user.getId());
		}

		@Override
		protected void onPostExecute(Result<List<TipsData>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				List<TipsData> list = result.getReturnObj();
				// A non-empty list is sorted, stored, and shown from index 0, while an empty one
				// goes straight to the end screen.
				if (list.size() > 0) {
					ComparatorUser2 comparator = new ComparatorUser2();
					Collections.sort(list, comparator);
					endList = list;
					index = 0;
					showEnd();
				} else {
					goEndPage();
				}
			}else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(MeasureResultActivity.this.getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Sorts in descending order of level; for example, levels 2, 5, 3 become 5, 3, 2, and equal
	 * levels compare as 0.
	 */
	public class ComparatorUser implements Comparator {
		public int compare(Object arg0, Object arg1) {
			Daily tip0 = (Daily) arg0;
			Daily tip1 = (Daily) arg1;

			int val1 = tip0.level;
			int val2 = tip1.level;

			return (val1 > val2 ? -1 : (val1 == val2 ? 0 : 1));
		}
	}
	
	/**
	 * Same descending order by level as ComparatorUser, but for TipsData entries.
	 */
	public class ComparatorUser2 implements Comparator {
		public int compare(Object arg0, Object arg1) {
			TipsData tip0 = (TipsData) arg0;
			TipsData tip1 = (TipsData) arg1;

			int val1 = tip0.level;
			int val2 = tip1.level;

			return (val1 > val2 ? -1 : (val1 == val2 ? 0 : 1));
		}
	}
	
	/**
	 * Mirrors showFront for the tips list, with the same bounds check and placeholder replacement.
	 */
	public void showEnd() {
		if (index < endList.size()) {
			tv_title_con.setText(replaceTitle(endList.get(index).gettitle()));
			tv_des_con.setText(replaceTitle(endList.get(index).getcontent()));
		}
	}
}
