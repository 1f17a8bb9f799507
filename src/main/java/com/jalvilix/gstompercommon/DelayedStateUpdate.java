/*
 * Runnable that saves the auto-save with the flag false, but only while the owner's activity is
 * not exiting.
 */
package com.jalvilix.gstompercommon;

class DelayedStateUpdate implements Runnable
{
    final ClearPendingRunnable owner;

    DelayedStateUpdate (ClearPendingRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void run ()
    {
        if (!this.owner.activity.exiting)
        {
            this.owner.activity.saveAutoSave(false);
        }
    }
}
