/*
 * Click listener that lowers the shared StepSequencer.defaultNoteLength by one, then mirrors the
 * result into the label, the seek bar and the "pseqDefaultNoteLen" preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.audio.engine2.StepSequencer;

class NoteLenDownButtonListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final TextView label;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    NoteLenDownButtonListener(PolyGridScreen owner, TextView label, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        short next = (short)(StepSequencer.defaultNoteLength - 1);
        // Floor of 1: from length 1 the step gives 0, which is raised back to 1, so repeated
        // clicks leave it at 1.
        if (next < 1) {
            next = 1;
        }
        StepSequencer.defaultNoteLength = next;
        label.setText(String.valueOf(next));
        // Progress is the length minus one, the same offset NoteLenSeekBarListener undoes; length
        // 8 sets progress 7. A setProgress call reaches seek bar listeners with fromUser false.
        seekBar.setProgress(next - 1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pseqDefaultNoteLen", next);
        editor.commit();
    }
}
