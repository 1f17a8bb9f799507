/*
 * Click handler that reads a bar's position and labels the bar with resonance text from the tone
 * control for its slot and part. kind picks the low, mid or high band.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Click on a value bar: shows the current position as text.
 */
class ParamEnumClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;
    private final int slot;
    private final int part;
    private final int kind;

    ParamEnumClick(final ModulationPanel owner, final VerticalSeekBar seekBar, final int slot, final int part, final int kind) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.slot = slot;
        this.part = part;
        this.kind = kind;
    }

    @Override
    public void onClick(final View v) {
        // The raw position is formatted unshifted, unlike the drive and gain handlers, which
        // subtract 100 first.
        int progress = seekBar.getPosition();
        // The tone control is looked up on every click, so the text follows the slot's current
        // routing.
        ToneControl tCtrl = owner.getSourceRouting(slot, part);
        String strDisc = null;
        switch (kind) {
            case 0 :
                strDisc = tCtrl.lowResonanceText(progress);
                break;
            case 1 :
                strDisc = tCtrl.midResonanceText(progress);
                break;
            case 2 :
                strDisc = tCtrl.highResonanceText(progress);
                break;
        }
        // A kind outside 0 to 2 leaves the text null, and null is passed on to setValueText.
        seekBar.setValueText(strDisc);
    }
}
