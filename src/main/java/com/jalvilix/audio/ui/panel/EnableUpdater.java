/*
 * Enables or disables a channel strip's pan fader and volume label together, from the enabled flag
 * read when this runs.
 */
package com.jalvilix.audio.ui.panel;

class EnableUpdater implements Runnable
{
    @Override
    public void run()
    {
        owner.panFader.setEnabled(owner.enabled);
        owner.volumeLabel.setEnabled(owner.enabled);
    }
    
    final ChannelStripHolder owner;

    EnableUpdater(ChannelStripHolder holder)
    {
        owner = holder;
    }
}
