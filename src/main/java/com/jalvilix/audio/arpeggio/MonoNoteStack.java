package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.engine.NoteVoice;

/**
 * Mono mode state: the held notes in the order they were pressed (the last one on top), the voice
 * that plays them, and the LFO phases a new mono voice starts from.
 */
class MonoNoteStack {
	final float[] lfoState = new float[3];
	private final int[] notes;
	private int count;
	private NoteVoice voice;

	MonoNoteStack(int capacity) {
		notes = new int[capacity];
	}

	/**
	 * True while the mono voice is still sounding.
	 */
	boolean hasVoice() {
		return voice != null && voice.isActive();
	}

	NoteVoice getVoice() {
		return voice;
	}

	void setVoice(NoteVoice voice) {
		this.voice = voice;
	}

	/**
	 * A note already held moves to the top; when full, the oldest note is dropped.
	 */
	void push(int note) {
		remove(note);
		if (count == notes.length)
			remove(notes[0]);
		notes[count++] = note;
	}

	void remove(int note) {
		for (int i = 0; i < count; i++) {
			if (notes[i] == note) {
				System.arraycopy(notes, i + 1, notes, i, count - i - 1);
				count--;
				return;
			}
		}
	}

	/**
	 * The most recent held note, or -1 when none is held.
	 */
	int top() {
		return count > 0 ? notes[count - 1] : -1;
	}

	void clear() {
		count = 0;
		voice = null;
	}
}
