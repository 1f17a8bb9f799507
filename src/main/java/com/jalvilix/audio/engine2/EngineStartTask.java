package com.jalvilix.audio.engine2;

/**
 * Runnable that calls
 * {@link com.jalvilix.audio.engine2.StepSequencer#startEngine(boolean, boolean)}
 * with {@code false} and a fixed flag.<br>
 *
 */
class EngineStartTask implements Runnable {

	final StepSequencer engine;
	final boolean enabled;

	EngineStartTask(StepSequencer engine, boolean enabled) {
		this.engine = engine;
		this.enabled = enabled;
	}

	/**
	 * The first argument to startEngine is always false. Only the second argument comes from the
	 * constructor.
	 */
	@Override
	public void run() {
		engine.startEngine(false, this.enabled);
	}

}
