/*
 * Seek bar listener that turns user drags into StepSequencer.defaultTempoIndex, a formatted label
 * and the saved "randomVelRange" preference, leaving programmatic changes alone.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.engine2.StepSequencer;

class RandomRangeSeekBarListener extends EmptySeekBarListener {
    final PolyGridScreen owner;
    final TextView label;
    final Resources resources;
    final SharedPreferences prefs;

    RandomRangeSeekBarListener(PolyGridScreen owner, TextView label, Resources resources, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.resources = resources;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by the increment and decrement listeners' setProgress calls arrive with
        // fromUser false and are skipped here.
        if (fromUser) {
            // Progress is offset by five: progress 0 gives 5 and progress 58 gives 63, the same
            // range the buttons clamp to.
            int value = progress + 5;
            StepSequencer.defaultTempoIndex = value;
            label.setText(resources.getString(StringIds.randomVelRangeFormat, Integer.valueOf(value)));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("randomVelRange", value);
            editor.commit();
        }
    }
}
