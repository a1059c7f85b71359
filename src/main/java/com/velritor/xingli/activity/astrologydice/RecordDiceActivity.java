/*
 * Shows the user's past dice readings in a pull-to-refresh list. onCreate builds the views, shows
 * a loading dialog and starts DiceListTask. The task fetches Blog records off the main thread,
 * then in onPostExecute copies each record's getIndMessage() fields into a Dicecmt and hands the
 * list to DiceAdapter. An empty result shows the no-list view, and a failed one toasts the server
 * message.
 */
package com.velritor.xingli.activity.astrologydice;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.DiceAdapter;
import com.velritor.xingli.comm.BlogService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.ui.refresh.library.PullToRefreshListView;
import com.velritor.xingli.utils.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录页面
 */
public class RecordDiceActivity extends Activity {

	private PullToRefreshListView lv_info;
	private DiceAdapter adapter;
    private RelativeLayout rl_no_list;
	private RelativeLayout rl_back;
	private List<Dicecmt> list = new ArrayList<>();
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dice_record);
		initView();

		loadingDialog = LoadingDialog.createDialog(RecordDiceActivity.this);
		loadingDialog.show();
		new DiceListTask().execute();
	}

	public void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing is delayed 50 ms. The slide animations reverse the ones
				// AstrologicalDiceActivity used to open this page.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}, 50);

			}
		});

		lv_info = (PullToRefreshListView) findViewById(R.id.lv_info);
		// A ColorDrawable of 0 is fully transparent, so pressed rows get no highlight.
		lv_info.setSelector(new ColorDrawable(0));
		adapter = new DiceAdapter(this);
		lv_info.setAdapter(adapter);
        rl_no_list=(RelativeLayout)findViewById(R.id.rl_no_list);


	}

	class DiceListTask extends
			AsyncTask<String, Void, Result<List<Blog>>> {

		@Override
		protected Result<List<Blog>> doInBackground(String... params) {
			// Runs on a worker thread, and the result, whether success or failure, goes to
			// onPostExecute.
			return BlogService.getDiceList(LocalUserService.getUid(),"5","0",0,100);
		}

		@Override
		protected void onPostExecute(Result<List<Blog>> result) {
			super.onPostExecute(result);

			// Dismissed first so the dialog closes on success, on an empty result and on failure
			// alike.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if (result.isSuccess()) {

				List<Blog> blist = result.getReturnObj();

				if (blist.size() > 0) {
					Dicecmt d;
                    // Clearing first keeps a repeat run from appending duplicates.
                    list.clear();
					for (Blog b : blist) {
						String str;
						d = new Dicecmt();
						str = b.getIndMessage().getPlanet();
						d.planet = str;
						str = b.getIndMessage().getHouse();
						d.house = str;
						str = b.getIndMessage().getCons();
						d.cons = str;
						str = b.getIndMessage().getCat();
						d.cat = str;
						str = b.getIndMessage().getcontent();
						d.content = str;
                        str = b.getIndMessage().getDate();
                        d.date = str;
                        str = b.getIndMessage().getQuestion();
                        d.question = str;
                        list.add(d);

					}

                    // The adapter is emptied before the new list goes in, so it holds only this
                    // run's readings.
                    adapter.clear();
                    adapter.addList(list);
                    adapter.notifyDataSetChanged();
                    rl_no_list.setVisibility(View.GONE);

				}else{
					rl_no_list.setVisibility(View.VISIBLE);
				}

			} else {
				// A failure without a message ends silently and leaves the list as it was.
				if (result.getMsg() != null && result.getMsg().length() > 0)
					Toast.makeText(RecordDiceActivity.this, result.getMsg(),
							Toast.LENGTH_SHORT).show();
			}

		}

	}
}
