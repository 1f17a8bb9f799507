/*
 * Click handler that ignores which view was clicked; it reads the current state from
 * panel.sourceGroup.linked at the moment of each click.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ButtonYClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    ButtonYClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Flips the link state of the source group; the panel shows it through setLinked.
        panel.setLinkState(!panel.sourceGroup.linked);
    }
}
