/*
 * Runs a TickListener from its own TickerThread, which loops every intervalMs (at least 10 ms);
 * tick passes the call on only when its IntervalGate allows and stops after the set number of
 * calls. The constructor starts the thread at once, with priority 5 unless given.
 */
package com.jalvilix.timing;

public class Ticker {

	private TickListener listener;
	private int remaining;
	boolean finished;
	private IntervalGate gate;
	
	
	public Ticker(int intervalMs, TickListener listener) {
		this(intervalMs, 5, listener);
	}

	public Ticker(int intervalMs, int priority, TickListener listener) {
		this(intervalMs, priority, listener, false);
	}

	public Ticker(int intervalMs, int priority, TickListener listener, boolean lowerThanIntervalLimit) {
		// lowerThanIntervalLimit picks unlimited calls (-1); otherwise the listener runs once and
		// the ticker finishes.
		this(intervalMs, priority, listener, lowerThanIntervalLimit ? -1 : 1);
	}

	private Ticker(int intervalMs, int priority, TickListener listener, int iterationCount) {
		
		if (iterationCount != -1 && iterationCount < 1) {
			iterationCount = 1;
		}
		
		this.remaining = iterationCount;
		this.listener = listener;
		// gate is assigned before th.start(), so the thread's first tick already sees it.
		Thread th = new TickerThread(this, intervalMs);
		th.setPriority(priority);
		gate = new IntervalGate(intervalMs);
		th.start();
	}

	public void tick() {
		
		if (!finished && gate.tryFire()) {
			
			listener.onTick();
	
			if (remaining != -1) {

				remaining--;
			}
	
			if (remaining == 0) {
	
				finished = true;
			}
		}
	}
	
	public void stop() {
		
		finished = true;
	}
	
	public void reset() {
		
		gate.reset();
	}
}
