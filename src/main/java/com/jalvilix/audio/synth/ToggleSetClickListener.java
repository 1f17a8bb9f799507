package com.jalvilix.audio.synth;

import android.view.View;

class ToggleSetClickListener implements View.OnClickListener {
    final ModulationPanel owner;

    ToggleSetClickListener(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void onClick(View view) {
        // The new enabled state is the opposite of the current one.
        this.owner.sourceGroup.setVoiceActive(this.owner.currentVoice, !this.owner.sourceGroup.voices[this.owner.currentVoice].active);
        this.owner.markDirty();
        this.owner.refreshStepNotes();
    }
}
