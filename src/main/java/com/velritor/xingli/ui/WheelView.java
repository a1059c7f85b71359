package com.velritor.xingli.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.velritor.xingli.adapter.WheelAdapter;
import com.velritor.xingli.ui.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The older wheel API (string {@link WheelAdapter}, changing and scrolling listeners that take
 * this class), used by the Select*Dialog pickers. It draws and scrolls like
 * {@link com.velritor.xingli.ui.wheel.widget.WheelView}, showing each adapter string as a row.
 */
public class WheelView extends com.velritor.xingli.ui.wheel.widget.WheelView {

	private WheelAdapter adapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the items; the current index is kept (clamped to the new list). */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setViewAdapter(adapter == null ? null : new TextAdapter(getContext(), adapter));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null && !changingListeners.contains(listener)) {
			changingListeners.add(listener);
		}
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		if (listener != null && !scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	@Override
	protected void onCurrentItemChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void notifyScrollingStarted() {
		super.notifyScrollingStarted();
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	@Override
	protected void notifyScrollingFinished() {
		super.notifyScrollingFinished();
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	/** Shows the strings of a {@link WheelAdapter} as wheel rows. */
	private static class TextAdapter extends AbstractWheelTextAdapter {
		private final WheelAdapter source;

		TextAdapter(Context context, WheelAdapter source) {
			super(context);
			this.source = source;
		}

		@Override
		public int getItemsCount() {
			return source.getItemsCount();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return source.getItem(index);
		}
	}
}
