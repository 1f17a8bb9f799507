package com.jalvilix.audio.engine2;

import com.jalvilix.timing.TickListener;

/**
 * Listener that resets and releases the
 * current harmony of the engine.<br>
 */
class EngineRefreshListener implements TickListener {

	final StepSequencer engine;

	EngineRefreshListener(StepSequencer engine) {
		this.engine = engine;
	}

	/**
	 * reset is called before release, the same order EngineResetListener uses.
	 */
	@Override
	public void onTick() {
		engine.currentHarmony.reset();
		engine.currentHarmony.halt(false);
	}

}
