/*
 * Horizontal seek bar on top of HorizontalProgressBar that adds a square thumb, optional overlays,
 * touch dragging and D-pad stepping. onSizeChanged turns the fractional settings (trackPadding,
 * startFraction, endFraction) into pixel paddings and insets, sizes the progress drawable and
 * overlays, and then places the thumb. Later progress updates move the thumb through
 * updateProgress and positionThumb. onDraw paints the overlays, then the superclass progress, then
 * the thumb. Touch input uses one of three mappings chosen by fineDrag, directTouch or circular,
 * and each change is applied through setProgress(value, true); subclasses observe gestures through
 * the onStartTracking, onStopTracking and onKeyStep hooks.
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

public class AbsHorizontalSeekBar extends HorizontalProgressBar implements com.jalvilix.android.common.ui.SelfTouchable {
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
     * Half width of the thumb
     */
    private int halfThumbWidth;

    /**
     * background overlay drawable
     */
    private Drawable startOverlay;
    
    /**
     * second overlay drawable, drawn behind the progress
     */
    private Drawable endOverlay;

    /**
     * Left and right padding as a fraction of the view height
     */
    private float trackPadding = 0;
    
    
    /**
     * When false, onTouchEvent returns false without handling the event.
     */
    boolean touchable = true;

    /**
     * Progress change per D-pad press; setStepSize keeps it non-negative and onProgressSet resets
     * it when it is zero or too small for the range.
     */
    private int stepSize = 1;
    
    /**
     * Progress captured on ACTION_DOWN when snapOnPress is set and restored on release or cancel;
     * -1 means nothing is stored.
     */
    int pressedValue = -1;
    
    public boolean fineDrag = false;
    /**
     * Pan left/right wraparound
     */
    public boolean circular = false;
    
    /**
     * Snap to value on press
     */
    public boolean snapOnPress = false;
    
    /**
     * Vertical inset of the overlays as a fraction of the view height
     */
    protected float startFraction;
    /**
     * Horizontal inset of the start overlay as a fraction of the view height
     */
    protected float endFraction;

    /**
     * Alpha factor for disabled state.
     */
    private float disabledAlphaFactor;
    /**
     * Last x seen during a drag; fineDrag and dragBy measure their delta from here and then move
     * it to the current x.
     */
    private float touchDownX;
    /**
     * Float accumulator of dragged progress, so sub-unit moves add up across events instead of
     * being lost when setProgress gets the truncated int.
     */
    private float dragStartValue;
    /**
     * Pixel insets set in onSizeChanged: startInset (height times endFraction) is the start
     * overlay's x offset, topInset (height times startFraction) its y offset.
     */
    int startInset;
    int topInset;
    /**
     * Offset in progress units that seekToTouch adds only for touches inside the track, before
     * truncation to int.
     */
    float thumbFraction;
    
    public AbsHorizontalSeekBar(Context context) {
        super(context);
    }

    public AbsHorizontalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsHorizontalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);        
        // Reads the disabled alpha factor from the styled attributes, defaulting to 0.5, which
        // gives alpha 127 when maxAlpha is 255.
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
     * Swaps the drawn thumb: the old one loses its callback so its invalidations stop reaching
     * this view, and the new one gains it. Only replacing an existing thumb repositions it at
     * once; a first thumb gets bounds on the next size change or progress update.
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
    
    public void setDisabledThumb(Drawable thumb) {
        disabledThumb = thumb;
        refreshThumb();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshThumb();
    }
    
    /**
     * disabledThumb when disabled, otherwise pressedThumb while highlighted, otherwise
     * normalThumb. A null pick leaves the current thumb in place rather than clearing it.
     */
    private void refreshThumb() {
        Drawable thumb = null;
        
        if(isEnabled()) {
            if(highlighted) {
                thumb = pressedThumb;
            } else {
                thumb = normalThumb;
            }
        } else { // disabled
            thumb = disabledThumb;
        }
            
        if(thumb != null && thumb != currentThumb) {
            setCurrentThumb(thumb);
        }
    }

    @Override
    public void applyEnabled(boolean enabled) {
        // Re-picks the thumb after the superclass has applied the new enabled state.
        super.applyEnabled(enabled);
        refreshThumb();
    }

    protected Rect getThumbBounds() {
        return currentThumb == null? emptyBounds : currentThumb.getBounds();
    }

    /**
     * Half the view height, set by positionThumb; 0 until that has run.
     */
    public int getHalfThumbWidth() {
        return halfThumbWidth;
    }
    
    /**
     * The amount of progress change to jump to if received onKeyDown
     *
     * @param step the step, negative values are reversed back to positive
     */
    public void setStepSize(int step) {
        stepSize = step < 0? -step : step;
    }

    /**
     * Keeps about 20 key steps across the range: if max / stepSize exceeds 20, the step becomes
     * max/20 rounded, at least 1. E.g. max 1000 with step 1 gives step 50, while max 15 keeps step
     * 1. The stepSize == 0 test comes first, so the division never runs with zero.
     */
    @Override
    public synchronized void onProgressSet(int max) {
        super.onProgressSet(max);
        
        if(stepSize == 0 || getMax() / stepSize > 20) {
            setStepSize(Math.max(1, Math.round(getMax() / 20.0f)));
        }
    }

    
    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the current thumb schedule invalidations on this view; any other drawable goes to
        // the superclass check.
        return who == currentThumb || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        // Enabled drawables get maxAlpha, disabled ones maxAlpha * disabledAlphaFactor truncated.
        // Secondary and background drawables are skipped when they are the same object as the
        // progress drawable, which is already set. The disabled thumb gets the reduced alpha in
        // every state.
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
        // Moves the thumb to the given fraction of the track; with no thumb nothing is redrawn
        // here.
        Drawable thumb = currentThumb;
        if(thumb != null) {
            positionThumb(getWidth(), thumb, percent);
            invalidate();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding is a fraction of the height, equal on both sides: h 40 and trackPadding 0.25
        // give 10 px each. The thumb is placed last because positionThumb reads the new paddings.
        Drawable horizontal = getCurrentDrawable();

        rightPadding = (int) (h * trackPadding);
        leftPadding = rightPadding;
        
        if(horizontal != null) {
            horizontal.setBounds(0, 0, w - leftPadding - rightPadding, h - bottomPadding - topPadding);
        }
        
        startInset = (int) (h * endFraction);
        topInset = (int) (h * startFraction);
        
        if(startOverlay != null) {
            // The start overlay is inset by startInset on both sides and topInset top and bottom;
            // the end overlay spans the padded width.
            startOverlay.setBounds(0, 0, w - (startInset+startInset), h - (topInset+topInset));
        }
        if(endOverlay != null) {
            endOverlay.setBounds(0, 0, w - leftPadding - rightPadding, h-topInset-topInset);
        }
        
        updateThumbPosition(w, h);
    }
    
    /**
     * Converts current progress to a 0..1 fraction; max 0 yields 0 instead of dividing by zero.
     */
    private void updateThumbPosition(int w, int h) {
        Drawable thumb = currentThumb;
        
        int max = getMax();
        float progressPanned = max > 0? getProgress() / (float) max : 0;
        
        if(thumb != null) {
            positionThumb(w, thumb, progressPanned);
        }
    }

    /**
     * The thumb is a square as tall as the view, with left at progressPanned times the track
     * width. E.g. w 300, h 40, no padding: availWidth 260 plus 40 gives 300, so progress 0.5 sets
     * left 150, and onDraw's shift by -halfThumbWidth centres the thumb on 150. Also sets
     * halfThumbWidth, which onDraw needs.
     */
    protected void positionThumb(int w, Drawable currentThumb, float progressPanned) {
        int h = getHeight();
        int availWidth = w - rightPadding - leftPadding - h;
        
        halfThumbWidth = h/2;
        
        int left = (int) ((availWidth + (halfThumbWidth+halfThumbWidth)) * progressPanned);
        
        currentThumb.setBounds(left, 0, left + h, h);
    }
    
    
    
    
    public void setStartOverlay(Drawable d) {
        startOverlay = d;
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Draw order sets the layering: overlays first, then the superclass progress, then the
        // thumb on top; each draw sits between save and restore so translations don't pile up.
        if(startOverlay != null) {
            canvas.save();
            canvas.translate(startInset, topInset);
            startOverlay.draw(canvas);
            canvas.restore();
        }
        
        if(endOverlay != null) {
            canvas.save();
            canvas.translate(rightPadding, topInset);
            endOverlay.draw(canvas);
            canvas.restore();
        }
        
        super.onDraw(canvas);
        
        Drawable thumb = currentThumb;
        if(thumb != null) {
            canvas.save();
            // rightPadding serves as the left offset because onSizeChanged keeps both paddings
            // equal.
            canvas.translate(rightPadding - halfThumbWidth, topPadding);
            thumb.draw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the thumb's intrinsic width plus horizontal padding; height is the drawable's
        // intrinsic height clamped to minHeight..maxHeight plus vertical padding. With no progress
        // drawable both are just padding, and resolveSize fits each to its measure spec.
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
        // A touchable, enabled bar consumes every event (the method then returns true); otherwise
        // all events are declined.
        if(!touchable || !isEnabled()) {
            return false;
        }
        
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            
            // The -1 test keeps the value from before the gesture if a second DOWN arrives before
            // release.
            if(snapOnPress && pressedValue == -1) {
                pressedValue = getProgress();
                
            }
            
            onStartTracking();
            
            // fineDrag takes precedence. Relative modes record the start x and value before the
            // first step, so the DOWN itself adds a zero delta.
            if(fineDrag) {
                touchDownX = event.getX();
                dragStartValue = getProgress();
                fineDrag(event);
                
            } else {
                if(directTouch || circular) {
                    touchDownX = event.getX();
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
            
            // Reset so the next DOWN captures a fresh value.
            pressedValue = -1;
            
            onStopTracking();
            
            setPressed(false);
            
            invalidate();
            
            break;

        // Cancel restores the value saved before the gesture like a release, and resets the field.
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
     * Touches in the left padding give 0 and in the right padding give max. E.g. width 300,
     * padding 20 each, max 100, x 150: scale 130/260 = 0.5, so progress 50 plus thumbFraction.
     */
    private void seekToTouch(MotionEvent event) {
        float scale;
        float fractionOffset = 0.0f;
        
        int width = getWidth();
        int available = width - rightPadding - leftPadding;
        int x = (int) event.getX();
        
        if(x < leftPadding) {
            scale = 0.0f;
        } else if(x > width - rightPadding) {
            scale = 1.0f;
        } else {
            scale = (float) (x - leftPadding) / available;
            fractionOffset = thumbFraction;
        }
        
        int progress = (int) (fractionOffset + scale * getMax());
        setProgress(progress, true);
    }

    /**
     * Same as dragBy but 15 times less sensitive: 45 px on a 300 px bar with max 100 adds
     * 45/15*100/300 = 1. Clamped to 0..max.
     */
    private void fineDrag(MotionEvent event) {
        float progress = dragStartValue;
        float dragDeltaX = event.getX();
        float dragDeltaX2 = dragDeltaX - touchDownX;
        touchDownX = dragDeltaX;
        
        int p = getMax(); 
        
        progress += dragDeltaX2 / 15.0f * p / getWidth();
        if(progress > p) progress = p;
        else if(progress < 0) progress = 0;
        
        dragStartValue = progress;
        setProgress((int) progress, true);
    }
    
    /**
     * Full width spans the whole range: 45 px on a 300 px bar with max 100 adds 15. Clamped to
     * 0..max.
     */
    private void dragBy(MotionEvent event) {
        float progress = dragStartValue;
        float dragDeltaX = event.getX();
        float dragDeltaX2 = dragDeltaX - touchDownX;
        touchDownX = dragDeltaX;
        
        int p = getMax(); 
        
        progress += dragDeltaX2 * p / getWidth();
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
     * Only stored; it takes effect when onSizeChanged next runs.
     */
    public void setTrackPadding(float padding) {
        trackPadding = padding;
    }
    
    /**
     * Same as setTrackPadding, the name the vertical bar uses for its padding fraction.
     */
    public void setBottomFraction(float fraction) {
        setTrackPadding(fraction);
    }
    
    /**
     * Both inset fractions are applied in onSizeChanged: startFraction gives topInset and
     * endFraction gives startInset.
     */
    public void setStartFraction(float fraction2) {
        startFraction = fraction2;
    }
    
    public void setEndFraction(float f) {
        endFraction = f;
    }
    
}
