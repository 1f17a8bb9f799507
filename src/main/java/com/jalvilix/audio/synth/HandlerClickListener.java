/*
 * Click handler bound to one track slot; it calls the owning panel's performTrackAction with that
 * slot, the Handler given at construction, and headerMode as read at click time.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.view.View;

class HandlerClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final int slot;
    final Handler handler;

    HandlerClickListener(ModulationPanel ownerIn, int slotIn, Handler handlerIn) {
        this.owner = ownerIn;
        this.slot = slotIn;
        this.handler = handlerIn;
    }

    @Override
    public void onClick(View view) {
        this.owner.performTrackAction(this.slot, this.owner.headerMode, this.handler);
    }
}
