package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Long click on a value bar: resets it to the centre position.
 */
class ParamTextLongClick implements View.OnLongClickListener {
    /**
     * Holds the same state as the click handler; the long press puts the bar back at half its
     * range.
     */
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;
    private final int rowType;
    private final int trackIndex;
    private final int kind;

    ParamTextLongClick(final ModulationPanel owner, final VerticalSeekBar seekBar, final int rowType, final int trackIndex, final int kind) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.rowType = rowType;
        this.trackIndex = trackIndex;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Half the range, rounded down by integer division, e.g. a range of 200 gives 100, which
        // is shown as 0 after the -100 shift.
        int progress = seekBar.getRange();
        progress /= 2;
        // Passes fromUser as true so that a listener which ignores non-user changes still applies
        // the reset value.
        seekBar.getChangeListener().onProgressChanged(seekBar, progress, true);
        owner.refreshBand(false, rowType);
        // The constructor takes (rowType, trackIndex), not (trackIndex, rowType) as the click handler does;
        // the lookup takes the track first.
        ToneControl tCtrl = owner.getSourceRouting(trackIndex, rowType);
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
        seekBar.setValueText(strDisc);
        return true;
    }
}
