/*
 * Long-press on a vertical seek bar drives it to its midpoint through the bar's own change
 * listener, refreshes the LFO panel and labels the bar with the offset from 100.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.math.ValueFormat;

class BarCenterLongClickListener implements View.OnLongClickListener {

    final ModulationPanel owner;
    final VerticalSeekBar bar;

    BarCenterLongClickListener(ModulationPanel owner, VerticalSeekBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public boolean onLongClick(View view) {
        // Integer halving: a maximum of 200 gives 100, which the tooltip formats from 0.
        int existing_val = (bar.getMaxValue() / 2);
        // Passing true as the user flag makes listeners that act only on user changes still write
        // the value.
        bar.getChangeListener().onProgressChanged(bar, existing_val, true);
        owner.refreshLfoPanel();
        bar.setTooltipText(ValueFormat.formatSignedInt(existing_val - 100));
        return true;
    }

}
