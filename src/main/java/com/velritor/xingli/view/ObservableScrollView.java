package com.velritor.xingli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velritor.xingli.utils.ScrollViewListener;

/**
 * A ScrollView that reports each scroll position change to a {@link ScrollViewListener}.
 */
public class ObservableScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
