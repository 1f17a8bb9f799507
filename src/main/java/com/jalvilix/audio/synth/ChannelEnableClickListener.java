/*
 * Click handler for one modulator slot of the owning panel's current pattern, turning the clicked
 * checkbox's state into 1 or 0 and writing it to that slot's channel.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class ChannelEnableClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final int index;

    ChannelEnableClickListener(ModulationPanel ownerIn, int indexIn) {
        this.owner = ownerIn;
        this.index = indexIn;
    }

    @Override
    public void onClick(View view) {
        boolean checked = ((CompoundButton) view).isChecked();
        InsertEffect channel = this.owner.getCurrentPattern().modulators[this.index];
        Effect effect = channel.efxHost.getCurrentProcessor();
        // Nothing is written when the slot's host has no current processor or that processor is
        // not linked, so the checkbox can change without touching the channel.
        if (effect != null && effect.linked) {
            // The slot index picks both the modulator and its entry in
            // ChannelDefaults.defaultValues.
            this.owner.writeChannelSimple(channel, 1, (byte) (checked ? 1 : 0), ChannelDefaults.defaultValues[this.index]);
        }
    }
}
