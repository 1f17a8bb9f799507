/*
 * Keeps no state of its own and answers every query by calling the matching static method of
 * AblLinkManager on each call. Its results therefore change as soon as the manager's state
 * changes, and the peer listener is registered with the manager rather than kept here.
 */
package com.jalvilix.abllink;

/**
 * The link session as the settings screen sees it: whether it is available and running, and its
 * peers. The state itself is kept by AblLinkManager.
 */
public final class LinkSession {

	/**
	 * True once AblLinkManager.init has built the engine, so the link can be switched on.
	 */
	public static boolean isSupported() {

		return AblLinkManager.isReady();
	}

	/**
	 * True while the engine runs, that is while both the setting and the user switch are on.
	 */
	public static boolean isEnabled() {

		return AblLinkManager.isEngineEnabled();
	}

	public static int getPeerCount() {

		return AblLinkManager.getNumPeers();
	}

	public static void setPeerCountListener(PeerCountListener listener) {

		AblLinkManager.setPeerCountListener(listener);
	}
}
