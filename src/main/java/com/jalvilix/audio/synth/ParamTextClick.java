/*
 * Click handler that labels a bar with drive text from the tone control for its slot and part.
 * kind chooses the low, mid or high band.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Click on a value bar: shows the current position as text, shifted by -100.
 */
class ParamTextClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;
    private final int slot;
    private final int part;
    private final int kind;

    ParamTextClick(final ModulationPanel owner, final VerticalSeekBar seekBar, final int slot, final int part, final int kind) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.slot = slot;
        this.part = part;
        this.kind = kind;
    }

    @Override
    public void onClick(final View v) {
        // Examples of the centring: position 100 gives 0, position 0 gives -100, and position 200
        // gives 100.
        int progress = seekBar.getPosition();
        // The lookup is done per click, so the text follows the slot's current routing.
        ToneControl tCtrl = owner.getSourceRouting(slot, part);
        String strDisc = null;
        switch (kind) {
            case 0 :
                strDisc = tCtrl.lowDriveText(progress - 100);
                break;
            case 1 :
                strDisc = tCtrl.midDriveText(progress - 100);
                break;
            case 2 :
                strDisc = tCtrl.highDriveText(progress - 100);
                break;
        }
        // Any kind other than 0, 1 or 2 passes null to setValueText.
        seekBar.setValueText(strDisc);
    }
}
