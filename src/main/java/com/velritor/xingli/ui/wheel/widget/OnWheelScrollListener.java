package com.velritor.xingli.ui.wheel.widget;

/**
 * Told when a drag on a {@link WheelView} starts and when it has ended and the wheel has
 * settled on an item.
 */
public interface OnWheelScrollListener {

	/** A drag (or a tap that moves the wheel) has started. */
	void onScrollingStarted(WheelView wheel);

	/** The wheel has settled; getCurrentItem() is the chosen item. */
	void onScrollingFinished(WheelView wheel);
}
