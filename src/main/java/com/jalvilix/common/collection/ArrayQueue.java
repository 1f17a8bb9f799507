/*
 * Growable list backed by a typed array. add appends and grows the array when full, remove and
 * removeAt close gaps by shifting later entries down, and clear nulls the used range. Fields are
 * public, so callers read items and size directly; currentIndex is a separate marker that none of
 * the list operations touch.
 */
package com.jalvilix.common.collection;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Growable list on a typed array: items is created with the given component type, so callers can
 * cast it to that array type and read the first size entries directly.
 */
public class ArrayQueue {

	public Object[] items;
	public int size;
	/** The entry in use, -1 for none; a pool of sample slots keeps the one that plays here. */
	public int currentIndex = -1;

	/**
	 * capacity must not be negative. Zero is allowed, since the first add grows the array to 4.
	 */
	public ArrayQueue(Class type, int capacity) {
		items = (Object[]) Array.newInstance(type, capacity);
	}

	/**
	 * Appends the item and returns its index.
	 */
	public int add(Object item) {
		// When full, capacity doubles with a floor of 4: for example 0 becomes 4 and 8 becomes 16.
		// The new array keeps the same component type, so casts of items stay valid.
		if (size == items.length) {
			Object[] grown = (Object[]) Array.newInstance(items.getClass().getComponentType(), Math.max(4, size * 2));
			System.arraycopy(items, 0, grown, 0, size);
			items = grown;
		}
		items[size] = item;
		return size++;
	}

	/**
	 * Removes the first entry that is the given object; later entries move down by one.
	 */
	public boolean remove(Object item) {
		for (int i = 0; i < size; i++) {
			// Matches by identity rather than equals, so an equal but distinct object is not
			// removed.
			if (items[i] == item) {
				removeAt(i);
				return true;
			}
		}
		return false;
	}

	public void removeAt(int index) {
		// index must be below size. The freed last slot is nulled so the array holds no stale
		// reference.
		System.arraycopy(items, index + 1, items, index, size - index - 1);
		items[--size] = null;
	}

	/**
	 * Stores the index as given, without checking it against size.
	 */
	public void selectSlot(int index) {
		currentIndex = index;
	}

	public void clear() {
		// Only the used range is nulled; the array's capacity is kept for reuse.
		Arrays.fill(items, 0, size, null);
		size = 0;
	}
}
