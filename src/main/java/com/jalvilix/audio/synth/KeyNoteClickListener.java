/*
 * Click handler for one key: adds 12 × (rowSpan + 1) to its note offset and writes that note at
 * value 127 to the current voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class KeyNoteClickListener implements View.OnClickListener {
    final int note;
    final ModulationPanel synth;

    KeyNoteClickListener(ModulationPanel synth, int note) {
        this.synth = synth;
        this.note = note;
    }

    @Override
    public void onClick(View view) {
        // Example: note 4 with rowSpan 3 gives 4 + 12 × 4 = 52.
        byte voice = (byte) (note + (12 * (synth.rowSpan + 1)));
        synth.writeCombinedValue(synth.currentVoice, voice, (byte) 127, true);
    }
}
