/*
 * Keeps the held notes of an arpeggio in ascending order and steps through them, sounding one note
 * at a time on its owner. Note events come from a ring buffer filled once with capacity * 4
 * entries and go back there on removal, so when the buffer is empty noteOn drops new notes.
 * stepPattern releases the previous note, picks the next from cursor, octaveOffset and direction
 * by mode, and calls playNote; resetCursor returns that state to a mode's starting point once the
 * list empties.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.util.collection.RingBuffer;

import java.util.Random;

class PatternPlayer {
	final AudioSourceVoice owner;

	public PatternPlayer(AudioSourceVoice voice, int capacity) {
		owner = voice;
		lastNote = -128;
		lastVelocity = 0;
		cursor = 0;
		octaveOffset = 0;
		direction = 1;
		int total = capacity * 4;
		notes = new NoteList(total);
		freeNotes = new RingBuffer(total + 2);
		for (int i = 0; i < total; ++i) {
			freeNotes.add(new NoteEvent());
		}
	}

	int lastNote;
	int lastVelocity;
	int cursor;
	int octaveOffset;
	int direction;
	NoteList notes;
	RingBuffer freeNotes;

	/**
	 * The owner's timer is updated only when the first note arrives. A duplicate note number goes
	 * back to the pool; a new note is followed by a sort, which the stepping modes rely on.
	 */
	void noteOn(int note, int velocity) {
		if (notes.count == 0) {
			owner.updateTimer(false);
		}

		if (!freeNotes.isEmpty()) {
			NoteEvent noteEvent = (NoteEvent) freeNotes.remove();
			noteEvent.note = note;
			noteEvent.velocity = velocity;
			if (notes.addIfAbsent(noteEvent) == -1) {
				freeNotes.add(noteEvent);
			} else {
				notes.sort();
			}
		}
	}

	/**
	 * Unlike noteOn it neither checks the free buffer nor sorts, so the list stays in insertion
	 * order until sortNotes runs.
	 */
	void insertNote(int note, int velocity) {
		if (notes.count == 0) {
			owner.updateTimer(false);
		}

		NoteEvent noteEvent = (NoteEvent) freeNotes.remove();
		noteEvent.note = note;
		noteEvent.velocity = velocity;
		if (notes.addIfAbsent(noteEvent) == -1) {
			freeNotes.add(noteEvent);
		}
	}

	void noteOff(int note) {
		NoteEvent noteEvent = notes.removeByNote(note);
		if (noteEvent != null) {
			freeNotes.add(noteEvent);
		}

		if (notes.count == 0) {
			resetCursor(owner.arpMode, owner.arpOctaves);
		}
	}

	void clearNotes() {
		NoteEvent[] array = notes.notes;
		int count = notes.count;
		for (int i = 0; i < count; ++i) {
			freeNotes.add(array[i]);
		}
		notes.clear();
	}

	void sortNotes() {
		notes.sort();
	}

	/**
	 * For Down with an empty list, cursor becomes -1 and octaveOffset equals octaves, so the first
	 * step after notes arrive wraps to the top note of the highest octave: with 2 octaves,
	 * octaveOffset drops from 2 to 1.
	 */
	void resetCursor(int dir, int octaves) {
		switch (dir) {
		case 0: // Up
			cursor = 0;
			octaveOffset = 0;
			break;
		case 1: // Down
			cursor = notes.count - 1;
			octaveOffset = notes.count > 0 ? octaves - 1 : octaves;
			break;
		case 2: // Up/Down
			cursor = 0;
			octaveOffset = 0;
			direction = 1;
			break;
		case 3: // Random
			cursor = 0;
			octaveOffset = 0;
			break;
		}
	}

	void stepPattern(int dir, int octaves) {
		if (lastNote != -128) {
			owner.releaseNote(lastNote); // Parent AudioSourceVoice
			lastNote = -128;
			lastVelocity = 0;
		}

		// lastIndex is the last valid index, so -1 means there are no notes and nothing is triggered.
		int lastIndex = notes.count - 1;
		if (lastIndex >= 0) {
			// Any RuntimeException, such as nextInt with a bound below 1 or a cursor out of range,
			// is caught, and that step plays nothing.
			try {
				switch (dir) {
				// Notes 60, 64, 67 over 2 octaves play 60, 64, 67, 72, 76, 79 and then start over.
				case 0: // Up
					if (cursor > lastIndex) {
						if (++octaveOffset > octaves - 1) {
							octaveOffset = 0;
						}
						cursor = 0;
					}
					NoteEvent noteEvent = notes.notes[cursor++];
					lastNote = noteEvent.note + 12 * octaveOffset;
					lastVelocity = noteEvent.velocity;
					break;
				case 1: // Down
					if (cursor < 0) {
						if (--octaveOffset < 0) {
							octaveOffset = octaves - 1;
						}
						cursor = lastIndex;
					}
					NoteEvent noteEvent2 = notes.notes[cursor--];
					lastNote = noteEvent2.note + 12 * octaveOffset;
					lastVelocity = noteEvent2.velocity;
					break;
				// Turns at both ends without repeating the end note: notes 60 and 64 over 2
				// octaves play 60, 64, 72, 76, 72, 64, 60, 64, and so on.
				case 2: // Up/Down
					if (cursor > lastIndex) {
						octaveOffset += direction;
						if (octaveOffset > octaves - 1) {
							if (lastIndex == 0) {
								octaveOffset = octaves - 1 != 0 ? octaves - 2 : 0;
								cursor = 0;
							} else {
								octaveOffset = octaves - 1;
								cursor = lastIndex - 1;
							}
							direction = -1;
						} else {
							cursor = 0;
						}
					} else if (cursor < 0) {
						octaveOffset += direction;
						if (octaveOffset < 0) {
							if (lastIndex == 0) {
								octaveOffset = octaves - 1 != 0 ? 1 : 0;
								cursor = 0;
							} else {
								octaveOffset = 0;
								cursor = 1;
							}
							direction = 1;
						} else {
							cursor = lastIndex;
						}
					}
					NoteEvent noteEvent3 = notes.notes[cursor];
					lastNote = noteEvent3.note + 12 * octaveOffset;
					lastVelocity = noteEvent3.velocity;
					cursor += direction;
					break;
				case 3: // Random
					octaveOffset = AudioSourceVoice.RANDOM.nextInt(octaves);
					NoteEvent[] notes = this.notes.notes;
					Random RANDOM = AudioSourceVoice.RANDOM;
					int bound = lastIndex + 1;
					NoteEvent noteEvent4 = notes[RANDOM.nextInt(bound)];
					lastNote = noteEvent4.note + 12 * octaveOffset;
					lastVelocity = noteEvent4.velocity;
					break;
				}

				owner.playNote(lastNote, lastVelocity);
			} catch (RuntimeException ex) {
				// Do nothing
			}
		}
	}

}
