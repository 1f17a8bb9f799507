/*
 * Click listener that sends a slot index, channel and mixer strip panel, all fixed at
 * construction, to the owner's insert-effect chooser, always passing false as the last argument.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class EffectPickerClickListener implements View.OnClickListener
{
    private final PatchEditorActivity owner;
    private final int index;
    private final int channel;
    private final MixerStripPanel panel;

    EffectPickerClickListener(PatchEditorActivity owner, int index, int channel, MixerStripPanel panel)
    {
        this.owner = owner;
        this.index = index;
        this.channel = channel;
        this.panel = panel;
    }

    public void onClick(View v)
    {
        // The clicked view is ignored, so every view sharing this listener opens the same slot.
        owner.chooseInsertEffect(index, channel, panel, false);
    }
}
