/*
 * Draws a primary and a secondary thumb, each with an optional shadow, between an underlay and an
 * overlay, and turns touches into primary values. The thumb setters store plain drawables, and
 * refreshThumbs moves them into the active slots, crossing them over when swapped. Whenever the
 * size changes or a value is positioned, each active drawable is laid out by turning its value
 * into a fraction of the maximum and centring the drawable there. onTouchEvent picks relative
 * dragging, absolute dragging or a jump to the touch point from dragMode, tapMode and the static
 * alternateTouchMode, and each path ends in setPrimaryValues. The drag paths share touch and thumb
 * anchors that are seeded at touch-down, and holdPosition shares a locked value between touch-down
 * and release.
 */
package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AbsXyPad extends CustomXyPad implements com.jalvilix.android.common.ui.SelfTouchable {
    /**
     * Shared by every instance: the thumb alpha when the view is enabled, scaled by
     * disabledAlphaFactor when it is disabled.
     */
    public static int maxAlpha = 255;
    /**
     * When set, becoming visible starts the fade helper and any other visibility stops it, for
     * every instance.
     */
    public static boolean autoFadeOnVisibility = false;
    /**
     * When set, every instance uses absolute dragging, the same as tapMode.
     */
    public static boolean alternateTouchMode = false;

    /**
     * Drawables that are currently laid out and drawn; refreshThumbs fills them from the Normal
     * fields below.
     */
    private Drawable primaryThumb;
    private Drawable secondaryThumb;
    /**
     * Package-private because InvalidateThumbTask reads its bounds.
     */
    Drawable primaryThumbShadow;
    private Drawable secondaryThumbShadow;

    /**
     * Drawables as passed to the setters, kept apart from the active ones so that swapping can
     * move them between slots and move them back.
     */
    private Drawable primaryThumbNormal;
    private Drawable secondaryThumbNormal;
    private Drawable primaryShadowNormal;
    private Drawable secondaryShadowNormal;

    /**
     * Fixed shadow size; when it is zero or less, layoutIntrinsicThumb uses each shadow's own
     * intrinsic size instead.
     */
    int thumbIntrinsicWidth;
    int thumbIntrinsicHeight;

    /**
     * Half size from the last layoutThumb call, shared by both thumbs; onDraw shifts the thumbs
     * back by it.
     */
    private int primaryHalfWidth;
    private int primaryHalfHeight;

    /**
     * Half size from the last layoutIntrinsicThumb call, shared by both shadows; onDraw and
     * InvalidateThumbTask use it to place the shadow.
     */
    int secondaryHalfWidth;
    int secondaryHalfHeight;

    /**
     * Bounds span the whole view, padding included, and are set only in onSizeChanged; a drawable
     * set later keeps its own bounds until the next size change.
     */
    private Drawable underlayDrawable;
    private Drawable overlayDrawable;
    /**
     * Drag anchors: the last touch point and the current value as a float. ACTION_DOWN seeds them
     * and every drag step moves them forward, so each step applies only the change since the
     * previous event.
     */
    private float touchStartX;
    private float touchStartY;
    private float thumbStartX;
    private float thumbStartY;

    float baseOffset;

    /**
     * Offset added to a value jumped to inside the content area.
     */
    public void setBaseOffset(int offset) {
        baseOffset = offset;
    }

    /**
     * Degrees that onDraw rotates the primary shadow by; setSwapped sets it to 0.
     */
    int rotationAngle;

    /**
     * When false, onTouchEvent returns false for every event.
     */
    boolean touchEnabled = true;

    /**
     * Invalidates only the area of the primary shadow; it is bound to this pad when the pad is
     * built.
     */
    Runnable invalidateTask = new InvalidateThumbTask(this);

    public AbsXyPad(Context context) {
        super(context);
        // In edit mode no fade helper is created, so onVisibilityChanged checks isInEditMode
        // before it calls showFade or hideFade.
        if(!isInEditMode()) {
            fadeHelper = new XyPadAnimator(this);
        }
    }

    public AbsXyPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            fadeHelper = new XyPadAnimator(this);
        }
    }

    public AbsXyPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor sets the factor. After the other two it keeps its default of 0, so
        // a disabled thumb gets alpha (int)(255 * 0) = 0, while here it gets (int)(255 * 0.5) =
        // 127.
        disabledAlphaFactor = 0.5f;
        if(!isInEditMode()) {
            fadeHelper = new XyPadAnimator(this);
        }
    }

    /**
     * When true, refreshThumbs puts the secondary drawables in the primary slot and the primary
     * drawables in the secondary slot.
     */
    protected boolean swapped = false;


    /**
     * Takes care of applying the primary Thumbs, sizing them and invalidate (the layout)
     * @param thumb the thumb Drawable
     * @param thumbShadow the shadow Drawable
     */
    private void applyPrimaryThumbs(Drawable thumb,Drawable thumbShadow) {
        boolean needUpdate = false;

        // Detach the outgoing drawable so that its invalidations stop reaching this view.
        if (primaryThumb != null && thumb != primaryThumb) {
            primaryThumb.setCallback(null);
        }

        // Only a replaced shadow triggers a relayout. When the old shadow was null this is
        // skipped, and layout is left to onSizeChanged or to the next positionPrimaryThumbs call.
        if (primaryThumbShadow != null && thumbShadow != primaryThumbShadow) {
            primaryThumbShadow.setCallback(null);
            needUpdate = true;
        }

        // Register this view as the drawable's callback; verifyDrawable accepts it so that the
        // drawable can trigger redraws.
        if (thumb != null) {
            thumb.setCallback(this);
        }

        primaryThumb = thumb;

        if (thumbShadow != null) {
            thumbShadow.setCallback(this);
        }

        primaryThumbShadow = thumbShadow;

        invalidate();

        // The relayout uses the current view size, which is 0 before the first layout.
        if (needUpdate) {
            layoutPrimaryThumbs(getWidth(), getHeight());
        }
    }

    /**
     * Takes care of applying the secondary Thumbs, sizing them and invalidate (the layout)
     * @param thumb the thumb Drawable
     * @param thumbShadow the shadow Drawable
     */
    private void applySecondaryThumbs(Drawable thumb,Drawable thumbShadow) {
        // Same steps as the primary variant, applied to the secondary slot and relaid with the
        // secondary values.
        boolean needUpdate = false;

        if (secondaryThumb != null && thumb != secondaryThumb) {
            secondaryThumb.setCallback(null);
        }

        if (secondaryThumbShadow != null && thumbShadow != secondaryThumbShadow) {
            secondaryThumbShadow.setCallback(null);
            needUpdate = true;
        }

        if (thumb != null) {
            thumb.setCallback(this);
        }
        secondaryThumb = thumb;

        if (thumbShadow != null) {
            thumbShadow.setCallback(this);
        }
        secondaryThumbShadow = thumbShadow;
        
        invalidate();

        if (needUpdate) {
            layoutSecondaryThumbs(getWidth(), getHeight());
        }
    }

    /**
     * Will apply the drawables for the primary thumb.
     * @param thumb Drawable to draw for the primary thumb
     * @param thumbShadow Drawable do draw for the shadow
     * @param intrinsicSize Size used to lay out the shadow drawables
     */
    public void setPrimaryThumbs(Drawable thumb,Drawable thumbShadow, int intrinsicSize) {

        // Stored as the unswapped pair; refreshThumbs decides which slot shows it.
        primaryThumbNormal = thumb;
        primaryShadowNormal = thumbShadow;

        // Both thumb setters write these fields, so the size from the setter called last applies
        // to both shadows.
        thumbIntrinsicWidth = intrinsicSize;
        thumbIntrinsicHeight = intrinsicSize;

        refreshThumbs();
    }

    /**
     * Same as setPrimaryThumbs.
     */
    public void applyPrimaryThumbs(Drawable thumb,Drawable thumbShadow, int intrinsicSize) {
        setPrimaryThumbs(thumb, thumbShadow, intrinsicSize);
    }

    /**
     * Will apply the drawables for the secondary thumb.
     * @param thumb Drawable to draw for the secondary thumb
     * @param thumbShadow Drawable do draw for the shadow
     * @param intrinsicSize Size used to lay out the shadow drawables
     */
    public void setSecondaryThumbs(Drawable thumb,Drawable thumbShadow, int intrinsicSize) {

        secondaryThumbNormal = thumb;
        secondaryShadowNormal = thumbShadow;

        thumbIntrinsicWidth = intrinsicSize;
        thumbIntrinsicHeight = intrinsicSize;

        refreshThumbs();
    }

    /**
     * Chooses the drawables for each slot from swapped; for example, when swapped is true,
     * secondaryThumbNormal and secondaryShadowNormal go to the primary slot. A slot is re-applied
     * only if its chosen thumb is non-null and differs from the active one. A changed shadow
     * paired with the same thumb is therefore not applied, and a null thumb leaves the old pair in
     * place.
     */
    public void refreshThumbs() {

        Drawable secondaryThumbToUse;
        Drawable secondaryShadowToUse;

        Drawable primaryThumbToUse = swapped ? secondaryThumbNormal : primaryThumbNormal;
        if (swapped) {
            secondaryThumbToUse = primaryThumbNormal;
            secondaryShadowToUse = primaryShadowNormal;
        } else {
            secondaryThumbToUse = secondaryThumbNormal;
            secondaryShadowToUse = secondaryShadowNormal;
        }
        Drawable primaryShadowToUse = swapped ? secondaryShadowNormal : primaryShadowNormal;

        if (primaryThumbToUse != null && primaryThumbToUse != primaryThumb) {
            applyPrimaryThumbs(primaryThumbToUse,primaryShadowToUse);
        }
        if (secondaryThumbToUse != null && secondaryThumbToUse != secondaryThumb) {
            applySecondaryThumbs(secondaryThumbToUse,secondaryShadowToUse);
        }
    }

    /**
     * Set whether the primary and secondary thumb of the pad are swapped. Default is false ("no")
     *
     * @param swap whether primary and secondary thumb are swapped
     */
    public void setSwapped(final boolean swap) {
        swapped = swap;
        refreshThumbs();

        rotationAngle = 0; // reset!
    }

    /**
     * Throws NullPointerException when no primary thumb has been applied.
     */
    protected Rect getThumbBounds() {
        Rect bounds = primaryThumb.getBounds();
        return bounds;
    }

    /**
     * Claims the four active drawables so that their invalidations redraw this view; any other
     * drawable goes to the superclass.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return (drawable == primaryThumb) || (drawable == primaryThumbShadow) || (drawable == secondaryThumb) || (drawable == secondaryThumbShadow) || super.verifyDrawable(drawable);
    }

    /**
     * Pushes the view's drawable state to each stateful active drawable, then sets its alpha:
     * maxAlpha when enabled, or maxAlpha times disabledAlphaFactor when disabled.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // here we apply the alpha value
        int[] myDrawableState;

        int alpha = maxAlpha;

        if (primaryThumb != null) {
            if(primaryThumb.isStateful()) {
                myDrawableState = getDrawableState();
                primaryThumb.setState(myDrawableState);
            }
            primaryThumb.setAlpha( !isEnabled() ? (int) (alpha * disabledAlphaFactor) : alpha);
        }
        if (primaryThumbShadow != null) {
            if(primaryThumbShadow.isStateful()) {
                myDrawableState = getDrawableState();
                primaryThumbShadow.setState(myDrawableState);
            }
            primaryThumbShadow.setAlpha( !isEnabled() ? (int) (alpha * disabledAlphaFactor) : alpha);
        }

        int alphaS = alpha;
        if (secondaryThumb != null) {
            // With dimSecondary set, the secondary pair uses a fixed 170 instead of maxAlpha; for
            // example, disabled with factor 0.5 gives (int)(170 * 0.5) = 85.
            if(dimSecondary)
                alphaS = 170;
            else
                alphaS = alpha;
            if(secondaryThumb.isStateful()) {
                myDrawableState = getDrawableState();
                secondaryThumb.setState(myDrawableState);
            }
            secondaryThumb.setAlpha( !isEnabled() ? (int) (alphaS * disabledAlphaFactor) : alphaS);
        }
        if (secondaryThumbShadow != null) {
            if(dimSecondary)
                alphaS = 170;
            else
                alphaS = alpha;
            if(secondaryThumbShadow.isStateful()) {
                myDrawableState = getDrawableState();
                secondaryThumbShadow.setState(myDrawableState);
            }
            secondaryThumbShadow.setAlpha( !isEnabled() ? (int) (alphaS * disabledAlphaFactor) : alphaS);
        }

    }

    /**
     * Method to place the primary thumb at the desired x and y position
     * @param x horizontal position as a fraction of the range
     * @param y vertical position as a fraction of the range
     */
    @Override
    void positionPrimaryThumbs(float x, float y, boolean animate) {
        if (primaryThumb != null) {
            layoutThumb(getWidth(),getHeight(), primaryThumb, x, y);
            invalidate();
        }
        if (primaryThumbShadow != null) {
            layoutIntrinsicThumb(getWidth(),getHeight(), primaryThumbShadow, x, y);
            invalidate();
        }
    }

    @Override
    void positionSecondaryThumbs(float x, float y) {
        if (secondaryThumb != null) {
            layoutThumb(getWidth(),getHeight(), secondaryThumb, x, y);
            invalidate();
        }
        if (secondaryThumbShadow != null) {
            layoutIntrinsicThumb(getWidth(),getHeight(), secondaryThumbShadow, x, y);
            invalidate();
        }
    }

    /**
     * Stretches the underlay and overlay over the whole view, then lays out both thumb pairs again
     * from their current values.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (underlayDrawable != null) {
            underlayDrawable.setBounds(0, 0, w, h);
        }
        if (overlayDrawable != null) {
            overlayDrawable.setBounds(0, 0, w, h);
        }
        layoutPrimaryThumbs(w, h);
        layoutSecondaryThumbs(w, h);
    }

    /**
     * Method to place the primary Thumbs appropriately based on the Drawable size and the X-Y padding
     * @param w Width of the View
     * @param h Height of the View
     */
    private void layoutPrimaryThumbs(int w, int h) {
        float progressX = 0.0f;
        float progressY = 0.0f;

        int xrange = getMaxX();
        int yrange = getMaxY();

        // A maximum of zero or less leaves the fraction at 0 and avoids a division by zero; for
        // example, a value of 30 with a maximum of 120 gives 0.25.
        if (xrange > 0) {
            progressX = (float) getPrimaryX() / xrange;
        }
        if (yrange > 0) {
            progressY = (float) getPrimaryY() / yrange;
        }

        if (primaryThumb != null) {
            layoutThumb(w,h, primaryThumb, progressX, progressY);
        }

        if (primaryThumbShadow != null) {
            layoutIntrinsicThumb(w,h, primaryThumbShadow, progressX, progressY);
        }
    }

    /**
     * Same as layoutPrimaryThumbs, but driven by the secondary values.
     */
    private void layoutSecondaryThumbs(int w, int h) {
        float progressX = 0.0f;
        float progressY = 0.0f;

        int xrange = getMaxX();
        int yrange = getMaxY();

        if (xrange > 0) {
            progressX = (float) getSecondaryX() / xrange;
        }
        if (yrange > 0) {
            progressY = (float) getSecondaryY() / yrange;
        }

        if (secondaryThumb != null) {
            layoutThumb(w,h, secondaryThumb, progressX, progressY);
        }

        if (secondaryThumbShadow != null) {
            layoutIntrinsicThumb(w,h, secondaryThumbShadow, progressX, progressY);
        }
    }



    /**
     * Method to place the thumb appropriately based on the View size and the X-Y padding
     * @param w Width of the View
     * @param h Height of the View
     * @param thumb Drawable to use
     */
    private void layoutThumb(int w,int h, Drawable thumb, float percentX, float percentY) {
        // The thumb is sized at twice the view in each direction, and the view size is stored as
        // its half size. Because 2 * half equals the size, the left edge reduces to contentWidth *
        // percentX. onDraw then shifts the thumb by padding minus half, which puts its centre on
        // the value point. Example: width 200, padding 10 on each side, percentX 0.5 gives content
        // 180 and left 90, so the thumb is drawn from -100 to 300 with its centre at 100.
        int tw = getWidth() * 2;
        int th = getHeight() * 2;

        int contentHeight = h - paddingTop - paddingBottom;
        int contentWidth = w - paddingLeft - paddingRight;

        primaryHalfHeight = th / 2;
        primaryHalfWidth = tw / 2;

        final int tl = (int)((contentWidth - tw + 2 * primaryHalfWidth)*percentX);
        // Using 1 - percentY puts a Y value of 0 at the bottom of the content area.
        final int tt = (int)((contentHeight - th + 2 * primaryHalfHeight)*(1 - percentY));
        final int tr = tl + tw;
        final int tb = tt + th;
        thumb.setBounds(tl, tt, tr, tb);
    }

    /**
     * Uses the same centring formula with the shadow size. Example: size 48, content 180, percentX
     * 1 gives left 180, and onDraw's shift of paddingLeft - 24 centres the shadow at paddingLeft +
     * 180. With an odd size, 2 * half is one less than the size, so the centre sits half a pixel
     * left.
     */
    private void layoutIntrinsicThumb(int w,int h, Drawable thumb, float percentX, float percentY) {

        int tw, th;
        if(thumbIntrinsicWidth > 0) {
            tw = thumbIntrinsicWidth;
            th = thumbIntrinsicHeight;
        }
        else {
            tw = thumb.getIntrinsicWidth();
            th = thumb.getIntrinsicHeight();
        }

        int contentHeight = h - paddingTop - paddingBottom;
        int contentWidth = w - paddingLeft - paddingRight;

        secondaryHalfHeight = th / 2;
        secondaryHalfWidth = tw / 2;

        final int tl = (int)((contentWidth - tw + 2 * secondaryHalfWidth)*percentX);
        final int tt = (int)((contentHeight - th + 2 * secondaryHalfHeight)*(1 - percentY));
        final int tr = tl + tw;
        final int tb = tt + th;
        thumb.setBounds(tl, tt, tr, tb);

    }

    /**
     * Sets a drawable as the underlay.
     *
     * @param d the underlay drawable
     */
    public void setUnderlayDrawable(Drawable d) {
        // No invalidate is issued; the new drawable shows on the next draw.
        underlayDrawable = d;
    }

    /**
     * Sets a drawable as the overlay.
     *
     * @param d the overlay drawable
     */
    public void setOverlayDrawable(Drawable d) {
        overlayDrawable = d;
    }

    /**
     * Primary value captured at touch-down while holdPosition is set; -1 in both means nothing has
     * been captured. Release and cancel restore it and set both back to -1.
     */
    int lockedX = -1;
    int lockedY = -1;

    /**
     * Back to front, the order is underlay, superclass content, secondary thumb and shadow (only
     * when isSecondaryVisible), primary thumb, primary shadow rotated by rotationAngle, then
     * overlay. Each drawable is shifted by padding minus its stored half size, so the bounds from
     * layout land centred on the value point.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Draw underlay first, covering the whole View including the padding
        if (underlayDrawable != null) {
            underlayDrawable.draw(canvas);
        }

        super.onDraw(canvas);

        boolean needDraw = isSecondaryVisible();

        if(needDraw) {
            if (secondaryThumb != null) {
                canvas.save();
                canvas.translate(paddingLeft - primaryHalfWidth, paddingTop - primaryHalfHeight);
                secondaryThumb.draw(canvas);
                canvas.restore();
            }
        }
        if(needDraw) {
            if (secondaryThumbShadow != null) {
                canvas.save();
                canvas.translate(paddingLeft - secondaryHalfWidth, paddingTop - secondaryHalfHeight);
                secondaryThumbShadow.draw(canvas);
                canvas.restore();
            }
        }

        if(primaryThumb != null) {
            canvas.save();
            canvas.translate(paddingLeft - primaryHalfWidth, paddingTop - primaryHalfHeight);
            primaryThumb.draw(canvas);
            canvas.restore();
        }

        if(primaryThumbShadow != null) {

            canvas.save();

            Rect origin = primaryThumbShadow.getBounds();

            // The pivot is the bounds origin plus padding. After the half-size shift below, this
            // is the centre of the drawn shadow, so the rotation turns the shadow in place.
            canvas.rotate(rotationAngle, origin.left + paddingLeft, origin.top + paddingTop);
            canvas.translate(paddingLeft - secondaryHalfWidth, paddingTop - secondaryHalfHeight);
            primaryThumbShadow.draw(canvas);

            canvas.restore();

        }

        // Overlay goes on top
        if (overlayDrawable != null) {
            overlayDrawable.draw(canvas);
        }
    }

    @Override
    protected void onVisibilityChanged(View v, int visibility) {
        super.onVisibilityChanged(v, visibility);
        // Runs only when the static flag is set and only outside edit mode, where fadeHelper
        // exists.
        if (autoFadeOnVisibility && !isInEditMode()) {
            if(visibility == VISIBLE) {
                showFade();
            }
            else {
                hideFade();
            }
        }
    }

    XyPadAnimator fadeHelper;

    /**
     * Starts the helper only when a primary shadow exists; hideFade stops it in every case.
     */
    void showFade() {
        if (primaryThumbShadow != null) {
            fadeHelper.start();
        }
    }

    void hideFade() {
        fadeHelper.stop();
    }

    /**
     * Selects relative dragging; checked before tapMode and alternateTouchMode.
     */
    public boolean dragMode = false;

    /**
     * Selects absolute dragging unless dragMode is also set.
     */
    public boolean tapMode = false;

    /**
     * Handles events only while touchEnabled and enabled, and then consumes all of them; otherwise
     * it returns false. Down, move and release each run the same mode choice: dragMode gives
     * dragRelative, otherwise tapMode or alternateTouchMode gives dragAbsolute, otherwise
     * jumpToTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchEnabled && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    setPressed(true);

                    // Captures only when nothing is locked yet, so an earlier capture is kept.
                    if(holdPosition) {
                        if (lockedX == -1 && lockedY == -1) {
                            lockedX = getPrimaryX();
                            lockedY = getPrimaryY();
                        }
                    }

                    onTouchDown();

                    // Seeds the anchors before the first step. The step on down therefore has zero
                    // delta and resends the current value, clamped to the range, for each enabled
                    // axis.
                    if (dragMode) {
                        touchStartX = event.getX();
                        thumbStartX = getPrimaryX();

                        touchStartY = event.getY();
                        thumbStartY = getPrimaryY();

                        dragRelative(event);
                    } else if (alternateTouchMode || tapMode) {

                        touchStartX = event.getX();
                        thumbStartX = getPrimaryX();

                        touchStartY = event.getY();
                        thumbStartY = getPrimaryY();

                        dragAbsolute(event);
                    } else {
                        jumpToTouch(event);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {

                    if(holdPosition) {
                        // Restores the value captured at touch-down, undoing any moves made during
                        // this gesture.
                        if (lockedX != -1 && lockedY != -1) {
                            setPrimaryValues(lockedX, lockedY,true);
                        } else {
                            if (dragMode) {
                                dragRelative(event);
                            } else if (alternateTouchMode || tapMode) {
                                dragAbsolute(event);
                            } else {
                                jumpToTouch(event);
                            }
                        }
                    }
                    else {
                        if (dragMode) {
                            dragRelative(event);
                        } else if (alternateTouchMode || tapMode) {
                            dragAbsolute(event);
                        } else {
                            jumpToTouch(event);
                        }
                    }

                    // The lock is cleared after every release or cancel so the next touch captures
                    // a fresh position.
                    lockedX = -1;
                    lockedY = -1;

                    onTouchUp();

                    setPressed(false);
                    invalidate();
                    break;
                }

                // Cancel restores a captured value even when holdPosition is off, but unlike
                // release it never maps the last touch point.
                case MotionEvent.ACTION_CANCEL: {
                    if (lockedX != -1 && lockedY != -1) {
                        setPrimaryValues(lockedX, lockedY, true);
                    }
                    lockedX = -1;
                    lockedY = -1;
                    onTouchUp();
                    setPressed(false);
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (dragMode) {
                        dragRelative(event);
                    } else if (alternateTouchMode || tapMode) {
                        dragAbsolute(event);
                    } else {
                        jumpToTouch(event);
                    }
                    // After each move, the parent is asked not to take over the gesture.
                    disallowParentIntercept();
                    break;
                }
            }

            return true;

        }
        else {
            return false;
        }
    }

    /**
     * When set, releasing or cancelling a touch returns the primary value to where it was at
     * touch-down.
     */
    public boolean holdPosition = false;

    /**
     * Maps the touch point directly to values. Y is flipped so that the bottom is 0. A point past
     * an edge gives exactly 0 or the maximum, with no baseOffset. A point inside gives its
     * fraction of the content area times the maximum, plus baseOffset. Example: height 220,
     * padding 10 top and bottom, max 100, touch y 65 gives eventY 155 and progress (155 - 10) /
     * 200 = 0.725, so the value is 72 plus baseOffset. A disabled axis sends 0.
     */
    private void jumpToTouch(MotionEvent event) {
        float valueX = 0.0f;
        float valueY = 0.0f;
        int height = getHeight();
        int contentHeight = height - paddingTop - paddingBottom;

        int eventY = height - (int) event.getY();

        if (xEnabled) {
            float progressX = 0.0f;
            int contentWidth = getWidth() - paddingLeft - paddingRight;

            int eventX = (int) event.getX();

            if (eventX < paddingRight) {
                progressX = 0.0f;
            } else if (eventX > getWidth() - paddingLeft) {
                progressX = 1.0f;
            } else {
                progressX = (float) (eventX - paddingRight) / contentWidth;
                valueX = baseOffset;
            }

            valueX += progressX * getMaxX();
        }

        if (yEnabled) {
            float progressY = 0.0f;

            if (eventY < paddingBottom) {
                progressY = 0.0f;
            } else if (eventY > height - paddingTop) {
                progressY = 1.0f;
            } else {
                progressY = (float) (eventY - paddingBottom) / contentHeight;
                valueY = baseOffset;
            }

            valueY += progressY * getMaxY();
        }

        setPrimaryValues((int) valueX, (int) valueY, true);
    }

    /**
     * Adds the pointer change since the last event at one fifteenth of the absolute-drag rate,
     * then clamps the result to 0 through the range. Screen y grows downward, so the Y delta is
     * negated and an upward move raises the value. Example: height 300, max 150, a finger moving
     * up 90 px adds 90 / 15 * 150 / 300 = 3. The result is kept as a float anchor, so fractions
     * add up across events. A disabled axis sends 0.
     */
    private void dragRelative(MotionEvent event) {
        float valueX = 0.0f;
        float valueY = 0.0f;

        float posY = thumbStartY;
        float en = event.getY();
        float diffY = en - touchStartY;
        diffY = -diffY;
        touchStartY = en;

        if (yEnabled) {
            // The Y range is taken from getMaxY, so Y is scaled and clamped by the Y maximum.
            int yrange = getMaxY();
            posY += diffY / 15f * yrange / getHeight();
            if (posY > yrange) {
                posY = yrange;
            } else if (posY < 0) {
                posY = 0;
            }
            thumbStartY = posY;
            valueY = posY;
        }

        float posX = thumbStartX;
        en = event.getX();
        float diffX = en - touchStartX;
        touchStartX = en;

        if (xEnabled) {
            int xrange = getMaxX();
            posX += diffX / 15f * xrange / getWidth();
            if (posX > xrange) {
                posX = xrange;
            } else if (posX < 0) {
                posX = 0;
            }
            thumbStartX = posX;
            valueX = posX;
        }

        setPrimaryValues((int) valueX, (int) valueY, true);
    }

    /**
     * Same as dragRelative but without the 1/15 factor, so a drag across the whole view spans the
     * full range. Example: moving 60 px up on a 300 px view with max 150 adds 30.
     */
    private void dragAbsolute(MotionEvent event) {
        float valueX = 0.0f;
        float valueY = 0.0f;

        float posY = thumbStartY;
        float en = event.getY();
        float diffY = en - touchStartY;
        diffY = -diffY;
        touchStartY = en;

        if (yEnabled) {
            int yrange = getMaxY();
            posY += diffY * yrange / getHeight();
            if (posY > yrange) {
                posY = yrange;
            } else if (posY < 0) {
                posY = 0;
            }
            thumbStartY = posY;
            valueY = posY;
        }

        float posX = thumbStartX;
        en = event.getX();
        float diffX = en - touchStartX;
        touchStartX = en;

        if (xEnabled) {
            int xrange = getMaxX();
            posX += diffX * xrange / getWidth();
            if (posX > xrange) {
                posX = xrange;
            } else if (posX < 0) {
                posX = 0;
            }
            thumbStartX = posX;
            valueX = posX;
        }

        setPrimaryValues((int) valueX, (int) valueY, true);
    }

    /**
     * Empty hooks called at touch-down and at release or cancel; XyPad overrides both.
     */
    void onTouchDown() {
    }

    void onTouchUp() {
    }

    /**
     * A disabled axis is sent as 0 by every touch mapping; it does not keep its current value.
     */
    public boolean xEnabled = true;

    public boolean yEnabled = true;

    /**
     * Alpha multiplier for the thumbs while the view is disabled.
     */
    private float disabledAlphaFactor;

    /**
     * Does nothing when parentView is null.
     */
    private void disallowParentIntercept() {
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
    }

}
