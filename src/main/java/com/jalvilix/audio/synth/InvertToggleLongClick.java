/*
 * Flips parameter 4 of the slot's insert effect in the current pattern, writes the new byte
 * through the panel with the slot's code from ChannelDefaults, then mirrors it on the strip and
 * the button label.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

/**
 * Long click toggle for the invert state of an insert effect.
 */
class InvertToggleLongClick implements View.OnLongClickListener {
    private final ModulationPanel owner;
    private final int slot;
    private final MixerStripPanel toggle;

    InvertToggleLongClick(final ModulationPanel owner, final int slot, final MixerStripPanel toggle) {
        this.owner = owner;
        this.slot = slot;
        this.toggle = toggle;
    }

    @Override
    public boolean onLongClick(final View v) {
        InsertEffect eChannel = owner.getCurrentPattern().modulators[slot];
        Effect eff = eChannel.efxHost.getCurrentProcessor();
        // With no processor loaded, or one whose paramMode is 0, the press is still consumed but
        // nothing changes.
        if (eff == null) {
            return true;
        }
        if (eff.paramMode == 0) {
            return true;
        }
        // parameter 4 holds the invert state
        boolean invert = (eChannel.efxHost.getDynamicParam(4) != 1);
        // A stored 1 gives false and any other stored value gives true, so the byte written is
        // always 0 or 1.
        owner.writeChannelSimple(eChannel, 4, (byte)(invert ? 1 : 0), ChannelDefaults.SLOT_CODES[slot]);
        // The strip and the label use the same computed flag; the channel is not read again.
        toggle.setReversed(invert);
        ((CustomButton)v).setLabel("Invert: " + (invert ? "ON" : "OFF"));
        return true;
    }
}
