/*
 * Base for a text bubble placed inside a container. attach inflates the bubble once, sizes it from
 * the container's visible height and adds it to the container; the bubble is hidden by moving it
 * off screen rather than removing it. restartHideTimer starts or resets a Ticker whose tick moves
 * the bubble off screen again and clears the timer. Moves go through anchor.post, so they apply on
 * the UI thread.
 */
package com.jalvilix.android.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvilix.gstompercommon.DrawableIds;
import com.jalvilix.gstompercommon.LayoutIds;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;

public abstract class ValuePopup {
    protected Context context;
    protected View anchor;
    protected RelativeLayout container;

    protected DynamicSolidTextView textView;
    protected boolean visible = false;
    protected int height = 100;
    protected int margin = 20;
    /**
     * Posted rather than run directly, so moving the bubble happens on the UI thread.
     */
    Runnable positionResetter = new ValuePopupHider(this);

    /**
     * Null until the first restart and again after each tick, which is how restartHideTimer knows
     * to build a new Ticker.
     */
    Ticker hideTimer;
    private TickListener hideCallback = new HintTimeoutCallback(this);
    protected int index = 0;
    Typeface typeface;
    private final Rect screenRect = new Rect();
    protected float scale = 1F;
    protected int screenLeft = 0;
    protected int screenTop = 0;
    protected int paddingTop = 0;
    protected int paddingBottom = 0;

    public ValuePopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    protected void restartHideTimer() {
        if (hideTimer != null) {
            hideTimer.reset();
        } else {
            hideTimer = new Ticker(1000, 1, hideCallback);
        }
    }

    public void resetPosition() {
        anchor.post(positionResetter);
    }

    public void onHidden() {

    }

    /**
     * Refreshes only the container's screen origin and padding, reusing one Rect, without resizing
     * the text.
     */
    protected void updateScreenRect() {
        container.getGlobalVisibleRect(screenRect);
        screenLeft = screenRect.left;
        screenTop = screenRect.top;
        paddingTop = container.getPaddingTop();
        paddingBottom = container.getPaddingBottom();
    }

    protected void updateLayout() {
        Rect border = new Rect();
        container.getGlobalVisibleRect(border);
        screenLeft = border.left;
        screenTop = border.top;
        paddingTop = container.getPaddingTop();
        paddingBottom = container.getPaddingBottom();
        // Example: a 1000 px tall container at scale 1 gives height 36 on phones and 45 with the
        // tablet layout; horizontal padding is then 5 or 7 px, rounded from 15% of the height.
        float defaultHeight = (border.height() * scale) * (AppState.tabletLayout ? 0.045F : 0.036F);
        height = (int) defaultHeight;
        textView.setScaledTextSize(height);
        int p = (int) ((0.15F * height) + 0.5F);
        textView.setPadding(p, 0, p, 0);
    }

    public void attach(RelativeLayout container, Typeface typeface, int index) {
        attach(container, 1F, typeface, index);
    }

    /**
     * Only the first call takes effect; while textView is set, later calls, even with another
     * container, are ignored. textView and container must be assigned before updateLayout, which
     * reads both.
     */
    public void attach(RelativeLayout container, float scale, Typeface typeface, int index) {
        if (this.textView == null) {
            this.index = index;
            this.typeface = typeface;
            this.container = container;
            this.scale = scale;
            DynamicSolidTextView popup = (DynamicSolidTextView) LayoutInflater.from(context).inflate(LayoutIds.valuePopup, null);
            popup.setTypeface(typeface);

            // sizeClass 2 and 1 pick their own backgrounds; any other value falls back to the
            // tablet or default one.
            if (DisplayInfo.sizeClass == 2) {
                popup.setBackgroundResource(DrawableIds.valuePopupBgLarge);
            } else if (DisplayInfo.sizeClass == 1) {
                popup.setBackgroundResource(DrawableIds.valuePopupBgMedium);
            } else {
                if (AppState.tabletLayout) {
                    popup.setBackgroundResource(DrawableIds.valuePopupBgTablet);
                } else {
                    popup.setBackgroundResource(DrawableIds.valuePopupBg);
                }
            }

            this.textView = popup;
            updateLayout();
            // The height from updateLayout fixes the bubble's height; its width follows the text.
            RelativeLayout.LayoutParams copyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
            this.container.addView(popup, copyParams);
            // The new bubble starts off screen until a subclass positions it.
            resetPosition();
        }
    }

}
