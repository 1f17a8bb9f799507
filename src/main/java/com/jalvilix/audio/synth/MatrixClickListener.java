/*
 * Handles a click on a checkable cell of the bypass matrix. It stores the new checked state at
 * bypassFlags[first][second][third], mirrors it on the strip item's secondary check, and then has
 * the panel refresh the values of group first.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class MatrixClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int first;
    final int second;
    final int third;
    final MixerStripPanel item;

    MatrixClickListener(ModulationPanel panel, int first, int second, int third, MixerStripPanel item) {
        this.panel = panel;
        this.first = first;
        this.second = second;
        this.third = third;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a CompoundButton, or this cast throws.
        boolean isChecked = ((CompoundButton)v).isChecked();
        panel.bypassFlags[first][second][third] = isChecked;
        item.setSecondaryChecked(isChecked);
        // The refresh runs after the flag is stored, so it sees the new state.
        panel.refreshGroupValues(first);
    }
}
