/*
 * Applies the channel strip's current label mode to the solo button text through updateLabel.
 */
package com.jalvilix.audio.ui.panel;

class LabelUpdater implements Runnable
{
    @Override
    public void run()
    {
        owner.updateLabel(owner.labelMode);
    }
    
    final ChannelStripHolder owner;

    LabelUpdater(ChannelStripHolder holder)
    {
        owner = holder;
    }
}
