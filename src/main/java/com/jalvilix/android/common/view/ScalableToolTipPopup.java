/*
 * Tooltip that places a text view near its anchor inside the attached container. It is centered on
 * the anchor horizontally and clamped to the container with a margin, then put above or below the
 * anchor by index, switching sides when the preferred side leaves the padded container. Each show
 * restarts the hide timer.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.ui.ValuePopup;

class ScalableToolTipPopup extends ValuePopup {

    /**
     * Limits tooltip width to this many anchor widths; applied only while the popup is not yet
     * visible.
     */
    int maxWidthFactor = 6;

    public ScalableToolTipPopup(Context context, View anchor) {
        super(context, anchor);
    }

    public void showText(String text) {
        if (container == null)
            return;

        int anchorWidth = anchor.getWidth();
        Rect location = new Rect();
        anchor.getGlobalVisibleRect(location);

        // Layout values are computed lazily on the first show, while height is still 0.
        if (height == 0) {
            updateLayout();
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).height = height;
        }
        if (!visible) {
            textView.setHeight(height);
            textView.setMaxWidth(maxWidthFactor * anchorWidth);
            textView.setMinWidth(anchorWidth);
            visible = true;
        }

        textView.setText(text);
        textView.measure(0, 0);
        int textWidth = textView.getMeasuredWidth();

        int containerWidth = container.getWidth();
        // Example: anchor left 100, screenLeft 0, anchor width 40 and text width 120 give 60; in a
        // 150-wide container with margin 10, 190 exceeds 150, so x becomes 20.
        float textX = location.left - screenLeft - (0.5f * (textWidth - anchorWidth));
        if (textX + textWidth + margin > containerWidth) {
            textX  = containerWidth - (textWidth + margin);
        } else if (textX - margin < 0) {
            textX = margin;
        }
        textView.setX(textX);
        if (index == 0) {
            // Display above
            float textY = location.top - screenTop - (height + margin);
            if (textY < paddingTop) {
                textY = location.bottom - screenTop + margin;
            }
            textView.setY(textY);
        } else {
            // Display below
            int containerHeight = container.getHeight();
            float textY = location.bottom - screenTop + margin;
            if (textY + height + margin > containerHeight - paddingBottom) {
                textY = location.top - screenTop - (height + margin);
            }
            textView.setY(textY);
        }

        restartHideTimer();
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        // Margin is a fifth of the height, so 50 gives 10.
        margin = (int) (height * 0.2f);
    }
}
