/*
 * Copies a compound button's checked state into the toggleChecked field of one MixerStripPanel on
 * each change. No other state is written and nothing is refreshed here.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel panel;
    final MixerStripPanel item;

    ItemCheckedListener(ModulationPanel panel, MixerStripPanel item) {
        this.panel = panel;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        item.toggleChecked = isChecked;
    }
}
