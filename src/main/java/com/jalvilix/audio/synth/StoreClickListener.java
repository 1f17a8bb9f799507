/*
 * Click handler that stores the owning panel's currentBank as the tone of the current voice in
 * sourceGroup, then marks the panel dirty and refreshes its step notes.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class StoreClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    StoreClickListener(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void onClick(View view) {
        // When cursorFlag is set, sustain is released before the tone is stored.
        if (this.owner.cursorFlag) {
            this.owner.releaseSustain();
        }
        this.owner.sourceGroup.setVoiceTone(this.owner.currentBank, this.owner.currentVoice);
        this.owner.markDirty();
        this.owner.refreshStepNotes();
    }
}
