/*
 * Rate-limits an action: tryFire returns true at most once per interval, optionally only maxCount
 * times, and toggleOnFire flips a boolean on each fire. Intervals under 10 ms become 10, and a
 * maxCount of zero or less means unlimited.
 */
package com.jalvilix.timing;

public class IntervalGate {

	private int intervalMs;
	private int maxCount;
	private int remaining;
	private Stopwatch stopwatch = new Stopwatch();
	private boolean paused;
	private boolean state;

	public IntervalGate(int intervalMs, int maxCount) {

		if (intervalMs < 10) {

			intervalMs = 10;
		}
		this.intervalMs = intervalMs;

		if (maxCount <= 0) {

			maxCount = -1;
		}
		this.maxCount = maxCount;

		resetState();
	}

	public IntervalGate(int intervalMs) {

		this(intervalMs, -1);
	}

	public boolean tryFire() {

		boolean bFire = false;

		if (!paused && (maxCount == -1 || remaining > 0) && stopwatch.elapsedMillis() >= intervalMs) {

			bFire = true;
			
			// Moving the start by one interval, not resetting it, keeps a fixed grid: after a 35
			// ms stall with a 10 ms interval the next three calls fire.
			stopwatch.addOffset(intervalMs);

			if (maxCount != -1) {

				remaining--;
			}
		}

		return bFire;
	}

	public boolean toggleOnFire() {

		if (tryFire()) {

			state = !state;
		}

		return state;
	}

	private void resetState() {

		paused = false;
		remaining = maxCount;
		stopwatch.reset();
	}

	public void reset() {

		resetState();
	}
}
