package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag to handleSecondLongClick and always consumes the press.
 */
class CounterSecondLongClickListener implements View.OnLongClickListener {
    final MixerScreen owner;
    final CounterControl holder;

    CounterSecondLongClickListener(MixerScreen ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public boolean onLongClick(View view) {
        this.owner.handleSecondLongClick(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
        return true;
    }
}
