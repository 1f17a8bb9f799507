package com.jalvilix.audio.engine2;

/**
 * Runnable that calls
 * {@link com.jalvilix.audio.engine2.StepSequencer#toggleEnabled(boolean)}
 * with a fixed flag.<br>
 *
 */
class EngineToggleTask implements Runnable {

	final StepSequencer engine;
	final boolean enabled;

	EngineToggleTask(StepSequencer engine, boolean enabled) {
		this.engine = engine;
		this.enabled = enabled;
	}

	/**
	 * The flag is fixed at construction, so a posted task applies the state it was created with.
	 */
	@Override
	public void run() {
		engine.toggleEnabled(enabled);
	}

}
