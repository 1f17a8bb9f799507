/*
 * Tap handler bound to one strip index: it takes that index's modulator from the current pattern
 * and its control id from ChannelDefaults, then writes the toggle through setChannelGeneric.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.midi.ChannelDefaults;

class IndexedToggleClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final int index;

    IndexedToggleClickListener(ModulationPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Checked state becomes 1, unchecked 0, written as parameter 2 of the strip's effect slot.
        byte toggleValue = (byte) (((CompoundButton) view).isChecked() ? 1
                : 0);
        // index must be within both modulators and ChannelDefaults.controlIds, or an
        // ArrayIndexOutOfBoundsException is thrown.
        owner.setChannelGeneric(owner.getCurrentPattern().modulators[index], 2,
                toggleValue, true,
                ChannelDefaults.controlIds[index]);
    }
}
