package com.jalvilix.timing;

/**
 * Drives a Ticker's tick on a fixed period and ends once the ticker is finished.
 */
public class TickerThread extends Thread {

	private long periodMillis;
	private Ticker ticker = null;
	private volatile boolean stopped = false;
	
	public TickerThread(Ticker ticker, long periodMillis) {

		this.ticker = ticker;
		// Periods of 10 ms or less are raised to 10 ms.
		this.periodMillis = periodMillis <= 10 ? 10 : periodMillis;
	}

	public void requestStop() {

		stopped = true;
	}

	@Override
	public void run() {

		try {

			long lnPeriodMillis = periodMillis;
			Ticker cbTicker = ticker;

			long lnPeriodNanos = lnPeriodMillis * 1000000;
			long lnStopJobNanos = -1;
			long lnSleepNanos = 0;
			long lnSleepLatencyNanos = 0;
			long lnStartJobNanos;
			int lnSleepModuloMs;

			while (!stopped) {

				// measure start time of job
				lnStartJobNanos = System.nanoTime();
				
				// No latency exists before the first sleep.
				if (lnStopJobNanos != -1) {

					// time slept beyond the requested sleep duration
					lnSleepLatencyNanos = lnStartJobNanos - lnStopJobNanos - lnSleepNanos;
				}
				
				if (!cbTicker.finished) {

					cbTicker.tick();
				}

				// Checked again after tick because tick can set finished itself.
				if (cbTicker.finished) {

					requestStop();
				}
	
				// sleep nanotime - subtract sleeping latency
				long lnRemainingNanos = lnPeriodNanos - lnSleepLatencyNanos;

				// measure end time of job and subtract job duration
				lnStopJobNanos = System.nanoTime();
				// Latency from the last sleep and this pass's work both come off the period to
				// keep the cadence.
				lnSleepNanos = lnRemainingNanos - (lnStopJobNanos - lnStartJobNanos);
				if (lnSleepNanos < 0) {
					lnSleepNanos = 0;
				}

				// split the sleep time into milliseconds and remaining nanoseconds
				lnSleepModuloMs = (int)(lnSleepNanos % 1000000);

				// Split into ms and leftover ns, as Thread.sleep expects.
				sleep((lnSleepNanos - lnSleepModuloMs) / 1000000, lnSleepModuloMs);
			}

		} catch (InterruptedException e) { }
	}
}
