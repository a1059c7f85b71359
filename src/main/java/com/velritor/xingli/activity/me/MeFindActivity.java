/*
 * Builds a discovery screen from two server lists fetched on open. GetInfoSettingTask fetches
 * InfoCount entries, and refresh turns each "double_template" entry into a row. Tapping that row
 * opens SelUserTypeDialog, whose two choices open UserListShowActivity with a different type.
 * DailyAdListTask fetches ads, sorts them by level and passes them to refresh2, which builds a row
 * for each ad that has an Android link. Tapping an ad row opens it in WebViewActivity. The two
 * tasks run independently, and each rebuilds only its own container when it finishes.
 */
package com.velritor.xingli.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.WebViewActivity;
import com.velritor.xingli.activity.homeindex.UserListShowActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.model.InfoCount;
import com.velritor.xingli.ui.SelUserTypeDialog;
import com.velritor.xingli.utils.ImageManager;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MeFindActivity extends Activity {
	private RelativeLayout rl_back;

	/**
	 * Null until GetInfoSettingTask succeeds. refresh reads it and is called only after that.
	 */
	private List<InfoCount> list;
	/**
	 * Replaced, not filled, when DailyAdListTask succeeds.
	 */
	private List<Daily> ad_list=new ArrayList<Daily>();
	private LinearLayout ll_add_info;
	private LinearLayout ll_add_ad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_find);

		initView();
		setData();

		// The two lists load in no fixed order. Each result fills its own container, so the two
		// never wait on each other.
		new GetInfoSettingTask().execute();
		new DailyAdListTask().execute();
	}

	protected void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing waits 50 ms before finish and its slide animation run.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50);

			}
		});

		ll_add_ad= (LinearLayout) findViewById(R.id.ll_add_ad);
		ll_add_info = (LinearLayout) findViewById(R.id.ll_add_info);

	}

	protected void setData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}, 50);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void refresh() {
		ll_add_info = (LinearLayout) findViewById(R.id.ll_add_info);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Clearing first makes every call a full rebuild, so a repeat call never adds duplicate
		// rows.
		ll_add_info.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// Only entries whose key is "double_template" get a row. All other entries are
			// skipped.
			if (list.get(i).getKey().equals("double_template")) {
				View item_multiple = inflater.inflate(R.layout.item_info_add,
						null);
				// Weight 1 gives each row an equal share of the container's free space.
				item_multiple.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				ImageView iv_icon = (ImageView) item_multiple
						.findViewById(R.id.iv_icon);
				// default_user is the placeholder shown until the icon loads, or if it fails.
				ImageManager.getInstance()
						.get(list.get(i).getVal().getIcon_phone(), iv_icon,
								R.drawable.default_user);
				TextView tv_font = (TextView) item_multiple
						.findViewById(R.id.tv_font);
				tv_font.setText(list.get(i).getVal().getName());
				RelativeLayout rl_show = (RelativeLayout) item_multiple
						.findViewById(R.id.rl_show);
				// The InfoCount is stored on the clickable view, so the handler reads the tapped
				// entry from v, not from the loop index.
				rl_show.setTag(list.get(i));
				rl_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
					    final SelUserTypeDialog mDialog=new SelUserTypeDialog(MeFindActivity.this);
					    WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();  
					    mDialog.getWindow().setGravity(Gravity.CENTER);  
					    int[] location = new int[2];  
					    v.getLocationInWindow(location); //获取在当前窗口内的绝对坐标  
					    int x=location[0];
					    int y=location[1];
						mDialog.getWindow().setAttributes(lp);  
						mDialog.setOnSelectSearchMenuListener(new SelUserTypeDialog.OnSelectSearchMenuListener() {
							@Override
							public void selectFirst() {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										Intent intent = new Intent(
												MeFindActivity.this,
												UserListShowActivity.class);
										// The first choice sends type 9 and the second sends type
										// 11. Both send selType 1, the same InfoCount and request
										// code 1000.
										intent.putExtra("type", 9);
										intent.putExtra("selType", 1);
										intent.putExtra("infoCount",
												(InfoCount) v.getTag());
										MeFindActivity.this.startActivityForResult(intent,1000);
										overridePendingTransition(
												R.anim.slide_in_right,
												R.anim.slide_out_left);
									}
								}, 50);							
							}
							
							@Override
							public void selectSecond() {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										Intent intent = new Intent(
												MeFindActivity.this,
												UserListShowActivity.class);
										intent.putExtra("type", 11);
										intent.putExtra("selType", 1);
										intent.putExtra("infoCount",
												(InfoCount) v.getTag());
										MeFindActivity.this.startActivityForResult(intent,1000);
										overridePendingTransition(
												R.anim.slide_in_right,
												R.anim.slide_out_left);
									}
								}, 50);
							}
						});
						mDialog.show();
					}
				});
				ll_add_info.addView(item_multiple);
			}
		}

	}
	
    public void refresh2() {
        ll_add_ad= (LinearLayout) findViewById(R.id.ll_add_ad);
        LayoutInflater inflater = LayoutInflater.from(this);
        ll_add_ad.removeAllViews();
        for (int i = 0; i < ad_list.size(); i++) {
            // Ads without a non-empty Android link are left out, because a row exists only to open
            // that link.
            if(ad_list.get(i).Android_link!=null&&ad_list.get(i).Android_link.length()>0){
                View item_multiple = inflater.inflate(R.layout.item_ad_add, null);
                item_multiple.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                ImageView iv_icon = (ImageView) item_multiple
                        .findViewById(R.id.iv_icon);
                ImageManager.getInstance()
                        .get(ad_list.get(i).logo, iv_icon,
                                R.drawable.default_user);
                TextView tv_title = (TextView) item_multiple.findViewById(R.id.tv_title);
                tv_title.setText(ad_list.get(i).gettitle());
                TextView tv_des = (TextView) item_multiple.findViewById(R.id.tv_des);
                tv_des.setText(ad_list.get(i).getcontent());

                LinearLayout ll_line= (LinearLayout) item_multiple.findViewById(R.id.ll_line);
                // The divider is hidden by position in ad_list, not among the rows shown. It is
                // hidden only when the final list entry itself has a link.
                if(i==ad_list.size()-1){
                    ll_line.setVisibility(View.GONE);
                }else{
                    ll_line.setVisibility(View.VISIBLE);
                }

                RelativeLayout rl_ad = (RelativeLayout) item_multiple.findViewById(R.id.rl_ad);
                rl_ad.setTag(ad_list.get(i));
                rl_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Daily is read back from the tapped view's tag, and its title and
                        // link become WebViewActivity's "title" and "url".
                        Daily d = (Daily) v.getTag();
                        Intent intent = new Intent(MeFindActivity.this,WebViewActivity.class);
                        intent.putExtra("title",d.gettitle());
                        intent.putExtra("url",d.Android_link);
                        startActivity(intent);
                    }
                });
                ll_add_ad.addView(item_multiple);
            }
        }

    }

    /**
     * Levels are compared as text, so level 10 sorts before level 2, because "1" comes before "2".
     */
    public class ComparatorUser implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) 
        {
            Daily daily0 = (Daily) arg0;
            Daily daily1 = (Daily) arg1;
            // orders by level, compared as text
            int flag = String.valueOf(daily0.level).compareTo(String.valueOf(daily1.level));
            return flag;
        }
    }

	class DailyAdListTask extends
			AsyncTask<String, Void, Result<List<Daily>>> {
		@Override
		protected Result<List<Daily>> doInBackground(String... params) {
			return UserService.getADList();
		}

		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
                ad_list.clear();
                // The server list replaces the field, so ad_list from here on is the returned
                // object itself.
                ad_list=result.getReturnObj();
                ComparatorUser comparator = new ComparatorUser();  
                // Sorting happens before refresh2, so rows and dividers follow the level order.
                Collections.sort(ad_list, comparator);
				refresh2();
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(MeFindActivity.this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class GetInfoSettingTask extends
			AsyncTask<String, Void, Result<List<InfoCount>>> {
		@Override
		protected Result<List<InfoCount>> doInBackground(String... params) {
			return UserService.getInfoSetting();
		}

		@Override
		protected void onPostExecute(Result<List<InfoCount>> result) {
			super.onPostExecute(result);
			// On failure nothing is shown and the info rows stay empty, unlike the ad task, which
			// shows the message.
			if (result.isSuccess()) {
				list = result.getReturnObj();
				refresh();
			}
		}
	}

}
