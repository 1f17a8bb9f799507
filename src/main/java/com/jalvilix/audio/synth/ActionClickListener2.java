/*
 * Forwards each click on its view to the ValuePanel row's applyValueText, so the row applies its
 * value text whenever that view is clicked.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ValuePanel;

class ActionClickListener2 implements View.OnClickListener {

    final ModulationPanel panel;
    final ValuePanel row;

    ActionClickListener2(ModulationPanel panel, ValuePanel row) {
        this.panel = panel;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.applyValueText();
    }
}
