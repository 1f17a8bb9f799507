package com.jalvilix.audio.pool;

import java.util.ListIterator;
import java.util.NoSuchElementException;

// Iterator over a list that internally tracks addition/removal of elements
final class EntryIterator implements ListIterator {

    final EntryList list;


    /**
     * next is the cursor entry; next() returns the entry after it
     */
    PoolEntry next;

    /**
     * lastReturned is the last entry that we returned via next or previous().
     * It is set to null if it has been invalidated by list operations.
     */
    PoolEntry lastReturned;

    /**
     * index is the position of the cursor entry; the element returned by
     * next() is at index + 1
     */
    int index;

    EntryIterator(EntryList list) {
        this.list = list;
    }

    /**
     * Walks from whichever end is nearer; for size 10, seek(2) walks forward and seek(7) walks
     * backward.
     */
    void seek(int start) {
        if (start < 0 || start > list.size) {
            throw new IndexOutOfBoundsException();
        }

        next = list.sentinel;
        if (start < list.size / 2) {
            index = -1;
            while (index + 1 < start) {
                next = next.next;
                index++;
            }
        } else {
            index = list.size;
            // Stops with the cursor one before start, so the next entry returned sits at index
            // start.
            while (index >= start) {
                next = next.prev;
                index--;
            }
        }
    }

    /**
     * Inserts after the cursor and advances over it, so the new entry is not returned by next().
     */
    public void insert(PoolEntry e) {
        PoolEntry successor = next.next;
        e.prev = next;
        e.next = successor;
        next.next = e;
        successor.prev = e;
        next = e;
        lastReturned = null;
        index++;
        list.size++;
    }

    public boolean hasNext() {
        return next.next != list.sentinel;
    }

    public boolean hasPrevious() {
        return next != list.sentinel;
    }

    public PoolEntry nextEntry() {
        PoolEntry e = next.next;
        if (e == list.sentinel) {
            throw new NoSuchElementException();
        }
        next = lastReturned = e;
        index++;
        return next;
    }

    public int nextIndex() {
        return index + 1;
    }

    public PoolEntry previousEntry() {
        if (next == list.sentinel) {
            throw new NoSuchElementException();
        }
        lastReturned = next;
        next = next.prev;
        index--;
        return lastReturned;
    }

    public int previousIndex() {
        return index;
    }

    /**
     * Only valid once per next() or previous(); a second call throws IllegalStateException.
     */
    public void remove() {
        if (lastReturned == null) {
            throw new IllegalStateException();
        }

        PoolEntry last = lastReturned.next;
        PoolEntry previous = lastReturned.prev;
        last.prev = previous;
        previous.next = last;

        // Going forward the cursor sat on the removed entry and moves back one place; going
        // backward it already sat before that entry.
        if (lastReturned == next) {
            next = previous;
            index--;
        } else {
            next = previous;
        }

        lastReturned.unlink();
        lastReturned = null;
        list.size--;
    }

    /**
     * The new entry takes the replaced entry's place, and the cursor's when it sat there; the size
     * is unchanged.
     */
    public void replaceLast(PoolEntry e) {
        if (lastReturned == null) {
            throw new IllegalStateException();
        }

        PoolEntry last = lastReturned;
        e.next = last.next;
        e.prev = last.prev;
        e.next.prev = e;
        e.prev.next = e;
        if (next == last) {
            next = e;
        }
        lastReturned = e;
        last.unlink();
    }

    public void add(Object o) {
        insert((PoolEntry)o);
    }

    public Object next() {
        return nextEntry();
    }

    public Object previous() {
        return previousEntry();
    }

    public void set(Object o) {
        replaceLast((PoolEntry)o);
    }
}
