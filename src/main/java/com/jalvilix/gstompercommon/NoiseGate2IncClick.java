/*
 * Step-up button for the second noise-gate threshold. It raises the static SampleEditor.maxGain by
 * one, capped at -6, then refreshes the label and seek bar and saves the value. It shares that
 * field and the seNoiseGate2ThresholdDb key with NoiseGate2DecClick and NoiseGate2SeekListener.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class NoiseGate2IncClick implements View.OnClickListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    NoiseGate2IncClick(GstomperDialogs host, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SampleEditor.maxGain++;
        // The cap runs after the increment, so a click at -6 leaves the value at -6.
        if(SampleEditor.maxGain > -6) {SampleEditor.maxGain = -6;}
        label.setText(resources.getString(StringIds.noiseGateLabel, SampleEditor.maxGain, 2));
        // Progress is the threshold plus 40, so -6 puts the bar at 34. The bar's listener sees
        // this change with fromUser false.
        seekBar.setProgress(SampleEditor.maxGain + 40);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seNoiseGate2ThresholdDb", SampleEditor.maxGain);
        editor.commit();
    }
}
