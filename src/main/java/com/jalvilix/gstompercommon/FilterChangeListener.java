/*
 * Forwards each toggle of the file browser control straight to the engine, enabling or disabling
 * its panel with the same flag.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.gstompercommon.filebrowser.ToggleListener;

class FilterChangeListener implements ToggleListener {

    final GstomperDialogs owner;

    FilterChangeListener(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onToggled(boolean enabled) {
        owner.audioEngineRef.setPanelEnabled(enabled);
    }
}
