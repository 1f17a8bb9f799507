/*
 * Long-press handler that calls toggleStepMode and then labels the button from the panel's dirty
 * flag, so the tooltip shows whatever state toggleStepMode left in dirty.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class MultiMuteLongClickListener2 implements android.view.View.OnLongClickListener {
    final ModulationPanel owner;

    MultiMuteLongClickListener2(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.toggleStepMode();
        ((CustomToggleButton) view)
                .setToolTip(new StringBuilder().append("Multi-Mute Cfg: ")
                        .append(owner.dirty ? "ON" : "OFF").toString());
        return true;
    }
}
