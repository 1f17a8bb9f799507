/*
 * Mutable note number and velocity pair, reused from PatternPlayer's free pool.
 */
package com.jalvilix.audio.arpeggio;

class NoteEvent {
		NoteEvent() {
			// Do nothing
		}

		int note;
		int velocity;
	}
