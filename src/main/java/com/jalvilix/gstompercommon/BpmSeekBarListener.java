/*
 * Handles drags on the tempo seek bar and is the reverse path of BpmDecrementListener: that class
 * maps tempo to a position with ModulationPanel.toDbIndex, and this one maps a position back to
 * tempo with fromDbIndex.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.engine2.StepSequencer;

/**
 * Converts the seek bar position to a float value, stores it in StepSequencer.defaultBpm, shows
 * it in the label and persists it under "defaultBpm".
 */
class BpmSeekBarListener extends EmptySeekBarListener {

    final SettingsPanel owner;
    final TextView label;
    final SharedPreferences prefs;

    BpmSeekBarListener(SettingsPanel owner, TextView label, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from code, such as the one BpmDecrementListener makes, arrive with
        // fromUser false and are ignored, so a button press is not stored twice.
        if (fromUser) {
            // No floor of 20 is applied here, so the range comes only from fromDbIndex and the
            // seek bar's limits.
            float bpmValue = ModulationPanel.fromDbIndex(progress, 1);
            StepSequencer.defaultBpm = bpmValue;

            label.setText(ValueFormat.formatOneDecimal(bpmValue, false));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("defaultBpm", bpmValue);
            editor.commit();
        }
    }

}
