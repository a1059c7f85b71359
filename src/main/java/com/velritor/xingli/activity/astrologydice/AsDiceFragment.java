/*
 * Shows a dice info screen chosen by an integer "type" argument. Type 0 shows the standard info
 * text at size 18 with a continue button that posts empty message 2 to AstrologicalDiceActivity's
 * handler. Type 1 shows the limit text at size 20 and hides the button.
 */
package com.velritor.xingli.activity.astrologydice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritor.xingli.R;

public class AsDiceFragment extends Fragment implements  View.OnClickListener {
	
	private View view;
	private TextView infoTV;
	private TextView continueTV;
	
	private int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a non-null arguments Bundle, and a missing "type" key reads as 0. Values other
		// than 0 or 1 leave the layout's default text and button untouched.
		type = getArguments().getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_asdice, container, false);
		initView();
		setupInfoTV();
		setupContinueTV();
		return view;
	}

	private void setupInfoTV() {
		switch (type) {
		case 0:
			infoTV.setText(getString(R.string.dice_info));
			infoTV.setTextSize(18);
			break;
		case 1:
			infoTV.setText(getString(R.string.dice_limit_info));
			infoTV.setTextSize(20);
			break;

		default:
			break;
		}
	}

	private void setupContinueTV() {
		switch (type) {
		case 0:
			continueTV.setVisibility(View.VISIBLE);
			continueTV.setOnClickListener(this);
			break;
		case 1:
			continueTV.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void initView() {
		infoTV = (TextView) view.findViewById(R.id.dice_info_textview);
		continueTV = (TextView) view.findViewById(R.id.dice_continue_textview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dice_continue_textview:
			((AstrologicalDiceActivity)getActivity()).getHandler().sendEmptyMessage(2);
			break;

		default:
			break;
		}
	}
}
