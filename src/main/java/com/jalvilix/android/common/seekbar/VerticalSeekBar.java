package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.listener.VerticalSeekBarListener;

/**
 * Vertical seek bar that forwards progress and tracking events to one optional listener and shows
 * a value tooltip.
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {

	private VerticalSeekBarTooltip      tooltip;
	private VerticalSeekBarListener     listener;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// In the layout editor no tooltip is created, so tooltip stays null there and the tooltip
		// methods below must not be called in edit mode.
		if (!isInEditMode()) {
			tooltip = new VerticalSeekBarTooltip(context, this);
		}
	}

	@Override
	void updateProgress(float bottomFraction, boolean fromUser) {
		// The base class updates state first, so the listener reads the new value from
		// getProgressValue().
		super.updateProgress(bottomFraction, fromUser);

		if (listener != null) {
			listener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	public void setListener(VerticalSeekBarListener listener) {
		this.listener = listener;
	}

	public void setOnValueChangedListener(VerticalSeekBarListener listener) {
		setListener(listener);
	}

	public void setOnChangeListener(VerticalSeekBarListener listener) {
		setListener(listener);
	}

	/**
	 * @return The listener set with {@link #setListener}, or {@code null}.
	 */
	public VerticalSeekBarListener getListener() {
		return listener;
	}

	// Other names under which callers get the listener.

	public VerticalSeekBarListener getChangeListener() {
		return listener;
	}

	public VerticalSeekBarListener getSeekListener() {
		return listener;
	}

	public VerticalSeekBarListener refreshThumb() {
		return listener;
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
	 * @param text Text to show in the tooltip.
	 */
	public void setTooltipText(String text) {
		// Throws if called in edit mode, where no tooltip exists.
		tooltip.showText(text);
	}

	public void setValueText(String text) {
		setTooltipText(text);
	}

	public void attachValuePopup(RelativeLayout container, float textScale, Typeface typeface, int position) {
		attachTooltip(container, textScale, typeface, position);
	}

	/**
	 * Attaches a tooltip view to a layout.
	 * @param container Layout container in which the tooltip is to be shown.
	 * @param typeface Typeface to use for the tooltip.
	 */
	public void attachTooltip(RelativeLayout container, float textScale, Typeface typeface, int position) {
		// attach tooltip
		tooltip.attach(container, textScale, typeface, position);
	}

	/**
	 * Attaches a tooltip view to a layout.
	 * @param container Layout container in which the tooltip is to be shown.
	 * @param typeface Typeface to use for the tooltip.
	 */
	public void attachTooltip(RelativeLayout container, Typeface typeface, int position) {
		// attach tooltip
		tooltip.attach(container, typeface, position);
	}

	public void requestNoIntercept() {
		// Only repositions the tooltip; nothing here touches touch interception.
		tooltip.resetPosition();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!isInEditMode()) {
			// Each layout pass resizes the tooltip to the current thumb size, which changes with
			// layout.
			tooltip.onHidden();
		}
	}
}
