/*
 * Shows a value tooltip for a VerticalSeekBar, left-aligned with the bar and placed near the
 * thumb. onHidden sizes the text view from the thumb's width. showText sets its vertical position
 * and restarts the hide timer.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.ui.ValuePopup;

class VerticalSeekBarTooltip extends ValuePopup {

	VerticalSeekBar        seekBar;

	public VerticalSeekBarTooltip(Context context, View seekBar) {
		super(context, seekBar);

		this.seekBar = (VerticalSeekBar)seekBar;
	}

	@Override
	public void onHidden() {
		int thumbHeight = seekBar.getThumbBounds().width();

		ViewGroup.LayoutParams params = textView.getLayoutParams();

		if (scale == 1.0f) {
			updateLayout();
			params.height = height;
			textView.setHeight(height);
		}

		textView.setMaxWidth(2 * thumbHeight);
		textView.setMinWidth(thumbHeight);
		params.width = thumbHeight;
		textView.setLayoutParams(params);
	}

	public void showText(String text) {
		if (container != null) {
			Rect thumbRect = seekBar.getThumbBounds();

			Rect faderRect = new Rect();
			seekBar.getGlobalVisibleRect(faderRect);

			if ((scale == 1.0f) || (height != 0)) {
				updateScreenRect();
			} else {
				updateLayout();

				ViewGroup.LayoutParams params = textView.getLayoutParams();
				params.height = height;
				textView.setHeight(height);
			}

			textView.setText(text);

			textView.setX(faderRect.left - screenLeft);
			if (index == 0) {
				// Above the thumb: the bar's top in container terms plus the thumb top, minus the
				// tooltip height and a quarter of topPadding.
				float y = faderRect.top - screenTop + (thumbRect.top - height - seekBar.topPadding * 0.25f);
				if (y < paddingTop) {
					// not enough room above, place it below instead
					float factor = 1f - seekBar.bottomFraction * 2f;
					float faderTop = faderRect.top - screenTop;
					// factor is 1 at bottomFraction 0 and -1 at 1. So y moves from the thumb top
					// to one thumb height below the thumb bottom, and sits at the thumb bottom at
					// 0.5; each case adds a quarter of topPadding.
					y = thumbRect.bottom - factor * thumbRect.height() + seekBar.topPadding * 0.25f + faderTop;
				}
				textView.setY(y);
			} else {
				float factor = 1f - seekBar.bottomFraction * 2f;
				float faderTop = faderRect.top - screenTop;
				float y = thumbRect.bottom - factor * thumbRect.height() + seekBar.topPadding * 0.25f + faderTop;
				textView.setY(y);
			}

			this.restartHideTimer();
		}
	}
}
