/*
 * Click handler that passes the clicked CompoundButton's checked state to setBankPending; a view
 * of any other type makes the cast throw.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class StickyClickListener implements View.OnClickListener {
    final ModulationPanel synth;

    StickyClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        boolean flag = ((CompoundButton) view).isChecked();
        synth.setBankPending(flag);
    }
}
