/*
 * Long-press sets the bar to its maximum via the bar's change listener, then refreshes the LFO
 * panel and shows the maximum as the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class BarTextLongClickListener implements View.OnLongClickListener {

    final VerticalSeekBar bar;
    final ModulationPanel owner;

    BarTextLongClickListener(ModulationPanel owner, VerticalSeekBar bar) {
        this.bar = bar;
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        int existing_val = bar.getMaxValue();
        // The user flag is true, so the registered listener writes the value as it would for a
        // drag.
        bar.getChangeListener().onProgressChanged(bar, existing_val, true);
        owner.refreshLfoPanel();
        bar.setTooltipText(String.valueOf(existing_val));
        return true;
    }

}
