/*
 * Step-up button for the second smooth-delete crossfade. It raises the static
 * SampleEditor.thresholdPx by one, capped at 500, then updates the label and seek bar and saves
 * the value under seSmoothDelete2XfadeMs. It shares that field and key with
 * SmoothDelete2XfadeDecClick.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class SmoothDelete2XfadeIncClick implements View.OnClickListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    SmoothDelete2XfadeIncClick(GstomperDialogs host, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SampleEditor.thresholdPx++;
        // The cap runs after the increment, so a click at 500 leaves the value at 500.
        if(SampleEditor.thresholdPx > 500) {SampleEditor.thresholdPx = 500;}
        label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, SampleEditor.thresholdPx, 2));
        // Progress is the value minus 5, so 500 puts the bar at 495. A listener on the bar sees
        // this change with fromUser false.
        seekBar.setProgress(SampleEditor.thresholdPx - 5);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seSmoothDelete2XfadeMs", SampleEditor.thresholdPx);
        // commit writes synchronously before returning, so the stored value matches the label when
        // the click finishes.
        editor.commit();
    }
}
