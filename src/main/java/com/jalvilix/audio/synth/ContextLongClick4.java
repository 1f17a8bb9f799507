package com.jalvilix.audio.synth;

import android.view.View;

/**
 * A long press selects the value 4 with the flag true.
 */
class ContextLongClick4 implements View.OnLongClickListener {
    private final MixerScreen owner;

    ContextLongClick4(final MixerScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(final View v) {
        owner.selectValue(4, true, v.getContext());
        return true;
    }
}
