/*
 * Seek bar listener that turns user drags into a default note length, label text and a saved
 * preference, leaving programmatic changes alone.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

/**
 * Mirrors the note-length seek bar into StepSequencer.defaultNoteLength and the
 * "pseqDefaultNoteLen" preference; the display value is always progress plus one.
 */
class NoteLenSeekBarListener extends EmptySeekBarListener {
    final PolyGridScreen owner;
    final TextView label;
    final SharedPreferences prefs;

    NoteLenSeekBarListener(PolyGridScreen owner, TextView label, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from the up and down button listeners arrive with fromUser false, so
        // this skips them and nothing is written twice.
        if (fromUser) {
            // Example: progress 0 gives length 1, progress 15 gives 16.
            short value = (short)(progress + 1);
            StepSequencer.defaultNoteLength = value;
            label.setText(String.valueOf(value));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pseqDefaultNoteLen", value);
            // commit writes synchronously on the calling thread, once for every change the user
            // makes while dragging.
            editor.commit();
        }
    }
}
