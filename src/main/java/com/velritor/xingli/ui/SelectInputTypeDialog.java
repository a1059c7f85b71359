/*
 * A dialog with two text buttons. Tapping either button dismisses the dialog and then, if a
 * listener was set, calls selectFirst or selectSecond. Tapping outside the dialog cancels it with
 * no callback.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velritor.xingli.R;

public class SelectInputTypeDialog extends Dialog{
	TextView btnFirst , btnSecond ;
	
	public SelectInputTypeDialog(Context context) {
		super(context, R.style.menudialog_img);
		setContentView(R.layout.dialog_select_input);
		// 点击窗口窗口外部区域取消窗口
		setCanceledOnTouchOutside(true);
		findView();
		viewSetting();
	}


	private void findView() {
		btnFirst = (TextView)findViewById(R.id.btn_first_button);
		btnSecond = (TextView)findViewById(R.id.btn_second_button);
		
		
	}

	private void viewSetting() {
		btnFirst.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so it closes even when no
				// listener has been set.
				dismiss();
				if(listener != null){
					listener.selectFirst();
				}
			}
		});
		
		btnSecond.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null){
					listener.selectSecond();
				}
			}
		});

		
	}


	/**
	 * This stays null until setOnSelectSearchMenuListener is called. Both click handlers check it,
	 * so the dialog also works without a listener.
	 */
	OnSelectSearchMenuListener listener;
	
	public interface OnSelectSearchMenuListener{
		public void selectFirst();
		public void selectSecond();
	}
	
	public void setOnSelectSearchMenuListener(OnSelectSearchMenuListener listener){
		this.listener = listener;
	}
	
	
	

}
