/*
 * Lets the user pick "男" or "女". Each row tap is reported to the PriorityListener at once, the
 * dialog stays open, and the chosen row is shaded gray. The OK button dismisses the dialog and
 * reports the current choice once more, while the back button only dismisses. The constructor
 * looks up the views in findView before viewSetting shades them.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritor.xingli.R;

public class SelectSexDialog extends Dialog
{
	Context context;
	TextView tv_back, tv_ok;
	private PriorityListener listener;
	/**
	 * Holds the current choice. It must not be null, since viewSetting and the OK handler both
	 * call equals on it.
	 */
	String sexStr;
	RelativeLayout rl_man,rl_woman;
	
	public SelectSexDialog(Context context, int theme, PriorityListener listener, String sexStr)
	{
		super(context, theme);
		setContentView(R.layout.dialog_select_sex);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.context = context;
		// 点击窗口窗口外部区域取消窗口
		this.setCanceledOnTouchOutside(true);
		this.listener = listener;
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
				// This reports without dismissing, so the caller may receive several values before
				// OK is pressed.
				listener.refreshPriorityUI("男");
				sexStr = "男";
				viewSetting();
			}
		});
		
		rl_woman.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				listener.refreshPriorityUI("女");
				sexStr = "女";
				viewSetting();
			}
		});
		
		tv_ok = (TextView) findViewById(R.id.btn_ok1);
		tv_ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				// Any value other than "女" is reported as "男", including an unexpected value that
				// the caller passed in.
				if(sexStr.equals("女")){
					listener.refreshPriorityUI("女");
					sexStr = "女";
					viewSetting();
				}else{
					listener.refreshPriorityUI("男");
					sexStr = "男";
					viewSetting();
				}
			}
		});
		
		tv_back = (TextView) findViewById(R.id.btn_back);
		tv_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	
	private void viewSetting(){
		// In this dialog "女" shades the woman row, and every other value shades the man row.
		if (sexStr.equals("女")) {
			rl_man.setBackgroundColor(0xffffffff);
			rl_woman.setBackgroundColor(0xff999999);
		} else {
			rl_man.setBackgroundColor(0xff999999);
			rl_woman.setBackgroundColor(0xffffffff);			
		}
		
		
	}
	
	
	public interface PriorityListener
	{
		public void refreshPriorityUI(String priority);
	}
}
