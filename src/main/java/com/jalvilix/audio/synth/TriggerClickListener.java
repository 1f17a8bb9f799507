/*
 * On click, re-sends the effect host's static value to control 3 of one voice's insert effect on
 * lane A or lane B, using the voice's trigger id. The value is then shown on the mixer strip.
 * SendToggleClickListener does the same for the current pattern's modulators.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class TriggerClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final LayeredVoice bank;
    final int index, mode, slot;
    final MixerStripPanel controls;

    TriggerClickListener(ModulationPanel panel, LayeredVoice bank, int index, int mode, int slot, MixerStripPanel controls) {
        this.panel = panel;
        this.bank = bank;
        this.index = index;
        this.mode = mode;
        this.slot = slot;
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        final InsertEffect entry = bank.voices[index];
        final EfxProvider effect = entry.efxHost;
        Effect fx = effect.getCurrentProcessor();
        // Nothing is written or shown when no processor is loaded or its paramMode is 0.
        if (fx == null || fx.paramMode == 0)
            return;

        // Narrowing keeps the low 8 bits of the static value. The same byte is both written and
        // shown.
        byte value = (byte) effect.getStaticValue();

        // Mode 0 writes lane A through writeChannelLevelB and mode 1 writes lane B through
        // writeChannelLevel.
        switch (mode) {
            case 0:
                panel.writeChannelLevelB(slot, entry, 3, value, ChannelDefaults.laneATriggerIds[index]);
                break;
            case 1:
                panel.writeChannelLevel(slot, entry, 3, value, ChannelDefaults.laneBTriggerIds[index]);
                break;
        }

        controls.setValue(value);
    }
}
