/*
 * Fixes SparseArray's value type to Object and passes the initial capacity through.
 */
package com.jalvilix.util.collection;

import android.util.SparseArray;

/**
 * Objects by int key, as Android's SparseArray.
 */
public class IntSparseArray extends SparseArray<Object> {

	public IntSparseArray(int capacity) {
		super(capacity);
	}
}
