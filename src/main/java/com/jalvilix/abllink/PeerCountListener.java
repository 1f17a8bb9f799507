package com.jalvilix.abllink;

/**
 * Callback receiving the peer count each time the manager sets it.
 */
public interface PeerCountListener {

	void onPeerCountChanged(int peerCount);
}
