/*
 * Base for pooled objects: links in one EntryList; subclasses define reset, deactivation and
 * activity.
 */
package com.jalvilix.audio.pool;

public abstract class PoolEntry {

    PoolEntry prev;

    PoolEntry next;

    void unlink() {
        next = prev = null;
    }

    public abstract void reset();

    public abstract void deactivate();

    public abstract boolean isActive();
}
