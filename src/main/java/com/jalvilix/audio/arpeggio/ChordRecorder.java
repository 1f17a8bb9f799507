package com.jalvilix.audio.arpeggio;

import com.jalvilix.common.collection.IntList;

/**
 * Collects the notes played while a chord is being learned, each note once.
 */
class ChordRecorder {
	final IntList notes;

	ChordRecorder(int capacity) {
		notes = new IntList(capacity);
	}

	void add(int note) {
		for (int i = 0; i < notes.size; i++) {
			if (notes.values[i] == note)
				return;
		}
		notes.add(note);
	}

	int count() {
		return notes.size;
	}

	void clear() {
		notes.clear();
	}
}
