package com.velritor.xingli.adapter;

/**
 * Wheel items for the whole numbers min..max, optionally formatted (e.g. "%02d").
 * Item 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public int getMaximumLength() {
		if (getItemsCount() == 0) {
			return 0;
		}
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
