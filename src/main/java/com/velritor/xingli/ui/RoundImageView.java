package com.velritor.xingli.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to the largest circle that fits its content area
 * (used for avatars).
 */
public class RoundImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint srcInPaint = new Paint();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		int left = getPaddingLeft(), top = getPaddingTop();
		int cw = w - left - getPaddingRight(), ch = h - top - getPaddingBottom();
		float radius = Math.min(cw, ch) / 2f;
		int saved = canvas.saveLayer(0, 0, w, h, null);
		// the circle is the mask; the image is drawn onto it with SRC_IN
		canvas.drawCircle(left + cw / 2f, top + ch / 2f, radius, maskPaint);
		canvas.saveLayer(0, 0, w, h, srcInPaint);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
