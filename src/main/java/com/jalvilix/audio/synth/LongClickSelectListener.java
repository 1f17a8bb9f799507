/*
 * Long-press handler that returns handleCommand2's result for the current displayMode, so the
 * panel decides whether the press is consumed.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class LongClickSelectListener implements View.OnLongClickListener {

    final ModulationPanel owner;

    LongClickSelectListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        return owner.handleCommand2(owner.displayMode);
    }

}
