/*
 * Click listener that raises the shared StepSequencer.defaultNoteVelocity by one, then mirrors the
 * result into the label, the seek bar and the "pseqDefaultVelocity" preference.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.audio.engine2.StepSequencer;

class VelocityUpButtonListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final TextView label;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    VelocityUpButtonListener(PolyGridScreen owner, TextView label, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        int next = StepSequencer.defaultNoteVelocity + 1;
        // Ceiling of 127, the largest byte value: from 127 the step gives 128, which is cut back
        // to 127 so the cast below stays positive.
        if (next > 127) {
            next = 127;
        }
        StepSequencer.defaultNoteVelocity = (byte)next;
        label.setText(String.valueOf(next));
        // Progress is the velocity minus one; velocity 127 sets progress 126. This call reaches
        // VelocitySeekBarListener with fromUser false.
        seekBar.setProgress(next - 1);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pseqDefaultVelocity", next);
        editor.commit();
    }
}
