/*
 * Tap handler that forwards the button's checked state after the click to setGlobalBool under the
 * fixed key 99, so each instance drives that one flag.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ClickCheckAtIndexListener implements android.view.View.OnClickListener {
    final ModulationPanel owner;

    ClickCheckAtIndexListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final boolean isChecked = ((CompoundButton) view).isChecked();
        owner.setGlobalBool(isChecked, 99);
    }
}
