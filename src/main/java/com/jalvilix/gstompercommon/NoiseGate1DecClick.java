/*
 * Step-down button for the first noise-gate threshold. It lowers the static SampleEditor.minGain
 * by one, clamped at -40, then refreshes the label and seek bar and saves the value. It shares
 * that field and the seNoiseGate1ThresholdDb key with NoiseGate1IncClick and
 * NoiseGate1SeekListener.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class NoiseGate1DecClick implements View.OnClickListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    NoiseGate1DecClick(GstomperDialogs host, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SampleEditor.minGain--;
        // The clamp runs after the decrement, so a click at -40 leaves the value at -40.
        if(SampleEditor.minGain < -40) {SampleEditor.minGain = -40;}
        label.setText(resources.getString(StringIds.noiseGateLabel, SampleEditor.minGain, 1));
        // Progress is the threshold plus 40, so -40 puts the bar at 0. The bar's listener sees
        // this change with fromUser false.
        seekBar.setProgress(SampleEditor.minGain + 40);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seNoiseGate1ThresholdDb", SampleEditor.minGain);
        // commit writes to storage synchronously on the click thread before returning.
        editor.commit();
    }
}
