package com.jalvilix.audio.pool;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Circular doubly linked list of PoolEntry through a sentinel; an entry can be in only one list at
 * a time because its links are stored in the entry itself.
 */
class EntryList {

    /**
     * The size of the list.
     */
    int size = 0;

    /**
     * Internal iterator returned by sharedIterator(); it is reset to the
     * start of the list each time it is handed out.
     */
    final EntryIterator iterator = new EntryIterator(this);


    /**
     * A sentinel element - simplifies many list-related code paths.
     */
    PoolEntry sentinel = new SentinelEntry(this);

    {
// Initialize the sentinel
        sentinel.prev = sentinel;
        // An empty list is the sentinel pointing to itself, so inserts and removals need no null
        // checks.
        sentinel.next = sentinel;
    }

    /**
     * Rewrites e's links without unlinking it, so e must not still be in another list.
     */
    public void addLast(PoolEntry e) {
        PoolEntry last = e.prev = sentinel.prev;
        e.next = sentinel;
        sentinel.prev = e;
        last.next = e;
        size++;
    }

    public PoolEntry first() {
        PoolEntry e = sentinel.next;
        if (e == sentinel) {
            throw new NoSuchElementException();
        } else {
            return e;
        }
    }

    /**
     * Any earlier user of the shared iterator loses its position.
     */
    public ListIterator sharedIterator() {
        iterator.seek(0);
        return iterator;
    }

    public ListIterator newIterator() {
        EntryIterator newIterator = new EntryIterator(this);
        newIterator.seek(0);
        return newIterator;
    }

    /**
     * Clears the removed entry's links so a stale entry cannot reach into the list.
     */
    public PoolEntry removeFirst() {
        PoolEntry e = sentinel.next;
        if (e == sentinel) {
            throw new NoSuchElementException();
        } else {
            PoolEntry next = e.next;
            sentinel.next = next;
            next.prev = sentinel;
            size--;
            e.unlink();
            return e;
        }
    }
}
