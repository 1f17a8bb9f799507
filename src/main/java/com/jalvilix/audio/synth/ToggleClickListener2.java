/*
 * Passes a toggle's new checked state and the view's context to the panel's confirmMonoLock, which
 * decides what happens next. The view must be a CompoundButton.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ToggleClickListener2 implements View.OnClickListener {

    final ModulationPanel panel;

    ToggleClickListener2(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        boolean isChecked = ((CompoundButton)v).isChecked();
        panel.confirmMonoLock(isChecked, v.getContext());
    }
}
