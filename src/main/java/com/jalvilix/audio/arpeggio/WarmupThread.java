package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.engine.AudioStreamer;

	/**
	 * Drives the owner through a fixed set of settings, notes and renders, then restores the
	 * settings and removes itself from activeThreads.
	 */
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

			owner.setUseSingleSample(true);

			owner.setBaseNote((byte) 50);

			owner.setUseRandomSample(false);
			owner.setRandomSamplePool((byte) 5);

			owner.setUseRandomStartOffset(true);
			owner.setStartOffset((byte) 50);

			owner.setUseRandomStopOffset(false);
			owner.setStopOffset((byte) 5);

			owner.setActOnCC74(true);
			owner.setMaxTone((byte) 50);

			owner.setMinTone((byte) 5);
			owner.setTone((byte) 50);

			owner.setMoogMode((byte) 7);

			// Sends keyCount + 1 notes at velocity 127, starting at 0x3c.
			for (int i = 0; i < keyCount + 1; i++) {
				owner.onPairCommand(i + 0x3c, 127);
			}
			for (int i = 0; i < 100; ++i) {
				owner.render(threadWarmupBuffer, numSamples);
			}

			owner.setUseRandomSample(false);
			owner.setRandomSamplePool((byte) 0);

			owner.setUseRandomStartOffset(false);
			owner.setStartOffset((byte) 50);
			owner.setUseRandomStopOffset(false);
			owner.setStopOffset((byte) 0);

			owner.setActOnCC74(false);
			owner.setMaxTone((byte) 50);
			owner.setMinTone((byte) 0);
			owner.setTone((byte) 50);

			owner.setMoogMode((byte) 2);

			owner.setPitchWrapTo88(true);

			owner.setSingleSamplePool(0, true);
			owner.setSingleSamplePool(1, true);
			owner.setSingleSamplePool(2, true);

			// A RuntimeException ends the render loop early instead of ending the thread.
			for (int j = 0; j < 100; j++) {
				try {
					owner.render(threadWarmupBuffer, numSamples);
				} catch (RuntimeException ex) {
					break;
				}
			}

			// Voices are released between the two render loops so that the second loop runs their
			// release.
			owner.releaseVoices(true);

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
