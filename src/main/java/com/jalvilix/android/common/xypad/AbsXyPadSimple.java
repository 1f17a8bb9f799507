/*
 * Draws a primary and a secondary thumb between an underlay and an overlay and turns touches into
 * primary values, using one drawable per thumb with no shadows, swapping, fading or position hold.
 * Layout turns each thumb's value into a fraction of its maximum and centres the thumb there, both
 * on a size change and on each positioning call. onTouchEvent picks relative dragging, absolute
 * dragging or a jump to the touch point from dragMode, tapMode and the static altTouchMode, and
 * each path ends in setPrimaryValues. The drag paths share touch and value anchors that are seeded
 * at touch-down.
 */
package com.jalvilix.android.common.xypad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

class AbsXyPadSimple extends CustomXyPad {
	
    /**
     * Shared by every instance: the alpha for enabled thumbs, scaled by disabledAlphaFactor when
     * the view is disabled.
     */
    public static int maxAlpha = 255;
    /**
     * When set, every instance uses absolute dragging, the same as tapMode.
     */
    public static boolean altTouchMode = false;

    /**
     * Drag anchors: the last touch point and the current value as a float, seeded at down and
     * moved forward on every drag step.
     */
    private float touchStartX;
    private float touchStartY;
    private float thumbStartX;
    private float thumbStartY;

    /**
     * When false, onTouchEvent returns false and consumes nothing.
     */
    boolean touchEnabled = true;

    private Drawable primaryThumb;
    private Drawable secondaryThumb;

    /**
     * Half size from the last layoutThumb call, shared by both thumbs and used in onDraw to shift
     * them.
     */
    private int primaryHalfWidth;
    private int primaryHalfHeight;

    private Drawable underlayDrawable;
    private Drawable overlayDrawable;

    protected boolean swapped = false;

    /**
     * Added to a value from jumpToTouch only when the touch falls inside the content area.
     */
    float baseOffset;

