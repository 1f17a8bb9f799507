/*
 * Long press resets parameter 18 to 100 by sending that value as a user change through the bar's
 * refreshThumb result, refreshes the mixer controls, and shows 100 as the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class Param18LongClickListener implements View.OnLongClickListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param18LongClickListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
        this.mixer = mixer;
        this.bar = seekBar;
    }

    @Override
    public boolean onLongClick(View view) {
        bar.refreshThumb().onProgressChanged(bar, 100, true);
        mixer.updateControls(false);
        bar.setTooltipText(String.valueOf(100));
        return true;
    }
}
