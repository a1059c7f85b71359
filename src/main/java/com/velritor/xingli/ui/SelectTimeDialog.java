/*
 * Lets the user pick a date and time on five wheels: year, month, day, hour and minute. On OK it
 * formats the Calendar with StringUtils.getFormatTime and passes the result to the
 * PriorityListener. The constructor first parses an optional starting time with setValue; findView
 * then builds the wheels, hooks their listeners and sets their positions. Every wheel change
 * rebuilds the shared calendar field from all five wheel positions. A year or month change also
 * resizes the day wheel to 28, 29, 30 or 31 entries. With no starting string, the wheels start at
 * the current date and time.
 */
package com.velritor.xingli.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.velritor.xingli.R;
import com.velritor.xingli.adapter.NumericWheelAdapter;
import com.velritor.xingli.utils.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SelectTimeDialog extends Dialog
{
	/**
	 * These are the months with 31 days. months_little lists the months with 30 days, and February
	 * is the only month left to the leap-year check.
	 */
	String[] months_big = new String[]
	{ "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[]
	{ "4", "6", "9", "11" };

	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	/**
	 * Year wheel index 0 is 1800, so a year maps to index year minus START_YEAR; for example, 2014
	 * becomes 214.
	 */
	private static int START_YEAR = 1800, END_YEAR = 2399;

	Button btn_ok;
	/**
	 * The wheel listeners build this field and the OK button reads it. It starts as the current
	 * moment, from the getInstance call in findView.
	 */
	Calendar calendar;
	
	private String yearstr, monthstr, daystr, hoursstr, minsstr;

	private PriorityListener listener;

	/**
	 * This constructor leaves the listener null, so OK only dismisses the dialog.
	 */
	public SelectTimeDialog(Context context)
	{
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_sel_time);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		// 点击窗口窗口外部区域取消窗口
		this.setCanceledOnTouchOutside(true);
	}

	public SelectTimeDialog(Context context, int theme,
			PriorityListener listener, String time)
	{
		super(context, theme);
		this.listener = listener;
		if(time != null && time.length()>0){
			// This runs before findView, so the parsed fields are already set when findView reads
			// them to place the wheels.
			setValue(time);
		}

		setContentView(R.layout.dialog_sel_time);
		getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		findView();
		// 点击窗口窗口外部区域取消窗口
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Expects the form "year-month-day hour:minute", split at the first space and then on "-" and
	 * ":". For example, "2014-3-5 8:07" gives "2014", "3", "5", "8" and "07". A string with no
	 * space, or with too few parts, throws here.
	 */
	private void setValue(String time)
	{
		int index = time.indexOf(" ");
		String time1 = time.substring(0, index), time2 = time.substring(
				index + 1, time.length());

		String[] temp = time1.split("-");
		yearstr = temp[0];
		monthstr = temp[1];
		daystr = temp[2];

		String[] temp2 = time2.split(":");
		hoursstr = temp2[0];
		minsstr = temp2[1];
	}

	private void findView(){

		final WheelView year = (WheelView) findViewById(R.id.year);
		year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));


		final WheelView month = (WheelView) findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setCyclic(true);

		final WheelView day = (WheelView) findViewById(R.id.day);
		// This day range is replaced further down, once the starting month and year are known.
		day.setAdapter(new NumericWheelAdapter(1990, 2014));
		day.setCyclic(true);

		final WheelView hours = (WheelView) findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setCyclic(true);

		final WheelView mins = (WheelView) findViewById(R.id.mins);
		// The "%02d" format shows minutes with two digits, so 7 appears as 07.
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setCyclic(true);

		year.addChangingListener(new OnWheelChangedListener(){
		
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue){
				// newValue is treated as the year wheel's new index, so 214 gives 2014.
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))){
					day.setAdapter(new NumericWheelAdapter(1, 31));
				}
				 else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))){
					day.setAdapter(new NumericWheelAdapter(1, 30));
				}
				 else{
					// This is the Gregorian leap-year rule: 2000 and 2016 give February 29 days,
					// while 1900 and 2015 give 28.
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0){
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else{
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				calendar = Calendar.getInstance();
				// The month is passed as the zero-based wheel index, which matches Calendar's
				// zero-based months. The day index gets 1 added, and seconds are set to 0.
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1,
						hours.getCurrentItem(), mins.getCurrentItem(), 0);

			}
		});

		month.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue){
				int month_num = newValue + 1;
				if (list_big.contains(String.valueOf(month_num))){
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))){
					day.setAdapter(new NumericWheelAdapter(1, 30));
				}
				else{
					// This is the same leap-year rule as in the year listener, applied to the year
					// from the year wheel's current index.
					if ((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year.getCurrentItem() + START_YEAR) % 100 != 0 || ( year.getCurrentItem() + START_YEAR) % 400 == 0){
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else{
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1,
						hours.getCurrentItem(), mins.getCurrentItem(), 0);
			}
		});

		day.addChangingListener(new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), day.getCurrentItem() + 1, hours.getCurrentItem(), mins.getCurrentItem(), 0);

			}
		});

		hours.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue){
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1,
						hours.getCurrentItem(), mins.getCurrentItem(), 0);

			}
		});

		mins.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				calendar = Calendar.getInstance();
				calendar.set(year.getCurrentItem() + START_YEAR,
						month.getCurrentItem(), day.getCurrentItem() + 1,
						hours.getCurrentItem(), mins.getCurrentItem(), 0);
			}
		});

		calendar = Calendar.getInstance();
		int yearNum = calendar.get(Calendar.YEAR);
		int monthNum = calendar.get(Calendar.MONTH);
		// wheel index of the day, zero-based
		int dayNum = calendar.get(Calendar.DATE) - 1;
		int hourNum = calendar.get(Calendar.HOUR_OF_DAY);
		int minuteNum = calendar.get(Calendar.MINUTE);
		
		if(yearstr != null && yearstr.length()>0){
			yearNum = Integer.parseInt(yearstr);
		}
		if(monthstr != null && monthstr.length()>0){
			// The string holds a month counted from 1, but the wheel and Calendar count from 0, so
			// "3" becomes index 2.
			monthNum = Integer.parseInt(monthstr) - 1;
		}
		if(daystr != null && daystr.length()>0){
			dayNum = Integer.parseInt(daystr) - 1;
		}
		if(hoursstr != null && hoursstr.length()>0){
			hourNum = Integer.parseInt(hoursstr);
		}
		if(minsstr != null && minsstr.length()>0){
			minuteNum = Integer.parseInt(minsstr);
		}
		
		
		// The positions are set after the listeners are attached. The day wheel is sized for the
		// starting month before its item is chosen, so a starting day of 31 has a slot.
		year.setCurrentItem(yearNum - START_YEAR);
		month.setCurrentItem(monthNum);
		if (list_big.contains(String.valueOf(monthNum + 1))){
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(monthNum + 1))){
			day.setAdapter(new NumericWheelAdapter(1, 30));
		}
		else{
			// For example, a start in February 2016 gives a day wheel with 29 entries.
			if ((yearNum % 4 == 0 && yearNum % 100 != 0) || yearNum % 400 == 0){
				 day.setAdapter(new NumericWheelAdapter(1, 29));
			}
			else{
				day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		day.setCurrentItem(dayNum);
		hours.setCurrentItem(hourNum);
		mins.setCurrentItem(minuteNum);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (listener != null)
					listener.refreshPriorityUI(StringUtils.getFormatTime(calendar));
			}
		});

	}

	public interface PriorityListener
	{
		public void refreshPriorityUI(String priority);

	}
}
