/*
 * Click handler that resets the seek bars, sets stripMuteState to false and passes it to the
 * toggle's setFirstFlag. It then refreshes the strip states and redraws the strips with false.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.TogglePanel;

class StripMuteOffClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final TogglePanel toggle;

    StripMuteOffClickListener(ModulationPanel panel, TogglePanel toggle) {
        this.panel = panel;
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        panel.resetSeekBars();
        panel.stripMuteState = false;
        // setFirstFlag is given the field itself, so the field is assigned first.
        toggle.setFirstFlag(panel.stripMuteState);
        panel.refreshStripStates();
        panel.refreshStrips(false);
    }
}
