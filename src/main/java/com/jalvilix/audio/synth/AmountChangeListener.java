package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * The strip's amount slider: a user move sets the strip amount.
 */
class AmountChangeListener extends EmptyVerticalSeekBarListener {
    final ModulationPanel owner;
    final VerticalSeekBar amount;

    AmountChangeListener(ModulationPanel owner, VerticalSeekBar amount) {
        this.owner = owner;
        this.amount = amount;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.stripAmount = progress;
            amount.setTooltipText(String.valueOf(progress));
        }
    }
}
