package com.jalvilix.audio.arpeggio;

import com.jalvilix.util.collection.IntStack;

	class ValueTracker {
		final IntStack counter;
		private int baseValue;

		ValueTracker(int capacity) {
			counter = new IntStack(capacity);
		}

		// Values are stored relative to the first value of a run.
		void setValue(int value) {
			if (counter.size == 0) {
				baseValue = value;
			}
			counter.push(value - baseValue);
		}

		int getCount() {
			return counter.size;
		}

		/**
		 * The base value is set again by the next setValue, so the -128 is replaced once the next
		 * run starts.
		 */
		void reset() {
			counter.clear();
			baseValue = -128;
		}
	}
