/*
 * Tap handler that lowers the panel's shared colSpan by one, clamped at 0, and passes the result
 * to the keyboard state as its octave.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickDecrementListener implements View.OnClickListener {

    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.KeyboardState settings;

    ClickDecrementListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.KeyboardState settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        int newColSpan = owner.colSpan - 1;
        // At 0 the new value is -1 and is clamped back to 0, so further taps leave it at 0.
        owner.colSpan = newColSpan < 0 ? 0 : newColSpan;
        settings.setOctave(owner.colSpan);
    }

}
