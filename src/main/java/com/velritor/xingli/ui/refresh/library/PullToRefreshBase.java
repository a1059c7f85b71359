package com.velritor.xingli.ui.refresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header row, the refreshable view and a footer row.
 * Pulling down while the view is at its top (pull-from-start) or up while it is at its end
 * (pull-from-end) shows the header / footer; releasing beyond the threshold starts a refresh
 * and calls the listener. {@link #onRefreshComplete()} hides the row again.
 * The header is not a row of the list, so list positions are not shifted.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls are allowed. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** One callback for either direction; ask getCurrentMode() which one it was. */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Separate callbacks for pull-down and pull-up. */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;
	private static final int THRESHOLD_DP = 60;

	private final T refreshableView;
	private final LinearLayout header;
	private final TextView headerLabel;
	private final TextView headerSubLabel;
	private final TextView footerLabel;
	private final int threshold;
	private final int touchSlop;

	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean beingDragged;
	private float initialX, initialY;

	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = dp(THRESHOLD_DP);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerLabel = newLabel(context, 15);
		headerSubLabel = newLabel(context, 12);
		headerSubLabel.setVisibility(GONE);
		header.addView(headerLabel);
		header.addView(headerSubLabel);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		footerLabel = newLabel(context, 15);
		footerLabel.setGravity(Gravity.CENTER);
		addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		resetRows();
	}

	/** Creates the wrapped view; {@code attrs} are the ones given to this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its very top, so a pull-down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its very end, so a pull-up may start. */
	protected abstract boolean isReadyForPullEnd();

	private TextView newLabel(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getResources().getDisplayMetrics());
	}

	// ---- public API ----

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
		if (!refreshing) {
			resetRows();
		}
	}

	/** The direction of the refresh in progress (or of the last one). */
	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				headerSubLabel.setText(label);
				headerSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
			}
		};
	}

	/** Ends the refresh in progress and hides the header / footer. */
	public final void onRefreshComplete() {
		refreshing = false;
		beingDragged = false;
		resetRows();
	}

	// ---- rows ----

	private void setRowHeight(View row, int height) {
		LayoutParams lp = (LayoutParams) row.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			row.setLayoutParams(lp);
		}
	}

	private void resetRows() {
		headerLabel.setText("下拉刷新");
		footerLabel.setText("上拉加载更多");
		setRowHeight(header, 0);
		setRowHeight(footerLabel, 0);
	}

	/** Shows the pull of {@code distance} px in the row of the current direction. */
	private void showPull(int distance) {
		boolean ready = distance >= threshold;
		if (currentMode == Mode.PULL_FROM_START) {
			headerLabel.setText(ready ? "松开刷新" : "下拉刷新");
			setRowHeight(header, distance);
		} else {
			footerLabel.setText(ready ? "松开加载" : "上拉加载更多");
			setRowHeight(footerLabel, distance);
		}
	}

	private void startRefresh() {
		refreshing = true;
		if (currentMode == Mode.PULL_FROM_START) {
			headerLabel.setText("正在刷新...");
			setRowHeight(header, threshold);
		} else {
			footerLabel.setText("正在加载...");
			setRowHeight(footerLabel, threshold);
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	// ---- touch ----

	private boolean hasListener() {
		return onRefreshListener != null || onRefreshListener2 != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || !hasListener() || !(mode.canPullStart() || mode.canPullEnd())) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (beingDragged) {
				return true;
			}
			float dy = ev.getY() - initialY;
			float dx = ev.getX() - initialX;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && mode.canPullStart() && isReadyForPullStart()) {
					currentMode = Mode.PULL_FROM_START;
					beingDragged = true;
				} else if (dy < 0 && mode.canPullEnd() && isReadyForPullEnd()) {
					currentMode = Mode.PULL_FROM_END;
					beingDragged = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!beingDragged) {
			return false;
		}
		float dy = ev.getY() - initialY;
		int distance = (int) (Math.max(0f, currentMode == Mode.PULL_FROM_START ? dy : -dy) / FRICTION);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			showPull(distance);
			return true;
		case MotionEvent.ACTION_UP:
			beingDragged = false;
			if (distance >= threshold) {
				startRefresh();
			} else {
				resetRows();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			resetRows();
			return true;
		default:
			return true;
		}
	}
}
