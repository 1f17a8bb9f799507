/*
 * Pairs an index array with an on/off flag; both fields are public and mutable.
 */
package com.jalvilix.audio.library;

public class IndexSelection {
	public int[] indices;
	public boolean enabled = false;
	public IndexSelection(int[] useIndices, boolean useEnabled) {
		indices = useIndices;
		enabled = useEnabled;
	}
}
