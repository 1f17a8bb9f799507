/*
 * Fixed-capacity first-in first-out queue. Every method synchronizes on the buffer, so one thread
 * can add while another removes.
 */
package com.jalvilix.util.collection;

/**
 * First-in first-out queue of objects on a fixed ring of slots, safe to fill and drain from two
 * threads.
 */
public class RingBuffer {

	private final Object[] items;
	/**
	 * head is the slot of the oldest item and count is the number stored. The tail slot is
	 * computed from these, never stored.
	 */
	private int head;
	private int count;

	public RingBuffer(int capacity) {
		items = new Object[capacity];
	}

	/**
	 * Adds at the tail; a full buffer throws, since callers size it for everything it must hold.
	 */
	public synchronized void add(Object item) {
		if (count == items.length) {
			throw new IllegalStateException("RingBuffer full (" + count + ")");
		}
		// The tail wraps around. With capacity 4, head 3 and count 2, the new item goes to (3 + 2)
		// % 4 = 1.
		items[(head + count) % items.length] = item;
		count++;
	}

	/**
	 * Takes from the head; null when empty.
	 */
	public synchronized Object remove() {
		if (count == 0) {
			return null;
		}
		Object item = items[head];
		// Clearing the slot drops the buffer's reference to the item taken.
		items[head] = null;
		head = (head + 1) % items.length;
		count--;
		return item;
	}

	public synchronized int size() {
		return count;
	}

	public synchronized boolean isEmpty() {
		return count == 0;
	}

	public synchronized void clear() {
		while (count > 0) {
			remove();
		}
		// remove has already nulled every slot. Resetting head makes the next fill start at slot
		// 0.
		head = 0;
	}
}
