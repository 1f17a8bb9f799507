package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag, read at click time, to handleFourthClick.
 */
class CounterFourthClickListener implements View.OnClickListener {
    final MixerScreen owner;
    final CounterControl holder;

    CounterFourthClickListener(MixerScreen ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onClick(View view) {
        this.owner.handleFourthClick(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
    }
}
