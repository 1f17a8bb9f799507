/*
 * Stores slider, value and icon state in fields, and each setter posts one of three updaters to a
 * view's thread.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;

/**
 * UI control for a parameter strip.
 *
 * <p>Combines a vertical slider, a button, an icon-toggle button and a padded
 * value button into one unit.</p>
 */
public class SliderControl extends ViewBackgrounds {

    public VerticalSeekBar     slider;
    public CustomPaddingButton paddedButton;
    public CustomButton        toggleButton;
    public CustomButton        button;

    public Drawable            onIcon;
    public Drawable            offIcon;
    Drawable                   currentIcon;

    boolean primary;
    boolean secondary;
    boolean extraFlag;

    boolean enabled;
    int     value;

    private Runnable sliderUpdater = new SliderStateUpdater(this);
    private Runnable valueUpdater = new SliderValueUpdater(this);
    private Runnable iconUpdater = new SliderIconUpdater(this);

    /**
     * Both flags are stored before the single post to button.
     */
    public void setStates(boolean first, boolean second) {
        primary   = first;
        secondary = second;
        button.post(sliderUpdater);
    }

    public void setValue(int newValue) {
        value = newValue;
        paddedButton.post(valueUpdater);
    }

    /**
     * Shares valueUpdater with setValue; extraFlag changes only through this method.
     */
    public void setValueAndFlag(int newValue, boolean flag) {
        value     = newValue;
        extraFlag = flag;
        paddedButton.post(valueUpdater);
    }

    /**
     * Does nothing while enabled is false, which is its default, and only package code can set
     * enabled.
     */
    public void setCurrentIcon(boolean state) {
        if (enabled) {
            currentIcon = state ? onIcon : offIcon;
            toggleButton.post(iconUpdater);
        }
    }
}
