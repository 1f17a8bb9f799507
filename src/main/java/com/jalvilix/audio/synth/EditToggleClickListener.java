/*
 * Click handler that passes the compound button's checked state straight to applyPanelMode, so the
 * panel mode follows the toggle on every click.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class EditToggleClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    EditToggleClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        CompoundButton c = (CompoundButton) v;
        boolean b = c.isChecked();
        panel.applyPanelMode(b);
    }
}
