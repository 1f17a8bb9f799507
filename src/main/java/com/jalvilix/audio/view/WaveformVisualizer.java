/*
 * Draws one waveform channel as a single line across the view, with a centre guide and
 * half-amplitude guides, and keeps the result in an offscreen bitmap. The first onDraw with a
 * waveform renders the trace into a bitmap the size of the view. Later draws only copy that bitmap
 * and then draw the overlay over it. recycleCachedBitmap drops the bitmap when the waveform,
 * channel or size changes or the view is detached, so the next onDraw renders it again. For
 * waveforms over 5000 samples, drawWaveform joins only every n-th sample.
 */
package com.jalvilix.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.audio.engine.ValueSource;

public class WaveformVisualizer extends View {
		
	// color resources
	private int waveColor;
	private int centerColor;
	private int highlightColor;
	
	// drawing resources
	private Paint paint;
	private Drawable overlay;
	/**
	 * Stroke width: the display's short side divided by 800.
	 */
	private float scale;

	private static final float WIDTH = 800f;

	// state
	private ValueSource waveform;
	private int channel;
    /**
     * Rendered trace, or null when it must be drawn again.
     */
    BitmapDrawable cachedBitmap;

	public WaveformVisualizer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scale = DisplayInfo.shortSide / WIDTH;
		channel = 0;
		initPaint();
	}

	public WaveformVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = DisplayInfo.shortSide / WIDTH;
		channel = 0;
		initPaint();
	}

	public WaveformVisualizer(Context context) {
		super(context);
		scale = DisplayInfo.shortSide / WIDTH;
		channel = 0;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * The colour setters neither invalidate nor drop the cached bitmap, so a change shows only
	 * after the next rebuild.
	 */
	public void setBarColor(int waveColor) {
		this.waveColor = waveColor;
	}
	
	public void setCenterLineColor(int centerColor) {
		this.centerColor = centerColor;
	}

	public void setPeakColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public void setWaveform(ValueSource waveform) {
		this.waveform = waveform;
		recycleCachedBitmap();
		invalidate();
	}	
	
	public void setChannel(int channel) {
		if (channel != this.channel) {
			this.channel = channel;
			recycleCachedBitmap();
			invalidate();
		}
	}
		
	// Draws a line between two points, x scaled from the sample range to the view width
	// and y (-1..1) scaled to the view height.
	private static void drawWaveLine(float x1, float y1,
									 float x2, float y2,
									 float length,
                                     float viewWidth, float viewHeight, float border,
						 			 Canvas canvas, Paint paint) {
		float midY = 0.5f * viewHeight;
		float halfRange = midY - border;
		float halfWidth = viewWidth - border - border;
		canvas.drawLine((float) ((double) x1 * halfWidth / length) + border, midY - y1 * halfRange,
					(float) ((double) x2 * halfWidth / length) + border, midY - halfRange * y2, paint);
	}

	private static void drawCenterLine(float viewWidth, float viewHeight, float border,
                                       Canvas canvas, Paint paint) {
		float midY = viewHeight * 0.5f;
		canvas.drawLine(border, midY, viewWidth - border, midY, paint);
	}
	
	private static void drawEdgeLines(float viewWidth, float viewHeight, float border,
                                      Canvas canvas, Paint paint) {
		float midY = viewHeight * 0.5f;
		float range = (midY - border) * 0.5f;
		float nudge = paint.getStrokeWidth() * 0.5f;
		// Halves the stroke width, never below 1 pixel, and leaves the paint changed, so each
		// caller resets the width afterwards.
		paint.setStrokeWidth(nudge < 1 ? 1 : nudge);
		canvas.drawLine(border, midY - range, viewWidth - border, midY - range, paint);
		canvas.drawLine(border, midY + range, viewWidth - border, midY + range, paint);
	}
	
	// staticwav
	
	private void drawStaticWaveform(Canvas canvas) {
		final Paint paint = this.paint;
		final int border = DrawableLoader.getScaleLevel();
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();
		final float scale = this.scale;

		paint.setStrokeWidth(scale);

		paint.setColor(centerColor);
		drawCenterLine(viewWidth, viewHeight, border, canvas, paint);

		paint.setColor(highlightColor);
		drawEdgeLines(viewWidth, viewHeight, border, canvas, paint);	
		
		paint.setStrokeWidth(scale);
	}

	// oscilloscope
	private void drawWaveform(Canvas canvas) {
		final ValueSource waveform = this.waveform;
		final Paint paint = this.paint;

		int border = DrawableLoader.getScaleLevel();
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		final int channel = this.channel;
		
		final int sampleCount = waveform.getMinValue();
		final boolean isLongForm = sampleCount > 5000; 

		float scale = this.scale;

		paint.setStrokeWidth(scale);

		// mid line
		paint.setColor(centerColor);
		drawCenterLine(viewWidth, viewHeight, border, canvas, paint);
		paint.setColor(highlightColor);
		drawEdgeLines(viewWidth, viewHeight, border, canvas, paint);
		
		paint.setStrokeWidth(scale);
		paint.setColor(waveColor);

		int sampleSkip;
		
		if (isLongForm) {
			// compute skip for drawing buffer sampled at a dynamic resolution
			final int minSkip = 30;
			// Example: 100000 samples need a skip of 21, which is under 30 and used as is, giving
			// about 4760 segments.
			final int neededSkip = sampleCount / 5000 + 1;
			boolean skipFix = neededSkip < minSkip;
			sampleSkip = minSkip;
			if (skipFix) {
				sampleSkip = neededSkip;
			}
			else {
				// double the skip until the needed skip lies in [skip, 2 * skip)
				while (!(neededSkip >= sampleSkip && neededSkip < sampleSkip*2)) {
					sampleSkip *= 2;
				}
			}
		}
		else {
			// Up to 5000 samples, each sample is joined to the next.
			sampleSkip = 1;
		}

		// draw
		for (int i=0; i<sampleCount-sampleSkip; i+=sampleSkip) {

			// The loop bound keeps i + skip below sampleCount, so the last index read is at most
			// sampleCount - 1; samples after the last full step are not drawn.
			float sample1 = waveform.computeValue(i, channel, false);
			float sample2 = waveform.computeValue(i+sampleSkip, channel, false);
			
			drawWaveLine(i,
					sample1,
					i+sampleSkip,
					sample2,
					sampleCount,
					viewWidth, viewHeight, border, canvas, paint);
		
		}

	}
	
// begin child methods (required for caching)
	
	@Override
	protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
		final Drawable overlay = this.overlay;
		if (overlay != null)
			overlay.setBounds(0, 0, w, h);
		// A bitmap sized for the old dimensions can't be reused.
		recycleCachedBitmap();
	}

	private void recycleCachedBitmap() {
		if (cachedBitmap != null) {
			BitmapDrawable drawable = this.cachedBitmap;
			// The field is cleared before recycle so the next onDraw builds a new bitmap instead
			// of drawing a recycled one.
			cachedBitmap = null;
			drawable.getBitmap().recycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		recycleCachedBitmap();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        if (waveform != null) {
        	if (cachedBitmap==null) {
        		// The bitmap matches the current view size; onSizeChanged drops it when that size
        		// changes.
        		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        		BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bitmap);
        		Rect rect = new Rect(0,0,getWidth(),getHeight());
        		bmpDrawable.setBounds(rect);
        		Canvas c = new Canvas(bitmap);
        		drawWaveform(c);
        		cachedBitmap = bmpDrawable;	
        	}
        	// Later frames only copy the bitmap, so the trace isn't recomputed on each draw.
        	cachedBitmap.draw(canvas);       	
        }
        else {
			drawStaticWaveform(canvas);
        }
        
		// The overlay is not cached and is drawn on top each time.
		final Drawable overlay = this.overlay;
		if (overlay != null) {
			overlay.draw(canvas);
		}
	}

	/**
	 * Sets no bounds and doesn't invalidate; the bounds come from onSizeChanged.
	 */
	public void setOverlay(Drawable overlay) {
		this.overlay = overlay;
	}
	
}
