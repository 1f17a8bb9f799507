/*
 * Callback taking a boolean; the manager uses it for engine state and for whether peers are
 * present.
 */
package com.jalvilix.abllink;

public interface EnabledListener {

	void onEnabledChanged(boolean enabled);
}
