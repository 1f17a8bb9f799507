package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag, read at click time, to handleFirstClick.
 */
class CounterFirstClickListener implements View.OnClickListener {
    final MixerScreen owner;
    final CounterControl holder;

    CounterFirstClickListener(MixerScreen ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onClick(View view) {
        this.owner.handleFirstClick(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
    }
}
