/*
 * Builds a label text from an elapsed time and a byte count, shown as the duration and then
 * megabytes, and posts it to the memory label.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.time.TimeFormat;
import com.jalvilix.timing.IntervalGate;

public class MemoryUsageView extends ViewBackgrounds
{
    public MemoryUsageView()
    {
        updateTask = new MemoryLabelUpdater(this);
        throttle = new IntervalGate(500);
        lastSecond = 0L;
    }

	public void setMemory(long timeMillis, int bytes)
    {
        // A zero byte count clears the text only when throttle.toggleOnFire() returns true;
        // otherwise zero is formatted like any other count.
        if(bytes == 0 && throttle.toggleOnFire())
            text = null;
        else
        {
            long seconds = timeMillis / 1000L;
            // With positive bytes the text is rebuilt at most once per whole second of timeMillis,
            // unless it is null.
            if(bytes > 0 && seconds == lastSecond && text != null)
                return;
            lastSecond = seconds;
            // bytes to MB, rounded to one decimal
            String s = String.valueOf(Math.round(9.536743E-007F * (float)bytes * 10F) / 10F);
            if(s.indexOf('.') == -1)
                s = s + ".0";
            text = TimeFormat.formatDuration(timeMillis) + " / " + s + "\u200AMB";
        }
        memoryLabel.post(updateTask);
    }

    public DynamicSolidTextView memoryLabel;
    String text;
    private Runnable updateTask;
    IntervalGate throttle;
    long lastSecond;
}
