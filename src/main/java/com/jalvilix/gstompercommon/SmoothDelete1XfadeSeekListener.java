/*
 * Seek bar listener that reacts only to user drags. It sets the static SampleEditor.thresholdPx to
 * progress plus 5, updates the label with 2 as its second format argument and saves the value
 * under seSmoothDelete2XfadeMs.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvilix.android.common.listener.EmptySeekBarListener;

class SmoothDelete1XfadeSeekListener extends EmptySeekBarListener {
    final GstomperDialogs host;
    final TextView label;
    final Resources resources;
    final SharedPreferences prefs;

    SmoothDelete1XfadeSeekListener(GstomperDialogs host, TextView label, Resources resources, SharedPreferences prefs) {
        this.host = host;
        this.label = label;
        this.resources = resources;
        this.prefs = prefs;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When step buttons call setProgress, the change arrives with fromUser false and is
        // skipped here, so nothing is saved twice.
        if(fromUser) {
            // Progress 0 gives 5 and progress 495 gives 500. No clamp is applied here.
            SampleEditor.thresholdPx = progress + 5;
            label.setText(resources.getString(StringIds.smoothDeleteXfadeLabel, SampleEditor.thresholdPx, 2));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("seSmoothDelete2XfadeMs", SampleEditor.thresholdPx);
            editor.commit();
        }
    }
}
