/*
 * Long-press handler that flips the panel's auto-init flag through setAutoInit and then shows the
 * resulting state on the pressed toggle button.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class AutoInitLongClickListener2 implements android.view.View.OnLongClickListener {
    final ModulationPanel owner;

    AutoInitLongClickListener2(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        // The tooltip below reads owner.enabled2 after this call, so it shows whatever value
        // setAutoInit left there.
        owner.setAutoInit(!owner.enabled2, view.getContext());
        ((CustomToggleButton) view)
                .setToolTip(new StringBuilder().append("Auto-Init Steps: ")
                        .append(owner.enabled2 ? "ON" : "OFF").toString());
        return true;
    }
}
