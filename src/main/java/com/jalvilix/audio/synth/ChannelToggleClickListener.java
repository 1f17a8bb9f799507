/*
 * Click handler for one channel toggle. It reads the button's checked state and writes 1 or 0
 * through writeChannelSimple, using this index's default parameters, but only when the current
 * pattern's insert at this index has a current processor whose paramMode is 2.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.midi.ChannelDefaults;

class ChannelToggleClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    /**
     * Selects both the slot in extraModulators and the entry in ChannelDefaults.PARAMS, so it must
     * be a valid index into both arrays.
     */
    final int index;

    ChannelToggleClickListener(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        CompoundButton button = (CompoundButton) v;
        boolean checked = button.isChecked();

        InsertEffect insert = panel.getCurrentPattern().extraModulators[index];
        Effect current = insert.efxHost.getCurrentProcessor();
        // With no processor, or with any other paramMode, the click writes nothing.
        if (current != null) {
            if (current.paramMode == 2) {
                panel.writeChannelSimple(insert, 2, (byte) (checked ? 1 : 0), ChannelDefaults.PARAMS[index]);
            }
        }
    }
}
