/*
 * Draws a zoomed, step-style trace of one channel around a sample position and lets the user scrub
 * that position by dragging. getWindowSamples sets how many samples fit across the view, scaling
 * the window size by the value from getMaxValue and caching it until the waveform or window size
 * changes. Once a start or end position is set, onDraw fills the half right of the centre line
 * from one side of the range and the left half from the other, as drawMode and direction select.
 * Drags go through handleTouch, which clamps to the getMinValue range, moves start and end
 * together and notifies the position listener.
 */
package com.jalvilix.audio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.audio.engine.ValueSource;
import com.jalvilix.timing.Stopwatch;

public class WaveformDetailVisualizer extends View {
	// color resources
	private int waveColor;
	private int highlightColor;
	private int centerColor;
	private int rangeColor;
	private int playedColor;
	
	// drawing resources
	private Paint paint;
	private Drawable overlay;
	/**
	 * Stroke width in pixels: the display's short side divided by 800, so a 1600-pixel short side
	 * gives 2-pixel strokes.
	 */
	private float scale;

	private static final float WIDTH = 800f;
	private static final int DEFAULT_STATIC_WINDOW_SIZE = 200;

	// state
	private ValueSource waveform;
	/**
	 * Part of a sample left over from the last drag step, kept in [-0.5, 0.5) and added to the
	 * next step so slow drags still add up.
	 */
	private float scrollRemainder;
	private int channel;
	/**
	 * Positions are in samples; -1 in both means unset, and then only the guides are drawn.
	 */
	private float startPosition;
	private float endPosition;
	// 1 or 2 shifts the range side or the played side by one sample
	private int direction;
	/**
	 * Window width in samples at 44100 Hz; setWindowSize keeps it even.
	 */
	private int windowSize;
	// 1 or 2 selects the alternative drawing of the range side or the played side
	private int drawMode;
	/**
	 * Window width scaled to the waveform's rate, or -1 when it must be recomputed.
	 */
	private int cachedWindowSamples;
	
	private Stopwatch tapTimer, pressTimer;
	private OnTapListener tapListener;
	private OnPositionChangeListener positionListener;
	private float touchX;
	private boolean touchEnabled;
	
	public WaveformDetailVisualizer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scale = DisplayInfo.shortSide / WIDTH;

		startPosition = -1;
		endPosition = -1;
		direction = 0;
		drawMode = 0;
		channel = 0;
		windowSize = DEFAULT_STATIC_WINDOW_SIZE;
		cachedWindowSamples = -1;

