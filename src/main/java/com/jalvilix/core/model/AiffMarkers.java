/*
 * Sorted int-to-int map kept in two parallel arrays. Lookups binary-search the first count keys;
 * put replaces an existing key or shifts later entries up to insert, and remove shifts them down.
 * Keys stay unique and ascending, which every search relies on; add is a shortcut for keys that
 * arrive in ascending order.
 */
package com.jalvilix.core.model;

import java.util.Arrays;

/**
 * Map from int keys to int values, kept as two parallel arrays sorted by key; the first count
 * entries are in use.
 */
public class AiffMarkers {

	public int[] keys;
	public int[] values;
	public int count;

	public AiffMarkers() {
		// Default capacity of 10 entries before the first growth.
		this(10);
	}

	public AiffMarkers(int capacity) {
		keys = new int[capacity];
		values = new int[capacity];
	}

	public int get(int key, int valueIfKeyNotFound) {
		// Only the first count keys are searched, so stale entries beyond count never match. A
		// negative result means the key is absent, and the default is returned.
		int index = Arrays.binarySearch(keys, 0, count, key);
		return index < 0 ? valueIfKeyNotFound : values[index];
	}

	public void put(int key, int value) {
		int index = Arrays.binarySearch(keys, 0, count, key);
		if (index >= 0) {
			values[index] = value;
		} else {
			// ~index recovers the insertion point encoded by binarySearch. For example, with keys
			// {2,5} and key 3, the search returns -2 and ~(-2) gives 1.
			insertAt(~index, key, value);
		}
	}

	/**
	 * Appends when the key is above every stored key, which skips the search; otherwise same as
	 * put.
	 */
	public void add(int key, int value) {
		// A key equal to the last one goes through put, so it overwrites that entry instead of
		// adding a duplicate that would break the ordering.
		if (count > 0 && key <= keys[count - 1]) {
			put(key, value);
		} else {
			insertAt(count, key, value);
		}
	}

	public void remove(int key) {
		int index = Arrays.binarySearch(keys, 0, count, key);
		if (index >= 0) {
			removeAt(index);
		}
	}

	public void removeAt(int index) {
		// index must be below count. The old last entry is left in place but ignored from then on.
		System.arraycopy(keys, index + 1, keys, index, count - index - 1);
		System.arraycopy(values, index + 1, values, index, count - index - 1);
		count--;
	}

	public void clear() {
		// Both arrays keep their size and contents; count alone marks them empty.
		count = 0;
	}

	private void insertAt(int index, int key, int value) {
		if (count == keys.length) {
			// Doubles when full, for example 10 becomes 20; a capacity of 0 becomes 4.
			int capacity = Math.max(4, count * 2);
			keys = Arrays.copyOf(keys, capacity);
			values = Arrays.copyOf(values, capacity);
		}
		// Opens a gap at index by moving the tail up one place. Both arrays must move alike so
		// keys and values stay paired.
		System.arraycopy(keys, index, keys, index + 1, count - index);
		System.arraycopy(values, index, values, index + 1, count - index);
		keys[index] = key;
		values[index] = value;
		count++;
	}
}
