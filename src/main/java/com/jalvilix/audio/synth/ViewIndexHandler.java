/*
 * Release handler that reports its fixed index to onNoteEvent together with the panel's
 * displayMode and secondaryKeyboardMode as read at release time.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ViewIndexHandler implements com.jalvilix.android.common.view.OnReleaseListener {

    final ModulationPanel owner;
    final int index;

    ViewIndexHandler(ModulationPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onRelease(View view) {
        owner.onNoteEvent(index,
            owner.displayMode,
            owner.secondaryKeyboardMode);
    }

}
