/*
 * Click handler for one key that offsets its note by 12 × (voiceCountC + 1) and writes it at value
 * 127 to the current voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class KeyNoteClickListener2 implements View.OnClickListener {
    final ModulationPanel synth;
    final int note;

    KeyNoteClickListener2(ModulationPanel synth, int note) {
        this.synth = synth;
        this.note = note;
    }

    @Override
    public void onClick(View view) {
        // Example: note 0 with voiceCountC 2 gives 36.
        byte voice = (byte) (note + ((synth.voiceCountC + 1) * 12));
        synth.writeCombinedValue(synth.currentVoice, voice, (byte) 127, true);
    }
}
