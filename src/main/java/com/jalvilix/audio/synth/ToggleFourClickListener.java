/*
 * Writes a checkbox's state as 0 or 1 to control 2 of one voice's insert effect, using the voice's
 * toggle-four id. Mode 0 writes lane A through writeChannelValueB and mode 1 writes lane B through
 * writeChannelValue, both with a true flag. Unlike the other toggle listeners here, it writes
 * without first checking the loaded processor, and it uses the value writer rather than the level
 * writer.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.midi.ChannelDefaults;

class ToggleFourClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final LayeredVoice bank;
    final int index, mode, slot;

    ToggleFourClickListener(ModulationPanel panel, LayeredVoice bank, int index, int mode, int slot) {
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
        switch (mode) {
            case 0:
                panel.writeChannelValueB(slot, entry, 2, (byte) (checked ? 1 : 0), true,
                        ChannelDefaults.laneAToggleFourIds[index]);
                break;
            case 1:
                panel.writeChannelValue(slot, entry, 2, (byte) (checked ? 1 : 0), true,
                        ChannelDefaults.laneBToggleFourIds[index]);
                break;
        }
    }
}
