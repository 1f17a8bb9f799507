package com.jalvilix.timing;

/**
 * Runs tickTask every period on this thread, then finishTask once after a stop request.
 */
public class PeriodicThread extends Thread {

	private long periodMillis;
	private TickListener tickTask = null;
	private TickListener finishTask = null;
	private volatile boolean stopped = false;
	
	public PeriodicThread(TickListener tickTask, TickListener finishTask, long periodMillis) {

		this.tickTask = tickTask;
		this.finishTask = finishTask;
		// Periods of 10 ms or less are raised to 10 ms.
		this.periodMillis = periodMillis <= 10 ? 10 : periodMillis;
	}

	public PeriodicThread(TickListener tickTask, long periodMillis) {

		this(tickTask, null, periodMillis);
	}

	public void requestStop() {

		stopped = true;
	}

	@Override
	public void run() {

		try {

			long lnPeriodMillis = periodMillis;
			TickListener cbTickTask = tickTask;
			TickListener cbFinishTask = finishTask;

			long lnPeriodNanos = lnPeriodMillis * 1000000;
			long lnStopJobNanos = -1;
			long lnSleepNanos = 0;
			long lnSleepLatencyNanos = 0;
			long lnStartJobNanos;
			int lnSleepModuloMs;

			while (!stopped) {

				// measure start time of job
				lnStartJobNanos = System.nanoTime();
				
				// Skipped on the first pass, when no previous sleep exists to measure.
				if (lnStopJobNanos != -1) {

					// time slept beyond the requested sleep duration
					lnSleepLatencyNanos = lnStartJobNanos - lnStopJobNanos - lnSleepNanos;
				}
				
				// The task's own run time is subtracted from the next sleep, so ticks keep a
				// steady start-to-start period.
				cbTickTask.onTick();
	
				// measure end time of job
				lnStopJobNanos = System.nanoTime();

				// sleep nanotime - subtract sleeping latency and job duration
				lnSleepNanos = lnPeriodNanos - lnSleepLatencyNanos - (lnStopJobNanos - lnStartJobNanos);
				// A job longer than the period gives no sleep, and the next tick starts at once.
				if (lnSleepNanos < 0) lnSleepNanos = 0;

				// split the sleep time into milliseconds and remaining nanoseconds
				lnSleepModuloMs = (int)(lnSleepNanos % 1000000);

				// Thread.sleep takes ms plus 0..999999 ns, e.g. 12345678 ns sleeps 12 ms and
				// 345678 ns.
				sleep((lnSleepNanos - lnSleepModuloMs) / 1000000, lnSleepModuloMs);
			}

			if (cbFinishTask != null) {

				cbFinishTask.onTick();
			}

		} catch (InterruptedException e) { }
	}
}
