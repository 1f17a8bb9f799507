/*
 * Holds a track strip's paired left and right controls, its mute, solo and arm buttons, and the
 * state they show. Each setter records state and posts a task built once in the constructor to one
 * of the views. That task then applies the state on the UI thread, reading the fields when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class TrackStripHolder extends ViewBackgrounds
{
    public TrackStripHolder()
    {
        swapped = false;
        armed = false;
        backgroundTask = new BackgroundUpdater(this);
        soloCheckTask = new CheckUpdater(this);
        swapTask = new SwapStateUpdater(this);
        armCheckTask = new PaddingToggleUpdater(this);
    }

    /**
     * Posts on every call, even if the flag is unchanged; setSwapped does the same.
     */
    public void setHighlighted(boolean flag)
    {
        highlighted = flag;
        muteButton.post(backgroundTask);
    }

    public void setSoloed(boolean flag)
    {
        // Only a real change posts; soloed starts false.
        if(flag != soloed)
        {
            soloed = flag;
            soloToggle.post(soloCheckTask);
        }
    }

    public void setSwapped(boolean flag)
    {
        swapped = flag;
        // Posted to rightButton, but the task updates both buttons.
        rightButton.post(swapTask);
    }

    public void setArmed(boolean flag)
    {
        // armed starts false, so a first setArmed(false) posts nothing.
        if(flag != armed)
        {
            armed = flag;
            armToggle.post(armCheckTask);
        }
    }

    public DynamicTextView leftLabel;
    public DynamicTextView rightLabel;
    public VerticalProgressBar leftMeter;
    public VerticalProgressBar rightMeter;
    public VerticalSeekBar leftFader;
    public VerticalSeekBar rightFader;
    public CustomButton leftButton;
    public CustomButton rightButton;
    /**
     * SwapStateUpdater uses the on pair when swapped and the off pair otherwise.
     */
    public Drawable leftOnBackground;
    public Drawable leftOffBackground;
    public CustomButton muteButton;
    boolean highlighted;
    public CustomToggleButton soloToggle;
    public CustomPaddingToggleButton armToggle;
    public boolean swapped;
    public boolean armed;
    private Runnable backgroundTask;
    private Runnable soloCheckTask;
    public boolean soloed;
    private Runnable swapTask;
    private Runnable armCheckTask;
    public Drawable rightOnBackground;
    public Drawable rightOffBackground;
    /**
     * BackgroundUpdater picks between these two by the highlighted flag.
     */
    public Drawable muteOnBackground;
    public Drawable muteOffBackground;
}
