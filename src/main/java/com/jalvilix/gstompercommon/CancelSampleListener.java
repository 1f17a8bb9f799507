/*
 * Runs when the sample dialog is cancelled. It releases the voice channel and clears both fields
 * of the shared SampleHolder, so a loaded sample that was never applied is dropped rather than
 * left for later listeners.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine.VoiceChannel;

class CancelSampleListener implements DialogInterface.OnCancelListener {
    final VoiceChannel settingsTarget;
    final SampleHolder pending;
    final GstomperDialogs editor;

    CancelSampleListener(GstomperDialogs editor, VoiceChannel settingsTarget, SampleHolder pending) {
        this.editor = editor;
        this.settingsTarget = settingsTarget;
        this.pending = pending;
    }

    public void onCancel(DialogInterface dialog) {
        // The channel is released before the holder is cleared, so any preview still using the
        // pending data is stopped first.
        this.settingsTarget.release();
        this.pending.info = null;
        this.pending.audioFile = null;
    }
}
