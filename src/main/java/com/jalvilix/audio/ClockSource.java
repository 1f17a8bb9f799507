/*
 * A single callback that advances a clock by the given number of frames.
 */
package com.jalvilix.audio;

/**
 * Is told by the audio thread how many frames each rendered block took, so playback time can
 * follow the audio output.
 */
public interface ClockSource {
	void advance(int frames);
}
