/*
 * Shows a wheel of 24 hour labels, from "0点" to "23点". It starts at index 20, or at the label
 * equal to timezoneIndex. On OK it reports the chosen hour number without its "点" suffix. Only the
 * wheel's change listener records the choice in timezoneStr, and that listener is added after the
 * starting item is set. So if the wheel is never moved, timezoneStr stays null and OK just
 * dismisses the dialog.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.ArrayWheelAdapter;

public class SelectSingleHourDialog extends Dialog
{
	TextView btn_ok, btn_back;
	private PriorityListener listener;
	/**
	 * To preselect an hour, this must equal a full label such as "7点". Any other value leaves the
	 * wheel at index 20.
	 */
	private String timezoneIndex;
	String[] countries = { "0点", "1点", "2点", "3点", "4点", "5点", "6点",
			"7点", "8点", "9点", "10点", "11点", "12点", "13点", "14点",
			"15点", "16点", "17点", "18点", "19点", "20点", "21点", "22点", "23点" };
	String timezoneStr;

	/**
	 * This constructor leaves the listener null, so OK reports no selection.
	 */
	public SelectSingleHourDialog(Context context)
	{
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_sel_timezone);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		// 点击窗口窗口外部区域取消窗口
		this.setCanceledOnTouchOutside(true);
	}

	public SelectSingleHourDialog(Context context, int theme,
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
		// Index 20 is the label "20点".
		country.setCurrentItem(20);
		if (timezoneIndex != null && timezoneIndex.length() > 0) {
			for (int i =0; i<countries.length; i++) {
				if (timezoneIndex.equals(countries[i])) {
					country.setCurrentItem(i);
					break;
				}
			}
		}
		
		// This is attached after the setCurrentItem calls above, so setting the starting position
		// does not fill timezoneStr.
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
				// The suffix is stripped by cutting at the first "点", so "20点" is reported as
				// "20".
				if(timezoneStr != null && listener != null)
				listener.refreshPriorityUI(timezoneStr.substring(0,timezoneStr.indexOf("点")));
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
