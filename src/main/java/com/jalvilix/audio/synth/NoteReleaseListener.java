/*
 * Release handler that sends its key's note to the current voice with velocity 0 and posts the
 * reset task 20 ms later. Unlike NoteHoldReleaseListener, it does this without checking
 * autoRefresh.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.OnReleaseListener;

class NoteReleaseListener implements OnReleaseListener {

    final ModulationPanel panel;
    final int key;

    NoteReleaseListener(ModulationPanel panel, int key) {
        this.panel = panel;
        this.key = key;
    }

    @Override
    public void onRelease(View v) {
        byte note = (byte) (key + ((panel.baseOctave + 1) * 12));
        panel.playNote(panel.currentVoice, note, (byte) 0, true);
        v.postDelayed(panel.resetTask, 20L);
    }
}
