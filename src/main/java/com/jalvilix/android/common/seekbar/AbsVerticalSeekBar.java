/*
 * Vertical seek bar on top of VerticalProgressBar, where progress grows upward. onSizeChanged
 * converts bottomFraction, startFraction and endFraction of the view width into paddings and
 * overlay insets, then places the thumb; progress updates move it through updateProgress and
 * positionThumb. positionThumb puts a square thumb as wide as the view at one minus the progress
 * fraction down the track, and onDraw also uses it to place an optional secondary thumb. Touch y
 * is flipped so moving up raises the value, and each touch or key change goes through
 * setProgress(value, true).
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class AbsVerticalSeekBar extends VerticalProgressBar implements com.jalvilix.android.common.ui.SelfTouchable {
    /**
     * Global maximum alpha.
     */
    public static int maxAlpha = 0xFF;

    /**
     * One instance shared by all bars and returned by getThumbBounds when there is no thumb, so
     * changing it would change that result for every bar.
     */
    private static final Rect emptyBounds = new Rect();
    
    /**
     * Static: when true, every bar of this class without fineDrag drags relatively through dragBy
     * instead of jumping to the touch point.
     */
    public static boolean directTouch = false;
    
    /**
     * Current thumb
     */
    private Drawable currentThumb;
    
    /**
     * Thumb drawable to draw when the seek bar is not highlighted
     */
    private Drawable normalThumb;
    /**
     * Thumb drawable to draw while the seek bar is highlighted
     */
    private Drawable pressedThumb;
    
    /**
     * Disabled thumb drawable.
     */
    private Drawable disabledThumb;

    /**
     * Half height of the thumb
     */
    private int halfThumbHeight;
    
    /**
     * Thumb at the secondary progress
     */
    private Drawable secondaryThumb;

    /**
     * background overlay drawable
     */
    private Drawable startOverlay;
    
    /**
     * second overlay drawable, drawn behind the progress
     */
    private Drawable endOverlay;

    /**
     * Progress change per D-pad press; setStepSize keeps it non-negative and onProgressSet resets
     * it when it is zero or too small for the range.
     */
    private int stepSize = 1;

    /**
     * Alpha factor for disabled state.
     */
    private float disabledAlphaFactor;
    
    /**
     * Last y seen during a drag; each drag step measures its delta from here and then moves it to
     * the current y.
     */
    private float touchDownY;
    /**
     * Float accumulator of dragged progress, so sub-unit moves add up instead of being lost when
     * setProgress gets the truncated int.
     */
    private float dragStartValue;
    
    
    /**
     * Horizontal inset of the overlays as a fraction of the view width
     */
    protected float startFraction;
    /**
     * Vertical inset of the start overlay as a fraction of the view width
     */
    protected float endFraction;
    /**
     * Set in onSizeChanged: startInset (width times startFraction) is the overlays' x offset,
     * topInset (width times endFraction) the start overlay's y offset.
     */
    int startInset;
    int topInset;
    /**
     * Offset in progress units that seekToTouch adds only for touches inside the track.
     */
    float thumbFraction;
    /**
     * Top and bottom padding as a fraction of the view width
     */
    float bottomFraction = 0.0f;
    
    /**
     * Cleared by setLocked; when false, onTouchEvent returns false at once.
     */
    boolean touchable = true;
    
    /**
     * Progress captured on ACTION_DOWN when snapOnPress is set and restored on release or cancel;
     * -1 means nothing is stored.
     */
    int pressedValue = -1;
    
    public boolean fineDrag = false;
    
    /**
     * Pan wraparound
     */
    public boolean circular = false;
    
    /**
     * Snap to value on press
     */
    public boolean snapOnPress = false;
    
    public AbsVerticalSeekBar(Context context) {
        super(context);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
        // Reads the disabled alpha factor, defaulting to 0.5, which gives alpha 127 when maxAlpha
        // is 255.
        TypedArray a =
            context.obtainStyledAttributes(
                    attrs, 
                    com.jalvilix.android.common.AttributeIds.attrsSingle,
                    0,
                    0);  
        
        disabledAlphaFactor = a.getFloat(
                com.jalvilix.android.common.AttributeIds.indexZeroAlt,
                0.5f);
        
        a.recycle();
    }
    
    /**
     * Moves the callback from the old thumb to the new one. Only replacing an existing thumb
     * repositions it at once; a first thumb gets bounds on the next size change or progress
     * update.
     */
    private void setCurrentThumb(Drawable thumb) {
        boolean resize = false;
        if(currentThumb != null && thumb != currentThumb) {
            currentThumb.setCallback(null);
            resize = true;
        }
        if(thumb != null) {
            thumb.setCallback(this);
        }
        currentThumb = thumb;
        invalidate();
        if(resize) {
            updateThumbPosition(getWidth(), getHeight());
        }
    }
    
    protected Drawable getCurrentThumb() {
        return currentThumb;
    }

    /**
     * Set the normal thumb.
     *
     * @param thumb the thumb
     */
    public void setNormalThumb(Drawable thumb) {
        normalThumb = thumb;
        refreshThumb();
    }
    
    public void setPressedThumb(Drawable thumb) {
        pressedThumb = thumb;
        refreshThumb();
    }

    public void setDisabledThumb(Drawable d) {
        disabledThumb = d;
        refreshThumb();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshThumb();
    }
    
    /**
     * disabledThumb when disabled, otherwise pressedThumb while highlighted, otherwise
     * normalThumb; a null pick keeps the current thumb.
     */
    private void refreshThumb() {
        Drawable thumb = null;
        
        if(isEnabled()) {
            if(highlighted) {
                thumb = pressedThumb;
            } else {
                thumb = normalThumb;
            }
        } else {
            thumb = disabledThumb;
        }
            
        if(thumb != null && thumb != currentThumb) {
            setCurrentThumb(thumb);
        }
    }

    @Override
    public void applyEnabled(boolean enabled) {
        super.applyEnabled(enabled);
        refreshThumb();
    }

    protected Rect getThumbBounds() {
        return currentThumb == null? emptyBounds : currentThumb.getBounds();
    }

    public int getHalfThumbHeight() {
        return halfThumbHeight;
    }
    
    /**
     * The amount of progress change to jump to if received onKeyDown
     *
     * @param step the step, negative values are reversed back to positive
     */
    public void setStepSize(int step) {
        stepSize = step < 0? -step : step;
    }

    @Override
    public synchronized void onProgressSet(int max) {
        super.onProgressSet(max);
        
        // Keeps about 20 key steps across the range: max 1000 with step 1 gives step 50; max 15
        // keeps step 1. The zero test comes first, so the division never runs with zero.
        if(stepSize == 0 || getMax() / stepSize > 20) {
            setStepSize(Math.max(1, Math.round(getMax() / 20.0f)));
        }
    }


    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Also accepts the secondary thumb; the null check keeps a null drawable from matching an
        // unset secondary thumb.
        return who == currentThumb || (who != null && who == secondaryThumb) || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        // Disabled drawables get maxAlpha * disabledAlphaFactor; secondary and background are
        // skipped when they are the progress drawable itself.
        super.drawableStateChanged();
        
        Drawable progress = getProgressDrawable();
        if(progress != null) {
            progress.setAlpha(isEnabled()? maxAlpha : (int) (maxAlpha * disabledAlphaFactor));
        }
        
        Drawable d = getSecondaryProgressDrawable();
        if(d != null && d != progress) {
            d.setAlpha(isEnabled()? maxAlpha : (int) (maxAlpha * disabledAlphaFactor));
        }
        d = getBackgroundProgressDrawable();
        if(d != null && d != progress) {
            d.setAlpha(isEnabled()? maxAlpha : (int) (maxAlpha * disabledAlphaFactor));
        }
        
        if(disabledThumb != null) {
            disabledThumb.setAlpha((int) (maxAlpha * disabledAlphaFactor));
        }
        
        // forward the view state to a stateful thumb
        if(currentThumb != null && currentThumb.isStateful()) {
            int[] state = getDrawableState();
            currentThumb.setState(state);
        }
    }
    
    @Override
    void updateProgress(float percent, boolean notify) {
        // Places the thumb using the height as the track length; with no thumb nothing is redrawn.
        Drawable thumb = currentThumb;
        if(thumb != null) {
            positionThumb(getHeight(), thumb, percent);
            invalidate();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Drawable vertical = getCurrentDrawable();
        
        // Top and bottom padding come from the width: w 40 with bottomFraction 0.25 gives 10 px
        // each. The thumb is placed last because positionThumb reads these paddings.
        topPadding = (int) (w * bottomFraction);
        bottomPadding = topPadding;
        if(vertical != null) {
            vertical.setBounds(0, 0, w - leftPadding - rightPadding, h - bottomPadding - topPadding);
        }
        
        startInset = (int) (w * startFraction);
        topInset = (int) (w * endFraction);
        
        if(startOverlay != null) {
            startOverlay.setBounds(0, 0, w - (startInset+startInset), h - (topInset+topInset));
        }
        if(endOverlay != null) {
            endOverlay.setBounds(0, 0, w - (startInset+startInset), h - bottomPadding - topPadding);
        }
        
        updateThumbPosition(w, h);
    }
    
    private void updateThumbPosition(int w, int h) {
        Drawable thumb = currentThumb;
        
        int max = getMax();
        // max 0 yields fraction 0 instead of dividing by zero.
        float progressPanned = max > 0? getProgress() / (float) max : 0;
        
        if(thumb != null) {
            positionThumb(h, thumb, progressPanned);
        }
    }

    /**
     * E.g. h 300, w 40, no padding: availHeight 260 plus 40 gives 300, so progress 0.25 sets top
     * to 300 * 0.75 = 225, and onDraw's shift by -halfThumbHeight centres the thumb there, a
     * quarter of the way up. Also sets halfThumbHeight, which onDraw needs.
     */
    protected void positionThumb(int h, Drawable currentThumb, float progressPanned) {
        int w = getWidth();
        int availHeight = h - topPadding - bottomPadding - w;
                
        halfThumbHeight = w/2;
        
        int top = (int) ((availHeight + (halfThumbHeight+halfThumbHeight)) * (1.0f-progressPanned));
        
        currentThumb.setBounds(0, top, w, top + w);
    }
    
    
    
    public void setStartOverlay(Drawable d) {
        startOverlay = d;
    }
    
    public void setEndOverlay(Drawable d) {
        endOverlay = d;
    }
    
    /**
     * A locked bar takes no touches.
     */
    public void setLocked(boolean locked) {
        // onTouchEvent checks this first, so a locked bar returns false for every event.
        touchable = !locked;
    }
    
    /**
     * Thumb drawn at the secondary progress, under the main thumb; not drawn in single mode.
     */
    public void setSecondaryThumb(Drawable thumb) {
        // Same callback swap as setCurrentThumb but without positioning, since onDraw positions
        // this thumb on every draw.
        if(secondaryThumb != null && thumb != secondaryThumb) {
            secondaryThumb.setCallback(null);
        }
        if(thumb != null) {
            thumb.setCallback(this);
        }
        secondaryThumb = thumb;
        invalidate();
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Overlays draw first and the progress next. The secondary thumb draws before the main
        // thumb so the main thumb covers it.
        if(startOverlay != null) {
            canvas.save();
            canvas.translate(startInset, topInset);
            startOverlay.draw(canvas);
            canvas.restore();
        }
        
        if(endOverlay != null) {
            canvas.save();
            canvas.translate(startInset, topPadding);
            endOverlay.draw(canvas);
            canvas.restore();
        }
        
        super.onDraw(canvas);
        
        if(secondaryThumb != null && !isSingleMode()) {
            int max = getMax();
            // Positions the secondary thumb from the secondary progress; the rewrite of
            // halfThumbHeight gives the same width/2 the main thumb uses.
            positionThumb(getHeight(), secondaryThumb, max > 0? getSecondaryProgress() / (float) max : 0);
            canvas.save();
            canvas.translate(rightPadding, topPadding - halfThumbHeight);
            secondaryThumb.draw(canvas);
            canvas.restore();
        }
        
        Drawable thumb = currentThumb;
        if(thumb != null) {
            canvas.save();
            canvas.translate(rightPadding, topPadding - halfThumbHeight);
            thumb.draw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the thumb's intrinsic width plus horizontal padding; height is the clamped
        // intrinsic height plus vertical padding, both fitted by resolveSize.
        Drawable d = getCurrentDrawable();
        
        int dw = 0;
        int dh = 0;
        int thumbWidth = currentThumb == null ? 0 : currentThumb.getIntrinsicWidth();
        
        if(d != null) {
            // the clamped drawable width is computed, but the thumb width is used
            dw = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
            dw = Math.max(thumbWidth, 0);
            dh = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
        }
        
        dw += rightPadding + leftPadding;
        dh += topPadding + bottomPadding;
        
        //generate layout dimensions
        setMeasuredDimension(
                resolveSize(dw, widthMeasureSpec),
                resolveSize(dh, heightMeasureSpec));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {    
        // A touchable, enabled bar consumes every event; fineDrag takes precedence over
        // directTouch or circular, otherwise the value jumps to the touch point.
        if(!touchable || !isEnabled()) {
            return false;
        }
        
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            
            if(snapOnPress && pressedValue == -1) {
                pressedValue = getProgress();
            }
            
            onStartTracking();
            
            // Relative modes record the start y and value first, so the DOWN itself adds a zero
            // delta.
            if(fineDrag) {
                touchDownY = event.getY();
                dragStartValue = getProgress();
                fineDrag(event);
            } else {
                if(directTouch || circular) {
                    touchDownY = event.getY();
                    dragStartValue = getProgress();
                    dragBy(event);
                } else {
                    //  normal progress bar touch handling
                    seekToTouch(event);
                }
            }
            
            break;
        case MotionEvent.ACTION_MOVE:
            // seekbar fine drag
            if(fineDrag) {
                fineDrag(event);
            
            } else {
                // seekbar direct or circular drag
                if(directTouch || circular) {
                    dragBy(event);
                } else {
                    // normal progress bar seek-to-touch handling
                    seekToTouch(event);
                }
            }
            
            // Only moves ask the parent not to intercept, so a scrolling container cannot take
            // over mid-drag.
            requestNoIntercept();
                       
            break;
            
        case MotionEvent.ACTION_UP:
            // With snapOnPress the release position is ignored and the value from DOWN is
            // restored.
            if(snapOnPress && pressedValue != -1) {                
                setProgress(pressedValue, true);
            
            } else {
                // seekbar fine drag
                if(fineDrag) {
                    fineDrag(event);
                
                } else {
                    // seekbar direct or circular drag
                    if(directTouch || circular) {
                        dragBy(event);
                    } else {
                        // normal progress bar seek-to-touch handling
                        seekToTouch(event);
                    }
                }
            }
            
            pressedValue = -1;
            
            onStopTracking();
            
            setPressed(false);
            
            invalidate();
            
            break;

        // Cancel restores a stored snap value and resets tracking like a release, but applies no
        // touch position.
        case MotionEvent.ACTION_CANCEL:
            if(snapOnPress && pressedValue != -1) {
                setProgress(pressedValue, true);
            }
            
            pressedValue = -1;
            
            onStopTracking();
            
            setPressed(false);
            
            invalidate();
                        
            break;
        }
        
        return true;
    }

    
    /**
     * y is measured up from the bottom edge. E.g. height 300, padding 20 each, max 100, touch at
     * 90: y 210, scale 190/260 ≈ 0.73, progress 73 after truncation (plus thumbFraction). Touches
     * in the bottom padding give 0, in the top padding max.
     */
    private void seekToTouch(MotionEvent event) {
        float scale;
        float fractionOffset = 0.0f;
        
        int height = getHeight();
        int available = height - topPadding - bottomPadding;
        int y = height - (int) event.getY();
        
        if(y < bottomPadding) {
            scale = 0.0f;
            
        } else if(y > height - topPadding) {
            scale = 1.0f;
            
        } else {
            scale = (float) (y - bottomPadding) / available;
            fractionOffset = thumbFraction;
        }
        
        int progress = (int) (fractionOffset + scale * getMax());
        setProgress(progress, true);
    }

    /**
     * The delta is negated so an upward move (smaller y) raises progress; 45 px up on a 300 px bar
     * with max 100 adds 45/15*100/300 = 1. Clamped to 0..max.
     */
    private void fineDrag(MotionEvent event) {
        float progress = dragStartValue;
        float dragDeltaY = event.getY();
        float dragDeltaY2 = -(dragDeltaY - touchDownY);
        touchDownY = dragDeltaY;
        
        int p = getMax(); 
        
        progress += dragDeltaY2 / 15.0f * p / getHeight();
        if(progress > p) progress = p;
        else if(progress < 0) progress = 0;
        
        dragStartValue = progress;
        setProgress((int) progress, true);
    }
    
    /**
     * Full height spans the whole range: 45 px up on a 300 px bar with max 100 adds 15. Clamped to
     * 0..max.
     */
    private void dragBy(MotionEvent event) {
        float progress = dragStartValue;
        float dragDeltaY = event.getY();
        float dragDeltaY2 = -(dragDeltaY - touchDownY);
        touchDownY = dragDeltaY;
        
        int p = getMax(); 
        
        progress += dragDeltaY2 * p / getHeight();
        if(progress > p) progress = p;
        else if(progress < 0) progress = 0;
        
        dragStartValue = progress;
        setProgress((int) progress, true);
    }

    private void requestNoIntercept() {
        // Keep the parent from intercepting the touch events
        if(viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(true);
        }
    }
    
    /**
     * This is called when the user has started touching this widget.
     */
    void onStartTracking() {
    }

    /**
     * This is called when the user either releases his touch or the touch is
     * canceled.
     */
    void onStopTracking() {
    }

    /**
     * This is called when the progress is changed by keypress
     */
    void onKeyStep() {
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up raises and down lowers by stepSize, then calls onKeyStep; at either end, or for any
        // other key, super.onKeyDown decides instead.
        boolean handled = true;

        int progress = getProgress();
        switch(keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if(progress < getMax()) {
                setProgress(progress + stepSize, true);
                onKeyStep();
            } else {
                handled = false;
            }
            break;
            
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if(progress > 0) {
                setProgress(progress - stepSize, true);
                onKeyStep();
            } else {
                handled = false;
            }
            break;

        default:
            handled = false;
            break;
        }
        
        return handled || super.onKeyDown(keyCode, event);
    }
    
    /**
     * The three fractions are only stored; onSizeChanged applies them to the view width.
     */
    public void setBottomFraction(float fraction) {
        bottomFraction = fraction;
    }
    
    public void setStartFraction(float fraction2) {
        startFraction = fraction2;
    }
    
    public void setEndFraction(float f) {
        endFraction = f;
    }
    
}
