/*
 * Tap handler that raises the panel's shared colSpan by one, clamped at 7, and passes the result
 * to the keyboard state as its octave.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickIncrementListener implements View.OnClickListener {

    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.KeyboardState settings;

    ClickIncrementListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.KeyboardState settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        int newColSpan = owner.colSpan + 1;
        // From 7 the sum is 8 and is clamped to 7, so together with the decrement handler colSpan
        // stays within 0 to 7.
        owner.colSpan = newColSpan > 7 ? 7 : newColSpan;
        settings.setOctave(owner.colSpan);
    }

}
