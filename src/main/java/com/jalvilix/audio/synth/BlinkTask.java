/*
 * Tick callback for a ModulationPanel. It walks the first size entries of the panel's IntStack
 * directly, passing each one to updateCell with true.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;
import com.jalvilix.util.collection.IntStack;

class BlinkTask implements TickListener {

	final ModulationPanel owner;

	BlinkTask(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onTick() {
		// Redraws every cell queued by queueBlink, then drops the one-shot ticker so the next
		// queueBlink starts a new one.
		IntStack queue = owner.messageQueue;
		for (int i = 0; i < queue.size; i++) {
			owner.updateCell(queue.values[i], true);
		}
		queue.clear();
		owner.blinkTimer = null;
	}
}
