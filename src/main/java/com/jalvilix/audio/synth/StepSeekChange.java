/*
 * Seek listener that writes a user-moved step bar to the step count with code 104 through
 * setGlobalByteC, and shows the count as the panel's second value.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ui.panel.MultiControlPanel;

/**
 * Applies a moved step bar; the stored value is the bar position plus 1.
 */
class StepSeekChange extends EmptyVerticalSeekBarListener {
    private final ModulationPanel owner;
    private final MultiControlPanel params;

    StepSeekChange(final ModulationPanel owner, final MultiControlPanel params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onProgressChanged(final VerticalSeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // Position 0 stores 1 and position 15 stores 16.
            int iBytePB = progress + 1;
            byte bParamRemap = (byte) iBytePB;
            owner.setGlobalByteC(bParamRemap, 104);
            // The panel shows the computed count; it does not read the count back from the panel.
            params.setSecondValue(iBytePB);
        }
    }
}
