/*
 * Long-press handler that passes its key, the panel's currentStep2 and both handlers to
 * handleTrackTouch with the flag false. It returns that method's result, so the long press is
 * consumed only when the result is true.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.view.View;

class NoteLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final int key;
    final Handler handler;
    final Handler secondHandler;

    NoteLongClickListener(ModulationPanel panel, int key, Handler handler, Handler secondHandler) {
        this.panel = panel;
        this.key = key;
        this.handler = handler;
        this.secondHandler = secondHandler;
    }

    @Override
    public boolean onLongClick(View v) {
        return panel.handleTrackTouch(key, panel.currentStep2, handler, false, secondHandler);
    }
}
