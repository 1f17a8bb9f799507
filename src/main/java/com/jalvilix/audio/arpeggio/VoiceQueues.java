/*
 * Double-buffers note voices: enqueue adds to primary and zeroes the owner's tickCounter, while
 * dequeue and hasVoices read only secondary. recycle swaps the two once p_totalBytes exceeds
 * windowFrames, first clearing the old secondary, so voices not dequeued by then are dropped and
 * newly queued ones become readable.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.util.collection.RingBuffer;
import com.jalvilix.audio.engine.NoteVoice;

	class VoiceQueues {

		final AudioSourceVoice owner;
		RingBuffer primary;
		RingBuffer secondary;

		VoiceQueues(AudioSourceVoice p_owner) {

			owner = p_owner;
			primary = new RingBuffer(16);
			secondary = new RingBuffer(16);
		}

		void recycle(int p_totalBytes) {

			if (p_totalBytes > AudioSourceVoice.windowFrames) {

				RingBuffer tempQueue = secondary;
				tempQueue.clear();
				secondary = primary;
				primary = tempQueue;
			}
		}

		void enqueue(NoteVoice p_Voice) {

			primary.add(p_Voice);
			owner.tickCounter = 0;
		}

		NoteVoice dequeue() {

			return (NoteVoice) secondary.remove();
		}

		boolean hasVoices() {

			return secondary.size() > 0;
		}

		void clearQueues()

		{
			secondary.clear();
			primary.clear();
		}
	}
