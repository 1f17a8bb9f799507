/*
 * Text view that fits its text to a fixed width. When the measured text is longer than the inner
 * width minus 2 px, it scales the size down proportionally; when the text is over 5 px shorter, it
 * scales the size up. Growth is capped at a maximum taken from the scaled text size.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

public class ToolTipTextView extends DynamicSolidTextView {

    float maxTextSize;

    public ToolTipTextView(Context context) {
        super(context);
    }

    public ToolTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScaledTextSize(int textSize) {
        // Maximum is about 5/9 of the given size, so 36 gives 20 px.
        maxTextSize = textSize * 0.5555556f;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (text == null || params == null || params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return;
        }

        float textSize = getTextSize();
        float textLength = getPaint().measureText(text.toString());
        float threshold = getWidth() - getPaddingLeft() - getPaddingRight() - 2;
        if (textLength > threshold) {
            // Example: size 20 px, text 300 px and threshold 200 px give 13.33 px.
            float targetSize = (textSize / textLength) * threshold;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize > maxTextSize ? maxTextSize : targetSize);
        } else if (textLength < threshold - 5) {
            // Empty text measures 0, so the target is infinite and the cap applies.
            float targetSize = (textSize / textLength) * threshold;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize > maxTextSize ? maxTextSize : targetSize);
            // If growing made the text overflow, the previous size is restored.
            if (getPaint().measureText(text.toString()) > threshold) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
