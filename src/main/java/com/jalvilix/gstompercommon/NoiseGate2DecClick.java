/*
 * Step-down button for the second noise-gate threshold. It lowers the static SampleEditor.maxGain
 * by one, clamped at -40, then refreshes the label and seek bar and saves the value. It shares
 * that field and the seNoiseGate2ThresholdDb key with NoiseGate2IncClick and
 * NoiseGate2SeekListener.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class NoiseGate2DecClick implements View.OnClickListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    NoiseGate2DecClick(GstomperDialogs host, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SampleEditor.maxGain--;
        // The clamp runs after the decrement, so a click at -40 leaves the value at -40.
        if(SampleEditor.maxGain < -40) {SampleEditor.maxGain = -40;}
        label.setText(resources.getString(StringIds.noiseGateLabel, SampleEditor.maxGain, 2));
        // Progress is the threshold plus 40, so -40 puts the bar at 0. The bar's listener sees
        // this change with fromUser false.
        seekBar.setProgress(SampleEditor.maxGain + 40);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seNoiseGate2ThresholdDb", SampleEditor.maxGain);
        // commit writes to storage synchronously on the click thread before returning.
        editor.commit();
    }
}
