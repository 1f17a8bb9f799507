/*
 * Orders note events by ascending note number, returning 0 for equal notes; NoteList uses it to
 * sort its live entries.
 */
package com.jalvilix.audio.arpeggio;

import java.util.Comparator;

class NoteComparator implements Comparator {
		final NoteList list;

		NoteComparator(NoteList noteList) {
			list = noteList;
		}

		@Override
		public int compare(Object obj0, Object obj1) {
			return compareNotes((NoteEvent) obj0, (NoteEvent) obj1);
		}

		public int compareNotes(NoteEvent obj0, NoteEvent obj1) {
			int note0 = obj0.note;
			int note1 = obj1.note;
			return note0 < note1 ? -1 : note0 > note1 ? 1 : 0;
		}
	}
