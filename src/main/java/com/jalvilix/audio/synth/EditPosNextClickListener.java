/*
 * Click handler that moves the panel to its next entry and then shows the new edit position.
 * currentBank is zero-based, so bank 0 displays as Edit-Pos: 1.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ButtonGridState;

class EditPosNextClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final ButtonGridState strip;

    EditPosNextClickListener(ModulationPanel panel, ButtonGridState strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public void onClick(View v) {
        panel.nextEntry();
        strip.container.showMessage("Edit-Pos: " + (panel.currentBank + 1));
    }
}
