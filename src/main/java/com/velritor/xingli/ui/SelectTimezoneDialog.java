/*
 * Shows a wheel of 25 time-zone labels, from "-12区" to "+12区". It starts at index 20, or at the
 * label equal to timezoneIndex, and on OK reports the chosen label unchanged to the
 * PriorityListener. Only the wheel's change listener records the choice in timezoneStr, and it is
 * attached after the starting item is set. So OK reports nothing unless the wheel has been moved.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.ArrayWheelAdapter;

public class SelectTimezoneDialog extends Dialog
{
	TextView btn_ok, btn_back;
	private PriorityListener listener;
	private String timezoneIndex;
	/**
	 * Offsets are zero-padded to two digits with an explicit sign, so a timezoneIndex must match
	 * this exact form, for example "+08区", to preselect a label.
	 */
	String[] countries = { "-12区", "-11区", "-10区", "-09区", "-08区", "-07区",
			"-06区", "-05区", "-04区", "-03区", "-02区", "-01区", "+00区",
			"+01区", "+02区", "+03区", "+04区", "+05区", "+06区", "+07区",
			"+08区", "+09区", "+10区", "+11区", "+12区" };
	String timezoneStr;

	/**
	 * This constructor leaves the listener null, so OK reports no selection.
	 */
	public SelectTimezoneDialog(Context context)
	{
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_sel_timezone);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		// 点击窗口窗口外部区域取消窗口
		this.setCanceledOnTouchOutside(true);
	}

	public SelectTimezoneDialog(Context context, int theme,
			PriorityListener listener, String timezoneIndex)
	{
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_sel_timezone);
		this.timezoneIndex = timezoneIndex;
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		// 点击窗口窗口外部区域取消窗口
		this.setCanceledOnTouchOutside(true);
	}

	private void findView(){
		final WheelView country = (WheelView) findViewById(R.id.timezone);
		country.setVisibleItems(5);
		country.setAdapter(new ArrayWheelAdapter<String>(countries));
		// Index 20 is "+08区", eight places after "+00区" at index 12.
		country.setCurrentItem(20);
		if (timezoneIndex != null && timezoneIndex.length() > 0) {
			for (int i =0; i<countries.length; i++) {
				if (timezoneIndex.equals(countries[i])) {
					country.setCurrentItem(i);
					break;
				}
			}
		}
		
		// This is attached after the starting position is set, so that position alone leaves
		// timezoneStr null.
		country.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue){
				timezoneStr = countries[country.getCurrentItem()];
			}
		});

		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
				// The full label is passed, suffix included, so choosing "+08区" reports "+08区".
				if(timezoneStr != null && listener != null)
				listener.refreshPriorityUI(timezoneStr);
			}
		});
		
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Back only dismisses the dialog and makes no callback.
				dismiss();
			}
		});
	}
	
	
	public interface PriorityListener
	{
		public void refreshPriorityUI(String priority);
	}
}
