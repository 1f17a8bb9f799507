/*
 * On release of a key, computes the same note number as KeyNoteClickListener, note + 12 × (rowSpan
 * + 1), and passes it to writeFlagValue.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.OnReleaseListener;

class KeyNoteTouchListener implements OnReleaseListener {

    final int note;
    final ModulationPanel synth;

    KeyNoteTouchListener(ModulationPanel synth, int i) {
        this.synth = synth;
        note = i;
    }

    @Override
    public void onRelease(View view) {
        // Example: note 11 with rowSpan 7, the largest value the octave buttons allow, gives 107.
        byte voice = (byte) (note + (12 * (synth.rowSpan + 1)));
        synth.writeFlagValue(synth.currentVoice, voice, true);
    }
}
