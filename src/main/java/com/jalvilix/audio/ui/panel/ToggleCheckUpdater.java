/*
 * Sets a channel strip's mute toggle to its checked flag; ChannelStripHolder.setChecked posts it.
 */
package com.jalvilix.audio.ui.panel;

class ToggleCheckUpdater implements Runnable
{
    @Override
    public void run()
    {
        owner.muteToggle.setChecked(owner.checked);
    }

    final ChannelStripHolder owner;

    ToggleCheckUpdater(ChannelStripHolder holder)
    {
        owner = holder;
    }
}
