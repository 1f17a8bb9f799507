package com.jalvilix.audio.engine2;

/**
 * <p>Thread that repeatedly calls the engine's buffer wait while
 * triggering is enabled and mode bit 0x10 is set, sleeping so that
 * each loop takes the engine's loop time.
 */
class TimingThread extends Thread {

	final StepSequencer engine;

	TimingThread(StepSequencer engine) {
		super();
		this.engine = engine;
	}

	@Override
	public void run() {
		try {
			long lastTimeNano = -1;
			long offsetTimeNano = 0;
			long timingNano = 0;
			long diffTimeNano = 0;
			long targetNano = 0;
			int remNano = 0;
			while (engine.triggerEnabled && (StepSequencer.trackMode & 0x10) == 16) {
				timingNano = System.nanoTime();
				if (lastTimeNano != -1) {
					// Subtracting the sleep that was planned from the time that actually passed
					// gives the oversleep, which is taken off the next target.
					diffTimeNano = timingNano - lastTimeNano - offsetTimeNano;
				}
				engine.awaitBuffer(100);
				targetNano = engine.loopTimeNanos - diffTimeNano;
				lastTimeNano = System.nanoTime();
				// time left to sleep in this loop
				offsetTimeNano = targetNano - (lastTimeNano - timingNano);
				// A negative sleep would make Thread.sleep throw, so an overrun loop does not
				// sleep at all.
				if (offsetTimeNano < 0) offsetTimeNano = 0;
				// Splits the nanoseconds into milliseconds plus a remainder below one million. For
				// example, 2,500,000 ns becomes 2 ms and 500,000 ns.
				remNano = (int) (offsetTimeNano % 1000000);
				sleep((offsetTimeNano - remNano) / 1000000, remNano);
			}
		} catch (InterruptedException e) {}
	}

}
