/*
 * Checked-change listener that copies each new checked state of the button into the toggle panel's
 * checkToggleChecked field, and does nothing else.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.TogglePanel;

class FirstOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel panel;
    final TogglePanel strip;

    FirstOptionCheckListener(ModulationPanel panel, TogglePanel strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public void onCheckedChanged(CompoundButton c, boolean b) { strip.checkToggleChecked = b;
    }
}
