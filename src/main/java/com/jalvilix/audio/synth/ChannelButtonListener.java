/*
 * Click handler that turns a compound button's checked state into a byte, 1 for checked and 0 for
 * unchecked, and passes it to the host panel's generic channel setter for one patch slot.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.midi.ChannelDefaults;

class ChannelButtonListener implements android.view.View.OnClickListener
{
    @Override
    public void onClick(View view)
    {
        int i = ((CompoundButton)view).isChecked() ? 1 : 0;
        byte value = (byte)i;
        // The slot index picks both the modulator from host.sourceGroup and the matching entry of
        // ChannelDefaults.channelIds.
        host.setChannelGeneric(host.sourceGroup.modulators[patchIndex], 2, value, true, ChannelDefaults.channelIds[patchIndex]);
    }

    final ModulationPanel host;
    final int patchIndex;

    ChannelButtonListener(ModulationPanel mixerscreen, int i)
    {
        host = mixerscreen;
        patchIndex = i;
    }
}
