/*
 * Long-press handler that inverts bankPending through setBankPending, then labels the button ON or
 * OFF from the value bankPending holds after that call.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class StickyModeLongClickListener2 implements android.view.View.OnLongClickListener {
    final ModulationPanel owner;

    StickyModeLongClickListener2(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.setBankPending(!owner.bankPending);
        ((CustomToggleButton) view)
                .setToolTip(new StringBuilder().append("Sticky Mode: ")
                        .append(owner.bankPending ? "ON" : "OFF").toString());
        return true;
    }
}
