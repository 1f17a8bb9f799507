/*
 * Reads the checked state of the clicked CompoundButton and hands it to applyPanelMode; a view of
 * any other type makes the cast throw.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class AutoClickListener implements View.OnClickListener {
    final ModulationPanel synth;

    AutoClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        boolean flag = ((CompoundButton) view).isChecked();
        synth.applyPanelMode(flag);
    }
}
