/*
 * Mutable index and enabled pair, starting at index -1 and disabled.
 */
package com.jalvilix.audio.filter2;

class RoutingState {
    public int index;
    public boolean enabled;

    RoutingState() {
        index = -1;
        enabled = false;
    }
}
