/*
 * Long-press handler for a counter control; the owning panel's barBack does all the work, and this
 * listener keeps no state beyond its two references.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag to barBack and always consumes the press.
 */
class CounterSecondLongClickListener implements View.OnLongClickListener {
    final ModulationPanel owner;
    final CounterControl holder;

    CounterSecondLongClickListener(ModulationPanel ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public boolean onLongClick(View view) {
        this.owner.barBack(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
        // Returning true stops Android from also firing a click listener on the same view when
        // this press is released.
        return true;
    }
}
