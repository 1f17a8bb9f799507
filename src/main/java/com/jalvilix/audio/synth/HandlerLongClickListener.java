/*
 * Long-press handler bound to one track slot that passes the slot, the panel's current headerMode,
 * both Handlers and the flag true to handleTrackTouch.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.view.View;

class HandlerLongClickListener implements View.OnLongClickListener {
    final ModulationPanel owner;
    final Handler handler;
    final int slot;
    final Handler secondHandler;

    HandlerLongClickListener(ModulationPanel ownerIn, int slotIn, Handler handlerIn, Handler handlerIn2) {
        this.owner = ownerIn;
        this.slot = slotIn;
        this.handler = handlerIn;
        this.secondHandler = handlerIn2;
    }

    @Override
    public boolean onLongClick(View view) {
        // The value handleTrackTouch returns decides whether Android treats the long press as
        // consumed.
        return this.owner.handleTrackTouch(this.slot, this.owner.headerMode, this.handler, true, this.secondHandler);
    }
}
