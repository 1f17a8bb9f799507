/*
 * Click handler that stores the compound button's checked state in the grid strip's checked field,
 * then passes the same value to setPaused.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ButtonGridState;

class ToggleStateClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final ButtonGridState strip;

    ToggleStateClickListener(ModulationPanel panel, ButtonGridState strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public void onClick(View v) {
        CompoundButton b = (CompoundButton) v;
        boolean checked = b.isChecked();
        // The strip field is updated before setPaused runs, so the strip already holds the new
        // state when the panel reacts.
        strip.checked = checked;
        panel.setPaused(checked);
    }
}
