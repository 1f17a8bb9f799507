/*
 * Click handler that hands its key, the panel's currentStep2 as read at click time, and its
 * handler to performTrackAction, and does nothing more.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.view.View;

class NoteOnClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int key;
    final Handler handler;

    NoteOnClickListener(ModulationPanel panel, int key, Handler handler) {
        this.panel = panel;
        this.key = key;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) { panel.performTrackAction(key, panel.currentStep2, handler);
    }
}
