/*
 * Holds a meter strip's views and its enabled, muted and soloed state. Each setter acts only on a
 * real change: it stores the value and posts a reused task that applies it to the matching view on
 * the UI thread.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;

public class MeterStripHolder extends ViewBackgrounds
{

    public MeterStripHolder()
    {
        // sendIndex starts at -1 and enabled at true, so a first setEnabled(true) posts nothing.
        sendIndex = -1;
        enabled = true;
        enableTask = new PairEnableUpdater(this);
        muteTask = new PairCheckUpdater(this);
        soloTask = new PairToggleUpdater(this);
    }

    public void setEnabled(boolean flag)
    {
        if(flag != enabled)
        {
            enabled = flag;
            levelFader.post(enableTask);
        }
    }

    /**
     * muted and soloed start false, so a first call with false posts nothing.
     */
    public void setMuted(boolean flag)
    {
        if(flag != muted)
        {
            muted = flag;
            muteToggle.post(muteTask);
        }
    }

    public void setSoloed(boolean flag)
    {
        if(flag != soloed)
        {
            soloed = flag;
            soloToggle.post(soloTask);
        }
    }

    public int sendIndex;
    public DynamicSolidTextView nameLabel;
    public VerticalProgressBar levelBar;
    public VerticalSeekBar levelFader;
    public boolean muted;
    public boolean soloed;
    public CustomToggleButton muteToggle;
    public CustomToggleButton soloToggle;
    boolean enabled;
    private Runnable enableTask;
    private Runnable muteTask;
    private Runnable soloTask;
}
