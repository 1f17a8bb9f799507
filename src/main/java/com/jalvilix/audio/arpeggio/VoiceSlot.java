/*
 * Binds one note voice to a stack of values seeded with its note; advance adds values and keeps
 * the stack sorted, and releaseVoice removes them. When the last value goes, the generator's
 * modulator levels are kept in buffer and the slot frees its voice; getPosition reports -1 while
 * the slot is free.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.util.collection.IntStack;
import com.jalvilix.audio.engine.NoteVoice;

	class VoiceSlot {
		NoteVoice voice;
		float[] buffer;
		final IntStack counter;

		public VoiceSlot(int capacity) {
			counter = new IntStack(capacity);
		}

		void assign(NoteVoice p_Voice) {
			this.voice = p_Voice;
			buffer = null;
			counter.clear();
			counter.push(p_Voice.note);
		}

		void advance(int value) {
			counter.push(value);
			counter.sort();
		}

		void releaseVoice(int value) {
			counter.remove(value);
			if (counter.size == 0) {
				buffer = voice.generator.getModulatorLevels();
				voice = null;
			}
		}

		int getPosition() {
			return voice == null ? -1 : counter.peek();
		}

		NoteVoice getVoice() {
			return voice;
		}

		boolean isActive() {
			return voice != null;
		}

		void clear() {
			voice = null;
			buffer = null;
			counter.clear();
		}
	}
