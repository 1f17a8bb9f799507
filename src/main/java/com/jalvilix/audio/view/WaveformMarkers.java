/*
 * Draws start, end and optional focus markers over a waveform, mapping each sample position across
 * the view using the count from getMinValue. onDraw draws nothing until a waveform is set.
 * drawMarkers then paints the optional half-transparent shading outside the start-end range first.
 * After it come a top tab and full-height line at the start, a bottom tab and line at the end,
 * and, if focus is visible, a rounded handle with a line through it. The static helpers share one
 * Paint and change its width, style and alpha, so drawMarkers resets these between calls.
 */
package com.jalvilix.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.audio.engine.ValueSource;

public class WaveformMarkers extends View {
	// color resources
	private int startMarkerColor;
	private int focusColor;
	private int selectionColor;
	private int endMarkerColor;
	private int rangeColor;
	
	// drawing resources
	private Paint paint;
	/**
	 * Marker line width: twice the display's short side divided by 800, so a 1600-pixel short side
	 * gives 4 pixels.
	 */
	private float strokeWidth;
		
	// drawing
	final RectF markerRect = new RectF();

	// state
	private ValueSource waveform;
	/**
	 * Positions in samples; -1 until set.
	 */
	private float startPosition, focusPosition, endPosition;
	private boolean focusVisible, rangeVisible;
	/**
	 * Tab and handle size as a fraction of the inner view height; 0.2 means a fifth.
	 */
	private float markerWidthAsViewportPercent;
	
	//--------------------------------------------------
	
