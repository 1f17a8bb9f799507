/*
 * Writes a checkbox's state as 0 or 1 to control 1 of one voice's insert effect through the
 * lane-specific level writer, using the toggle-two id. The write happens only when a processor is
 * loaded and its linked flag is set.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.midi.ChannelDefaults;

class ToggleTwoClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final LayeredVoice bank;
    final int index, mode, slot;

    ToggleTwoClickListener(ModulationPanel panel, LayeredVoice bank, int index, int mode, int slot) {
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
        // With no processor, or one that is not linked, the click writes nothing.
        if (fx == null || !fx.linked)
            return;

        // Mode 0 writes lane A through writeChannelLevelB and mode 1 writes lane B through
        // writeChannelLevel.
        switch (mode) {
            case 0:
                panel.writeChannelLevelB(slot, entry, 1, (byte) (checked ? 1 : 0), ChannelDefaults.laneAToggleTwoIds[index]);
                break;
            case 1:
                panel.writeChannelLevel(slot, entry, 1, (byte) (checked ? 1 : 0), ChannelDefaults.laneBToggleTwoIds[index]);
                break;
        }
    }
}
