/*
 * Array-backed int stack with public fields, so callers can read values and size directly. Only
 * push grows the array. pop, peek and removeAt rely on Java's own bounds checks.
 */
package com.jalvilix.util.collection;

import java.util.Arrays;

/**
 * Growable stack of ints; the first size entries of values are in use and the top is the last.
 */
public class IntStack {

	/**
	 * Public, and replaced when push grows the array, so a reference kept from before a push can
	 * go stale.
	 */
	public int[] values;
	public int size;

	public IntStack(int capacity) {
		values = new int[capacity];
	}

	public void push(int value) {
		if (size == values.length) {
			// Doubles when full, with 4 as the floor: capacity 0 grows to 4, then 4 grows to 8.
			values = Arrays.copyOf(values, Math.max(4, size * 2));
		}
		values[size++] = value;
	}

	public int pop() {
		// There is no emptiness check. Popping an empty stack leaves size at -1 and throws
		// ArrayIndexOutOfBoundsException.
		return values[--size];
	}

	public int peek() {
		return values[size - 1];
	}

	/**
	 * Returns the position of the first entry equal to value, or -1.
	 */
	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public void removeAt(int index) {
		// Shifts the entries after index one place left, keeping their order: removing index 1
		// from [5, 7, 9] gives [5, 9].
		System.arraycopy(values, index + 1, values, index, size - index - 1);
		size--;
	}

	/**
	 * Removes the first entry equal to value, if there is one.
	 */
	public void remove(int value) {
		int index = indexOf(value);
		if (index != -1) {
			removeAt(index);
		}
	}

	public void sort() {
		Arrays.sort(values, 0, size);
	}

	public int[] toArray() {
		return Arrays.copyOf(values, size);
	}

	public void clear() {
		// Only resets the count. Old values stay in the array until they are overwritten.
		size = 0;
	}
}