    public AbsXyPadSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsXyPadSimple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor sets the factor. The two-argument one leaves it at 0, so a
        // disabled thumb gets alpha (int)(255 * 0) = 0 instead of 127.
        disabledAlphaFactor = 0.5f;
    }

    /**
     * Claims both thumbs so that their own invalidations redraw this view.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return (drawable == primaryThumb) || (drawable == secondaryThumb) || super.verifyDrawable(drawable);
    }

    /**
     * Gives each stateful thumb the view's drawable state and sets its alpha to maxAlpha, or to
     * maxAlpha * disabledAlphaFactor while disabled; for example, 255 * 0.5 gives 127.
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

        int alphaS = alpha;
        if (secondaryThumb != null) {
            alphaS = maxAlpha;
            if(secondaryThumb.isStateful()) {
                myDrawableState = getDrawableState();
                secondaryThumb.setState(myDrawableState);
            }
            secondaryThumb.setAlpha( !isEnabled() ? (int) (alphaS * disabledAlphaFactor) : alphaS);
        }

    }

    /**
     * Positions the thumb from fractions of the range; the animate flag is not used.
     */
    @Override
    void positionPrimaryThumbs(float x, float y, boolean animate) {
        if (primaryThumb != null) {
            layoutThumb(getWidth(),getHeight(), primaryThumb, x, y);
            invalidate();
        }
    }

    @Override
    void positionSecondaryThumbs(float x, float y) {
        if (secondaryThumb != null) {
            layoutThumb(getWidth(),getHeight(), secondaryThumb, x, y);
            invalidate();
        }
    }

    /**
     * Stretches the underlay and overlay over the whole view, padding included, then lays out both
     * thumbs again from their values.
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
     * A maximum of zero or less leaves that fraction at 0; for example, a value of 25 with a
     * maximum of 100 gives 0.25.
     */
    private void layoutPrimaryThumbs(int w, int h) {

        float progressX = 0.0f;
        float progressY = 0.0f;

        int xrange = getMaxX();
        int yrange = getMaxY();

        Drawable thumb1 = primaryThumb;

        if (xrange > 0) {
            progressX = (float) getPrimaryX() / xrange;
        }
        if (yrange > 0) {
            progressY = (float) getPrimaryY() / yrange;
        }

        if (thumb1 != null) {
            layoutThumb(w,h, thumb1, progressX, progressY);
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

        Drawable thumb2 = secondaryThumb;

        if (xrange > 0) {
            progressX = (float) getSecondaryX() / xrange;
        }
        if (yrange > 0) {
            progressY = (float) getSecondaryY() / yrange;
        }

        if (thumb2 != null) {
            layoutThumb(w,h, thumb2, progressX, progressY);
        }
    }

    /**
     * Sizes the thumb at twice the view and stores the view size as the half size. Because 2 *
     * half equals the size, the left edge reduces to contentWidth * percentX, and onDraw's shift
     * puts the thumb's centre on the value point. Example: width 200, padding 10 on each side,
     * percentX 0.5 gives left 90 and centre 10 + 90 = 100. Using 1 - percentY puts a Y value of 0
     * at the bottom.
     */
    private void layoutThumb(int w,int h, Drawable thumb, float percentX, float percentY) {
        int tw = getWidth() * 2;
        int th = getHeight() * 2;

        int contentHeight = h - paddingTop - paddingBottom;
        int contentWidth = w - paddingLeft - paddingRight;

        primaryHalfHeight = th / 2;
        primaryHalfWidth = tw / 2;

        final int tl = (int)((contentWidth - tw + 2 * primaryHalfWidth)*percentX);
        final int tt = (int)((contentHeight - th + 2 * primaryHalfHeight)*(1 - percentY));
        final int tr = tl + tw;
        final int tb = tt + th;
        thumb.setBounds(tl, tt, tr, tb);
    }

    /**
     * Back to front: underlay, superclass content, secondary thumb, primary thumb, overlay. Both
     * thumbs use the same padding-minus-half shift.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // Draw underlay first, covering the whole View including the padding
        if (underlayDrawable != null) {
            underlayDrawable.draw(canvas);
        }

        super.onDraw(canvas);

        if (secondaryThumb != null) {
            canvas.save();
            canvas.translate(paddingLeft - primaryHalfWidth, paddingTop - primaryHalfHeight);
            secondaryThumb.draw(canvas);
            canvas.restore();
        }

        if (primaryThumb != null) {
            canvas.save();
            canvas.translate(paddingLeft - primaryHalfWidth, paddingTop - primaryHalfHeight);
            primaryThumb.draw(canvas);
            canvas.restore();
        }

        // On top goes the overlay
        if (overlayDrawable != null) {
            overlayDrawable.draw(canvas);
        }
    }

    /**
     * Selects relative dragging; checked before tapMode and altTouchMode.
     */
    public boolean dragMode = false;

    public boolean tapMode = false;

    /**
     * Consumes every event while touchEnabled and enabled. Down, move and release map the point
     * with the mode chosen by dragMode, then tapMode or altTouchMode, otherwise a jump. Cancel
     * only ends the touch, without mapping a point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchEnabled && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    setPressed(true);

                    onTouchDown();

                    // Seeds the anchors so the first step has zero delta and resends the current
                    // value, clamped.
                    if (dragMode) {
                        touchStartX = event.getX();
                        thumbStartX = getPrimaryX();

                        touchStartY = event.getY();
                        thumbStartY = getPrimaryY();

                        dragRelative(event);
                    } else if (altTouchMode || tapMode) {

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

                    if (dragMode) {
                        dragRelative(event);
                    } else if (altTouchMode || tapMode) {
                        dragAbsolute(event);
                    } else {
                        jumpToTouch(event);
                    }

                    onTouchUp();

                    setPressed(false);
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    onTouchUp();
                    setPressed(false);
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (dragMode) {
                        dragRelative(event);
                    } else if (altTouchMode || tapMode) {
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
     * Y is flipped so that the bottom is 0. A point past an edge gives exactly 0 or the maximum,
     * with no baseOffset, while a point inside gives its fraction of the content area plus
     * baseOffset. Example: height 220, padding 10 top and bottom, max 100, touch y 65 gives (155 -
     * 10) / 200 = 0.725, so the value is 72. A disabled axis sends 0.
     */
    private void jumpToTouch(MotionEvent event) {
        float valueX = 0.0f;
        float valueY = 0.0f;
        int height = getHeight();
        int contentHeight = height - paddingTop - paddingBottom;

        int eventY = height - (int) event.getY();

        if(yEnabled) {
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

        if(xEnabled) {

            float progressX = 0.0f;
            int width = getWidth();
            int contentWidth = width - paddingLeft - paddingRight;

            int eventX = (int) event.getX();

            if (eventX < paddingRight) {
                progressX = 0.0f;
            } else if (eventX > width - paddingLeft) {
                progressX = 1.0f;
            } else {
                progressX = (float) (eventX - paddingRight) / contentWidth;
                valueX = baseOffset;
            }

            valueX += progressX * getMaxX();
        }

        setPrimaryValues((int) valueX, (int) valueY, true);
    }

    /**
     * Adds the pointer change since the last event at one fifteenth of the absolute-drag rate and
     * clamps the result at 0 and the range. The float result becomes the next anchor, so fractions
     * add up. An upward move raises Y because screen y grows downward.
     */
    private void dragRelative(MotionEvent event) {
        float valueX = 0.0f;
        float valueY = 0.0f;

        float posY = thumbStartY;
        float en = event.getY();
        float diffY = en - touchStartY;
        diffY = -diffY;
        touchStartY = en;

        if(yEnabled) {
            int yrange = getMaxX();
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

        if(xEnabled) {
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
     * Moves by the pointer change, scaled so that a drag across the full view spans the range.
     * Example: moving 50 px right on a 200 px view with range 100 adds 25.
     */
    private void dragAbsolute(MotionEvent event) {
        float valueX = 0.0f;
        float valueY = 0.0f;

        float posY = thumbStartY;
        float en = event.getY();
        float diffY = en - touchStartY;
        diffY = -diffY;
        touchStartY = en;

        if(yEnabled) {
            int yrange = getMaxX();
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

        if(xEnabled) {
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
     * Empty hooks called at touch-down and at release or cancel.
     */
    void onTouchDown() {
    }

    void onTouchUp() {
    }

    /**
     * A disabled axis is sent as 0 by every touch mapping.
     */
    public boolean xEnabled = true;

    public boolean yEnabled = true;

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
