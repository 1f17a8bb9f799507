/*
 * Checked-change listener that keeps the toggle panel's highlighted field and its enabled flag in
 * step with the button. Both are set from the same checked value, with highlighted set first.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.TogglePanel;

class HighlightEnabledCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel panel;
    final TogglePanel strip;

    HighlightEnabledCheckListener(ModulationPanel panel, TogglePanel strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public void onCheckedChanged(CompoundButton c, boolean b) {
        strip.highlighted = b;
        strip.setEnabledFlag(b);
    }
}
