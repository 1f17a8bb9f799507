/*
 * Click handler for a checkable control that sends its checked state for one slot and part as a
 * one-byte flag, 1 when checked and 0 when not, through the panel. It then refreshes the band for
 * the part, and either the LFO toggles or the strip colour, depending on the source's type.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepGrid;

class ChannelCheckClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final int slot;
    private final int part;
    private final ModeCodeTable uCodes;

    ChannelCheckClick(final ModulationPanel owner, final int slot, final int part, final ModeCodeTable uCodes) {
        this.owner = owner;
        this.slot = slot;
        this.part = part;
        this.uCodes = uCodes;
    }

    @Override
    public void onClick(final View v) {
        boolean hardMute = ((CompoundButton)v).isChecked();
        byte bParamRemap = (byte)(hardMute ? 1 : 0);
        // looked up before the change is applied
        StepGrid source = owner.getSource(slot, part);
        owner.dispatchSimple(slot, uCodes.codeP, bParamRemap, part, uCodes.codeUpperF);
        owner.refreshBand(true, part);
        // The type test uses the source fetched before the dispatch, so a send-effect source
        // refreshes the LFO toggles and any other source recolours the slot's strip.
        if (source instanceof SendEffect) {
            owner.refreshLfoToggles();
        }
        else {
            owner.updateStripColor(slot);
        }
    }
}
