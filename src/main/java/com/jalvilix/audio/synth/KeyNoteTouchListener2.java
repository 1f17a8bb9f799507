/*
 * On release of a key, rebuilds the note as note + 12 × (voiceCountC + 1) and hands it to
 * writeFlagValue for the current voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.OnReleaseListener;

class KeyNoteTouchListener2 implements OnReleaseListener {
    final ModulationPanel synth;
    final int note;

    KeyNoteTouchListener2(ModulationPanel synth, int i) {
        this.synth = synth;
        note = i;
    }

    @Override
    public void onRelease(View view) {
        // Example: note 7 with voiceCountC 1 gives 31.
        byte voice = (byte) (note + ((synth.voiceCountC + 1) * 12));
        synth.writeFlagValue(synth.currentVoice, voice, true);
    }
}
