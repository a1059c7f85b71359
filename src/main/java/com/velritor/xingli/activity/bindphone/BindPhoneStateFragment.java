/*
 * Shows the success screen after binding or unbinding. It reads the "type" argument in onCreate,
 * shows the text for code 3 or 6, and its back control finishes the host activity.
 */
package com.velritor.xingli.activity.bindphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritor.xingli.R;

public class BindPhoneStateFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private TextView infoTV;
	private int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present; changeFragment always sets them before showing this fragment.
		type = getArguments().getInt("type");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bind_phone_state, container, false);
		initView();
		return view;
	}
	
	private void initView(){
		findViewById();
		setupInfoTV();
	}
	
	private void findViewById(){
		infoTV= (TextView) view.findViewById(R.id.info_textview);
		((TextView)view.findViewById(R.id.back_textview)).setOnClickListener(this);
	}
	
	
	private void setupInfoTV(){
		// Any other type leaves the text that the layout gives.
		if(type == BindPhoneActivity.TYPE_BIND_PHONE_SUCCESS){
			infoTV.setText(getString(R.string.success_bind_phone));
		}else if(type == BindPhoneActivity.TYPE_UNBIND_PHONE_SUCCESS){
			infoTV.setText(getString(R.string.success_unbind_phone));
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_textview:
			// Finishes the whole activity, ending the flow instead of returning to an earlier
			// screen.
			getActivity().finish();
			break;
		}
	}
	
}
