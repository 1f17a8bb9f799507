package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Long click on a value bar: resets it to the centre position.
 */
class ValueLongClick implements View.OnLongClickListener {
    /**
     * Resets the offset bar to the middle of its range and shows the matching text.
     */
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;
    private final int rowType;
    private final int trackIndex;

    ValueLongClick(final ModulationPanel owner, final VerticalSeekBar seekBar, final int rowType, final int trackIndex) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.rowType = rowType;
        this.trackIndex = trackIndex;
    }

    @Override
    public boolean onLongClick(final View v) {
        int progress = seekBar.getRange();
        // For a range of 200 this gives 100, which is shown as an offset of 0.
        progress /= 2;
        seekBar.getChangeListener().onProgressChanged(seekBar, progress, true);
        owner.refreshBand(false, rowType);
        // The constructor takes (rowType, trackIndex), the reverse of ValueClick; the lookup takes the track first.
        ToneControl tCtrl = owner.getSourceRouting(trackIndex, rowType);
        String strDisc = tCtrl.outputGainText(progress - 100);
        seekBar.setValueText(strDisc);
        return true;
    }
}
