/*
 * Keeps max, progress and secondary progress under the object lock, always clamped to 0..max.
 * applyLevels turns each change into drawable levels from 0 to 10000 and picks which track is
 * current. A change made on the UI thread refreshes at once; a change from another thread goes
 * through one posted ProgressUpdateTask that takes on later changes until it runs. Subclasses
 * override updateProgress and onSetDrawable and read the cached paddings, viewParent and
 * highlighted directly. onDraw paints only currentDrawable, shifted by the left and top padding,
 * so drawable bounds cover just the content area.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.jalvilix.android.common.AttributeIds;

/**
 * Base view of the progress and seek bars: holds max, progress and secondary progress, shows
 * them through the levels of a layered track drawable (background, progress and secondary
 * progress layers) and hands every change to updateProgress. An optional second track with the
 * two value layers swapped is drawn instead while the secondary value is below the primary one,
 * so the smaller value always lies on top.
 */
public class CustomProgressBar extends View {

    /**
     * Paddings around the track; the seek bars derive them from their fractions on size change.
     */
    int leftPadding;
    int topPadding;
    int rightPadding;
    int bottomPadding;

    /**
     * These are only defaults for clamping the drawable's intrinsic size in onMeasure. The
     * constructor may replace all four with values from the styled attributes.
     */
    int minWidth = 24;
    int maxWidth = 48;
    int minHeight = 24;
    int maxHeight = 48;

    /**
     * Parent asked not to intercept touches while a bar is dragged.
     */
    ViewParent viewParent;

    /**
     * Active look, set by applyEnabled; the seek bars then show their pressed thumb.
     */
    boolean highlighted;

    /**
     * Every setter keeps this invariant: max is at least 0, and both progress values lie in
     * 0..max. Both progress values start at 0.
     */
    private int max = 100;
    private int progress;
    private int secondaryProgress;

    private Drawable progressDrawable;
    private Drawable secondaryProgressDrawable;
    private Drawable currentDrawable;

    /**
     * When true, applyLevels never picks the second track, whatever the values are.
     */
    private boolean singleMode;

