/*
 * Click handler that refreshes the label of the TruncatedLabelButton given at construction, which
 * need not be the view that was clicked.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.TruncatedLabelButton;

class RefreshLabelClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final TruncatedLabelButton button;

    RefreshLabelClickListener(ModulationPanel panel, TruncatedLabelButton button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void onClick(View v) { button.refreshLabel();
    }
}