	public WaveformMarkers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeWidth = DisplayInfo.shortSide / 800f * 2f;
		startPosition = -1;
		focusPosition = -1;
		endPosition = -1;
		focusVisible = false;
		rangeVisible = false;
		markerWidthAsViewportPercent = 0.2f;
		initPaint();
	}

	public WaveformMarkers(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = DisplayInfo.shortSide / 800f * 2f;
		startPosition = -1;
		focusPosition = -1;
		endPosition = -1;
		focusVisible = false;
		rangeVisible = false;
		markerWidthAsViewportPercent = 0.2f;
		initPaint();
	}

	public WaveformMarkers(Context context) {
		super(context);
		strokeWidth = DisplayInfo.shortSide / 800f * 2f;
		startPosition = -1;
		focusPosition = -1;
		endPosition = -1;
		focusVisible = false;
		rangeVisible = false;
		markerWidthAsViewportPercent = 0.2f;
		initPaint();
	}
	
	//--------------------------------------------------
	
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(false);
		paint.setDither(false);
		paint.setStyle(Paint.Style.STROKE);
	}

	//--------------------------------------------------
	
	public void setStartMarkerColor(int startMarkerColor) {
		this.startMarkerColor = startMarkerColor;
	}
	
	public void setSelectionColor(int selectionColor) {
		this.selectionColor = selectionColor;
	}

	public void setFocusColor(int focusColor) {
		this.focusColor = focusColor;
	}

	public void setEndMarkerColor(int endMarkerColor) {
		this.endMarkerColor = endMarkerColor;
	}
	
	public void setStartPosition(float pos) {
		startPosition = pos;
		invalidate();
	}
	
	public void setFocusPosition(float pos) {
		focusPosition = pos;
		invalidate();
	}

	public void setEndPosition(float pos) {
		endPosition = pos;
		invalidate();
	}

	/**
	 * This and the other visibility, ratio and colour setters don't invalidate; changes show on
	 * the next redraw.
	 */
	public void setFocusVisible(boolean visible) {
		focusVisible = visible;
	}

	public void setRangeVisible(boolean visible) {
		rangeVisible = visible;
	}

	public void setRangeColor(int rangeColor) {
		this.rangeColor = rangeColor;
	}
	
	public void setMarkerWidthRatio(float ratio) {
		markerWidthAsViewportPercent = ratio;
	}

	public void setWaveform(ValueSource waveform) {
		this.waveform = waveform;
		invalidate();
	}

	//--------------------------------------------------

	private static void drawMarkerLine(float p, float length,
									   float viewWidth, float viewHeight, float border,
									   Canvas canvas, Paint paint) {
		// Full-height vertical line from the top inset to the bottom inset at the position's x.
		float midY = 0.5f * viewHeight;
		float range = midY - border;
		float xr = viewWidth - border - border;
		canvas.drawLine((float) ((double) p * xr / length) + border, midY - 1f * range,
					(float) ((double) p * xr / length) + border, midY - range * -1f, paint);
	}

	private static void drawEdgeMarker(float p, boolean isLeft, float ratio, float length,
									   float viewWidth, float viewHeight, float border,
									   Canvas canvas, Paint paint) {
	
		final float yc = viewHeight * 0.5f - border;
		// Same mapping as the other helpers: 0..length onto border..viewWidth-border.
		final float x = (float) ((double) p * (viewWidth - border - border) / length) + border;
		final float markerW = (viewHeight - border - border) * ratio;
		final float halfMarkerW = markerW * 0.5f;
		// The tab is half as wide as it is tall and is drawn as one thick stroke; the paint's
		// width stays changed.
		paint.setStrokeWidth(halfMarkerW);
		
		if (isLeft) {
			// Moving the stroke centre by a quarter of the tab height puts the tab's left edge on
			// the marker x, so the start tab sticks out to the right at the top.
			final float markerX = halfMarkerW * 0.5f + x;
			canvas.drawLine(markerX, border,
						markerX, border+markerW, paint);
		}
		else {
			final float bottom = viewHeight - border;
			// The end tab's right edge sits on x and it rises from the bottom inset. Example: a
			// 200-pixel height, border 0 and ratio 0.2 give a tab 20 pixels wide and 40 tall.
			final float markerX = x - halfMarkerW * 0.5f;
			canvas.drawLine(markerX, bottom-markerW,
						markerX, bottom, paint);

		}
	}

	private static void draw3DHandle(float p, RectF markerRect, float ratio, float length,
									 float viewWidth, float viewHeight, float border,
									 Canvas canvas, Paint paint) {
		float midY = 0.5f * viewHeight;
		float range = midY - border;
		float x = (float) ((double) p * (viewWidth - border - border) / length) + border;
		// The handle is h tall and h/2 wide, centred on the position and the vertical middle; its
		// corner radius h/4 equals half its width, so the ends are round.
		float h = (viewHeight - border - border) * ratio;
		float hh = 0.5f * h;
		float dx = h * 0.25f;

		markerRect.set(x - dx, midY - hh, x + dx, midY + hh);
		canvas.drawRoundRect(markerRect, dx, dx, paint);
	}
	
	private static void drawRangeLine(float lowMark, float highMark,
									  float length,
									  float viewWidth, float viewHeight, float border,
									  Canvas canvas, Paint paint) {
		float range = viewHeight * 0.5f - border;
		float domain = viewWidth - border - border;
		float bottom = viewHeight - border;
		float x1 = (float) ((double) lowMark * domain / length) + border;
		float x2 = (float) ((double) highMark * domain / length) + border;
		float width = x2 - x1;
		// A span with no positive width, such as start at 0 or end at length, draws nothing.
		if (width <= 0) return;
		paint.setStrokeWidth(width);
		// One stroke as wide as the span, centred on it, fills a rectangle from the top inset to
		// the bottom inset. Example: inner width 1000, length 10000 and start 2500 shade 250
		// pixels centred at border + 125.
		canvas.drawLine(x1+width*0.5f, border, x1+width*0.5f, bottom, paint);
	}
	
	private void drawMarkers(Canvas canvas) {
		final ValueSource waveform = this.waveform;
		final Paint paint = this.paint;
		final int border = DrawableLoader.getScaleLevel();
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		final int length = waveform.getMinValue();
		final float strokeWidth = this.strokeWidth;
		if (rangeVisible) {
			paint.setColor(rangeColor);
			final int alpha = paint.getAlpha();
			// setAlpha after setColor replaces the colour's alpha with half opacity; the saved
			// alpha is put back afterwards.
			paint.setAlpha(128);
			drawRangeLine(0, startPosition, length, viewWidth, viewHeight, border, canvas, paint);
			drawRangeLine(endPosition, length, length, viewWidth, viewHeight, border, canvas, paint);
			paint.setAlpha(alpha);
		}

		paint.setColor(startMarkerColor);
		drawEdgeMarker(startPosition, true, markerWidthAsViewportPercent, length,
				viewWidth, viewHeight, border, canvas, paint);
		// Resets the width drawEdgeMarker changed before the thin line is drawn.
		paint.setStrokeWidth(strokeWidth);
		drawMarkerLine(startPosition, length, viewWidth, viewHeight, border, canvas, paint);
		paint.setColor(endMarkerColor);
		drawEdgeMarker(endPosition, false, markerWidthAsViewportPercent, length,
				viewWidth, viewHeight, border, canvas, paint);
		paint.setStrokeWidth(strokeWidth);
		drawMarkerLine(endPosition, length, viewWidth, viewHeight, border, canvas, paint);

		//--------------------------------------------------
		
		if (focusVisible) {
			// The handle is filled and outlined at the current strokeWidth; the style then goes
			// back to STROKE for the focus line drawn on top.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(selectionColor);
			draw3DHandle(focusPosition, markerRect, markerWidthAsViewportPercent, length,
					viewWidth, viewHeight, border, canvas, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(focusColor);
			paint.setStrokeWidth(strokeWidth);
			drawMarkerLine(focusPosition, length, viewWidth, viewHeight, border, canvas, paint);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (waveform != null) {
			drawMarkers(canvas);
		}
	}

}
