/*
 * Tap handler that only relabels the bar's tooltip with its current value shifted down by 100, so
 * a reading of 130 is formatted from 30; nothing is written to the controller.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class BarResetClickListener implements View.OnClickListener {

    final ModulationPanel owner;
    final VerticalSeekBar bar;

    BarResetClickListener(ModulationPanel owner, VerticalSeekBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        int progress = bar.getCurrentValue();
        bar.setTooltipText(ValueFormat.formatSignedInt(progress - 100));
    }

}
