/*
 * Click handler that labels a bar with output gain text from the tone control for its slot and
 * part.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Click on a value bar: shows the current position as text, shifted by -100.
 */
class ValueClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;
    private final int slot;
    private final int part;

    ValueClick(final ModulationPanel owner, final VerticalSeekBar seekBar, final int slot, final int part) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.slot = slot;
        this.part = part;
    }

    @Override
    public void onClick(final View v) {
        // The position is centred on 100 before formatting: position 150 gives 50, and position 0
        // gives -100.
        int progress = seekBar.getPosition();
        // The lookup is done per click, so the text follows the slot's current routing.
        ToneControl tCtrl = owner.getSourceRouting(slot, part);
        String strDisc = tCtrl.outputGainText(progress - 100);
        seekBar.setValueText(strDisc);
    }
}
