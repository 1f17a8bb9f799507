/*
 * Click handler that puts both the detail panel and the owning panel into mode 1, then calls
 * requestNoIntercept on the two seek bars it was given.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class ClearIndex1ClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final ParameterPanel holder;
    final VerticalSeekBar firstSeekBar;
    final VerticalSeekBar secondSeekBar;

    ClearIndex1ClickListener(ModulationPanel ownerIn, ParameterPanel holderIn, VerticalSeekBar firstIn, VerticalSeekBar secondIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
        this.firstSeekBar = firstIn;
        this.secondSeekBar = secondIn;
    }

    @Override
    public void onClick(View view) {
        // The detail panel and the owner get the same index, so the shown mode and the mode later
        // listeners read from modeIndex agree.
        this.holder.detailPanel.setModeIndex(1);
        this.owner.setPrimaryMode(1);
        // Both bars get the request only after the mode has been switched.
        this.firstSeekBar.requestNoIntercept();
        this.secondSeekBar.requestNoIntercept();
    }
}
