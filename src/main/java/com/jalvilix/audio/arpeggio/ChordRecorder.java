package com.jalvilix.audio.arpeggio;

import com.jalvilix.util.collection.IntStack;

/**
 * Collects the notes played while a chord is being learned, each note once.
 */
class ChordRecorder {
	final IntStack notes;

	ChordRecorder(int capacity) {
		notes = new IntStack(capacity);
	}

	void add(int note) {
		for (int i = 0; i < notes.size; i++) {
			if (notes.values[i] == note)
				return;
		}
		notes.push(note);
	}

	int count() {
		return notes.size;
	}

	void clear() {
		notes.clear();
	}
}
