/*
 * Release handler for a held key. When autoRefresh is on, it sends the key's note to the current
 * voice with velocity 0; it posts the reset task 20 ms later whether or not autoRefresh is on.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.OnReleaseListener;

class NoteHoldReleaseListener implements OnReleaseListener {

    final ModulationPanel panel;
    final int key;

    NoteHoldReleaseListener(ModulationPanel panel, int key) {
        this.panel = panel;
        this.key = key;
    }

    @Override
    public void onRelease(View v) {
        if (ModulationPanel.autoRefresh) {
            // Uses the same key-plus-octave formula as the press handlers, so while baseOctave is
            // unchanged this is the same note number.
            byte note = (byte) (key + ((panel.baseOctave + 1) * 12));
            panel.playNote(panel.currentVoice, note, (byte) 0, true);
        }
        v.postDelayed(panel.resetTask, 20L);
    }
}
