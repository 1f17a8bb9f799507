/*
 * Long-click handler that resets a bar to half its range by calling the bar's own change listener
 * as if the user had moved it. It then refreshes the band for rowType and labels the bar with
 * resonance text.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Long click on a value bar: resets it to the centre position.
 */
class ParamEnumLongClick implements View.OnLongClickListener {
    private final ModulationPanel owner;
    private final VerticalSeekBar seekBar;
    private final int rowType;
    private final int trackIndex;
    private final int kind;

    ParamEnumLongClick(final ModulationPanel owner, final VerticalSeekBar seekBar, final int rowType, final int trackIndex, final int kind) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.rowType = rowType;
        this.trackIndex = trackIndex;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(final View v) {
        // Integer division: a range of 200 gives 100, and a range of 7 gives 3.
        int progress = seekBar.getRange();
        progress /= 2;
        // fromUser is true so that the listener writes the value through, as it does for a drag;
        // the listeners here do nothing when it is false.
        seekBar.getChangeListener().onProgressChanged(seekBar, progress, true);
        // The band is refreshed with false, after the listener has already applied the centred
        // value.
        owner.refreshBand(false, rowType);
        // The constructor takes (rowType, trackIndex), the reverse of the click handler; the lookup takes the track first.
        ToneControl tCtrl = owner.getSourceRouting(trackIndex, rowType);
        String strDisc = null;
        switch (kind) {
            // kind picks the band as in the click handler; any other kind leaves the text null.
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
