/*
 * Plays the sample data held in a shared SampleHolder on a VoiceChannel when tapped. The holder is
 * filled by the loading code, so the sound played is whatever info the holder has when the click
 * happens.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.audio.engine.VoiceChannel;

class ApplyClickListener3 implements View.OnClickListener {
    final VoiceChannel settingsTarget;
    final SampleHolder pending;
    final GstomperDialogs editor;

    ApplyClickListener3(GstomperDialogs editor, VoiceChannel settingsTarget, SampleHolder pending) {
        this.editor = editor;
        this.settingsTarget = settingsTarget;
        this.pending = pending;
    }

    public void onClick(View view) {
        this.settingsTarget.play(this.pending.info);
    }
}
