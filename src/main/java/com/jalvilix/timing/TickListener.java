/*
 * Callback with no arguments, run by Ticker and PeriodicThread on each tick.
 */
package com.jalvilix.timing;

public interface TickListener {

	public void onTick();
}
