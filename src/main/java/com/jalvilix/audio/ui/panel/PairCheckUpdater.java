/*
 * Sets a meter strip's mute toggle to its muted flag; MeterStripHolder.setMuted posts it.
 */
package com.jalvilix.audio.ui.panel;

class PairCheckUpdater implements Runnable
{
    @Override
    public void run()
    {
        owner.muteToggle.setChecked(owner.muted);
    }

    final MeterStripHolder owner;

    PairCheckUpdater(MeterStripHolder holder)
    {
        owner = holder;
    }
}
