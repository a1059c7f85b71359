/*
 * Shows the currently bound number from the local user record and offers to change or unbind it.
 * Each choice posts code 4 or 5 to the host's handler, which switches to the password screen for
 * that action. The host is cast to BindPhoneActivity, so this fragment must be shown inside that
 * activity.
 */
package com.velritor.xingli.activity.bindphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.tool.LocalUserService;

public class ChangeAndUnbindPhoneFragment extends Fragment implements View.OnClickListener {
	
	private View view;
	private TextView mobileTV;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_change_and_unbind_phone, container, false);
		initView();
		return view;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The switch goes through the activity's handler, so it takes place after this click
		// returns.
		case R.id.change_mobile_textview:
			((BindPhoneActivity)getActivity()).getHandler().sendEmptyMessage(BindPhoneActivity.TYPE_CHANGE_PHONE);
			break;
		case R.id.unbind_mobile_textview:
			((BindPhoneActivity)getActivity()).getHandler().sendEmptyMessage(BindPhoneActivity.TYPE_UNBIND_PHONE);
			break;
		}
	}
	
	private void initView(){
		findViewById();
		setupMobileTV();
	}
	
	private void findViewById(){
		mobileTV = (TextView) view.findViewById(R.id.bind_mobile_textview);
		((TextView)view.findViewById(R.id.change_mobile_textview)).setOnClickListener(this);
		((TextView)view.findViewById(R.id.unbind_mobile_textview)).setOnClickListener(this);
	}
	
	private void setupMobileTV(){
		// The number is read from local storage each time the view is created, so it reflects the
		// last stored value.
		mobileTV.setText("您当前绑定的手机号为:\n\n\n"+LocalUserService.getUserInfo().getMobile());
	}
}
