/*
 * Checked-change listener that stores each new checked state of the button in the mixer strip
 * panel's highlighted field, and does nothing else.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class HighlightCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel panel;
    final MixerStripPanel strip;

    HighlightCheckListener(ModulationPanel panel, MixerStripPanel strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public void onCheckedChanged(CompoundButton c, boolean b) { strip.highlighted = b;
    }
}
