/*
 * Keeps a fixed set of entries built by reflection in two linked lists, available and in use, and
 * counts the remaining allotment in freeCount. freeCount starts below the number of entries and
 * can go negative. Once it reaches zero, acquire and tryAcquire deactivate the oldest in-use entry
 * but still take a new one, recycleOldest resets and reuses it, and acquireGrowable mixes both.
 * Deactivated entries stay in use until releaseInactive moves every inactive entry back and raises
 * freeCount. The shared iterators are one object per list, reset on each request, so only one such
 * loop per list can run at a time.
 */
package com.jalvilix.audio.pool;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Keeps preallocated entries of one class in an available list and an in-use list;
 * in-use entries that are no longer active can be returned to the available list.
 */
public class ObjectPool {

    /**
     * Held false while the lists fill and set afterwards; only acquireGrowable reads it.
     */
    private boolean growable;

    private Class objectClass;

    private EntryList available;

    /**
     * Allotment left, not the size of the available list; it drops below zero when acquire keeps
     * taking entries.
     */
    private int freeCount;

    private EntryList inUse;

    public ObjectPool(int freeCount, int factor, boolean growable, Class objectClass) {
        this.growable = false;
        this.objectClass = objectClass;
        available = new EntryList();
        // Example: freeCount 8, factor 2 and growable give 17 entries, the extra one letting
        // acquireGrowable go to -1.
        int totalSize = freeCount * factor + (growable ? 1 : 0);
        for (int i = 0; i < totalSize; ++i) {
            try {
                // Each class needs a no-argument constructor and must extend PoolEntry; any
                // failure ends construction with a RuntimeException.
                available.addLast((PoolEntry)objectClass.newInstance());
            } catch (Exception error) {
                throw new RuntimeException("ERROR: Could not initialize " + objectClass.getSimpleName() + " objectPool", error);
            }
        }
        this.freeCount = freeCount;
        this.growable = growable;
        inUse = new EntryList();
    }

    public ObjectPool(int freeCount, Class objectClass) {
        this(freeCount, 2, objectClass);
    }

    public ObjectPool(int freeCount, int factor, Class objectClass) {
        this(freeCount, factor, false, objectClass);
    }

    /**
     * At zero allotment the oldest in-use entry is only deactivated; a new entry is still taken,
     * so removeFirst throws NoSuchElementException once available is empty, and first throws if
     * nothing is in use.
     */
    public PoolEntry acquire() {
        if (freeCount <= 0) {
            inUse.first().deactivate();
        }
        PoolEntry entry = available.removeFirst();
        inUse.addLast(entry);
        --freeCount;
        return entry;
    }

    /**
     * When no free slots remain, reuses the oldest in-use entry by resetting it and moving it
     * to the end, so no new entry is taken.
     */
    public PoolEntry recycleOldest() {
        // No entry is deactivated here; the reset entry goes to the end, where it is the newest.
        if (freeCount <= 0) {
            PoolEntry oldestInUse = inUse.removeFirst();
            oldestInUse.reset();
            inUse.addLast(oldestInUse);
            return oldestInUse;
        }
        PoolEntry newEntry = available.removeFirst();
        inUse.addLast(newEntry);
        --freeCount;
        return newEntry;
    }

    public PoolEntry acquireGrowable() {
        PoolEntry entry;
        // Growable past -1: reuses the oldest entry and deactivates the next oldest, so the pool
        // takes nothing new.
        if (growable && freeCount <= -1) {
            entry = inUse.removeFirst();
            entry.reset();
            inUse.first().deactivate();
            inUse.addLast(entry);
        } else if (freeCount <= 0) {
            inUse.first().deactivate();
            entry = available.removeFirst();
            inUse.addLast(entry);
            --freeCount;
        } else {
            entry = available.removeFirst();
            inUse.addLast(entry);
            --freeCount;
        }
        return entry;
    }

    /**
     * Deactivates the oldest in-use entry even when it then returns null because available is
     * empty.
     */
    public PoolEntry tryAcquire() {
        if (freeCount <= 0) {
            inUse.first().deactivate();
        }
        PoolEntry entry;
        if (available.size == 0) {
            entry = null;
        } else {
            entry = available.removeFirst();
            inUse.addLast(entry);
            --freeCount;
        }
        return entry;
    }

    public void releaseInactive() {
        for (ListIterator iterator = inUse.sharedIterator(); iterator.hasNext();) {
            PoolEntry entry = (PoolEntry)iterator.next();
            if (!entry.isActive()) {
                // Removing through the iterator first clears the links, which addLast then sets
                // again for the available list.
                iterator.remove();
                available.addLast(entry);
                ++freeCount;
            }
        }
    }

    /**
     * Same as releaseInactive but on a new iterator, so it leaves the shared iterator's position
     * alone.
     */
    public void releaseInactiveFresh() {
        Iterator iterator = inUse.newIterator();
        while (iterator.hasNext()) {
            PoolEntry entry = (PoolEntry)iterator.next();
            if (!entry.isActive()) {
                iterator.remove();
                available.addLast(entry);
                ++freeCount;
            }
        }
    }

    public Iterator inUseIterator() {
        return inUse.sharedIterator();
    }

    public Iterator availableIterator() {
        return available.sharedIterator();
    }

    public Iterator inUseFreshIterator() {
        return inUse.newIterator();
    }
}
