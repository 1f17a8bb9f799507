package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ui.panel.MixerStripState;

/**
 * Raises the strip amount by one.
 */
class AmountUpClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final MixerStripState strip;
    final VerticalSeekBar amount;

    AmountUpClickListener(ModulationPanel owner, MixerStripState strip, VerticalSeekBar amount) {
        this.owner = owner;
        this.strip = strip;
        this.amount = amount;
    }

    @Override
    public void onClick(View view) {
        owner.setStripAmount(owner.stripAmount + 1);
        amount.setTooltipText(String.valueOf(owner.stripAmount));
    }
}
