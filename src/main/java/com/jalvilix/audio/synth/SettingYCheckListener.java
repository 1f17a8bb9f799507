/*
 * Tap handler that stores the button's checked state in the panel's flagsA at its index, mirrors
 * it on the mixer strip, then reloads the modulation rows from the engine.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class SettingYCheckListener implements android.view.View.OnClickListener {
    final com.jalvilix.audio.synth.ModulationPanel owner;
    final int index;
    final com.jalvilix.audio.ui.panel.MixerStripPanel settings;

    SettingYCheckListener(com.jalvilix.audio.synth.ModulationPanel owner, int index, com.jalvilix.audio.ui.panel.MixerStripPanel settings) {
        this.owner = owner;
        this.index = index;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        final boolean isChecked = ((CompoundButton) view).isChecked();
        // index must lie within flagsA, or an ArrayIndexOutOfBoundsException is thrown before the
        // strip is touched.
        owner.flagsA[index] = isChecked;
        settings.setSecondaryChecked(isChecked);
        // Runs last, after both flagsA and the strip hold the new state.
        owner.refreshModRowsFromEngine();
    }
}
