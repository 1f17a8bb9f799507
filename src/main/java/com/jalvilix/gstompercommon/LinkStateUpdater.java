/*
 * Runnable that sets the link toggle button's text to the peer-count string for the stored value,
 * using the owning listener's button and resources.
 */
package com.jalvilix.gstompercommon;

/**
 * CLASS: LinkStateUpdater
 */

class LinkStateUpdater implements Runnable {

    final LinkStateListener owner;
    final int value;

    LinkStateUpdater(LinkStateListener owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        owner.button.setText(owner.resources.getString(StringIds.linkPeersText, value));
    }
}
