package com.velritor.xingli.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can be dragged past its top and its end with a rubber-band give, and
 * springs back on release. A release pulled further than {@link #setOffsetValue(int)} px is
 * reported to the {@link PriorityListener} as (STATE_RELEASED, PULL_LOAD).
 */
public class ReboundScrollView extends ScrollView {

	/** state: the user let go after pulling past the offset. */
	public static final int STATE_RELEASED = 5;
	/** r_state: the pull asks for more content (an earlier day on the fortune page). */
	public static final int PULL_LOAD = 10;

	public interface PriorityListener {
		void refreshPriorityUI(int state, int r_state);
	}

	private PriorityListener listener;
	private int offsetValue;

	public ReboundScrollView(Context context) {
		this(context, null);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		offsetValue = (int) (60 * getResources().getDisplayMetrics().density);
	}

	/** How far (px) past an edge a pull must go to be reported. */
	public void setOffsetValue(int px) {
		offsetValue = Math.max(1, px);
	}

	public void setPriorityListener(PriorityListener listener) {
		this.listener = listener;
	}

	private int getScrollRange() {
		if (getChildCount() == 0) {
			return 0;
		}
		int content = getChildAt(0).getHeight();
		return Math.max(0, content - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
			int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
			boolean isTouchEvent) {
		if (isTouchEvent) {
			// beyond an edge the content follows the finger at half speed
			int target = scrollY + deltaY;
			if (target < 0 || target > scrollRangeY) {
				deltaY = (deltaY + (deltaY > 0 ? 1 : -1)) / 2; // half, at least 1px
			}
			maxOverScrollY = Math.max(offsetValue * 3, getHeight() / 4);
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return super.onTouchEvent(ev);
		}
		// read the pull before the spring-back starts
		int y = getScrollY();
		int range = getScrollRange();
		boolean handled = super.onTouchEvent(ev);
		if (y < 0 || y > range) {
			// ScrollView skips its spring-back after a quick release toward the edge
			smoothScrollTo(0, Math.max(0, Math.min(range, y)));
		}
		// Earlier days are added below today's, so a pull at either end loads one.
		if (action == MotionEvent.ACTION_UP && listener != null
				&& (y < -offsetValue || y > range + offsetValue)) {
			listener.refreshPriorityUI(STATE_RELEASED, PULL_LOAD);
		}
		return handled;
	}
}
