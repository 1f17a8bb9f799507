/*
 * Seek listener that sends a user-moved bar to the engine as output gain, dispatching codeJ with
 * codeZ from the ModeCodeTable, and labels the bar with the gain text.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

/**
 * Applies a moved value bar; the bar position is shifted by -100.
 */
class ValueSeekChange extends EmptyVerticalSeekBarListener {
    private final ModulationPanel owner;
    private final ModeCodeTable uCodes;
    private final int slot;
    private final int part;
    private final VerticalSeekBar seekBar;

    ValueSeekChange(final ModulationPanel owner, final ModeCodeTable uCodes, final int slot, final int part, final VerticalSeekBar seekBar) {
        this.owner = owner;
        this.uCodes = uCodes;
        this.slot = slot;
        this.part = part;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(final VerticalSeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            int code = uCodes.codeJ;
            // Shift then cast: position 0 gives -100 and position 200 gives 100, both inside a
            // byte's range.
            byte bParamRemap = (byte)(progress - 100);
            // The tone control is fetched before the dispatch, and the label formats the same
            // shifted byte that was sent.
            ToneControl tCtrl = owner.getSourceRouting(slot, part);
            owner.dispatchByType(slot, code, bParamRemap, part, false, uCodes.codeZ);
            // The label goes on the bar held since construction, not on the listener's seekBar
            // argument.
            this.seekBar.setValueText(tCtrl.outputGainText(bParamRemap));
        }
    }
}
