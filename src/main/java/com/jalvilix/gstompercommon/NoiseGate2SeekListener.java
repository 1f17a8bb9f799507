/*
 * Seek bar listener for the second noise-gate threshold. It turns bar progress into
 * SampleEditor.maxGain, updates the label and saves the value under seNoiseGate2ThresholdDb. It
 * uses the same offset of 40 as the step buttons.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.android.common.listener.EmptySeekBarListener;

class NoiseGate2SeekListener extends EmptySeekBarListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SharedPreferences prefs;

    NoiseGate2SeekListener(GstomperDialogs host, TextView label, Resources resources, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When the step buttons call setProgress, the change arrives with fromUser false and is
        // skipped here, so the value is not saved a second time.
        if(fromUser) {
            // Progress 0 gives -40 and progress 34 gives -6. No clamp is applied here.
            SampleEditor.maxGain = progress - 40;
            label.setText(resources.getString(StringIds.noiseGateLabel, SampleEditor.maxGain, 2));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("seNoiseGate2ThresholdDb", SampleEditor.maxGain);
            editor.commit();
        }
    }
}
