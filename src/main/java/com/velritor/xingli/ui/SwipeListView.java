package com.velritor.xingli.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped left to show a button area on their right. Each row is
 * a horizontal layout: the item at full width, then the right part of
 * {@link #getRightViewWidth()} px beyond the edge; the swipe scrolls the row by that width.
 * Touching anywhere but the buttons of the open row closes it.
 * The width comes from the optional attribute {@code right_width} (dimension), else 80dp.
 */
public class SwipeListView extends ListView {

	private static final int DEFAULT_RIGHT_WIDTH_DP = 80;

	private final int rightViewWidth;
	private final int touchSlop;

	private View openRow; // the row whose right part is showing
	private View touchRow; // the row under the current gesture
	private float downX, downY;
	private int startScrollX;
	private boolean swiping, vertical, blocked;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_RIGHT_WIDTH_DP, getResources().getDisplayMetrics());
		int attrId = getResources().getIdentifier("right_width", "attr", context.getPackageName());
		if (attrs != null && attrId != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attrId });
			width = a.getDimensionPixelSize(0, width);
			a.recycle();
		}
		rightViewWidth = width;
	}

	/** Width in px of the right-hand button area of each row. */
	public int getRightViewWidth() {
		return rightViewWidth;
	}

	/** Closes the open row (and any row left scrolled). */
	public void hiddenRight() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getScrollX() != 0) {
				child.scrollTo(0, 0);
			}
		}
		if (openRow != null) {
			openRow.scrollTo(0, 0);
			openRow = null;
		}
	}

	private View rowAt(float x, float y) {
		int pos = pointToPosition((int) x, (int) y);
		if (pos == INVALID_POSITION) {
			return null;
		}
		return getChildAt(pos - getFirstVisiblePosition());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = vertical = blocked = false;
			downX = x;
			downY = y;
			touchRow = rowAt(x, y);
			if (openRow != null) {
				boolean onButtons = touchRow == openRow && x >= getWidth() - rightViewWidth;
				if (!onButtons) {
					// the touch only closes the open row
					hiddenRight();
					blocked = true;
					return true;
				}
			}
			startScrollX = touchRow == null ? 0 : touchRow.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (blocked) {
				return true;
			}
			float dx = x - downX, dy = y - downY;
			if (!swiping && !vertical && touchRow != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				// the list and the row must forget the press
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			} else if (!swiping && Math.abs(dy) > touchSlop) {
				vertical = true;
			}
			if (swiping) {
				int scroll = (int) (startScrollX + downX - x);
				touchRow.scrollTo(Math.max(0, Math.min(rightViewWidth, scroll)), 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (blocked) {
				blocked = false;
				return true;
			}
			if (swiping) {
				swiping = false;
				// settle open or closed, whichever is nearer
				if (touchRow.getScrollX() > rightViewWidth / 2) {
					touchRow.scrollTo(rightViewWidth, 0);
					openRow = touchRow;
				} else {
					touchRow.scrollTo(0, 0);
					if (openRow == touchRow) {
						openRow = null;
					}
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
