package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.CounterControl;

/**
 * Passes currentStep2 and cursorFlag to handleThirdLongClick and always consumes the press.
 */
class CounterThirdLongClickListener implements View.OnLongClickListener {
    final MixerScreen owner;
    final CounterControl holder;

    CounterThirdLongClickListener(MixerScreen ownerIn, CounterControl holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public boolean onLongClick(View view) {
        this.owner.handleThirdLongClick(this.owner.currentStep2, this.owner.cursorFlag, this.holder, view.getContext());
        return true;
    }
}
