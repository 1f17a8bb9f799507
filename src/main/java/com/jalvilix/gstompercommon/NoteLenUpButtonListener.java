/*
 * Click listener that raises the shared StepSequencer.defaultNoteLength by one, then mirrors the
 * result into the label, the seek bar and the "pseqDefaultNoteLen" preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.audio.engine2.StepSequencer;

class NoteLenUpButtonListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final TextView label;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    NoteLenUpButtonListener(PolyGridScreen owner, TextView label, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        short next = (short)(StepSequencer.defaultNoteLength + 1);
        // Ceiling of 32: from length 32 the step gives 33, which is cut back to 32, so repeated
        // clicks leave it there.
        if (next > 32) {
            next = 32;
        }
        StepSequencer.defaultNoteLength = next;
        label.setText(String.valueOf(next));
        // Progress is the length minus one, as in NoteLenSeekBarListener; length 32 sets progress
        // 31. Calls here reach seek bar listeners with fromUser false.
        seekBar.setProgress(next - 1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pseqDefaultNoteLen", next);
        editor.commit();
    }
}
