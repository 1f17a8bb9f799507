/*
 * Wheel-style horizontal seek bar: circular is set on construction, so touches drag the value
 * relatively through dragBy instead of jumping to the touch point. onDraw takes over drawing,
 * painting only the thumb, copies of it tiled on both sides, an overlay matching the thumb bounds,
 * and a bottom overlay, each when present. Progress and gesture events go to a
 * HorizontalWheelListener when one is set, and a HorizontalWheelTooltip is built outside the
 * layout editor and hidden after each layout.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class HorizontalWheel extends AbsHorizontalSeekBar {
    
    /**
     * Drawn in the thumb's frame; positionThumb gives it the thumb's bounds.
     */
    private Drawable overlay;

    private Drawable bottomOverlay;
    
    private HorizontalWheelListener listener;
    
    private HorizontalWheelTooltip helper;
    
    public HorizontalWheel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public HorizontalWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Makes onTouchEvent use dragBy unless fineDrag is set.
        circular = true;
        
        if(!isInEditMode()) {
            helper = new HorizontalWheelTooltip(context, this);
        }
    }
    
    @Override
    void updateProgress(float percent, boolean notify) {
        // The listener hears about the change after the thumb has moved.
        super.updateProgress(percent, notify);
        if(listener != null) {
            listener.onProgressChanged(this, getProgress(), notify);
        }
    }
    
    @Override
    void onStartTracking() {
        if(listener != null) {
            listener.onStartTracking(this);
        }
    }
    
    @Override
    void onStopTracking() {
        if(listener != null) {
            listener.onStopTracking(this);
        }
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The superclass onDraw is not called, so neither the progress drawable nor the base
        // overlays are painted. Here top holds the x offset and left the y offset.
        Drawable thumb = getCurrentThumb();
        if(thumb != null) {
            int x = getHalfThumbWidth();
            int top = rightPadding - x;
            int left = topPadding;
            
            int tw = getThumbBounds().width();
            
            // draw the thumb
            canvas.save();
            canvas.translate(top, left);
            thumb.draw(canvas);
            if(overlay != null) {
                overlay.draw(canvas);
            }
            canvas.restore();
            
            float w = getWidth();
            
            // draw the thumb clones for wraparound
            int count = (int) (w / tw) + 1;
            // Enough copies to cover the width on each side: width 300 with thumb width 40 gives
            // 300/40 = 7, plus 1, so 8 copies left and 8 right, spanning 320 px each way.
            for(int i=1; i<=count; i++) {
                // left
                canvas.save();
                canvas.translate(top - (i * tw), left);
                thumb.draw(canvas);
                canvas.restore();
                
                // right
                canvas.save();
                canvas.translate(top + (i * tw), left);
                thumb.draw(canvas);
                canvas.restore();
            }
            
            
        }
        
        // Drawn last, so it sits over the thumb and its copies.
        if(bottomOverlay != null) {
            canvas.save();
            canvas.translate(0, topInset);
            bottomOverlay.draw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs after super so topInset already reflects the new height; the bottom overlay spans
        // the full width.
        super.onSizeChanged(w, h, oldw, oldh);
        
        if(bottomOverlay != null) {
            bottomOverlay.setBounds(0, 0, w, h - (topInset+topInset));
        }
    }
    
    @Override
    protected void positionThumb(int w, Drawable currentThumb, float progressPanned) {
        // The overlay copies the thumb bounds each time the thumb moves, so in onDraw's translated
        // frame it lies exactly over the thumb.
        super.positionThumb(w, currentThumb, progressPanned);
        if(overlay != null) {
            Rect bounds = currentThumb.getBounds();

            overlay.setBounds(
                    bounds.left, 
                    bounds.top, 
                    bounds.right, 
                    bounds.bottom);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // helper exists only outside the layout editor, hence the same check as the constructor.
        if(!isInEditMode()) {
            helper.onHidden();
        }
    }
}
