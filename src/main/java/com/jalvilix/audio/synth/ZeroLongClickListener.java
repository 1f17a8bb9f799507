/*
 * Long-press handler that puts the bar to zero, sending it through the bar's listener as a user
 * change, then refreshes the panel's controls and shows "0" as the tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class ZeroLongClickListener implements View.OnLongClickListener {
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    ZeroLongClickListener(ModulationPanel ownerIn, VerticalSeekBar seekBarIn) {
        this.owner = ownerIn;
        this.seekBar = seekBarIn;
    }

    @Override
    public boolean onLongClick(View view) {
        // Passing true as fromUser makes the listener write zero to the voice rather than ignore
        // the change.
        this.seekBar.refreshThumb().onProgressChanged(this.seekBar, 0, true);
        this.owner.updateControls(false);

        this.seekBar.setTooltipText(String.valueOf(0));
        return true;
    }
}
