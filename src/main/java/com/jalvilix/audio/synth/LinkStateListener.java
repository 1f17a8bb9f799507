/*
 * Forwards each enabled-state change reported through the link library's EnabledListener directly
 * to the panel's setActive2.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.abllink.EnabledListener;

class LinkStateListener implements EnabledListener {

    final ModulationPanel owner;

    LinkStateListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {
        owner.setActive2(enabled);
    }

}
