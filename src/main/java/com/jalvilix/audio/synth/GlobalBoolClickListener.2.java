/*
 * Click handler that forwards the compound button's checked state to setGlobalBool, always with
 * the fixed second argument 99.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class GlobalBoolClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    GlobalBoolClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        CompoundButton c = (CompoundButton) v;
        boolean b = c.isChecked();
        panel.setGlobalBool(b, 99);
    }
}
