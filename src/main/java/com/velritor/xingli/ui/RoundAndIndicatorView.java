/*
 * Draws a filled rounded rectangle with a small triangle pointing out of its top or bottom. Each
 * constructor sets MARGIN to 20dp. onDraw leaves a band MARGIN high above and below the rectangle
 * and draws the triangle in one of those bands. The triangle's base lies on the rectangle edge and
 * its tip touches the view edge. The setters only store values, so changes show on the next draw.
 */
package com.velritor.xingli.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velritor.xingli.tool.SystemOrder;

/*
 * 绘制带三角指示的圆角矩形
 */
public class RoundAndIndicatorView extends View {
	Context context;

	/**
	 * Static, so all instances share one value, recomputed by whichever constructor ran last.
	 */
	static int MARGIN;

	boolean isTriangleDown = true;
	/**
	 * In dp; onDraw converts it with SystemOrder.dip2px and moves the whole triangle sideways by
	 * it, to the right for positive values.
	 */
	float triangleOffset = 10f;
	String backgroundColor = "#C0000000";

	public RoundAndIndicatorView(Context context) {
		super(context);
		this.context = context;
		MARGIN = SystemOrder.dip2px(context, 20);
	}

	public RoundAndIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		MARGIN = SystemOrder.dip2px(context, 20);
	}
	

	

	// -----------------------------------------------------------------------------
	// EXPOSRT METHOD -Set方法
	// ------------------------------------------------------------------------------
	
	/**
	 * 
	 * 描述：　三角形方向朝向在矩形上方还是下方，true为下方，false为上方，默认为下方
	 * @param isTriangleDown
	 */
	public void setTriangleDown(boolean isTriangleDown) {
		this.isTriangleDown = isTriangleDown;
	}

	/**
	 * 描述:　三角形偏离中心的偏移量
	 * 
	 * @param triangleOffset
	 */
	public void setTriangleOffset(float triangleOffset) {
		this.triangleOffset = triangleOffset;
	}

	/**
	 * 描述: 背景色
	 * 
	 * @param backgroundColor
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		// Parsed on every draw; Color.parseColor throws IllegalArgumentException for a string it
		// does not recognise.
		int color = Color.parseColor(backgroundColor);
		p.setColor(color);
		p.setAntiAlias(true);
		// 画矩形

		RectF rectF = new RectF(0, MARGIN, getWidth(), getHeight() - MARGIN);
		canvas.drawRoundRect(rectF, 15f, 15f, p);

		// 画三角形
		Path path = new Path();
		// Example: width 300px, MARGIN 40px and an offset of 20px give a base from x=150 to x=190
		// and a tip at x=170. Pointing down, the base sits at height-MARGIN and the tip at the
		// bottom edge; pointing up, the base is at MARGIN and the tip at 0.
		if (isTriangleDown == true) {
			path.moveTo(getWidth() / 2 - MARGIN / 2
					+ SystemOrder.dip2px(context, triangleOffset), getHeight()
					- MARGIN);
			path.lineTo(getWidth() / 2 + MARGIN / 2
					+ SystemOrder.dip2px(context, triangleOffset), getHeight()
					- MARGIN);
			path.lineTo(getWidth() / 2
					+ SystemOrder.dip2px(context, triangleOffset), getHeight());
		} else {
			path.moveTo(getWidth() / 2 - MARGIN / 2
					+ SystemOrder.dip2px(context, triangleOffset), MARGIN);

			path.lineTo(getWidth() / 2 + MARGIN / 2
					+ SystemOrder.dip2px(context, triangleOffset), MARGIN);

			path.lineTo(getWidth() / 2
					+ SystemOrder.dip2px(context, triangleOffset), 0);
		}
		path.close();
		canvas.drawPath(path, p);

	}

}
