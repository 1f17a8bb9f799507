/*
 * Step-down button for the second smooth-delete crossfade. It lowers the static
 * SampleEditor.thresholdPx by one, with a floor of 5, then updates the label and seek bar and
 * saves the value under seSmoothDelete2XfadeMs. It shares that field and key with
 * SmoothDelete2XfadeIncClick.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class SmoothDelete2XfadeDecClick implements View.OnClickListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    SmoothDelete2XfadeDecClick(GstomperDialogs host, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SampleEditor.thresholdPx--;
        // The floor runs after the decrement, so a click at 5 leaves the value at 5.
        if(SampleEditor.thresholdPx < 5) {SampleEditor.thresholdPx = 5;}
        label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, SampleEditor.thresholdPx, 2));
        // Progress is the value minus 5, so the floor of 5 puts the bar at 0. A listener on the
        // bar sees this change with fromUser false.
        seekBar.setProgress(SampleEditor.thresholdPx - 5);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seSmoothDelete2XfadeMs", SampleEditor.thresholdPx);
        // commit writes synchronously before returning, so the stored value matches the label when
        // the click finishes.
        editor.commit();
    }
}
