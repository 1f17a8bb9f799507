/*
 * Click handler that asks before removing a sample from a voice's slot pool. It looks up the
 * engine's current item in pool slotIndex of voice voiceIndex and puts that sample's name in the
 * title. It then shows a warning whose OK button hands over to DeleteSampleConfirmListener, which
 * does the removal using this object's indices and owner.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatternTrack;

class DeleteSampleListener implements View.OnClickListener {
    final int voiceIndex;
    final int slotIndex;
    final GstomperDialogs owner;
    final Resources resources;
    DeleteSampleListener(GstomperDialogs owner,
                         int voiceIndex, int slotIndex, Resources resources) {
        this.owner = owner;
        this.voiceIndex = voiceIndex;
        this.slotIndex = slotIndex;
        this.resources = resources;
    }

    @Override
    public void onClick(View v) {
        NoteGridPart voice = owner.audioEngineRef.getCurrentPattern()
                .voices[voiceIndex];
        int sampleIndex = owner.audioEngineRef.itemIndex;

        // Kept as is when the item holds no current sample, so the title still formats.
        String name = "";
        // The pool's items array is cast to PatternTrack[], and the engine's item index must lie
        // within it.
        PatternTrack sampleState = ((PatternTrack[]) voice.slotPools[slotIndex].items)[sampleIndex];
        if (sampleState.currentSample != null) {
            name = sampleState.currentSample.name;
        }

        MessageDialogBuilder builder = new MessageDialogBuilder(owner.activity2);
        builder.setTitle(resources.getString(StringIds.deleteSampleTitle, name))
                .setIcon(DrawableIds.warningIcon)
                .setMessage(resources.getString(StringIds.deleteSampleMessage))
                .setPositiveButton(resources.getString(StringIds.buttonOk),
                        new DeleteSampleConfirmListener(this))
                .setNegativeButton(resources.getString(StringIds.buttonCancel),
                        ScreenBase.CANCEL_LISTENER).show();
    }
}
