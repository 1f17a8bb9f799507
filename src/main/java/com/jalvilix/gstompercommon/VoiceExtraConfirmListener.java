/*
 * Confirm handler that closes the owner's mixer dialog, calls setVoiceExtra(1, index) on the
 * stored source group, marks the engine dirty and refreshes its strips and controls.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.AudioSourceGroup;

class VoiceExtraConfirmListener implements DialogInterface.OnClickListener
{
    private final PatchEditorActivity owner;
    private final AudioSourceGroup source;
    private final int index;

    VoiceExtraConfirmListener(PatchEditorActivity owner, AudioSourceGroup source, int index)
    {
        this.owner = owner;
        this.source = source;
        this.index = index;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        owner.dismissMixerDialog();
        source.setVoiceExtra(1, index);
        owner.audioEngineRef.markDirty();
        owner.audioEngineRef.refreshStrips();
        owner.audioEngineRef.refreshControls();
        // The same index becomes the active track only when the engine's layoutMode is 2;
        // otherwise the active track is left unchanged.
        if (owner.audioEngineRef.layoutMode == 2)
        {
            owner.audioEngineRef.setActiveTrack(index);
        }
    }
}
