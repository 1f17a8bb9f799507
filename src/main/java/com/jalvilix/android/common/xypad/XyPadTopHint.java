/*
 * Popup hint that shows a value along the pad's top edge, starting under the thumb's left side.
 * onHidden sizes the text view while it is hidden, and showText measures the new text so it can
 * shift the hint left until it fits inside the pad's visible right edge.
 */
package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.ui.ValuePopup;

class XyPadTopHint extends ValuePopup {
	XyPad pad;

	public XyPadTopHint(Context parent, View widget) {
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
		// Measuring with unspecified specs gives the natural width of the new text before it is
		// placed.
		textView.measure(0, 0);
		int wanted = textView.getMeasuredWidth();

		float xpos = visible.left - screenLeft;
		xpos = xpos + (thumb.left - pad.paddingLeft);
		// Example: right edge 400, wanted 150 and xpos 300 end at 450, so xpos becomes 250.
		if (xpos + wanted > visible.right - screenLeft)
			xpos = (visible.right - screenLeft) - wanted;
		textView.setX(xpos);
		textView.setY(visible.top - screenTop);

		restartHideTimer();
	}
}
