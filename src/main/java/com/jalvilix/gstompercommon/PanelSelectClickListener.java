/*
 * Click listener that hands its ButtonGridState to the owner's confirmAutoClone; the panel is
 * fixed when the listener is built.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import com.jalvilix.audio.ui.panel.ButtonGridState;

class PanelSelectClickListener implements View.OnClickListener {
    final PolyGridScreen owner;
    final ButtonGridState panel;

    PanelSelectClickListener(PolyGridScreen owner, ButtonGridState panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        owner.confirmAutoClone(panel);
    }
}
