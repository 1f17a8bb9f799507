/*
 * Tooltip that positions a text view beside its anchor in the attached container. It is
 * horizontally centered and clamped with a margin, and vertically placed above or below the anchor
 * by index, flipping when the chosen side would cross the container's top or bottom edge. Each
 * show restarts the hide timer.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.ui.ValuePopup;

class ToolTipPopup extends ValuePopup {

    public ToolTipPopup(Context context, View anchor) {
        super(context, anchor);
    }

    public void showText(String text) {
        if (container == null)
            return;

        int anchorWidth = anchor.getWidth();
        Rect location = new Rect();
        anchor.getGlobalVisibleRect(location);

        if (height == 0) {
            updateLayout();
            ((RelativeLayout.LayoutParams) textView.getLayoutParams()).height = height;
        }
        if (!visible) {
            textView.setHeight(height);
            // Width ranges from 5 px to six anchor widths, set only while not yet visible.
            textView.setMaxWidth(6 * anchorWidth);
            textView.setMinWidth(5);
            visible = true;
        }

        textView.setText(text);
        textView.measure(0, 0);
        int textWidth = textView.getMeasuredWidth();

        int containerWidth = container.getWidth();
        float textX = location.left - screenLeft - (0.5f * (textWidth - anchorWidth));
        if (textX + textWidth + margin > containerWidth) {
            textX  = containerWidth - (textWidth + margin);
        } else if (textX - margin < 0) {
            textX = margin;
        }
        textView.setX(textX);
        // Index 0 prefers above: with screenTop 0, anchor top 200, height 50 and margin 10 give y
        // 140; anchor top 30 would give -30, so the tooltip moves below to anchor bottom plus 10.
        if (index == 0) {
            // Display above
            float textY = location.top - screenTop - (height + margin);
            if (textY < 0) {
                textY = location.bottom - screenTop + margin;
            }
            textView.setY(textY);
        } else {
            // Display below
            int containerHeight = container.getHeight();
            float textY = location.bottom - screenTop + margin;
            if (textY + height + margin > containerHeight) {
                textY = location.top - screenTop - (height + margin);
            }
            textView.setY(textY);
        }

        restartHideTimer();
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        // Margin is 20% of height, truncated to int.
        margin = (int) (height * 0.2f);
    }
}
