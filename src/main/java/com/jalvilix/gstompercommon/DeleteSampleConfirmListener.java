/*
 * Runs when the delete prompt from DeleteSampleListener is confirmed. It closes the sample menu,
 * removes the item from the voice's slot pool, marks the engine changed and refreshes the level
 * and item displays.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.NoteGridPart;

class DeleteSampleConfirmListener implements DialogInterface.OnClickListener {
    final DeleteSampleListener parent;
    DeleteSampleConfirmListener(DeleteSampleListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.owner.dismissSampleMenu();
        NoteGridPart voice = parent.owner.audioEngineRef.getCurrentPattern()
                .voices[parent.voiceIndex];
        // The item index is read again here at confirm time, not carried over from the prompt.
        int sampleIndex = parent.owner.audioEngineRef.itemIndex;
        voice.removeSlotItem(parent.slotIndex, sampleIndex);
        parent.owner.audioEngineRef.markChanged();
        parent.owner.audioEngineRef.updateLevelDisplay();
        parent.owner.audioEngineRef.updateItemDisplay();
    }
}
