/*
 * Keeps one reference to a minimum-priority periodic thread that calls AnimationTick, which
 * reaches back through pad and frameCount.
 */
package com.jalvilix.android.common.xypad;

import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;

/**
 * Advances the pad's rotation angle on a periodic background thread.
 */
class XyPadAnimator {
	PeriodicThread thread;
	AbsXyPad pad;
	int frameCount = 0;
	TickListener tickListener = new AnimationTick(this);

	public XyPadAnimator(AbsXyPad pad) {
		this.pad = pad;
	}

	/**
	 * Synchronized with stop, so overlapping calls never start two threads from one reference; a
	 * thread already running is left alone.
	 */
	synchronized void start() {
		if (thread == null) {
			PeriodicThread newThread = new PeriodicThread(tickListener, 53L);
			newThread.setPriority(Thread.MIN_PRIORITY);
			thread = newThread;
			newThread.start();
		}
	}

	/**
	 * Clearing the reference lets a later start create a fresh thread, and the angle goes back to
	 * 0.
	 */
	synchronized void stop() {
		if (thread != null) {
			thread.requestStop();
			thread = null;
			pad.rotationAngle = 0;
		}
	}
}
