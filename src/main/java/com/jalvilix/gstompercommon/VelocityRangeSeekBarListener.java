/*
 * Turns a seek bar position into a velocity percentage as 100 - progress, applies it as
 * AudioSourceVoice's global percent, stores it under "velocityRangePercent" and relabels.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;

class VelocityRangeSeekBarListener extends EmptySeekBarListener {

    final SettingsPanel owner;
    final SharedPreferences prefs;
    final TextView label;

    VelocityRangeSeekBarListener(SettingsPanel owner, SharedPreferences prefs, TextView label) {
        this.owner = owner;
        this.prefs = prefs;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Example: progress 30 gives 70. The write and the relabel are skipped when 70 is
            // already the global value.
            int velocitySetting = 100 - progress;
            if (velocitySetting != AudioSourceVoice.getGlobalPercent()) {
                AudioSourceVoice.setGlobalPercent(velocitySetting);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("velocityRangePercent", velocitySetting);
                editor.commit();

                // Undoing the inversion gets back the seek bar position, so the label is formatted
                // from 30, not from the stored 70.
                int actualSetting = 100 - velocitySetting;
                label.setText(SettingsPanel.formatVelocityRange(actualSetting));
            }
        }
    }

}
