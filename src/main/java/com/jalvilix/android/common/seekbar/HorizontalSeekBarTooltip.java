/*
 * Shows a value tooltip for a HorizontalSeekBar, centered over its thumb and placed above or below
 * the bar by index. onHidden sizes the text view from the thumb, and refreshes its height at scale
 * 1. showText positions the text view and restarts the hide timer.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.ui.ValuePopup;

class HorizontalSeekBarTooltip extends ValuePopup {

	HorizontalSeekBar       seekBar;

	public HorizontalSeekBarTooltip(Context context, View seekBar) {
		super(context, seekBar);

		this.seekBar = (HorizontalSeekBar)seekBar;
	}

	@Override
	public void onHidden() {
		// Width is 1.2 times the thumb bounds height, rounded: a 40 px thumb gives 48 px.
		int thumbWidth = (int)(seekBar.getThumbBounds().height() * 1.2f + 0.5f);

		ViewGroup.LayoutParams params = textView.getLayoutParams();

		if (scale == 1.0f) {
			updateLayout();
			params.height = height;
			textView.setHeight(height);
		}

		textView.setMaxWidth(2 * thumbWidth);
		textView.setMinWidth(thumbWidth);
		params.width = thumbWidth;
		textView.setLayoutParams(params);
	}

	public void showText(String text) {
		if (container != null) {
			Rect thumbRect = seekBar.getThumbBounds();
			int thumbWidth = (int)(thumbRect.height() * 1.2f + 0.5f);

			Rect seekBarRect = new Rect();
			seekBar.getGlobalVisibleRect(seekBarRect);

			// Layout is recomputed only when a scale other than 1 has left height at zero.
			if ((scale == 1.0f) || (height != 0)) {
				updateScreenRect();
			} else {
				updateLayout();

				ViewGroup.LayoutParams params = textView.getLayoutParams();
				params.height = height;
				textView.setHeight(height);
			}

			textView.setText(text);

			// Shifts left by half of thumbWidth minus both paddings, then moves into container
			// terms by adding the bar's global left minus screenLeft.
			int overhang = thumbWidth - seekBar.leftPadding - seekBar.rightPadding;
			textView.setX(thumbRect.left - (overhang / 2) + (seekBarRect.left - screenLeft));
			if (index == 0) {
				textView.setY((seekBarRect.top - screenTop) - height);
			} else {
				textView.setY(seekBarRect.bottom - screenTop);
			}

			this.restartHideTimer();
		}
	}
}
