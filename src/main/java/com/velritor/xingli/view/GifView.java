package com.velritor.xingli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF from res/raw in a loop with {@link Movie}, scaled to fit the view.
 */
@SuppressWarnings("deprecation")
public class GifView extends View {

	private Movie movie;
	private long movieStart;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie cannot draw on a hardware canvas
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Starts playing the GIF {@code rawId} (R.raw.*). */
	public void setMovieResource(int rawId) {
		movie = null;
		movieStart = 0;
		InputStream in = null;
		try {
			in = getResources().openRawResource(rawId);
			movie = Movie.decodeStream(in);
		} catch (RuntimeException e) {
			// missing or unreadable resource: show nothing
		} catch (LinkageError e) {
			// no native GIF decoder (e.g. on a JVM host)
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (java.io.IOException ignored) {
				}
			}
		}
		if (movie != null && (movie.width() <= 0 || movie.height() <= 0)) {
			movie = null;
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = movie.width() + getPaddingLeft() + getPaddingRight();
		int h = movie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));

		int cw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ch = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min(cw / (float) movie.width(), ch / (float) movie.height());
		canvas.save();
		canvas.translate(getPaddingLeft() + (cw - movie.width() * scale) / 2f,
				getPaddingTop() + (ch - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (isShown()) {
			postInvalidateOnAnimation(); // next frame
		}
	}
}
