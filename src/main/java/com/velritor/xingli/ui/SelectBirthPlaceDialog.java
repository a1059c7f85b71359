/*
 * Lets the user pick an hour and minute on two cyclic wheels and passes
 * StringUtils.getFormatTime(calendar) to a PriorityListener. The four-argument constructor parses
 * an optional preset before findView, so the wheels can start there instead of at the current
 * clock time. Every wheel change rebuilds the shared calendar field. OK dismisses and then reports
 * calendar; Back only dismisses.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.NumericWheelAdapter;
import com.velritor.xingli.utils.StringUtils;

import java.util.Calendar;

public class SelectBirthPlaceDialog extends Dialog {
	
	TextView btn_ok;
	TextView btn_back;
	Calendar calendar;
	private String daystr;
	private String hoursstr;
	private String minsstr;
	private String monthstr;
	private String yearstr;

	private PriorityListener listener;
	/**
	 * This constructor leaves the listener null, so tapping OK only dismisses the dialog.
	 */
	public SelectBirthPlaceDialog(Context context) {
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_sel_time);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		setCanceledOnTouchOutside(true);
	}
	/**
	 * setValue must run before findView, because findView reads hoursstr and minsstr only once, to
	 * place the wheels. This form inflates dialog_sel_birthtime, while the one-argument form uses
	 * dialog_sel_time.
	 */
	public SelectBirthPlaceDialog(Context context, int theme,
			PriorityListener listener,String date) {
		super(context, theme);
		this.listener = listener;
		if(null != date && date.length() > 0)
			setValue(date);
		setContentView(R.layout.dialog_sel_birthtime);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		setCanceledOnTouchOutside(true);
	}

	private void setValue(String date) {
		// The preset is "HH:mm" (or "HH:mm:ss"): its hour and minute start the wheels.
		String[] hms = date.split(":");
		
		// The preset must contain at least one ':', otherwise hms[1] is out of bounds.
		hoursstr = hms[0];
		minsstr = hms[1];
	}
	
	private void findView() {
		final WheelView hours = (WheelView) this.findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setCyclic(true);

		final WheelView mins = (WheelView) this.findViewById(R.id.mins);
		// Minute labels use the "%02d" format, so 5 shows as "05"; hour labels are unpadded, 0 to
		// 23.
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setCyclic(true);

		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				calendar = Calendar.getInstance();
				// Only the hour and minute come from the wheels; year, month and day are passed as
				// zero. Both adapters start at 0, so each wheel index is the value itself: index 9
				// on hours means 9 o'clock.
				calendar.set(0, 0,
						0, hours.getCurrentItem(), mins
								.getCurrentItem(), 0);
			}
		};

		hours.addChangingListener(wheelListener);
		mins.addChangingListener(wheelListener);

		calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		// hoursstr and minsstr override the current time only when setValue filled them.
		if(null != hoursstr && hoursstr.length()>0)
			hour = Integer.parseInt(hoursstr);
		// Integer.parseInt throws NumberFormatException for a non-numeric part, such as " 8" with
		// a leading space.
		if(null != minsstr && minsstr.length()>0)
			min = Integer.parseInt(minsstr);

		hours.setCurrentItem(hour);
		mins.setCurrentItem(min);


		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				// Dismisses before the callback; a null listener means a tap only closes the
				// dialog.
				dismiss();
				if (listener != null)
					listener.refreshPriorityUI(StringUtils.getFormatTime(calendar));
			}
		});

		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				dismiss();
			}
		});

	}

	public interface PriorityListener {
		public void refreshPriorityUI(String timeString);
	}

}
