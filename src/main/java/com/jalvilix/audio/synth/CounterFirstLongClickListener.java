package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag to handleFirstLongClick and always consumes the press.
 */
class CounterFirstLongClickListener implements View.OnLongClickListener {
    final MixerScreen owner;
    final CounterControl holder;

    CounterFirstLongClickListener(MixerScreen ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public boolean onLongClick(View view) {
        this.owner.handleFirstLongClick(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
        return true;
    }
}
