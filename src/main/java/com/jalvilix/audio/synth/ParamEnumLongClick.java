package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Long click on a value bar: resets it to the centre position.
 */
class ParamEnumLongClick implements View.OnLongClickListener {
    /**
     * Resets the bar to half its range and formats that value with no shift.
     */
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;
    private final int slot;
    private final int part;
    private final int kind;

    ParamEnumLongClick(final ModulationPanel owner, final VerticalSeekBar seekBar, final int slot, final int part, final int kind) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.slot = slot;
        this.part = part;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Integer division, so an odd range rounds down, e.g. 7 gives 3.
        int progress = seekBar.getRange();
        progress /= 2;
        // fromUser is true here so the change listener does not drop the reset.
        seekBar.getChangeListener().onProgressChanged(seekBar, progress, true);
        owner.refreshBand(false, slot);
        // The lookup order here is (part, slot), the reverse of the click handler.
        ToneControl tCtrl = owner.getSourceRouting(part, slot);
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
        seekBar.setValueText(strDisc);
        return true;
    }
}