		initPaint();
	}

	public WaveformDetailVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = DisplayInfo.shortSide / WIDTH;

		startPosition = -1;
		endPosition = -1;
		direction = 0;
		drawMode = 0;
		channel = 0;
		windowSize = DEFAULT_STATIC_WINDOW_SIZE;
		cachedWindowSamples = -1;

		initPaint();
	}

	public WaveformDetailVisualizer(Context context) {
		super(context);
		scale = DisplayInfo.shortSide / WIDTH;

		startPosition = -1;
		endPosition = -1;
		direction = 0;
		drawMode = 0;
		channel = 0;
		windowSize = DEFAULT_STATIC_WINDOW_SIZE;
		cachedWindowSamples = -1;

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setPlayedColor(int playedColor) {
		this.playedColor = playedColor;
	}

	public void setRangeColor(int rangeColor) {
		this.rangeColor = rangeColor;
	}
	
	public void setCenterColor(int centerColor) {
		this.centerColor = centerColor;
	}

	public void setWaveColor(int waveColor) {
		this.waveColor = waveColor;
	}

	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public void setWaveform(ValueSource waveform) {
		this.waveform = waveform;
		invalidateCache();
		invalidate();
	}

	public void setStartPosition(float startPosition) {
		this.startPosition = startPosition;
		invalidate();
	}

	public void setEndPosition(float endPosition) {
		this.endPosition = endPosition;
		invalidate();
	}
	
	public void setPosition(float position) {
		this.endPosition = position;
		this.startPosition = position;
		invalidate();
	}
	
	/**
	 * Does not invalidate, so the new shift shows on the next redraw.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public void setDrawMode(int drawMode) {
		this.drawMode = drawMode;
		invalidate();
	}

	public void setChannel(int channel) {
		if (channel != this.channel) {
			this.channel = channel;
			invalidate();
		}
	}

	/**
	 * value % 2 keeps the sign, so 201 becomes 200 and -3 becomes -2.
	 */
	public void setWindowSize(int value) {
		// rounded to an even number of samples
		windowSize = value - value % 2;
		invalidateCache();
		invalidate();
	}
	
	/**
	 * Example: window size 200 and a getMaxValue of 48000 give 48000 * 200 / 44100 = 217, rounded
	 * down to 216. With no waveform, or a rate of exactly 44100, the window size is used
	 * unchanged, and that result stays cached until invalidateCache.
	 */
	private int getWindowSamples() {
	
	// the window size is given for 44100 Hz and is scaled to the waveform's sample rate
	
		if (cachedWindowSamples == -1) {
			if (waveform != null) {
				final int sampleRate = waveform.getMaxValue();
				if (sampleRate != 44100) {
					int windowSamples = sampleRate * windowSize / 44100;
					// must be an even number!
					cachedWindowSamples = windowSamples - windowSamples % 2;
				}
			}	
			if (cachedWindowSamples == -1)
				cachedWindowSamples = windowSize;
		}
		return cachedWindowSamples; 
		}
	
	private void invalidateCache() {
		cachedWindowSamples = -1;
	}
	
	// Draws a line between two points, x scaled from the sample range to the view width
	// and y (-1..1) scaled to the view height.
	private static void drawWaveLine(float x1, float y1,
											 float x2, float y2,
											 float length,
                                             float viewWidth, float viewHeight, float border, Canvas canvas, Paint paint) {
		// x maps 0..length onto border..viewWidth-border, so x = length/2 lands on the centre; y =
		// 1 reaches the top inset and -1 the bottom inset.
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
		// The guides sit at half amplitude, a quarter of the inner height above and below the
		// centre.
		float range = (midY - border) * 0.5f;
		float nudge = paint.getStrokeWidth() * 0.5f;
		// Halves the current stroke width, never below 1 pixel, and leaves the paint changed;
		// callers reset the width afterwards.
		paint.setStrokeWidth(nudge < 1 ? 1 : nudge);
		canvas.drawLine(border, midY - range, viewWidth - border, midY - range, paint);
		canvas.drawLine(border, midY + range, viewWidth - border, midY + range, paint);
	}

	
	// staticwav
	
	private void drawStaticWaveform(Canvas canvas) {
		Paint paint = this.paint;

		// The scale level is used as the inset in pixels on every side.
		int border = DrawableLoader.getScaleLevel();
		
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		float scale = this.scale;

		paint.setStrokeWidth(scale);

		paint.setColor(waveColor);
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
		
		// getMinValue is used as the sample count and bounds the indexes read below.
		final int sampleCount = waveform.getMinValue();
		final int samplesToShow = getWindowSamples();
		// Half the window goes on each side of the centre line; a 216-sample window gives 108
		// steps per side.
		final int offset = samplesToShow / 2;

		float scale = this.scale;

		paint.setStrokeWidth(scale);

		// mid line
		paint.setColor(centerColor);
		drawWaveLine(samplesToShow*0.5f, +1f, samplesToShow*0.5f, -1f, samplesToShow, viewWidth, viewHeight, border, canvas, paint);
		
		paint.setColor(waveColor);
		drawCenterLine(viewWidth, viewHeight, border, canvas, paint);

		paint.setColor(highlightColor);
		drawEdgeLines(viewWidth, viewHeight, border, canvas, paint);

		paint.setStrokeWidth(scale);
		
		// moving lines

		final float start = this.startPosition;
		final float end = this.endPosition;
		
		// If only one position is set, the other takes its value.
		if (start<0 && end<0) return;
		
		float startPosition = start < 0 ? end : start;
		float endPosition = end < 0 ? start : end;
		
		// The right half shows samples counting down from the end position, so the end sample
		// touches the centre and earlier samples run rightwards.
		if (drawMode == 2) {
		
			paint.setColor(playedColor);
			
			// counting down iterates y2
			for (int i=0; i<offset; i++) {
				float next = endPosition-i-1;
				float p = waveform.computeValue(endPosition-i, channel, true);

				// Each step draws a horizontal run at the sample's level for one sample width,
				// then a vertical jump to the next sample's level, giving a sample-and-hold trace.
				drawWaveLine(offset + i,
					p,
					offset + i + 1,
					p,
					samplesToShow,
					viewWidth, viewHeight, border, canvas, paint);
				
				if (next<0) break;

				drawWaveLine(offset + i + 1,
					p,
					offset + i + 1,
					waveform.computeValue(next, channel, true),
					samplesToShow,
					viewWidth, viewHeight, border, canvas, paint);
			}
		}
		else {
			// By default the right half shows samples from the start position onward; direction 2
			// begins at start + 1.
			paint.setColor(playedColor);
			final boolean offset1 = direction == 2;
			for (int i=0; i<offset; i++) {
				float v1 = startPosition + i;
				float v2 = startPosition + i + 1;
				if (offset1) {
					++v1; ++v2;
				}
				
				// Stops once an index passes the last sample, getMinValue - 1.
				if (v1 > sampleCount-1) break;
				
				float p = waveform.computeValue(v1, channel, true);

				drawWaveLine(offset + i,
					p,
					offset + i + 1,
					p,
					samplesToShow,
					viewWidth, viewHeight, border, canvas, paint);
				
				if (v2 > sampleCount-1) break;

				drawWaveLine(offset + i + 1,
					p,
					offset + i + 1,
					waveform.computeValue(v2, channel, true),
					samplesToShow,
					viewWidth, viewHeight, border, canvas, paint);
			}
		}
		
		paint.setColor(rangeColor);
		
		// The left half mirrors the samples from the start position onward, so start + 1 is drawn
		// one step left of the centre.
		if (drawMode == 1) {
			// counting up iterates y1
			for (int i=0; i<offset; i++) {
				float next = startPosition+i+1;
				float p = waveform.computeValue(startPosition+i, channel, true);

				drawWaveLine(offset - i,
					p,
					offset - i - 1,
					p,
					samplesToShow,
					viewWidth, viewHeight, border,
					canvas, paint);
				
				if (next > sampleCount-1)
					break;

				drawWaveLine(offset - i - 1,
					p,
					offset - i - 1,
					waveform.computeValue(next, channel, true),
					samplesToShow,
					viewWidth, viewHeight, border, canvas, paint);
			}
		}
		else {
			// By default the left half counts back from the end position, so samples appear in
			// their natural order leftwards; direction 1 begins at end - 1.
			final boolean offset1 = direction == 1;

			// counting down iterates y2
			for (int i=0; i<offset; i++) {
				float v1 = endPosition - i;
				float v2 = endPosition - i - 1;
				if (offset1) {
					--v1;--v2;
				}
				
				if (v1 < 0) break;
				
				float p = waveform.computeValue(v1, channel, true);

				drawWaveLine(offset - i,
					p,
					offset - i - 1,
					p,
					samplesToShow,
					viewWidth, viewHeight, border,
					canvas, paint);
				
				if (v2 < 0) break;
				
				drawWaveLine(offset - i - 1,
					p,
					offset - i - 1,
					waveform.computeValue(v2, channel, true),
					samplesToShow,
					viewWidth, viewHeight, border, canvas, paint);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
		// Stretches the overlay over the whole view; setOverlay sets no bounds, so they are
		// applied here.
		final Drawable overlay = this.overlay;
		if (overlay != null)
			overlay.setBounds(0, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (waveform != null) {
			drawWaveform(canvas);
		}
		else {
			drawStaticWaveform(canvas);
		}
		
		final Drawable overlay = this.overlay;
		// The overlay is drawn last, over the trace.
		if (overlay != null) {
			overlay.draw(canvas);
		}
	}

	public void setOverlay(Drawable overlay) {
		this.overlay = overlay;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}
	
	public void setPositionListener(OnPositionChangeListener listener) {
		this.positionListener = listener;
	}

	public void setTapListener(OnTapListener listener) {
		this.tapListener = listener;
		// to allow listening for double tap events
		if (listener != null) {
			tapTimer = new Stopwatch();
			pressTimer = new Stopwatch();
		}
		else {
			tapTimer = null;
			pressTimer = null;
		}
	}
	
// Scrolling

	private void handleTouch(MotionEvent event) {
		final float start = this.startPosition;
		final float x = event.getX();
		final float deltaX = x - touchX;
		touchX = x;
		final int viewWidth = getWidth();
		// With 0.45, a drag across the full view width moves the position by 45% of the window.
		final float viewSlop = 0.9f * 0.5f;
		// Dragging right gives a negative amount, which moves the position back. Example: a
		// 216-sample window, a 1080-pixel view and a 10-pixel drag left give 10 * 0.45 * 216 /
		// 1080 = 0.9.
		float scrollDp = (-deltaX * viewSlop * getWindowSamples() / viewWidth + scrollRemainder);
		int scrollBy = 0;
		// Rounds to the nearest whole sample and keeps the rest: 0.9 gives a step of 1 and leaves
		// -0.1 for the next event.
		while (scrollDp>= 0.5f) {
			scrollBy++;
			scrollDp -= 1f;
		}
		while (scrollDp <-0.5d) {
			scrollBy--;
			scrollDp += 1f;
		}
		scrollRemainder = scrollDp;
		float newValue = start + scrollBy;
		// A zero step returns before clamping or notifying. On ACTION_DOWN the delta is 0 and the
		// remainder is under half a sample, so a press alone never moves the position.
		if (newValue == start) return;
		final int maxValue = waveform.getMinValue()-1;
		if (newValue>maxValue) {
			newValue = maxValue;
		}
		else if (newValue<0) {
			newValue = 0f;
		}
		// Sets start and end together and redraws before the listener gets the clamped value.
		setPosition(newValue);

		if (positionListener!=null)
			positionListener.onPositionChanged(this, newValue);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed when touch is off, the view is disabled or
		// there is no waveform.
		if (!touchEnabled || !isEnabled() || waveform==null) return false;
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (pressTimer != null)
				pressTimer.reset();
			setPressed(true);
			// Setting touchX first makes the first delta zero.
			touchX = event.getX();
			handleTouch(event);
			handled = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// With tap timing on, moves within 75 ms of the press are ignored, so a tap doesn't
			// scroll; without a tap listener every move scrolls.
			if (pressTimer == null || pressTimer.elapsedMillis() >= 75) {
				handleTouch(event);
				invalidate();
			}
			handled = true;
			break;
		case MotionEvent.ACTION_UP:
			// A release under 75 ms after the press counts as a tap and is consumed here without
			// scrolling. If tapTimer was last reset less than 180 ms ago the listener fires;
			// otherwise this tap restarts tapTimer.
			if (tapTimer!=null && pressTimer!=null && pressTimer.elapsedMillis() < 75) {
				if (tapTimer.elapsedMillis() < 180) {
					// double tap
					if (tapListener!=null) {
						tapListener.onTap(this);
					}
				}
				else {
					// single tap
					tapTimer.reset();
				}
				return true;
			}
			// A longer release applies its last drag delta before clearing the pressed state.
			handleTouch(event);
			setPressed(false);
			invalidate();
			handled = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			invalidate();
			handled = true;
			break;
		default:
			handled = true;
			break;
		}
		return handled;
	}
}
