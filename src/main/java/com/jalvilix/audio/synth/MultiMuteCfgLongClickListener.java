/*
 * Long-press handler that calls toggleStepMode, then shows the panel's dirty flag as the
 * Multi-Mute Cfg tooltip: ON when dirty is true and OFF otherwise.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class MultiMuteCfgLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;

    MultiMuteCfgLongClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onLongClick(View v) {
        panel.toggleStepMode();
        ((CustomToggleButton) v).setToolTip("Multi-Mute Cfg: " + (panel.dirty ? "ON" : "OFF"));
        return true;
    }
}
