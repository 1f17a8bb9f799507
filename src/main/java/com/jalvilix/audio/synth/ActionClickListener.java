/*
 * Forwards every click on its view to the bound TruncatedLabelButton, which refreshes its own
 * label; the ModulationPanel reference is held alongside it.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.TruncatedLabelButton;

class ActionClickListener implements View.OnClickListener {
    final TruncatedLabelButton labelButton;
    final ModulationPanel synth;

    ActionClickListener (ModulationPanel synth, TruncatedLabelButton labelButton) {
        this.synth = synth;
        this.labelButton = labelButton;
    }

    @Override
    public void onClick(View view) {
        labelButton.refreshLabel();
    }
}
