/*
 * Click handler whose slot and Handler are fixed at construction. bankIndex is read from the panel
 * on each click, so a later bank change applies to later clicks.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.view.View;

class SlotClickListener implements View.OnClickListener {

    final ModulationPanel owner;
    final int slot;
    final Handler handler;

    SlotClickListener(ModulationPanel owner, int slot, Handler handler) {
        this.owner = owner;
        this.slot = slot;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        this.owner.performTrackAction(this.slot, this.owner.bankIndex, this.handler);
    }
}
