package com.velritor.xingli.ui.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velritor.xingli.ui.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It draws {@link #setVisibleItems(int) visibleItems} rows of the
 * adapter's item views around the current item, which sits on a highlighted band in the
 * middle. A vertical drag turns the wheel; on release it settles on the nearest item. A tap
 * on a row above or below the band moves to that row. Scroll listeners hear the start and the
 * end of each such move.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int MIN_ITEM_HEIGHT_DP = 36;
	private static final int FADED_ALPHA = 110;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic;

	private int itemHeight; // 0 = not measured yet
	private int scrollOffset; // px the rows are dragged down from rest
	private View[] recycled = new View[0];

	private float downY, lastY;
	private boolean dragging;
	private boolean scrolling;
	private final int touchSlop;

	private final Paint bandPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		bandPaint.setColor(0x22000000);
		linePaint.setColor(0x66000000);
		linePaint.setStrokeWidth(dp(1));
		setClickable(true);
	}

	// ---- adapter and state ----

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemHeight = 0;
		scrollOffset = 0;
		recycled = new View[0];
		int count = getItemsCount();
		// The new list may be shorter: keep the index in range (no change event for this).
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item. A cyclic wheel wraps the index round; otherwise it is clamped to the
	 * list. The change is reported through {@link #onCurrentItemChanged(int, int)}.
	 */
	public void setCurrentItem(int index) {
		scrollOffset = 0;
		int count = getItemsCount();
		if (count > 0) {
			index = cyclic ? wrap(index, count) : Math.max(0, Math.min(count - 1, index));
		} else if (index < 0) {
			index = 0;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			onCurrentItemChanged(old, index);
		}
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		// Callers register the same listener again on every refresh; keep one copy.
		if (listener != null && !scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/** Hook for subclasses: the current item changed from {@code oldValue} to {@code newValue}. */
	protected void onCurrentItemChanged(int oldValue, int newValue) {
	}

	/** Called when a drag starts; tells the scroll listeners. */
	protected void notifyScrollingStarted() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	/** Called when the wheel has settled; tells the scroll listeners. */
	protected void notifyScrollingFinished() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	// ---- measuring ----

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		return ((index % count) + count) % count;
	}

	/** The adapter index shown {@code rows} rows away from the current item, or -1. */
	private int indexAt(int rows) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + rows;
		if (cyclic) {
			return wrap(index, count);
		}
		return index >= 0 && index < count ? index : -1;
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getResources().getDisplayMetrics());
	}

	/** Row height: the tallest of a few sample items, at least 36dp. */
	protected int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		int h = dp(MIN_ITEM_HEIGHT_DP);
		int count = Math.min(getItemsCount(), 3);
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < count; i++) {
			View v = itemView(i, null);
			if (v != null) {
				v.measure(spec, spec);
				h = Math.max(h, v.getMeasuredHeight());
			}
		}
		if (getItemsCount() > 0) {
			itemHeight = h;
		}
		return h;
	}

	private int getMaxItemWidth() {
		int w = 0;
		int count = Math.min(getItemsCount(), 200);
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		View reuse = null;
		for (int i = 0; i < count; i++) {
			View v = itemView(i, reuse);
			if (v != null) {
				v.measure(spec, spec);
				w = Math.max(w, v.getMeasuredWidth());
				reuse = v;
			}
		}
		return w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		int width = resolveSize(Math.max(getMaxItemWidth() + padH, getSuggestedMinimumWidth()),
				widthMeasureSpec);
		int height = resolveSize(getItemHeight() * visibleItems + padV, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int w = right - left;
		if (getItemsCount() == 0 || w <= 0 || bottom <= top) {
			return;
		}
		int h = getItemHeight();
		float center = (top + bottom) / 2f;

		// highlight band for the current item
		canvas.drawRect(left, center - h / 2f, right, center + h / 2f, bandPaint);
		canvas.drawLine(left, center - h / 2f, right, center - h / 2f, linePaint);
		canvas.drawLine(left, center + h / 2f, right, center + h / 2f, linePaint);

		int half = (bottom - top) / h / 2 + 2;
		if (recycled.length != 2 * half + 1) {
			recycled = new View[2 * half + 1];
		}
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int wSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		for (int i = -half; i <= half; i++) {
			int index = indexAt(i);
			if (index < 0) {
				continue;
			}
			View v = itemView(index, recycled[i + half]);
			if (v == null) {
				continue;
			}
			recycled[i + half] = v;
			v.measure(wSpec, hSpec);
			v.layout(0, 0, w, h);
			float y = center - h / 2f + i * h + scrollOffset;
			canvas.save();
			canvas.translate(left, y);
			if (i != 0) {
				canvas.saveLayerAlpha(0, 0, w, h, FADED_ALPHA);
			}
			v.draw(canvas);
			canvas.restore();
			if (i != 0) {
				canvas.restore();
			}
		}
		canvas.restore();
	}

	/** The adapter's view for {@code index}, ready to be measured (or null). */
	private View itemView(int index, View convertView) {
		ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
		View v = viewAdapter.getItem(index, convertView, parent);
		if (v != null && v.getLayoutParams() == null) {
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return v;
	}

	// ---- touch ----

	/** Moves the rows by {@code dy} px, stepping the current item each half row. */
	private void dragBy(int dy) {
		int h = getItemHeight();
		scrollOffset += dy;
		while (scrollOffset > h / 2 && indexAt(-1) >= 0) {
			scrollOffset -= h;
			stepTo(indexAt(-1));
		}
		while (scrollOffset < -h / 2 && indexAt(1) >= 0) {
			scrollOffset += h;
			stepTo(indexAt(1));
		}
		// at the ends of a non-cyclic list allow only a little give
		if (indexAt(-1) < 0 && scrollOffset > h / 3) {
			scrollOffset = h / 3;
		}
		if (indexAt(1) < 0 && scrollOffset < -h / 3) {
			scrollOffset = -h / 3;
		}
		invalidate();
	}

	private void stepTo(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			onCurrentItemChanged(old, index);
		}
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			notifyScrollingStarted();
		}
	}

	private void finishScrolling() {
		scrollOffset = 0; // snap onto the current item
		invalidate();
		if (scrolling) {
			scrolling = false;
			notifyScrollingFinished();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			dragging = false;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				startScrolling();
				lastY = y;
			}
			if (dragging) {
				int dy = Math.round(y - lastY);
				if (dy != 0) {
					lastY += dy; // the fraction stays for the next move
					dragBy(dy);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				finishScrolling();
			} else {
				// a tap on another row turns the wheel to it
				float center = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
				int rows = Math.round((y - center) / getItemHeight());
				if (rows != 0 && indexAt(rows) >= 0) {
					startScrolling();
					stepTo(indexAt(rows));
					finishScrolling();
				}
				performClick();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				finishScrolling();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
