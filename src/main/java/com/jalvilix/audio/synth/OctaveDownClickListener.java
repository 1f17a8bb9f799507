/*
 * Click handler that lowers rowSpan by one, clamped at 0, and passes the same value to the
 * KeyboardState so both hold the same octave.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.KeyboardState;

class OctaveDownClickListener implements View.OnClickListener {

    final KeyboardState state;
    final ModulationPanel synth;

    OctaveDownClickListener(ModulationPanel synth, KeyboardState k) {
        this.synth = synth;
        state = k;
    }

    @Override
    public void onClick(View view) {
        int value = synth.rowSpan - 1;
        // At 0 a click leaves rowSpan at 0.
        if (value < 0)
            value = 0;
        synth.rowSpan = value;
        state.setOctave(value);
    }
}
