/*
 * Click handler that plays one key of the on-screen keyboard on the current voice at velocity 127,
 * then posts the panel's reset task to run 20 ms later.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class NoteButtonClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int key;

    NoteButtonClickListener(ModulationPanel panel, int key) {
        this.panel = panel;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        // key within the octave plus the octave offset
        byte note = (byte) (key + ((panel.baseOctave + 1) * 12));

        // Example: key 4 with baseOctave 3 gives 4 + 4 * 12 = 52.
        panel.playNote(panel.currentVoice, note, (byte) 127, true);
        v.postDelayed(panel.resetTask, 20L);
    }
}
