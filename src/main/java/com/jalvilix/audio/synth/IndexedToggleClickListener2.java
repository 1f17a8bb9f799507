/*
 * Click handler for an on/off toggle tied to one modulator slot of the current pattern. It writes
 * the button's checked state as 0 or 1 to channel parameter 0 through the owner, and flushes the
 * slot's processor when the toggle is switched on.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;

class IndexedToggleClickListener2 implements View.OnClickListener
{
    final ModulationPanel owner;

    final int index;
    
    IndexedToggleClickListener2(ModulationPanel owner, int index)
    {
        super();
        this.owner = owner;
        this.index = index;
    }
    
    @Override
    public void onClick(View v)
    {
        boolean on = ((CompoundButton)v).isChecked();
        Effect effect;

        // The fixed index picks both the modulator slot and the ChannelDefaults.CHANNELS entry, so
        // it must be in range for both arrays.
        InsertEffect slot = owner.getCurrentPattern().modulators[index];
        // only applies when the slot hosts an effect that supports it
        if ((effect = slot.efxHost.getCurrentProcessor()) != null && effect.hasRateParam)
        {
            owner.writeChannelSimple(slot, 0, (byte) (on ? 1 : 0), ChannelDefaults.CHANNELS[index]);
            // The flush happens only on switching on. Switching off writes 0 and nothing more.
            if (on)
                slot.efxHost.flushProcessor();
        }
    }
}
