/*
 * Lets the user pick a date on year, month and day wheels. The day wheel is rebuilt whenever the
 * year or month changes, so it always offers 28, 29, 30 or 31 days. All three listeners rebuild
 * the shared calendar field, and OK passes StringUtils.getFormatTime(calendar) to an optional
 * PriorityListener. The wheels start at today's date; a year from the preset string takes priority
 * when setValue filled yearstr. Back only dismisses.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.NumericWheelAdapter;
import com.velritor.xingli.utils.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/*
 * 出生日期选择控件
 */
public class SelectBirthdayDialog extends Dialog {
	TextView btn_ok;
	TextView btn_back;
	Calendar calendar;
	private String daystr;
	private String monthstr;
	private String yearstr;
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };

	/**
	 * Month numbers as 1-based strings, matched against String.valueOf(index + 1). A month in
	 * neither list is February, whose length depends on the year.
	 */
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	private PriorityListener listener;

	/**
	 * This constructor leaves the listener null, so tapping OK only dismisses the dialog.
	 */
	public SelectBirthdayDialog(Context context) {
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_sel_time);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		setCanceledOnTouchOutside(true);
	}

	/**
	 * setValue has to run before findView, because findView reads yearstr once to place the year
	 * wheel.
	 */
	public SelectBirthdayDialog(Context context, int theme,
			PriorityListener listener, String date) {
		super(context, theme);
		this.listener = listener;
		if (null != date && date.length() > 0)
			setValue(date);
		setContentView(R.layout.dialog_sel_birthday);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		setCanceledOnTouchOutside(true);
	}

	private void setValue(String date) {
		String[] hms = date.substring(0, date.indexOf("")).split("-");
		yearstr = hms[0];
	}

	// 年份范围
	private static int START_YEAR = 1800; // 表盘上最小的年份
	/**
	 * The year wheel index is year minus START_YEAR, so 1990 is index 190 and the wheel holds 600
	 * entries.
	 */
	private static int END_YEAR = 2399; // 表盘上最大的年份

	private void findView() {
		final WheelView year = (WheelView) this.findViewById(R.id.year);
		final NumericWheelAdapter am = new NumericWheelAdapter(START_YEAR,
				END_YEAR);
		year.setAdapter(am);
		final WheelView month = (WheelView) this.findViewById(R.id.month);
		final NumericWheelAdapter nm = new NumericWheelAdapter(1, 12);
		month.setAdapter(nm);
		month.setCyclic(true);

		final WheelView day = (WheelView) this.findViewById(R.id.day);
		// Placeholder range; the block after the initial month is set replaces it with the correct
		// day count before the constructor returns.
		NumericWheelAdapter dm = new NumericWheelAdapter(1990, 2014);
		day.setAdapter(dm);
		day.setCyclic(true);

		// A year change can alter February's length, so the day adapter is rebuilt from the
		// current month and the new year (newValue + START_YEAR).
		year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// Gregorian leap rule: 2024 and 2000 get 29 days; 1900 gets 28, because it
					// divides by 100 but not by 400.
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}

				calendar = Calendar.getInstance();
				// Calendar months are 0-based, like the month wheel index, so the index is passed
				// unchanged; the day index gets +1 because the day adapter starts at 1. Example:
				// indices 190, 1, 14 give 15 February 1990 at 00:00.
				calendar.set(year.getCurrentItem() + START_YEAR, month
						.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
			}
		});
		month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The month wheel index is 0-based, so index 1 becomes 2 (February) and falls
				// through both lists to the leap-year test.
				int month_num = newValue + 1;

				if (list_big.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (year.getCurrentItem() + START_YEAR) % 400 == 0) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}

				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR, month
						.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
			}
		});

		// Day changes never affect the ranges; the handler only refreshes calendar.
		day.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR, month
						.getCurrentItem(), day.getCurrentItem() + 1, 0, 0);
			}
		});

		calendar = Calendar.getInstance();
		int yearint = calendar.get(Calendar.YEAR);
		int monthint = calendar.get(Calendar.MONTH);
		int dayint = calendar.get(Calendar.DAY_OF_MONTH);

		if (null != yearstr && yearstr.length() > 0)
			yearint = Integer.parseInt(yearstr);
		if (null != monthstr && monthstr.length() > 0)
			monthint = Integer.parseInt(monthstr) - 1;
		if (null != daystr && daystr.length() > 0)
			dayint = Integer.parseInt(daystr) - 1;

		year.setCurrentItem(yearint - START_YEAR);
		month.setCurrentItem(monthint);

		// The same month-length rule as the listeners, applied once to the starting year and
		// month.
		if (list_big.contains(String.valueOf(monthint + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(monthint + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if (((yearint % 4 == 0) && (yearint % 100 != 0))
					|| (yearint % 400 == 0))
				day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				day.setAdapter(new NumericWheelAdapter(1, 28));
		}

		// dayint still holds Calendar.DAY_OF_MONTH, which is 1-based, so subtracting one gives the
		// wheel index: the 15th selects index 14.
		day.setCurrentItem(dayint - 1);

		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismisses first, then reports calendar if a listener was given.
				dismiss();
				if (listener != null)
					listener.refreshPriorityUI(StringUtils.getFormatTime(calendar));
			}
		});

		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	public interface PriorityListener {
		public void refreshPriorityUI(String date);
	}

}
