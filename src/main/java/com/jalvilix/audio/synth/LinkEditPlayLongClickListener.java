/*
 * Long-press handler that toggles whether the edit position is linked to playback, by passing the
 * negation of followPlayback to setPlayPosLinked, then reports the result in the strip container's
 * message.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ButtonGridState;

class LinkEditPlayLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final ButtonGridState strip;

    LinkEditPlayLongClickListener(ModulationPanel panel, ButtonGridState strip) {
        this.panel = panel;
        this.strip = strip;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean b = !panel.followPlayback;
        panel.setPlayPosLinked(b, v.getContext());
        // followPlayback is read again after the call, so the message shows the state
        // setPlayPosLinked stored rather than the one requested.
        strip.container.showMessage("Link Edit/Play-Pos: " + (panel.followPlayback ? "ON" : "OFF"));
        return true;
    }
}
