/*
 * Enables or disables a meter strip's level fader and name label together from its enabled flag;
 * setEnabled posts it.
 */
package com.jalvilix.audio.ui.panel;

class PairEnableUpdater implements Runnable
{
    @Override
    public void run()
    {
        owner.levelFader.setEnabled(owner.enabled);
        owner.nameLabel.setEnabled(owner.enabled);
    }

    final MeterStripHolder owner;

    PairEnableUpdater(MeterStripHolder holder)
    {
        owner = holder;
    }
}
