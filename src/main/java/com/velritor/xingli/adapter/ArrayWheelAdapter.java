package com.velritor.xingli.adapter;

/**
 * Wheel items from an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		return items[index] == null ? "" : items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}
}
