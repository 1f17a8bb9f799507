/*
 * On click, re-sends the effect host's static value for one modulator of the panel's current
 * pattern. The value goes to control 3 with the slot's send trigger id and is shown on the mixer
 * strip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class SendToggleClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final int slot;
    final MixerStripPanel controls;

    SendToggleClickListener(ModulationPanel panel, int slot, MixerStripPanel controls) {
        this.panel = panel;
        this.slot = slot;
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        final InsertEffect entry = panel.getCurrentPattern().modulators[slot];
        final EfxProvider effect = entry.efxHost;
        Effect fx = effect.getCurrentProcessor();
        // Nothing is sent or shown when no processor is loaded or its paramMode is 0.
        if (fx == null || fx.paramMode == 0)
            return;

        // The static value is narrowed to its low 8 bits. The strip shows that same byte, not the
        // original int.
        byte value = (byte) effect.getStaticValue();
        panel.writeChannelSimple(entry, 3, value, ChannelDefaults.sendTriggerIds[slot]);
        controls.setValue(value);
    }
}
