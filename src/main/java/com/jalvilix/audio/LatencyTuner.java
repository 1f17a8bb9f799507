/*
 * Tick callback that recomputes the output latency from the track's current buffer size, rounded
 * to milliseconds, and stores and logs it when it differs; for example, 192 frames at 48000 Hz
 * give 4 ms.
 */
package com.jalvilix.audio;

import com.jalvilix.timing.TickListener;

class LatencyTuner implements TickListener {
	final DynamicLatencyAudioThread owner;

	LatencyTuner(DynamicLatencyAudioThread owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		final int latency = owner.getLatency();
		final int currentLatency = (int) (
				(1000.0 * owner.track.getBufferSizeInFrames() /
				owner.getInputRate()) + 0.5);
		if (currentLatency != latency) {
			owner.setLatency(currentLatency);
			System.out.println("Audio output latency tuned from " + latency
					+ "ms to " + owner.getLatency() + "ms");
		}
	}

}
