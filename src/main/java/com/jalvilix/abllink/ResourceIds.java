package com.jalvilix.abllink;

/**
 * Holds the string resource id that PeerCountToast formats with the peer count.
 */
public final class ResourceIds {

	public static final int peersToastStringId = 2131099838;
}
