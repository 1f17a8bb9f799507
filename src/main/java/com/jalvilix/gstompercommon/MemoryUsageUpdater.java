/*
 * On every tick it asks the activity manager for the memory info of the given process ids and
 * reads the first entry's total PSS. It then stores that use, as a percentage of maxMemory, in the
 * static AudioSession.progress field.
 */
package com.jalvilix.gstompercommon;

import android.app.ActivityManager;
import android.os.Debug;

import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.timing.TickListener;

/**
 * Periodic memory check: the memory in use by this process as a percentage of the memory class,
 * kept in AudioSession.progress, where the memory gauges read it and sample loading stops past
 * the threshold.
 */
class MemoryUsageUpdater implements TickListener
{
	final BaseInitActivity activity;
	final ActivityManager activityManager;
	final int[] pids;
	final int maxMemory;

	/**
	 * maxMemory is in KB, as the memory info reports its sizes.
	 */
	MemoryUsageUpdater(BaseInitActivity activity, ActivityManager activityManager, int[] pids, int maxMemory)
	{
		this.activity = activity;
		this.activityManager = activityManager;
		this.pids = pids;
		this.maxMemory = maxMemory;
	}

	@Override
	public void onTick()
	{
		try
		{
			Debug.MemoryInfo[] info = activityManager.getProcessMemoryInfo(pids);
			// Skipped when no info comes back or maxMemory is zero or less, which also rules out
			// division by zero.
			if (info != null && info.length > 0 && maxMemory > 0)
			{
				int usedKb = info[0].getTotalPss();
				// The long multiply keeps usedKb times 100 from overflowing an int; for example,
				// 96000 KB used of 128000 gives 75.
				int percent = (int) (usedKb * 100L / maxMemory);
				// Capped so use above maxMemory still reads as 100.
				AudioSession.progress = Math.min(percent, 100);
			}
		}
		catch (Exception e)
		{
			// The last value stays until the next tick.
		}
	}
}
