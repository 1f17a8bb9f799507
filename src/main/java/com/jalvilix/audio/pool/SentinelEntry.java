/*
 * List head holding no object: never active; reset and deactivate do nothing.
 */
package com.jalvilix.audio.pool;

class SentinelEntry extends PoolEntry {

    final EntryList owner;

    SentinelEntry(EntryList owner) {
        this.owner = owner;
    }

    public void deactivate() {
    }

    public boolean isActive() {
        return false;
    }

    public void reset() {
    }
}
