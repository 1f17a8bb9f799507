/*
 * Long-press handler that moves the playhead forward one frame through setPlayhead, then shows the
 * position one-based, so frame 4 reads Play-Pos: 5.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ButtonGridState;

class PlayPosIncLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final ButtonGridState strip;

    PlayPosIncLongClickListener(ModulationPanel panel, ButtonGridState strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public boolean onLongClick(View v) {
        panel.setPlayhead(panel.playheadFrame + 1);
        // playheadFrame is read after the call, so the message shows whatever value setPlayhead
        // stored.
        strip.container.showMessage("Play-Pos: " + (panel.playheadFrame + 1));
        return true;
    }
}
