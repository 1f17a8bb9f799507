/*
 * Tap handler that refreshes the bar's tooltip with its current value as plain decimal text,
 * without the 100 offset used by the signed bars.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class BarTextClickListener implements View.OnClickListener {

    final VerticalSeekBar bar;
    final ModulationPanel owner;

    BarTextClickListener(ModulationPanel owner, VerticalSeekBar bar) {
        this.bar = bar;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int progress = bar.getCurrentValue();
        bar.setTooltipText(String.valueOf(progress));
    }

}
