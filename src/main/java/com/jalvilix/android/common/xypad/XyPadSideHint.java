/*
 * Popup hint that shows a value beside the pad's thumb, at the pad's left edge and just above the
 * thumb. onHidden sizes the text view while it is hidden, and showText places it relative to
 * screenLeft and screenTop, then restarts the hide timer.
 */
package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.ui.ValuePopup;

class XyPadSideHint extends ValuePopup {
	XyPad pad;

	public XyPadSideHint(Context parent, View widget) {
		super(parent, widget);
		pad = (XyPad) widget;
	}

	@Override
	public void onHidden() {
		Rect rect = new Rect();
		pad.getGlobalVisibleRect(rect);
		// The minimum width is the visible width divided by 2.4 and rounded, so 480 px gives 200.
		int horSize = (int) ((rect.width() / 2.4f) + 0.5f);

		ViewGroup.LayoutParams layout = textView.getLayoutParams();

		// At scale 1 the height is computed here while hidden; other scales compute it in
		// showText, and only while height is still 0.
		if (scale == 1.0f) {
			updateLayout();

			layout.height = height;
			textView.setHeight(height);
		}

		textView.setMaxWidth(rect.width());
		textView.setMinWidth(horSize);

		layout.width = horSize;
		textView.setLayoutParams(layout);
	}

	public void showText(String text) {
		// Without a container there is nothing to place the text in, so the call is ignored.
		if (container == null)
			return;

		Rect thumb = pad.getThumbBounds();
		Rect visible = new Rect();
		pad.getGlobalVisibleRect(visible);

		if (scale != 1.0f && height == 0) {
			updateLayout();
			ViewGroup.LayoutParams lp = textView.getLayoutParams();
			lp.height = height;
			textView.setHeight(height);
		} else {
			updateScreenRect();
		}

		textView.setText(text);

		// Lifts the hint by a quarter of the pad's top padding, e.g. 40 moves it up 10 px.
		final float deltaFromFinger = (pad.paddingTop) * 0.25f;

		float xpos = visible.left - screenLeft;
		textView.setX(xpos);

		// place the hint above the thumb, but never above the visible top
		float ypos = visible.top - screenTop;
		// Example: visible top at 100, thumb.top 60, height 30 and a lift of 10 give 120; with
		// thumb.top 20 the result would be 80, so it is clamped to 100.
		ypos = ypos + (thumb.top - height - deltaFromFinger);
		if (ypos < visible.top - screenTop)
			ypos = visible.top - screenTop;
		textView.setY(ypos);

		restartHideTimer();
	}
}
