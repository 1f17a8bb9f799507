/*
 * Tick listener that finishes its owning activity on every tick. BaseOrientationActivity schedules
 * it from onStop.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.timing.TickListener;

class FinishOnStopCallback implements TickListener
{
    final BaseOrientationActivity owner;

    FinishOnStopCallback(BaseOrientationActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTick()
    {
        this.owner.finish();
    }
}