    /**
     * scheduleRefresh posts a new task only while this is null, and refreshProgress sets it back
     * to null. Both methods touch it under the object lock.
     */
    private ProgressUpdateTask pendingRefresh;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The padding is cached before the drawable is set, because applyDrawable and onMeasure
        // read these fields rather than the view's own padding getters.
        readPadding();

        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.attrsMain, defStyle, 0);
        // If the attributes carry no track drawable, currentDrawable stays null. Nothing is then
        // drawn, and onMeasure uses no drawable size, until setProgressDrawable is called.
        Drawable drawable = a.getDrawable(AttributeIds.indexFive);
        if (drawable != null) {
            setProgressDrawable(drawable);
        }
        maxWidth = a.getDimensionPixelSize(AttributeIds.indexZero, maxWidth);
        maxHeight = a.getDimensionPixelSize(AttributeIds.indexOne, maxHeight);
        minWidth = a.getDimensionPixelSize(AttributeIds.indexSix, minWidth);
        minHeight = a.getDimensionPixelSize(AttributeIds.indexSeven, minHeight);
        // The maximum is set before the two values so they are clamped against it, not against the
        // default of 100. Each attribute falls back to the current field, so a missing attribute
        // leaves max at 100 and both values at 0.
        onProgressSet(a.getInt(AttributeIds.indexTwo, max));
        setProgress(a.getInt(AttributeIds.indexThree, progress));
        setSecondaryProgress(a.getInt(AttributeIds.indexFour, secondaryProgress));
        // Recycling hands the TypedArray back to the framework, so it must come after the last
        // read.
        a.recycle();
    }

    private void readPadding() {
        leftPadding = getPaddingLeft();
        topPadding = getPaddingTop();
        rightPadding = getPaddingRight();
        bottomPadding = getPaddingBottom();
    }

    /**
     * Overridden so the cached padding fields follow any later padding change made through this
     * method.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        readPadding();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set only on attach, so viewParent is null until the view is in a window.
        viewParent = getParent();
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Sets the upper limit of the range; progress values above it are lowered to it.
     */
    public synchronized void onProgressSet(int max) {
        // A negative max becomes 0, which then makes every setter clamp both values to 0.
        if (max < 0) {
            max = 0;
        }
        // Passing the same max again does nothing, not even a redraw.
        if (max != this.max) {
            this.max = max;
            // Example: progress 80 with a new max of 50 becomes 50. The refresh below passes
            // fromUser false, so the clamp never counts as a user change.
            if (progress > max) {
                progress = max;
            }
            if (secondaryProgress > max) {
                secondaryProgress = max;
            }
            // postInvalidate, unlike invalidate, may be called from any thread, which matters
            // because this method may run off the UI thread.
            postInvalidate();
            scheduleRefresh(false);
        }
    }

    public void setMax(int max) {
        onProgressSet(max);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized int getSecondaryProgress() {
        return secondaryProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    synchronized void setProgress(int progress, boolean fromUser) {
        // The value is clamped to 0..max: with max 100, 150 becomes 100 and -3 becomes 0. An
        // unchanged value returns without a refresh, so updateProgress never sees the same value
        // twice in a row.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress) {
            this.progress = progress;
            // fromUser reaches updateProgress as its notify argument.
            scheduleRefresh(fromUser);
        }
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        if (secondaryProgress < 0) {
            secondaryProgress = 0;
        }
        if (secondaryProgress > max) {
            secondaryProgress = max;
        }
        // A secondary change always refreshes with fromUser false.
        if (secondaryProgress != this.secondaryProgress) {
            this.secondaryProgress = secondaryProgress;
            scheduleRefresh(false);
        }
    }

    /**
     * Refreshes at once on the UI thread; other threads post one task, whose values are updated
     * until it runs.
     */
    private synchronized void scheduleRefresh(boolean fromUser) {
        // Drawables and invalidate belong to the UI thread, so work off it is posted. A task that
        // is still waiting just takes the newest values and flag, so a burst of changes gives one
        // refresh with the last state. An earlier fromUser true can be overwritten by a later
        // false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshProgress(progress, secondaryProgress, fromUser);
        } else if (pendingRefresh != null) {
            pendingRefresh.progress = progress;
            pendingRefresh.secondaryProgress = secondaryProgress;
            pendingRefresh.fromUser = fromUser;
        } else {
            pendingRefresh = new ProgressUpdateTask(this, progress, secondaryProgress, fromUser);
            post(pendingRefresh);
        }
    }

    synchronized void refreshProgress(int progress, int secondaryProgress, boolean fromUser) {
        // Cleared first, so a change that arrives after this refresh posts a fresh task instead of
        // writing into one that has already run.
        pendingRefresh = null;
        // This fraction of the range goes to updateProgress: progress 50 with max 200 gives 0.25.
        // A max of 0 gives 0 instead of dividing by zero.
        float scale = max > 0 ? (float) progress / max : 0;
        applyLevels(progress, secondaryProgress);
        invalidate();
        updateProgress(scale, fromUser);
    }

    private void applyLevels(int progress, int secondaryProgress) {
        float scale = max > 0 ? (float) progress / max : 0;
        float secondaryScale = max > 0 ? (float) secondaryProgress / max : 0;
        // The first track shows each value on its own layer, in the usual order.
        setLevels(progressDrawable, scale, secondaryScale);
        // the second track holds the two value layers swapped
        setLevels(secondaryProgressDrawable, secondaryScale, scale);

        Drawable next = progressDrawable;
        // The second track is picked only if it is set, only outside single mode, and only while
        // secondary is strictly below progress. Progress 60 with secondary 30 picks it; equal
        // values keep the first track.
        if (secondaryProgressDrawable != null && !singleMode && secondaryProgress < progress) {
            next = secondaryProgressDrawable;
        }
        if (next != currentDrawable) {
            // The incoming track takes over the old track's bounds, since bounds are otherwise set
            // only in applyDrawable and onSizeChanged. This is skipped if either track is null.
            if (next != null && currentDrawable != null) {
                next.setBounds(currentDrawable.getBounds());
            }
            currentDrawable = next;
        }
    }

    private static void setLevels(Drawable d, float scale, float secondaryScale) {
        if (d == null) {
            return;
        }
        // Only the layers with the framework ids progress and secondaryProgress are driven; the
        // background layer keeps its own level.
        if (d instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) d;
            Drawable layer = layers.findDrawableByLayerId(android.R.id.progress);
            if (layer != null) {
                // Drawable levels run from 0 to 10000. Scale 0.25 gives 2500, and the cast
                // truncates, so 0.33339 gives 3333.
                layer.setLevel((int) (scale * 10000));
            }
            layer = layers.findDrawableByLayerId(android.R.id.secondaryProgress);
            if (layer != null) {
                layer.setLevel((int) (secondaryScale * 10000));
            }
        } else {
            // A drawable without layers has a single level, so it shows only the first value
            // passed in.
            d.setLevel((int) (scale * 10000));
        }
    }

    /**
     * Called after each progress change with the progress as a fraction of max.
     */
    void updateProgress(float percent, boolean notify) {
    }

    /**
     * Called with each new track drawable before it is stored.
     */
    protected void onSetDrawable(Drawable drawable) {
        if (drawable != null) {
            // The callback lets the drawable ask this view to redraw; verifyDrawable accepts it.
            drawable.setCallback(this);
        }
    }

    public void setProgressDrawable(Drawable d) {
        // The old track is detached so it can no longer invalidate this view. Setting the same
        // drawable again keeps its callback.
        if (progressDrawable != null && progressDrawable != d) {
            progressDrawable.setCallback(null);
        }
        onSetDrawable(d);
        // currentDrawable follows the first track only if it was showing the first track or
        // nothing. If the second track is on show it stays, and applyDrawable then picks the track
        // again through applyLevels.
        if (currentDrawable == progressDrawable || currentDrawable == null) {
            currentDrawable = d;
        }
        progressDrawable = d;
        applyDrawable(d);
    }

    public void setTrackDrawable(Drawable d) {
        setProgressDrawable(d);
    }

    public void setSecondaryProgressDrawable(Drawable d) {
        if (secondaryProgressDrawable != null && secondaryProgressDrawable != d) {
            // If the second track being replaced was on show, the view falls back to the first
            // track, so the detached drawable is no longer the current one.
            secondaryProgressDrawable.setCallback(null);
            if (currentDrawable == secondaryProgressDrawable) {
                currentDrawable = progressDrawable;
            }
        }
        // Unlike setProgressDrawable, this skips onSetDrawable, so a subclass override of that
        // hook never sees the second track.
        if (d != null) {
            d.setCallback(this);
        }
        secondaryProgressDrawable = d;
        applyDrawable(d);
    }

    private void applyDrawable(Drawable d) {
        if (d != null) {
            // A drawable set after the view's state has changed gets the current state here,
            // because drawableStateChanged only covers later changes.
            if (d.isStateful()) {
                d.setState(getDrawableState());
            }
            int w = getWidth();
            int h = getHeight();
            // Before layout the size is 0, and bounds are left to onSizeChanged. Example: width
            // 200 with left and right padding of 10 each gives a drawable 180 wide.
            if (w > 0 && h > 0) {
                d.setBounds(0, 0, w - leftPadding - rightPadding, h - topPadding - bottomPadding);
            }
        }
        // Levels are applied again so a new drawable shows the values already held. This may also
        // switch the current track.
        applyLevels(progress, secondaryProgress);
        postInvalidate();
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public Drawable getSecondaryProgressDrawable() {
        return secondaryProgressDrawable;
    }

    /**
     * The background layer of the track, or null for a track without layers.
     */
    public Drawable getBackgroundProgressDrawable() {
        // Only the first track is searched, never the second.
        if (progressDrawable instanceof LayerDrawable) {
            return ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.background);
        }
        return null;
    }

    /**
     * The track drawn now: the second track while it shows the smaller value on top, else the
     * first.
     */
    public Drawable getCurrentDrawable() {
        return currentDrawable;
    }

    /**
     * Sets the active look, which is apart from the enabled state.
     */
    public void applyEnabled(boolean enabled) {
        // This uses invalidate, so it must be called on the UI thread.
        highlighted = enabled;
        invalidate();
    }

    /**
     * In single mode only the first track is drawn and the bar has one thumb.
     */
    public void setSingleMode(boolean single) {
        singleMode = single;
        // The levels are applied again so a mode change swaps the shown track at once, not at the
        // next value change.
        applyLevels(progress, secondaryProgress);
        postInvalidate();
    }

    boolean isSingleMode() {
        return singleMode;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, View ignores invalidation requests from the two tracks, so their changes
        // would not be redrawn.
        return who == progressDrawable || who == secondaryProgressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Both tracks get the state, not only the one on show, so a later switch shows the right
        // pressed or enabled look at once.
        int[] state = getDrawableState();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
        if (secondaryProgressDrawable != null && secondaryProgressDrawable.isStateful()) {
            secondaryProgressDrawable.setState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds cover only the content area, because onDraw translates by the left and top
        // padding. Both tracks get the same bounds.
        int right = w - leftPadding - rightPadding;
        int bottom = h - topPadding - bottomPadding;
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, right, bottom);
        }
        if (secondaryProgressDrawable != null) {
            secondaryProgressDrawable.setBounds(0, 0, right, bottom);
        }
    }

    /**
     * Runs under the same lock as the value setters and refreshProgress.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = currentDrawable;
        if (d != null) {
            canvas.save();
            canvas.translate(leftPadding, topPadding);
            d.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = currentDrawable;
        int dw = 0;
        int dh = 0;
        if (d != null) {
            // The intrinsic size is clamped into min..max. A drawable without an intrinsic size
            // reports -1, which becomes the minimum: min(48, -1) is -1, and max(24, -1) is 24.
            dw = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
            dh = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
        }
        dw += leftPadding + rightPadding;
        dh += topPadding + bottomPadding;
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }

    /**
     * Another redraw with the values held now.
     */
    public void refreshDisplay() {
        // Uses postInvalidate, so any thread may call it. Values and levels are left unchanged.
        postInvalidate();
    }

    public void redraw() {
        refreshDisplay();
    }

    public void refresh() {
        refreshDisplay();
    }

    /**
     * Level meter use: sets the first (left) level. The float setX of View still moves the view.
     */
    public void setX(int level) {
        setProgress(level);
    }

    /**
     * Level meter use: sets the second (right) level.
     */
    public void setY(int level) {
        setSecondaryProgress(level);
    }

    // Other names under which callers read and set the values.

    public int getValue() {
        // Every getter alias reads progress; the secondary value can be read only through
        // getSecondaryProgress.
        return getProgress();
    }

    public int getPosition() {
        return getProgress();
    }

    public int getCurrentValue() {
        return getProgress();
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setPosition(int position) {
        setProgress(position);
    }

    public void setCurrentValue(int value) {
        setProgress(value);
    }

    public void setProgressValue(int value) {
        setProgress(value);
    }

    public void setRawProgress(int value) {
        setProgress(value);
    }

    public void setPrimaryValue(int value) {
        setProgress(value);
    }

    public void setPrimaryProgress(int value) {
        setProgress(value);
    }

    public void setBaseValue(int value) {
        setProgress(value);
    }

    public void setStartValue(int value) {
        setProgress(value);
    }

    public void setSecondaryValue(int value) {
        setSecondaryProgress(value);
    }

    /** The value and, as the secondary progress, where modulation moves it. */
    public void setValues(int value, int modulatedValue) {
        // Progress is set first. Each value is clamped on its own, so the modulated value may end
        // up above or below the value, and that decides which track is shown.
        setProgress(value);
        setSecondaryProgress(modulatedValue);
    }

    public void setEndValue(int value) {
        setSecondaryProgress(value);
    }

    public int getRange() {
        return getMax();
    }

    public int getMaxValue() {
        return getMax();
    }

    public void setRange(int max) {
        // All four max aliases go through onProgressSet, so they share its clamping and its
        // shortcut for an unchanged max.
        onProgressSet(max);
    }

    public void setProgressIndex(int max) {
        onProgressSet(max);
    }

    public void setMaximum(int max) {
        onProgressSet(max);
    }

    public void setMaxValue(int max) {
        onProgressSet(max);
    }
}
