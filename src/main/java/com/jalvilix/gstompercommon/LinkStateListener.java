/*
 * Receives peer count changes and, while the link engine is enabled, schedules a LinkStateUpdater
 * on the toggle button to show the new count.
 */
package com.jalvilix.gstompercommon;

import android.content.res.Resources;

import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.abllink.PeerCountListener;
import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * CLASS: LinkStateListener
 */

class LinkStateListener implements PeerCountListener {

    final BaseScreen owner;
    final CustomToggleButton button;
    final Resources resources;

    LinkStateListener(BaseScreen owner, CustomToggleButton button, Resources resources) {
        this.owner = owner;
        this.button = button;
        this.resources = resources;
    }

    @Override
    public void onPeerCountChanged(int value) {
        // View.post runs the update on the UI thread rather than on the calling thread.
        if (AblLinkManager.isEngineEnabled()) button.post(new LinkStateUpdater(this, value));
    }
}
