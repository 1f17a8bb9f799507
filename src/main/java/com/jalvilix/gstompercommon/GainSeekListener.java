/*
 * Seek bar listener that shows the engine's gain as one-decimal text on every progress change. It
 * pushes the new position to the engine only when the user moved the bar.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.android.common.listener.EmptySeekBarListener;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.synth.ModulationPanel;

/**
 * CLASS: GainSeekListener
 */

class GainSeekListener extends EmptySeekBarListener {

    final BaseScreen owner;
    final TextView valueView;
    final Resources resources;

    GainSeekListener(BaseScreen owner, TextView valueView, Resources resources) {
        this.owner = owner;
        this.valueView = valueView;
        this.resources = resources;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        BaseScreen screen = owner;
        ModulationPanel host = screen.audioEngineRef;
        // Programmatic setProgress calls arrive with fromUser false, so they refresh the text
        // without writing back to the engine; user drags go through setValueAndSync first, so the
        // text shows the synced value.
        if (fromUser) host.setValueAndSync(progress, true, false);
        float gain = host.getTempo();
        valueView.setText(resources.getString(StringIds.volumeText, ValueFormat.formatOneDecimal(gain, false)));
    }
}
