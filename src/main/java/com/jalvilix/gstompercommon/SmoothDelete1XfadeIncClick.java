/*
 * Step-up button for the first smooth-delete crossfade. It raises the static
 * SampleEditor.handleSize by one, capped at 500, then updates the label and seek bar and saves the
 * value under seSmoothDelete1XfadeMs. The label gets 1 as its second format argument.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

class SmoothDelete1XfadeIncClick implements View.OnClickListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SeekBar seekBar;
    final SharedPreferences prefs;

    SmoothDelete1XfadeIncClick(GstomperDialogs host, TextView label, Resources resources, SeekBar seekBar, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.seekBar = seekBar;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        SampleEditor.handleSize++;
        // The cap runs after the increment, so a click at 500 leaves the value at 500. This button
        // only raises the value, so it needs no lower bound.
        if(SampleEditor.handleSize > 500) {SampleEditor.handleSize = 500;}
        label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, SampleEditor.handleSize, 1));
        // Progress is the value minus 5, so 500 puts the bar at 495. A listener on the bar sees
        // this change with fromUser false.
        seekBar.setProgress(SampleEditor.handleSize - 5);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("seSmoothDelete1XfadeMs", SampleEditor.handleSize);
        // commit writes synchronously before returning, so the stored value matches the label when
        // the click finishes.
        editor.commit();
    }
}
