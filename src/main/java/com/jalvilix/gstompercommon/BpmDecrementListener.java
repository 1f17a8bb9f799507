/*
 * Steps the default tempo down by 1.0 per click with a floor of 20, then refreshes the label and
 * the seek bar and stores the result under "defaultBpm".
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.engine2.StepSequencer;

class BpmDecrementListener implements View.OnClickListener {

    final SettingsPanel owner;
    final TextView label;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    BpmDecrementListener(SettingsPanel owner, TextView label, SeekBar seekBar, SharedPreferences prefs) {
        this.owner = owner;
        this.label = label;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        // Works in tenths and the cast truncates first: 120.0 gives 1200 - 10 = 1190, so 119.0;
        // 120.37 gives 1203 - 10 = 1193, so 119.3.
        float toggledValue = (int) (StepSequencer.defaultBpm * 10) - 10;
        float bpmValue = toggledValue / 10f;
        // Clamp example: 20.5 gives 205 - 10 = 195, so 19.5, which becomes 20.
        bpmValue = (bpmValue < 20f) ? 20f : bpmValue;
        StepSequencer.defaultBpm = bpmValue;

        label.setText(ValueFormat.formatOneDecimal(bpmValue, false));
        int value;
        // toDbIndex is the inverse of the fromDbIndex mapping that BpmSeekBarListener uses, so the
        // bar lands where a drag would have produced this tempo.
        value = ModulationPanel.toDbIndex(bpmValue);

        seekBar.setProgress(value);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("defaultBpm", bpmValue);
        editor.commit();
    }

}
