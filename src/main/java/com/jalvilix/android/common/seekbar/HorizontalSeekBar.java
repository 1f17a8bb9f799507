/*
 * Horizontal seek bar that reports progress changes and gesture start and stop to one
 * HorizontalSeekBarListener, and shows text through a HorizontalSeekBarTooltip. The tooltip is
 * built only outside the layout editor and is told to hide after every layout pass.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.listener.HorizontalSeekBarListener;

public class HorizontalSeekBar extends AbsHorizontalSeekBar {
    
    /**
     * Only one listener at a time: setting another replaces it, and null stops notifications.
     */
    private HorizontalSeekBarListener listener;
    
    private HorizontalSeekBarTooltip helper;
    
    public HorizontalSeekBar(Context context) {
        this(context, null);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        // Supplies the platform seekBarStyle as the default style so the attribute-reading
        // constructor runs.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        if(!isInEditMode()) {
            helper = new HorizontalSeekBarTooltip(context, this);
        }
    }
    
    @Override
    void updateProgress(float percent, boolean notify) {
        // The listener hears about the change after the thumb has moved, with the notify flag
        // passed through unchanged.
        super.updateProgress(percent, notify);
        if(listener != null) {
            listener.onProgressChanged(this, getProgress(), notify);
        }
    }

    public void setListener(HorizontalSeekBarListener listener) {
        this.listener = listener;
    }
    
    public void setOnValueChangedListener(HorizontalSeekBarListener listener) {
        setListener(listener);
    }

    public HorizontalSeekBarListener getListener() {
        return listener;
    }
    
    // Other names under which callers get the listener.
    
    public HorizontalSeekBarListener getPositionListener() {
        return listener;
    }
    
    public HorizontalSeekBarListener refreshThumb() {
        return listener;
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
    
    /**
     * Text goes straight to the tooltip helper.
     */
    public void setLabel(String string) {
        helper.showText(string);
    }
    
    public void applyTypeface(RelativeLayout parent, Typeface typeface) {
        helper.attach(parent, typeface, 0);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The same edit-mode check as the constructor, since helper is only created outside the
        // layout editor.
        if(!isInEditMode()) {
            helper.onHidden();
        }
    }
}
