/*
 * Copies a compound button's checked state into the channel strip holder's checked field. The
 * modulation panel reference is stored but never read here.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ChannelStripHolder;

class CheckHListener implements CompoundButton.OnCheckedChangeListener {
    final ModulationPanel panel;
    final ChannelStripHolder shapeControls;

    CheckHListener(ModulationPanel panel, ChannelStripHolder shapeControls) {
        this.panel = panel;
        this.shapeControls = shapeControls;
    }

    @Override
    public void onCheckedChanged(CompoundButton c, boolean isChecked) {
        shapeControls.checked = isChecked;
    }
}
