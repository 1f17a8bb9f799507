/*
 * Forwards each click on its view to the ValuePanel row's applyValueText, so the row applies its
 * value text on every click.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ValuePanel;

class SecondActionClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final ValuePanel row;

    SecondActionClickListener(ModulationPanel panel, ValuePanel row) {
        this.panel = panel;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.applyValueText();
    }
}
