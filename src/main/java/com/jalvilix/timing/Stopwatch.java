/*
 * Measures elapsed whole milliseconds from a System.nanoTime start point that reset restarts and
 * addOffset moves forward.
 */
package com.jalvilix.timing;

public class Stopwatch {

	private long startTime;
	

	public Stopwatch() {
		reset();
	}

	public void reset() {

		startTime = System.nanoTime();
	}

	public void addOffset(long offsetMs) {

		startTime += offsetMs * 1000000;
	}
	
	public long elapsedMillis() {

		long now, elapsed;

		now = System.nanoTime();
		elapsed = now - startTime;
		elapsed /= 1000000;
		return elapsed;
	}
}
