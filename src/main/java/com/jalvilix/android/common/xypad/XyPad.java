/*
 * Extends AbsXyPad with a single listener and two text labels. Each primary positioning call is
 * reported to the listener with the resulting primary values and the flag passed in. The
 * touch-down and touch-up hooks forward to onPadTouchDown and onPadTouchUp. The labels are created
 * only outside edit mode, so the label methods need a pad that is not in edit mode. They attach to
 * a RelativeLayout supplied by the caller and are notified after each layout pass.
 */
package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.listener.XyPadListener;

public class XyPad extends AbsXyPad {

    private XyPadListener listener;

    public XyPad(Context context) {
        // All constructors lead to the three-argument one, so disabledAlphaFactor is always 0.5
        // for this class.
        this(context, null);
    }

    public XyPad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XyPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            xLabel = new XyPadTopHint(context, this);
            yLabel = new XyPadSideHint(context, this);
        }
    }


    /**
     * Method to place the primary thumb at the desired x and y position and notify the listener
     * @param xValue horizontal position as a fraction of the range
     * @param yValue vertical position as a fraction of the range
     */
    @Override
    void positionPrimaryThumbs(float xValue, float yValue, boolean isFromUser) {
        // Layout runs first, so the listener sees the thumbs already placed; the reported values
        // are read back through getPrimaryX and getPrimaryY, not taken from the fractions.
        super.positionPrimaryThumbs(xValue, yValue, isFromUser);
        if (listener != null) {
            listener.onPadChanged(this, getPrimaryX(), getPrimaryY(), isFromUser);
        }
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null stops the callbacks.
     */
    public void setListener(XyPadListener listener) {
        this.listener = listener;
    }

    public void setOnPositionChangeListener(XyPadListener listener) {
        setListener(listener);
    }

    public void setOnPositionChangedListener(XyPadListener listener) {
        setListener(listener);
    }

    @Override
    void onTouchDown() {
        super.onTouchDown();
        if (listener != null) {
            listener.onPadTouchDown(this);
        }
    }

    @Override
    void onTouchUp() {
        super.onTouchUp();
        if (listener != null) {
            listener.onPadTouchUp(this);
        }
    }

    private XyPadTopHint xLabel;

    private XyPadSideHint yLabel;

    /**
     * A null text leaves that label unchanged.
     */
    public void setLabels(String xText, String yText) {
        if(xText != null) {
            xLabel.showText(xText);
        }
        if(yText != null) {
            yLabel.showText(yText);
        }
    }

    public void setLabelLayout(RelativeLayout rl, float fontSize, Typeface typeface) {
        xLabel.attach(rl, fontSize, typeface,0);
        yLabel.attach(rl, fontSize, typeface,0);
    }

    public void attachValuePopup(RelativeLayout rl, float fontSize, Typeface typeface) {
        setLabelLayout(rl, fontSize, typeface);
    }

    public void setLabelFont(RelativeLayout rl, Typeface typeface) {
        xLabel.attach(rl, typeface,0);
        yLabel.attach(rl, typeface,0);
    }


    public void resetLabels() {
        xLabel.resetPosition();
        yLabel.resetPosition();
    }

    /**
     * Notifies the labels after each layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed,l,t,r,b);
        if(!isInEditMode()) {
            xLabel.onHidden();
            yLabel.onHidden();
        }
    }
}
