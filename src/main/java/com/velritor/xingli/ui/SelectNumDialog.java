/*
 * A choice dialog with two rows, for "男" and "女". The row that matches the sexStr passed in is
 * shaded gray. Tapping a row dismisses the dialog, reports that value to the PriorityListener and
 * updates the shading. The constructor must call findView before viewSetting, because viewSetting
 * colors the rows that findView looks up.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.velritor.xingli.R;

public class SelectNumDialog extends Dialog
{
	Context context;
	private PriorityListener listener;
	String sexStr;
	RelativeLayout rl_man,rl_woman;
	
	public SelectNumDialog(Context context, int theme, PriorityListener listener, String sexStr)
	{
		super(context, theme);
		setContentView(R.layout.dialog_select_num);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.context = context;
		// 点击窗口窗口外部区域取消窗口
		this.setCanceledOnTouchOutside(true);
		this.listener = listener;
		// This must not be null, because viewSetting calls equals on it. Any value other than "男"
		// shades the woman row.
		this.sexStr = sexStr;
		
		findView();
		viewSetting();
	}

	private void findView(){
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		
		rl_man.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v){
				dismiss();
				// The listener is called with no null check, so the caller must pass a listener to
				// the constructor.
				listener.refreshPriorityUI("男");
				sexStr = "男";
				viewSetting();
			}
		});
		
		rl_woman.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				dismiss();
				listener.refreshPriorityUI("女");
				sexStr = "女";
				viewSetting();
			}
		});	
	}
	
	
	private void viewSetting(){
		if (sexStr.equals("男")) {
			// 0xff999999 is the opaque gray that marks the selected row, and 0xffffffff is opaque
			// white for the other row.
			rl_man.setBackgroundColor(0xff999999);
			rl_woman.setBackgroundColor(0xffffffff);
		} else {
			rl_man.setBackgroundColor(0xffffffff);
			rl_woman.setBackgroundColor(0xff999999);			
		}
		
		
	}
	
	
	public interface PriorityListener
	{
		public void refreshPriorityUI(String priority);
	}
}
