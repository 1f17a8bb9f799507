/*
 * Starts one Voice per SampleBuffer through a VoiceFader, and on render lets the fader fill the
 * block before passing the same buffer to the Volume stage.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.dsp.Volume;

public class SamplePlayer {
	VoiceFader voices;

	public Volume mixer;

	public boolean normalize = false;

	/**
	 * Must run before play, render, isActive or releaseVoices, because those use voices without a
	 * null check.
	 */
	public void init() {
		voices = new VoiceFader();
		mixer = new Volume();
	}

	public void play(SampleBuffer sample) {
		final Voice voice = new Voice();
		voice.sample = sample;
		voice.normalize = normalize;
		voices.start(voice, false);
	}

	public void releaseVoices() {
		if (voices.isActive()) voices.deactivate(); 
	}

	public boolean isActive() {
		return voices.isActive();
	}

	public void render(float[][] toneBuffer, int blockFrames) {
		voices.render(toneBuffer, blockFrames);
		mixer.process(toneBuffer, blockFrames);
	}

}
