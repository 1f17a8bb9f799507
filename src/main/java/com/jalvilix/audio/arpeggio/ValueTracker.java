package com.jalvilix.audio.arpeggio;

import com.jalvilix.util.collection.IntStack;

	class ValueTracker {
		final IntStack notes;
		private int baseValue;

		ValueTracker(int capacity) {
			notes = new IntStack(capacity);
		}

		// Values are stored relative to the first value of a run.
		void setValue(int value) {
			if (notes.size == 0) {
				baseValue = value;
			}
			notes.push(value - baseValue);
		}

		int getCount() {
			return notes.size;
		}

		/**
		 * The base value is set again by the next setValue, so the -128 is replaced once the next
		 * run starts.
		 */
		void reset() {
			notes.clear();
			baseValue = -128;
		}
	}
