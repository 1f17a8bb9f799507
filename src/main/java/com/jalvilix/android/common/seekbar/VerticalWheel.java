/*
 * Marks the vertical seek bar circular, forwards progress and tracking events to a
 * VerticalWheelListener, and draws the current thumb repeated up and down the view. An optional
 * overlay covers the central copy and an optional edge drawable goes on top. positionThumb keeps
 * the overlay on the thumb's bounds and onSizeChanged sizes the edge drawable. Both must run
 * before onDraw. A VerticalWheelTooltip shows text near the wheel and is resized on each layout.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.listener.VerticalWheelListener;

public class VerticalWheel extends AbsVerticalSeekBar {

	private VerticalWheelTooltip      tooltip;
	private VerticalWheelListener     listener;
	private Drawable                  overlay;
	private Drawable                  edgeDrawable;

	public VerticalWheel(Context context) {
		this(context, null);
	}

	public VerticalWheel(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circular = true;

		// The tooltip is created only outside the layout editor, and onLayout skips it there too.
		if (!isInEditMode()) {
			tooltip = new VerticalWheelTooltip(context, this);
		}
	}

	@Override
	void updateProgress(float bottomFraction, boolean fromUser) {
		// The superclass updates progress first, so the listener reads the new value through
		// getProgress.
		super.updateProgress(bottomFraction, fromUser);

		if (listener != null) {
			listener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	public void setListener(VerticalWheelListener listener) {
		this.listener = listener;
	}

	public void setOnValueChangeListener(VerticalWheelListener listener) {
		setListener(listener);
	}

	@Override
	void onStartTracking() {
		if (listener != null) {
			listener.onStartTracking(this);
		}
	}

	@Override
	void onStopTracking() {
		if (listener != null) {
			listener.onStopTracking(this);
		}
	}

	/**
	 * The overlay is drawn only on the central thumb copy; positionThumb gives it the thumb's
	 * bounds.
	 */
	public void setOverlay(Drawable drawable) {
		overlay = drawable;
	}

	/**
	 * Sets the drawable shown over the central thumb, as setOverlay.
	 */
	public void setCurrentThumb(Drawable drawable) {
		setOverlay(drawable);
	}

	public void setEdgeDrawable(Drawable edgeDrawable) {
		this.edgeDrawable = edgeDrawable;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Drawable dw = getCurrentThumb();
		if (dw != null) {
			// Before drawing, the canvas is shifted right by rightPadding and down by topPadding
			// minus half the thumb height.
			final int thumbOffset = getHalfThumbHeight();
			final int faderLeft = rightPadding;
			final int top = topPadding - thumbOffset;
			Rect actualBounds = getThumbBounds();
			final int offset = actualBounds.height();
			canvas.save();
			canvas.translate(faderLeft, top);
			dw.draw(canvas);
			if (overlay != null) {
				overlay.draw(canvas);
			}
			canvas.restore();

			// repeat the thumb above and below to fill the whole height
			int h = getHeight();
			// Copies are spaced by the thumb bounds height: with height 300 and offset 40, until
			// is 8, so eight copies go above and eight below. An offset of 0 makes the quotient
			// infinite, and the int cast gives Integer.MAX_VALUE. The +1 then wraps negative, so
			// no copies are drawn.
			int until = (int)((float)h / (float)offset) + 1;
			for (int i = 1; i <= until; i++) {
				canvas.save();
				canvas.translate(faderLeft, top - (offset * i));
				dw.draw(canvas);
				canvas.restore();
				canvas.save();
				canvas.translate(faderLeft, top + (offset * i));
				dw.draw(canvas);
				canvas.restore();
			}
		}

		// Drawn after the thumbs, so it sits on top of them.
		if (edgeDrawable != null) {
			canvas.save();
			canvas.translate(startInset, 0);
			edgeDrawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (edgeDrawable != null) {
			// Inset by startInset on both sides: width 200 and startInset 10 give bounds 180 wide,
			// drawn from x 10.
			edgeDrawable.setBounds(0, 0, w - startInset - startInset, h);
		}
	}

	@Override
	protected void positionThumb(int position, Drawable thumb, float bottomFraction) {
		super.positionThumb(position, thumb, bottomFraction);

		if (overlay != null) {
			// Give the overlay the same bounds as the thumb
			Rect oldBounds = thumb.getBounds();
			overlay.setBounds(oldBounds.left, oldBounds.top, oldBounds.right, oldBounds.bottom);
		}
	}

	/**
	 * @param text Text to show in the tooltip.
	 */
	public void setTooltipText(String text) {
		tooltip.showText(text);
	}

	/**
	 * Attaches a tooltip view to a layout.
	 * @param container Layout container in which the tooltip is to be shown.
	 * @param typeface Typeface to use for the tooltip.
	 */
	public void attachTooltip(RelativeLayout container, Typeface typeface) {
		// attach tooltip
		tooltip.attach(container, typeface, 0);
	}

	public void refreshThumb() {
		tooltip.resetPosition();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!isInEditMode()) {
			tooltip.onHidden();
		}
	}
}
