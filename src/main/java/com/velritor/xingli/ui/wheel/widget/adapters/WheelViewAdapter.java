package com.velritor.xingli.ui.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a {@link com.velritor.xingli.ui.wheel.widget.WheelView}.
 */
public interface WheelViewAdapter {

	/** Number of items on the wheel. */
	int getItemsCount();

	/**
	 * The view for item {@code index}; {@code convertView} is an earlier view that may be
	 * reused, or null. Returns null for an index out of range.
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
