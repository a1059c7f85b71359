/*
 * Shows the current wish as a numbered list of steps. onCreate reads a Wish from the "wish" intent
 * extra, sizes the banner and then starts WishGetTask. That task fetches the wish list from
 * UserService on a background thread. If the fetch succeeds and the list is not empty, it replaces
 * the field with a Wish copied from the first Daily and calls setData to build the views. setData
 * is only reached through that task, so the Wish from the intent is replaced before anything is
 * drawn. The back, record and finish taps all act 50 ms later through a Handler.
 */
package com.velritor.xingli.activity.wish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.StarLanguageApp;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.Wish;
import com.velritor.xingli.tool.SystemOrder;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.List;

public class MakeWishActivity extends Activity {

	private Wish wish;

	// ui
	private RelativeLayout rl_back;
	private LinearLayout ll_showstep;
	private LinearLayout ll_record;
	private RelativeLayout rl_wish_bg;
	private RelativeLayout rl_create_front;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_make);
		wish = (Wish) getIntent().getSerializableExtra("wish");
		initView();
		new WishGetTask().execute();
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The Handler is created on the main thread, so finish and the slide-out animation
				// run on it once the 50 ms delay has passed.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50);
			}
		});
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		ll_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Intent intent = new Intent(MakeWishActivity.this,
								RecordWishActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}, 50);
			}
		});
		rl_wish_bg = (RelativeLayout) findViewById(R.id.rl_wish_bg);
		// The cast holds only while rl_wish_bg sits inside a LinearLayout. The width is the screen
		// width less 20 dp, and the height is 9/20 of that width in integer maths. For example, a
		// 1080 px screen where dip2px(20) is 60 gives 1020 × 9 / 20 = 459 px high.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_wish_bg.getLayoutParams();
		linearParams.width = StarLanguageApp.SCREEN_WIDTH
				- SystemOrder.dip2px(20);
		linearParams.height = linearParams.width * 9 / 20;
		rl_wish_bg.setLayoutParams(linearParams);
		rl_create_front = (RelativeLayout) findViewById(R.id.rl_create_front);

	}

	public void setData() {
		ll_showstep = (LinearLayout) findViewById(R.id.ll_showstep);
		// Clears the old steps so a second call rebuilds the list and does not append to it.
		ll_showstep.removeAllViews();
		// Each line of the action text becomes one step. An empty action still gives one empty
		// step, because split returns a single empty string.
		String[] strArr = wish.getAction().split("\n");
		if (strArr != null && strArr.length > 0) {
			for (int i = 0; i < strArr.length; i++) {
				View item_multiple = LayoutInflater.from(this).inflate(
						R.layout.item_wish_make, null);
				item_multiple.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
				LinearLayout ll_bg = (LinearLayout) item_multiple
						.findViewById(R.id.ll_bg);
				ImageView iv_index = (ImageView) item_multiple
						.findViewById(R.id.iv_index);
				TextView tv_content = (TextView) item_multiple
						.findViewById(R.id.tv_content);

				// Step i shows the digit image for i+1. From the eleventh step on, getFontImg
				// returns 0, which leaves the index image with no background.
				iv_index.setBackgroundResource(getFontImg(i+1));
				// Backgrounds alternate, starting with green on the first step.
				if (i % 2 == 0) {
					ll_bg.setBackgroundResource(R.drawable.bg_wish_green);
				} else {
					ll_bg.setBackgroundResource(R.drawable.bg_wish_red);
				}
				tv_content.setText(strArr[i]);
				
				ll_showstep.addView(item_multiple);

			}

			// A weighted completion button goes after the last step and closes the screen the same
			// way as back.
			Button button = new Button(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			lp.setMargins(0, SystemOrder.dip2px(20), 0, 0);
			button.setLayoutParams(lp);

			button.setBackgroundResource(R.drawable.preference_single_item);
			button.setText("完成");
			button.setPadding(SystemOrder.dip2px(60), SystemOrder.dip2px(7),
					SystemOrder.dip2px(60), SystemOrder.dip2px(7));
			button.setTextColor(Color.WHITE);
			button.setTextSize(20f);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
						}
					}, 50);
				}
			});
			ll_showstep.addView(button);
			
			// The front panel's background is set only when an image3 key is present. The bitmap
			// is looked up by that key in ImageManager's shared instance.
			if(wish != null && wish.getImage3_phone() != null && wish.getImage3_phone().length() > 0){
			   Bitmap mp = ImageManager.getInstance().get(wish.getImage3_phone());
			   Drawable da = SystemOrder.bitmapToDrawble(mp, this);
			   rl_create_front.setBackgroundDrawable(da);
			}
		}
		

	}
	
	/**
	 * Maps 1 to 10 onto their digit drawables. Any other index, including 0 and negatives, returns
	 * 0.
	 */
	public int getFontImg(int index){
		int id = 0;
		
		switch (index) {
		case 1:
			id = R.drawable.f_1;
			break;
		case 2:
			id = R.drawable.f_2;
			break;
		case 3:
			id = R.drawable.f_3;
			break;
        case 4:
        	id = R.drawable.f_4;
			break;
        case 5:
        	id = R.drawable.f_5;
			break;
        case 6:
        	id = R.drawable.f_6;
			break;
        case 7:
        	id = R.drawable.f_7;
			break;
        case 8:
        	id = R.drawable.f_8;
			break;
        case 9:
        	id = R.drawable.f_9;
			break;
        case 10:
        	id = R.drawable.f_10;
        	break;
        default:
        	break;
		}

		return id;
	}

	/**
	 * Runs the network call off the main thread. onPostExecute then runs on the main thread, where
	 * the views can be changed.
	 */
	class WishGetTask extends AsyncTask<String, Void, Result<List<Daily>>> {

		@Override
		protected Result<List<Daily>> doInBackground(String... params) {
			return UserService.getWishList();
		}

		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			// A failed result is ignored here and shows no message.
			if (result.isSuccess()) {

				List<Daily> list = result.getReturnObj();
				if (list.size() > 0) {
					Daily daily = list.get(0);

					// Builds a new Wish from the first Daily only and ignores any later entries.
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
					// The server message is shown only when the fetched list is empty and the
					// message text is not empty.
					if (result.getMsg() != null
							&& result.getMsg().length() > 0) {
						Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}

}
