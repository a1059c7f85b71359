/*
 * A password-confirmation screen serves both change and unbind, told apart by the "type" argument
 * (4 or 5). The entered password is first checked against the stored one. Then, while a loading
 * dialog shows, its SHA digest is sent in an unbind request. On success the stored mobile is
 * cleared. A change then moves on to the bind screen (0) so a new number can be entered, and an
 * unbind moves on to the success screen (6).
 */
package com.velritor.xingli.activity.bindphone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.UserService;
import com.velritor.xingli.model.User;
import com.velritor.xingli.tool.DESCoder;
import com.velritor.xingli.tool.LocalUserService;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

public class ChangeOrUnbindPhoneFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private TextView infoTV;
	private TextView nextTV;
	private EditText passwordET; 
	private int type;
	
	/**
	 * Created for each confirmed click in onClick and dismissed in onPostExecute.
	 */
	LoadingDialog loadingDialog ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present; changeFragment sets "type" before each showing.
		type = getArguments().getInt("type");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_change_or_unbind_phone, container, false);
		initView();
		return view;
	}
	
	private void initView(){
		findViewById();
		setupInfoTV();
		setupNextTV();
	}
	
	private void findViewById(){
		infoTV= (TextView) view.findViewById(R.id.info_textview);
		passwordET = (EditText) view.findViewById(R.id.input_password_edittext);
		nextTV = (TextView) view.findViewById(R.id.next_textview);
		nextTV.setOnClickListener(this);
	}
	
	private void setupInfoTV(){
		infoTV.setText("您现在绑定的手机号为:\n\n\n"+LocalUserService.getUserInfo().getMobile());
	}
	private void setupNextTV(){
		// For any other type the layout's own label stays.
		if(type ==BindPhoneActivity.TYPE_CHANGE_PHONE){
			nextTV.setText("下一步");
		}else if(type ==BindPhoneActivity.TYPE_UNBIND_PHONE){
			nextTV.setText("确定");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_textview:
			
			// The dialog appears only after the local check passes, so a failed check shows a
			// toast and no spinner.
			if(check()){
				loadingDialog = LoadingDialog.createDialog(getActivity());
				loadingDialog.show();
				// Both types send the same unbind request; they differ only in what onPostExecute
				// does next.
				if(type ==BindPhoneActivity.TYPE_CHANGE_PHONE){
					new UnbindmobileTask().execute();
				}else if(type ==BindPhoneActivity.TYPE_UNBIND_PHONE){
					new UnbindmobileTask().execute();
				}
			}
			
			break;
		}
	}
	
	/**
	 * An empty password is rejected first. The entry is then compared with
	 * LocalUserService.getUpassword, and the server is called only if both checks pass.
	 */
	public boolean check(){
		boolean valid = false;
		if(StringUtils.isEmpty(getPassword())){
			Toast.makeText(getActivity(), getString(R.string.null_password), Toast.LENGTH_SHORT).show();
		}else if (!LocalUserService.getUpassword().equals(getPassword())) {
			Toast.makeText(getActivity(), getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
		}else{
			valid = true;
		}
		return valid;
	}
	
	private String getPassword(){
        return passwordET.getText().toString().trim();
	}
	
	
	//====================================task==================================================
	//==========================================================================================
	class UnbindmobileTask extends AsyncTask<String, Void, Result<Void>>{

		@Override
		protected Result<Void> doInBackground(String... params) {
			// Only the digest from DESCoder.SHA is passed to unbindMobile.
			String password = DESCoder.SHA(getPassword());
			return UserService.unbindMobile(password);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			// The dialog is dismissed before the result is handled, so it closes on both success
			// and failure.
			if(loadingDialog!=null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			if(result.isSuccess()){
				// A change is carried out as unbind then rebind: the old number is released, the
				// stored mobile is cleared and the bind screen opens for a new number.
				if(type ==BindPhoneActivity.TYPE_CHANGE_PHONE){
					User u = LocalUserService.getUserInfo();
					u.setMobile("");
					LocalUserService.storeUserInfo(u);
					if(getActivity()!=null){
						((BindPhoneActivity)getActivity()).getHandler().sendEmptyMessage(BindPhoneActivity.TYPE_BIND_PHONE);
					}
				}else if(type == BindPhoneActivity.TYPE_UNBIND_PHONE){
					User u = LocalUserService.getUserInfo();
					u.setMobile("");
					LocalUserService.storeUserInfo(u);
					if(getActivity()!=null){
						((BindPhoneActivity)getActivity()).getHandler().sendEmptyMessage(BindPhoneActivity.TYPE_UNBIND_PHONE_SUCCESS);
					}
				}
			}else{
				// On failure the screen and the stored number stay as they are; a toast appears
				// only for a non-empty message.
				if(result.getMsg() !=null && result.getMsg().length()>0){
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
}
