/*
 * Click handler that raises the engine's gain by a coarse step of 1. It then reads the new value
 * back to refresh the one-decimal volume label and the seek bar position derived by
 * ModulationPanel.toDbIndex.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.audio.math.ValueFormat;

/**
 * CLASS: GainCoarseUpListener
 */

class GainCoarseUpListener implements View.OnClickListener {

    final BaseScreen owner;
    final TextView valueView;
    final Resources resources;
    final SeekBar seekBar;

    GainCoarseUpListener(BaseScreen owner, TextView valueView, Resources resources, SeekBar seekBar) {
        this.owner = owner;
        this.valueView = valueView;
        this.resources = resources;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View view) {
        BaseScreen screen = owner;
        ModulationPanel host = screen.audioEngineRef;
        float temp;
        host.adjustValue(1f);
        // Reading the value back through getTempo after the step keeps the label and bar in line
        // with the engine's own value rather than with a locally added number.
        temp = host.getTempo();
        valueView.setText(resources.getString(StringIds.volumeText, ValueFormat.formatOneDecimal(temp, false)));
        seekBar.setProgress(ModulationPanel.toDbIndex(temp));
    }

}
