/*
 * Click listener that raises StepSequencer.defaultTempoIndex by one, formats the result into the
 * label with randomVelRangeFormat, moves the seek bar and saves it under "randomVelRange".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.audio.engine2.StepSequencer;

class RandomRangeIncrementListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    RandomRangeIncrementListener(PolyGridScreen owner, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View view) {
        int next = StepSequencer.defaultTempoIndex + 1;
        // Ceiling of 63: from 63 the step gives 64, which is cut back to 63, the value shown at
        // progress 58.
        if (next > 63) {
            next = 63;
        }
        StepSequencer.defaultTempoIndex = next;
        label.setText(resources.getString(StringIds.randomVelRangeFormat, Integer.valueOf(next)));
        // Progress is the value minus five; value 63 sets progress 58. This call reaches the seek
        // bar listener with fromUser false.
        seekBar.setProgress(next - 5);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("randomVelRange", next);
        editor.commit();
    }
}
