/*
 * Click handler that raises rowSpan by one, clamped at 7, and passes the same value to the
 * KeyboardState so both hold the same octave.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.KeyboardState;

class OctaveUpClickListener implements View.OnClickListener {

    final KeyboardState state;
    final ModulationPanel synth;

    OctaveUpClickListener(ModulationPanel synth, KeyboardState k) {
        this.synth = synth;
        state = k;
    }

    @Override
    public void onClick(View view) {
        int value = synth.rowSpan + 1;
        // At 7 a click leaves rowSpan at 7.
        if (value > 7)
            value = 7;
        synth.rowSpan = value;
        state.setOctave(value);
    }
}
