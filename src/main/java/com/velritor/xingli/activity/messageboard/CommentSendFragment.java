/*
 * Composes and sends a comment on a blog. The host calls send(context), which checks that the
 * input is not empty, shows a loading dialog and runs addCommentTask. The static followUserId and
 * followUserName choose between a top-level comment and a reply. A successful send clears the
 * input and the reply target, and sends message 2 to MessageBoardContentActivity's handler. On its
 * first layout the input takes focus and toggles the soft keyboard, and a counter tracks the text
 * length.
 */
package com.velritor.xingli.activity.messageboard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velritor.xingli.R;
import com.velritor.xingli.comm.MsgService;
import com.velritor.xingli.model.Blog;
import com.velritor.xingli.ui.LoadingDialog;
import com.velritor.xingli.utils.MyUtils;
import com.velritor.xingli.utils.Result;
import com.velritor.xingli.utils.StringUtils;

public class CommentSendFragment extends Fragment{

	private Blog blog;
	private EditText inputET;
	private View view;
	/**
	 * These are static, so a reply target set before this fragment is created is read both for the
	 * hint and for the request. null means a plain comment.
	 */
	public static String followUserId=null,followUserName=null;
	private LoadingDialog loadingDialog;
	private TextView tv_count;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blog=(Blog)getArguments().getSerializable("blog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_comment_send,container, false);
		initView();
		
		return view;
	}
	
	/**
	 * This reads inputET, so the view must already exist. A dialog appears and the request starts
	 * only when check passes.
	 */
	public void send(Context context){
		if(check()){
			loadingDialog = LoadingDialog.createDialog(context);
			loadingDialog.show();
			
			new addCommentTask().execute();
		}
	}
	
	/**
	 * Lets the host ask whether any text is present, using the same test as check but without
	 * showing a toast.
	 */
	public boolean searchEmpty(){
		return StringUtils.isEmpty(inputET.getText().toString());
	}
	
	private boolean check() {
        if (StringUtils.isEmpty(getInput())) {
        	MyUtils.showToast(getActivity(), getResources().getString(R.string.null_input));
            return false;
        }
        return true;
    }
	
	private void initView() {
		findViewById();
	}
	
	private void findViewById() {
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		
		inputET=(EditText) view.findViewById(R.id.input_edittext);
		if(followUserName!=null){
			// For an anonymous blog the hint hides the reply target's name. The hint is set only
			// when a reply target exists.
			if (blog.getanonymous() == 1) {
				inputET.setHint("回复隐身小星星");
			} else {
				inputET.setHint("回复" + followUserName);
			}
		}
		
		// Global layout fires on every layout pass, so isFirst limits focusing and the keyboard
		// toggle to the first pass. The listener itself stays registered.
		inputET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			boolean isFirst=true;
			@Override
			public void onGlobalLayout() {
				if(isFirst){
					isFirst=false;
					inputET.setFocusable(true);
					inputET.setFocusableInTouchMode(true);
					inputET.requestFocus();
					
					InputMethodManager inManager = (InputMethodManager)inputET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}});
		
		inputET.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	           // Shows the current length against 500, for example "12/500". Nothing here limits
	           // the input to that length.
	           tv_count.setText(s.length()+"/500");
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	        @Override
	        public void afterTextChanged(Editable s) {}
	    });
		
	}
	
	private String getInput() {
		return inputET.getText().toString();
	}
	
	class addCommentTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			// With no reply target, "0" is sent as the follow id. The blog's anonymity flag is
			// sent as a string, for example "1".
			if(followUserId==null){
				return MsgService.addComment(blog.getid(),getInput(),"0",""+blog.getanonymous());
			}else{
				return MsgService.addComment(blog.getid(),getInput(),followUserId,""+blog.getanonymous());
			}
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// A comment that fails to send keeps its text and reply target, to be sent again.
			if (result.isSuccess()) {
				// Clearing the static reply target after success makes the next comment a
				// top-level one.
				inputET.setText("");
				Message msg=new Message();
				((MessageBoardContentActivity) getActivity()).getHandler().sendEmptyMessage(2);
				MyUtils.showToast(getActivity(),"评论成功");
				followUserId=null;
				followUserName=null;
			} else {
				if (result.getMsg() != null && result.getMsg().length() > 0) {
					Toast.makeText(getActivity(), result.getMsg(),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
