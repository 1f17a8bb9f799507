/*
 * Click handler that passes the compound button's checked state to setPanelMode each time the
 * button is clicked.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class PanelModeClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    PanelModeClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        CompoundButton c = (CompoundButton) v;
        boolean b = c.isChecked();
        panel.setPanelMode(b);
    }
}
