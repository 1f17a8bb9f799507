/*
 * Drives its owner through rendering into a buffer of its own that nothing else reads, in three
 * phases of 100 blocks: first with one parameter set and keyCount + 1 notes held from 60 at
 * velocity 127, so keyCount 3 plays 60 to 63; then with a second set and every sync option on;
 * then after all notes are turned off. It finally clears the owner's voice queues and removes
 * itself from activeThreads. Only the later two loops stop at a RuntimeException; one thrown in
 * the first loop ends run before that cleanup.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.engine.AudioStreamer;

	class WarmupThread extends Thread {
		final AudioSourceVoice owner;
		final AudioStreamer config;
		final int keyCount;

		WarmupThread(AudioSourceVoice owner, AudioStreamer config, int keyCount) {
			this.owner = owner;
			this.config = config;
			this.keyCount = keyCount;
		}

		@Override
		public void run() {
			int numSamples = config.getFrameCount();
			float[][] threadWarmupBuffer = new float[config.getChannels()][numSamples];
			owner.setLevel(128.0F);

			owner.setVoiceOption(true);

			owner.setShapeAmount((byte) 50);

			owner.setMixFlag(false);
			owner.setMixAmount((byte) 5);

			owner.setOsc1Flag(true);
			owner.setOsc1Level((byte) 50);

			owner.setOsc2Flag(false);
			owner.setOsc2Level((byte) 5);

			owner.setFilter1Flag(true);
			owner.setFilter1Cutoff((byte) 50);

			owner.setFilter1Resonance((byte) 5);
			owner.setFilter2Cutoff((byte) 50);

			owner.setFilter1Type((byte) 7);

			for (int i = 0; i < keyCount + 1; i++) {
				owner.onPairCommand(i + 0x3c, 127);
			}
			for (int i = 0; i < 100; ++i) {
				owner.render(threadWarmupBuffer, numSamples);
			}

			owner.setMixFlag(false);
			owner.setMixAmount((byte) 0);

			owner.setOsc1Flag(false);
			owner.setOsc1Level((byte) 50);
			owner.setOsc2Flag(false);
			owner.setOsc2Level((byte) 0);

			owner.setFilter1Flag(false);
			owner.setFilter1Cutoff((byte) 50);
			owner.setFilter1Resonance((byte) 0);
			owner.setFilter2Cutoff((byte) 50);

			owner.setFilter1Type((byte) 2);

			owner.setArpSync(true);

			owner.setLfoSync(0, true);
			owner.setLfoSync(1, true);
			owner.setLfoSync(2, true);

			for (int j = 0; j < 100; j++) {
				try {
					owner.render(threadWarmupBuffer, numSamples);
				} catch (RuntimeException ex) {
					break;
				}
			}

			owner.allNotesOff(true);

			for (int j = 0; j < 100; j++) {
				try {
					owner.render(threadWarmupBuffer, numSamples);
				} catch (RuntimeException ex) {
					break;
				}
			}

			owner.voiceSelector.clearQueues();
			AudioSourceVoice.activeThreads.remove(this);
		}
	}
