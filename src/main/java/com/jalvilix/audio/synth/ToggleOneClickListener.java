/*
 * Writes a checkbox's state as 0 or 1 to control 0 of one voice's insert effect through the
 * lane-specific level writer. The write happens only when a processor is loaded and reports
 * hasRateParam. Switching on also flushes the effect's processor after the write.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.midi.ChannelDefaults;

class ToggleOneClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final LayeredVoice bank;
    final int index, mode, slot;

    ToggleOneClickListener(ModulationPanel panel, LayeredVoice bank, int index, int mode, int slot) {
        this.panel = panel;
        this.bank = bank;
        this.index = index;
        this.mode = mode;
        this.slot = slot;
    }

    @Override
    public void onClick(View v) {
        CompoundButton cb = (CompoundButton) v;
        final boolean checked = cb.isChecked();
        final InsertEffect entry = bank.voices[index];
        final EfxProvider effect = entry.efxHost;
        Effect fx = effect.getCurrentProcessor();
        // A missing processor, or one without hasRateParam, makes the click write nothing and skip
        // the flush.
        if (fx == null || !fx.hasRateParam)
            return;

        // Mode 0 writes lane A through writeChannelLevelB and mode 1 writes lane B through
        // writeChannelLevel, each with the voice's toggle-one id.
        switch (mode) {
            case 0:
                panel.writeChannelLevelB(slot, entry, 0, (byte) (checked ? 1 : 0), ChannelDefaults.laneAToggleOneIds[index]);
                break;
            case 1:
                panel.writeChannelLevel(slot, entry, 0, (byte) (checked ? 1 : 0), ChannelDefaults.laneBToggleOneIds[index]);
                break;
        }

        // Only switching on flushes, and the flush always comes after the write. Switching off
        // leaves the processor as it is.
        if (checked) {
            entry.efxHost.flushProcessor();
        }
    }
}
