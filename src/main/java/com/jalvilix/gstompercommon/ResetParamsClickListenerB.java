/*
 * Handles a dialog button by closing the owner's overlay and setting the mixer's master extra
 * value to 1. It then marks the engine dirty, calls releaseTrack(0, true, -1), and finally
 * refreshStrips.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.AudioSourceGroup;

class ResetParamsClickListenerB implements android.content.DialogInterface.OnClickListener
{
    final MixerPage owner;
    final AudioSourceGroup mixer;

    ResetParamsClickListenerB(MixerPage owner, AudioSourceGroup mixer)
    {
        this.owner = owner;
        this.mixer = mixer;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which)
    {
        owner.dismissOverlay();
        mixer.setMasterExtra(1);
        owner.audioEngineRef.markDirty();
        owner.audioEngineRef.releaseTrack(0, true, -1);
        owner.audioEngineRef.refreshStrips();
    }
}
