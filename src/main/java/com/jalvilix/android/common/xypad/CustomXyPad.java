/*
 * Positions are always clamped into 0..max per axis and turned into fractions in updatePosition.
 * The fractions then go to two empty hooks that a subclass overrides to place its thumbs. A change
 * on the UI thread is applied at once; from any other thread, each change posts its own
 * PadUpdateTask carrying the values of that moment, so changes are never merged. The subclass
 * reads the padding, parentView and dimSecondary fields when it lays out and draws.
 */
package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * Base view of the XY pads: holds the X and Y ranges and the primary and secondary positions, and
 * hands each new position to positionPrimaryThumbs or positionSecondaryThumbs as fractions of the
 * ranges, on the UI thread.
 */
public class CustomXyPad extends View {

    /**
     * These fields cache the view's padding and are kept in step by setPadding.
     */
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;

    /**
     * Parent asked not to intercept touches while the pad is dragged.
     */
    ViewParent parentView;

    /**
     * Draws the secondary thumbs at a fixed lower alpha; set by single mode.
     */
    boolean dimSecondary = false;

    /**
     * Both ranges default to 100 and are never negative after setMax.
     */
    private int maxX = 100;
    private int maxY = 100;

    private int primaryX;
    private int primaryY;
    private int secondaryX;
    private int secondaryY;

    /**
     * The secondary thumbs show once a secondary position has been placed.
     */
    private boolean secondaryVisible = false;

    public CustomXyPad(Context context) {
        super(context);
        readPadding();
    }

    public CustomXyPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        readPadding();
    }

    public CustomXyPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readPadding();
    }

    private void readPadding() {
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
    }

    /**
     * Overridden so the cached padding follows any later padding change made through this method.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        readPadding();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Null until the view is attached to a window.
        parentView = getParent();
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    /**
     * Sets both ranges; positions beyond them are lowered to them.
     */
    public void setMax(int maxX, int maxY) {
        this.maxX = Math.max(0, maxX);
        this.maxY = Math.max(0, maxY);
        // The primary position is set again so it is clamped to the new ranges. It passes fromUser
        // false, so a range change never reads as a user move.
        setPrimaryValues(primaryX, primaryY, false);
        // The secondary thumbs are clamped only if they are shown, so changing the range never
        // makes them appear.
        if (secondaryVisible) {
            positionSecondaryThumbs(secondaryX, secondaryY);
        }
    }

    public void setRange(int maxX, int maxY) {
        setMax(maxX, maxY);
    }

    public void setPadSize(int maxX, int maxY) {
        setMax(maxX, maxY);
    }

    public int getPrimaryX() {
        return primaryX;
    }

    public int getPrimaryY() {
        return primaryY;
    }

    public int getSecondaryX() {
        return secondaryX;
    }

    public int getSecondaryY() {
        return secondaryY;
    }

    public boolean isSecondaryVisible() {
        return secondaryVisible;
    }

    public void setPrimaryValues(int x, int y, boolean fromUser) {
        // Each axis is clamped against its own range.
        primaryX = clamp(x, maxX);
        primaryY = clamp(y, maxY);
        schedulePosition(primaryX, primaryY, 0, fromUser);
    }

    /**
     * Places the secondary thumbs at the given values.
     */
    /** The pad position, and as the secondary thumbs where modulation moves it. */
    public void setValues(int x, int y, int modulatedX, int modulatedY) {
        setPrimaryValues(x, y, false);
        positionSecondaryThumbs(modulatedX, modulatedY);
    }

    public void positionSecondaryThumbs(int x, int y) {
        secondaryX = clamp(x, maxX);
        secondaryY = clamp(y, maxY);
        // After the first placement the thumbs stay visible; nothing in this class sets the flag
        // back to false.
        secondaryVisible = true;
        schedulePosition(secondaryX, secondaryY, 1, false);
    }

    // The primary position under the other names callers use, placed without a user flag.

    public int getTertiaryX() {
        return primaryX;
    }

    public int getTertiaryY() {
        return primaryY;
    }

    public void positionTertiaryThumbs(int x, int y) {
        setPrimaryValues(x, y, false);
    }

    public void positionAltThumbs(int x, int y) {
        setPrimaryValues(x, y, false);
    }

    private static int clamp(int value, int max) {
        // Example with a maximum of 100: -5 gives 0, and 130 gives 100. A maximum of 0 turns every
        // value into 0.
        if (value < 0) {
            return 0;
        }
        return value > max ? max : value;
    }

    private void schedulePosition(int x, int y, int index, boolean fromUser) {
        // Thumb placement touches views, so it runs directly only on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updatePosition(x, y, index, fromUser);
        } else {
            // Values are captured now, and each call posts its own task; several off-thread
            // changes arrive as several updates, in order.
            post(new PadUpdateTask(this, x, y, index, fromUser));
        }
    }

    /**
     * index 0 moves the primary thumbs, 1 the secondary ones.
     */
    void updatePosition(int x, int y, int index, boolean fromUser) {
        // A position of 25 with maxX 100 gives 0.25. A range of 0 gives 0 instead of dividing by
        // zero.
        float fx = maxX > 0 ? (float) x / maxX : 0.0f;
        float fy = maxY > 0 ? (float) y / maxY : 0.0f;
        if (index == 0) {
            positionPrimaryThumbs(fx, fy, fromUser);
        } else {
            // fx and fy are floats, so this calls the empty float hook, not the int method that
            // clamps and schedules; there is no recursion.
            positionSecondaryThumbs(fx, fy);
        }
    }

    /**
     * These empty hooks do nothing here; only a subclass that overrides them moves any thumbs.
     */
    void positionPrimaryThumbs(float x, float y, boolean fromUser) {
    }

    void positionSecondaryThumbs(float x, float y) {
    }

    /**
     * In single mode the secondary thumbs are drawn dimmed.
     */
    public void setSingleMode(boolean single) {
        // The drawable state is refreshed as well as redrawn, so stateful drawables in a subclass
        // also pick up the mode.
        dimSecondary = single;
        refreshDrawableState();
        invalidate();
    }

    /**
     * Another redraw with the positions held now.
     */
    public void refreshDisplay() {
        // Uses postInvalidate, so any thread may call it.
        postInvalidate();
    }
}
