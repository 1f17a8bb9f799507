/*
 * Short-press handler for a counter control; the owning panel's noteDown does all the work, and
 * this listener keeps no state beyond its two references.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag, read at click time, to noteDown.
 */
class CounterFourthClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final CounterControl holder;

    CounterFourthClickListener(ModulationPanel ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onClick(View view) {
        // The Context is taken from the clicked view, so the listener holds none of its own.
        this.owner.noteDown(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
    }
}
