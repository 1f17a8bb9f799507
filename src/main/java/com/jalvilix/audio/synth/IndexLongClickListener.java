/*
 * Resets one modulator slider, picked by index, to half its maximum on long press, refreshes the
 * modulation rows from the engine, and labels the bar through that slot's current effect.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;

class IndexLongClickListener implements View.OnLongClickListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;
    final int index;

    IndexLongClickListener(ModulationPanel mixer, VerticalSeekBar seekBar, int index) {
        this.mixer = mixer;
        this.bar = seekBar;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View view) {
        // reset to the middle of the range
        int value = bar.getMax() / 2;
        // Integer division rounds down, so a max of 127 resets to 63.
        bar.refreshThumb().onProgressChanged(bar, value, true);
        mixer.refreshModRowsFromEngine();
        boolean second = mixer.flagsB[index];
        Effect effect = mixer.getCurrentPattern().modulators[index].efxHost.getCurrentProcessor();
        // flagsB for this slot selects the tertiary formatter; with no current effect the tooltip
        // is left as it was.
        if (effect != null) {
            String text = second ? effect.formatTertiaryValue(value) : effect.formatValue(value);
            bar.setTooltipText(text);
        }
        return true;
    }
}
