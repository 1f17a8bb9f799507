package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag to handleFourthLongClick and always consumes the press.
 */
class CounterFourthLongClickListener implements View.OnLongClickListener {
    final MixerScreen owner;
    final CounterControl holder;

    CounterFourthLongClickListener(MixerScreen ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public boolean onLongClick(View view) {
        this.owner.handleFourthLongClick(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
        return true;
    }
}
