/*
 * Click handler that resets the owning panel's current voice in sourceGroup, then marks the panel
 * dirty and refreshes its step notes.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class RemoveClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    RemoveClickListener(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void onClick(View view) {
        // When cursorFlag is set, sustain is released before the voice is reset.
        if (this.owner.cursorFlag) {
            this.owner.releaseSustain();
        }
        this.owner.sourceGroup.resetVoice(this.owner.currentVoice);
        this.owner.markDirty();
        this.owner.refreshStepNotes();
    }
}
