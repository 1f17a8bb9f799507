/*
 * Click listener that lowers the shared StepSequencer.defaultNoteVelocity by one, then mirrors the
 * result into the label, the seek bar and the "pseqDefaultVelocity" preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.audio.engine2.StepSequencer;

class VelocityDownButtonListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final TextView label;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    VelocityDownButtonListener(PolyGridScreen owner, TextView label, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        int next = StepSequencer.defaultNoteVelocity - 1;
        // Floor of 1: from 1 the step gives 0, which is raised back to 1, so the byte cast below
        // always gets a value from 1 to 126.
        if (next < 1) {
            next = 1;
        }
        StepSequencer.defaultNoteVelocity = (byte)next;
        label.setText(String.valueOf(next));
        // Progress is the velocity minus one; velocity 100 sets progress 99. This call reaches
        // VelocitySeekBarListener with fromUser false.
        seekBar.setProgress(next - 1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pseqDefaultVelocity", next);
        editor.commit();
    }
}
