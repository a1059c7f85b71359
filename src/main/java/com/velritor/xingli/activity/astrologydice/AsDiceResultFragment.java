/*
 * Displays a dice reading from the Dicecmt passed in the arguments, then on request fetches
 * interpretation texts and shows the one for the current category. Page one shows planet, house,
 * sign and the question. Tapping the prompt shows a LoadingDialog and runs ResDiceListTask, which
 * loads a Daily list through UserService in the background. On success the list is sorted by
 * order, pageIndex becomes 1, and showPage swaps to page two, where setPageTwo picks the text
 * matching AsDiceContentFragment.choice_type. A second link opens an info page in WebViewActivity.
 */
package com.velritor.xingli.activity.astrologydice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.activity.WebViewActivity;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.Daily;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AsDiceResultFragment extends Fragment implements View.OnClickListener {

	private View view;
	private TextView planetTV;
	private TextView houseTV;
	private TextView consTV;
	private TextView contentTV;
	private TextView privaterTV;
	
	private Dicecmt dicecmt;


	private RelativeLayout rl_page_one;
	private RelativeLayout rl_page_two;
	private TextView tv_content_resp;
	private TextView tv_private_to;
	LoadingDialog loadingDialog;
	/**
	 * 0 means page one and any other value means page two. It starts at 0 and is set to 1 only
	 * after a successful fetch.
	 */
	private int pageIndex;

	private List<Daily> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dicecmt = (Dicecmt) getArguments().get("dicecmt");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_asdice_result, container, false);
		StarsUtil.setDiceNum();
		initView();
		setupPlanetTV();
		setupHouseTV();
		setupConsTV();
		setupContentTV();
		setupPrivaterTV();
		showPage();
		return view;
	}


	private void showPage(){
		if(pageIndex == 0){
			rl_page_one.setVisibility(View.VISIBLE);
			rl_page_two.setVisibility(View.GONE);
		}else{
			rl_page_one.setVisibility(View.GONE);
			rl_page_two.setVisibility(View.VISIBLE);
			setPageTwo();
		}
	}

	private void setupPlanetTV() {
		// planet, house and cons arrive as numeric strings. A non-numeric value throws
		// NumberFormatException and stops view creation.
		String planetName = StarsUtil.getPlanetName(Integer.parseInt(dicecmt.planet));
		planetTV.setText(planetName);
	}
	
	private void setupHouseTV() {
		// Shown one-based, so a house of "0" displays as "1宫".
		houseTV.setText(String.valueOf(Integer.parseInt(dicecmt.house) + 1) + "宫");
	}
	
	private void setupConsTV() {
		String consName = StarsUtil.getConsName(Integer.parseInt(dicecmt.cons));
		consTV.setText(consName);
	}
	
	private void setupContentTV() {
		contentTV.setText(dicecmt.content);
	}
	
	private void setupPrivaterTV() {
		String info ="查看星言给你的解释";
		privaterTV.setText(info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.dice_privater_textview:
				loadingDialog = LoadingDialog.createDialog(getActivity());
				loadingDialog.show();
				// The switch to page two happens in the task's onPostExecute, not here.
				new ResDiceListTask().execute();
				break;
				
			case R.id.tv_private_to:
				Intent toIntent = new Intent(getActivity(), WebViewActivity.class);
				toIntent.putExtra("url", "http://www.astro-app.example/pages/private_astrologer.html");
				toIntent.putExtra("title", getString(R.string.privater_info_2));
				startActivity(toIntent);
				break;

			default:
				break;
		}
	}

	/**
	 * Compares order values as text via String.valueOf, so with integer orders 10 sorts before 2.
	 * Ties keep their fetched order because Collections.sort is stable.
	 */
	public class ComparatorUser implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			Daily daily0 = (Daily) arg0;
			Daily daily1 = (Daily) arg1;

			int flag = String.valueOf(daily0.order).compareTo(String.valueOf(daily1.order));
			return flag;
		}
	}

	public void setPageTwo() {
		tv_content_resp = (TextView) view.findViewById(R.id.tv_content_resp);
		tv_content_resp.setMovementMethod(new ScrollingMovementMethod());
		String content = "";
		for(Daily d : list){
			// Takes the first entry in sorted order whose type equals the category last chosen in
			// AsDiceContentFragment.
			if(d.type.equals(AsDiceContentFragment.choice_type)){
				content = d.getcontent();
				break;
			}
		}
		// Falls back to the first sorted entry when there is no match or the match is empty. An
		// empty list leaves the text empty.
		if((content==null||content.length()<=0) && !list.isEmpty()){
			content = list.get(0).getcontent();
		}
		tv_content_resp.setText(content);
	}
	
	private void initView() {
		planetTV = (TextView) view.findViewById(R.id.dice_planet_textview);
		houseTV = (TextView) view.findViewById(R.id.dice_house_textview);
		consTV = (TextView) view.findViewById(R.id.dice_cons_textview);
		contentTV = (TextView) view.findViewById(R.id.dice_content_textview);
		privaterTV = (TextView) view.findViewById(R.id.dice_privater_textview);


		rl_page_one = (RelativeLayout) view.findViewById(R.id.rl_page_one);
		rl_page_two = (RelativeLayout) view.findViewById(R.id.rl_page_two);
		tv_private_to = (TextView) view.findViewById(R.id.tv_private_to);
		tv_private_to.setOnClickListener(this);
		// append adds after any text the layout already sets: an intro line, a newline, then
		// privater_info_2 with a span from StringUtils.getSpan over its full length.
		tv_private_to.append(getString(R.string.privater_info_1));
		tv_private_to.append("\n");
		String info = getString(R.string.privater_info_2);
		SpannableString st = StringUtils.getSpan(info, 0, info.length(), 2);
		tv_private_to.append(st);
		privaterTV.setOnClickListener(this);
	}

	class ResDiceListTask extends AsyncTask<String, Void, Result<List<Daily>>>{

		@Override
		protected Result<List<Daily>> doInBackground(String... params) {
			return UserService.getAstroResList();
		}

		@Override
		protected void onPostExecute(Result<List<Daily>> result) {
			super.onPostExecute(result);
			// The dialog is closed before the result is checked, so it also closes on failure.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (result.isSuccess()) {
				list.clear();
				// The returned list replaces the field. It is sorted before showPage, so
				// setPageTwo's first match follows order.
				list = result.getReturnObj();
				// 根据 order 排序
				ComparatorUser comparator = new ComparatorUser();
				Collections.sort(list, comparator);
				pageIndex = 1;
				showPage();
			} else {
				// On failure pageIndex is untouched and page one stays visible. A null or empty
				// message shows no toast.
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}


}
