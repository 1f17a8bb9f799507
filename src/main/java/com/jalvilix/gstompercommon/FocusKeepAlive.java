/*
 * Periodic tick that keeps dynamic latency tuning tied to focus. While the activity has window
 * focus and both its instrumentation and focus ticker are set, it injects a synthetic touch and
 * switches tuning on. Otherwise it switches tuning off.
 */
package com.jalvilix.gstompercommon;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalvilix.audio.DynamicLatencyAudioThread;
import com.jalvilix.timing.TickListener;

class FocusKeepAlive implements TickListener
{
    final GstomperBaseActivity activity;

    FocusKeepAlive(GstomperBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTick()
    {
        if (this.activity.instrumentation != null && this.activity.focusTicker != null && this.activity.hasWindowFocus()) {
            try
            {
                // inject a touch at an off-screen position
                long time = SystemClock.uptimeMillis();
                // Action 0 is a press, placed at -100,-100 so that it falls outside the window's
                // visible area.
                MotionEvent ev = MotionEvent.obtain(time, time, 0, -100.0F, -100.0F, 0);
                this.activity.instrumentation.sendPointerSync(ev);
                ev.recycle();
            }
            catch (Exception e)
            {
            }

            // Injection failures are swallowed above, so the tuning flag is still set on every
            // focused tick.
            if (!DynamicLatencyAudioThread.dynamicTuning)
            {
                DynamicLatencyAudioThread.dynamicTuning = true;
            }
        }
        else if (DynamicLatencyAudioThread.dynamicTuning)
        {
            DynamicLatencyAudioThread.dynamicTuning = false;
        }
    }
}
