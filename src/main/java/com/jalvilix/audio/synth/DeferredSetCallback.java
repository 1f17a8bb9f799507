/*
 * Action callback that captures an index and a flag when built, and passes them to the panel's
 * applyBeatDiv only when onAction runs.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.core.ActionCallback;

class DeferredSetCallback implements ActionCallback {
    private final ModulationPanel owner;
    private final int index;
    private final boolean flag;

    DeferredSetCallback(final ModulationPanel owner, final int index, final boolean flag) {
        this.owner = owner;
        this.index = index;
        this.flag = flag;
    }

    @Override
    public void onAction() {
        owner.applyBeatDiv(index, flag);
    }
}
