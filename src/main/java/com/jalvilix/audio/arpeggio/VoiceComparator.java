/*
 * Orders note voices by ascending layer value, returning 0 for equal layers, so sorting with it
 * groups voices of the same layer together.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.engine.NoteVoice;

import java.util.Comparator;

	final class VoiceComparator implements Comparator {

		VoiceComparator() {
			// Do nothing
		}

		@Override
		public int compare(Object obj0, Object obj1) {
			return compareVoices((NoteVoice) obj0, (NoteVoice) obj1);
		}

		public int compareVoices(NoteVoice obj0, NoteVoice obj1) {
			int note0 = obj0.layer;
			int note1 = obj1.layer;
			return note0 < note1 ? -1 : note0 > note1 ? 1 : 0;
		}
	}
