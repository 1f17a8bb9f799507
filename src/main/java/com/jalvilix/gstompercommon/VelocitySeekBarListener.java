/*
 * Seek bar listener that turns user drags into a default note velocity, label text and a saved
 * preference, leaving programmatic changes alone.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

/**
 * Mirrors the velocity seek bar into StepSequencer.defaultNoteVelocity and the "pseqDefaultVelocity"
 * preference, storing progress plus one.
 */
class VelocitySeekBarListener extends EmptySeekBarListener {
    final PolyGridScreen owner;
    final TextView label;
    final SharedPreferences prefs;

    VelocitySeekBarListener(PolyGridScreen owner, TextView label, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from the up and down button listeners arrive with fromUser false, so
        // this skips them and nothing is written twice.
        if (fromUser) {
            // Example: progress 0 gives velocity 1 and progress 126 gives 127, the largest value a
            // byte holds.
            byte value = (byte)(progress + 1);
            StepSequencer.defaultNoteVelocity = value;
            label.setText(String.valueOf(value));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pseqDefaultVelocity", value);
            // The byte is widened back to int for storage, so the saved value equals the one shown
            // in the label.
            editor.commit();
        }
    }
}
