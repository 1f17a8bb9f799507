package com.jalvilix.audio.engine2;

import java.util.Iterator;

import com.jalvilix.timing.TickListener;

/**
 * Listener that clears both event queues of the engine,
 * resets and releases the current harmony and activates
 * every pooled effect state.<br>
 */
class EngineResetListener implements TickListener {

	final StepSequencer engine;

	EngineResetListener(StepSequencer engine) {
		this.engine = engine;
	}

	/**
	 * Clears both queues before re-activating the pooled states, so no queued event is left
	 * pointing at a reset harmony.
	 */
	@Override
	public void onTick() {
		engine.primaryEventQueue.clear();
		engine.secondaryEventQueue.clear();
		engine.currentHarmony.reset();
		engine.currentHarmony.halt(false);
		Iterator iterator = engine.statePool.inUseIterator();
		while (iterator.hasNext()) {
			((EffectState) iterator.next()).reset();
		}
	}

}
