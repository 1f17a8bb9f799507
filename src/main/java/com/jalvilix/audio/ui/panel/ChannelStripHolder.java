/*
 * Holds one channel strip's views and the state they should show. Each setter records the new
 * state and posts a reused task to a view, so the view changes later on the UI thread.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;

public class ChannelStripHolder extends ViewBackgrounds
{
    /**
     * Each task is built once and reads the holder's fields when it runs, so it shows the latest
     * value.
     */
    public ChannelStripHolder()
    {
        checkTask = new ToggleCheckUpdater(this);
        labelTask = new LabelUpdater(this);
        enabled = true;
        enableTask = new EnableUpdater(this);
    }

    public void setChecked(boolean flag)
    {
        // Repeating the current value posts nothing.
        if (flag != checked) {
            checked = flag;
            muteToggle.post(checkTask);
        }
    }

    /**
     * Mode 0 shows onText and mode 1 shows offText; any other mode leaves the text unchanged.
     */
    void updateLabel(int i)
    {
        switch (i) {
            case 0:
                soloButton.setText(onText);
                break;

            case 1:
                soloButton.setText(offText);
                break;
        }
    }

    /**
     * Unlike the other setters, this posts on every call, even when the mode is unchanged.
     */
    public void setLabelMode(int i)
    {
        labelMode = i;
        soloButton.post(labelTask);
    }

    /**
     * enabled starts true, so a first setEnabled(true) posts nothing.
     */
    public void setEnabled(boolean flag)
    {
        if (flag != enabled) {
            enabled = flag;
            panFader.post(enableTask);
        }
    }

    public DynamicSolidTextView nameLabel;
    public DynamicSolidTextView volumeLabel;
    public DynamicSolidTextView panLabel;
    public VerticalSeekBar volumeFader;
    public VerticalSeekBar panFader;
    public VerticalSeekBar sendFader;
    public CustomToggleButton muteToggle;
    public CustomButton soloButton;
    public boolean checked;
    private Runnable checkTask;
    private Runnable labelTask;
    public CharSequence onText;
    public CharSequence offText;
    int labelMode;
    boolean enabled;
    private Runnable enableTask;
}
