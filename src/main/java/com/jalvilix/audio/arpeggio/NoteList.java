/*
 * Growable array of note events whose first count slots are live, with note number as identity:
 * addIfAbsent refuses a second event for a note already present, and removals shift later entries
 * left so their order is kept.
 */
package com.jalvilix.audio.arpeggio;

import java.util.Arrays;
import java.util.Comparator;

	class NoteList {
		public NoteEvent[] notes = null;
		public int count = -1;
		Comparator comparator;

		public NoteList(int i) {
			comparator = new NoteComparator(this);
			count = 0;
			notes = new NoteEvent[i];
		}

		public int add(NoteEvent newNoteEvent) {
			if (count >= notes.length) {
				grow();
			}
			notes[count] = newNoteEvent;
			return count++;
		}

		public int addIfAbsent(NoteEvent newNoteEvent) {
			return indexOf(newNoteEvent) == -1 ? add(newNoteEvent) : -1;
		}

		public NoteEvent removeAt(int index) {
			NoteEvent noteEvent = notes[index];
			for (int i = index; i < count - 1; ++i) {
				notes[i] = notes[i + 1];
			}
			notes[count - 1] = null;
			--count;
			return noteEvent;
		}

		public NoteEvent removeByNote(int note) {
			NoteEvent r = null;
			for (int i = 0; i < count; ++i) {
				if (notes[i].note == note) {
					r = removeAt(i);
					break;
				}
			}
			return r;
		}

		public int indexOf(NoteEvent noteEvent) {
			int index = -1;
			for (int i = 0; i < count; ++i) {
				if (notes[i].note == noteEvent.note) {
					index = i;
					break;
				}
			}
			return index;
		}

		public void clear() {
			for (int i = 0; i < count; ++i) {
				notes[i] = null;
			}
			count = 0;
		}

		/**
		 * Sorts only the live range, which keeps the null slots past count away from the
		 * comparator.
		 */
		public void sort() {
			Arrays.sort(notes, 0, count, comparator);
		}

		/**
		 * Grows by a factor of 1.8, at least by one: length 5 becomes 9, while length 1 gives
		 * (int) 1.8 = 1, equal to count, so it becomes 2.
		 */
		private void grow() {
			final float FACTOR = 1.8f;
			int i = (int) (notes.length * FACTOR);
			if (i == count) {
				++i;
			}
			NoteEvent[] array = new NoteEvent[i];
			for (int j = 0; j < count; ++j) {
				array[j] = notes[j];
			}
			notes = array;
		}
	}
