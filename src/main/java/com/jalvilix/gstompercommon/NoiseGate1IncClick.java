/*
 * Step-up button for the first noise-gate threshold. It raises the static SampleEditor.minGain by
 * one, capped at -6, then refreshes the label and seek bar and saves the value. It shares that
 * field and the seNoiseGate1ThresholdDb key with NoiseGate1DecClick and NoiseGate1SeekListener.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class NoiseGate1IncClick implements View.OnClickListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    NoiseGate1IncClick(GstomperDialogs host, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SampleEditor.minGain++;
        // The cap runs after the increment, so a click at -6 leaves the value at -6.
        if(SampleEditor.minGain > -6) {SampleEditor.minGain = -6;}
        label.setText(resources.getString(StringIds.noiseGateLabel, SampleEditor.minGain, 1));
        // Progress is the threshold plus 40, so -6 puts the bar at 34. The bar's listener sees
        // this change with fromUser false.
        seekBar.setProgress(SampleEditor.minGain + 40);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seNoiseGate1ThresholdDb", SampleEditor.minGain);
        editor.commit();
    }
}
