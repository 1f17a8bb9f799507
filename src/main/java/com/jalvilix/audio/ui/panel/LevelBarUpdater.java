/*
 * Redraws a mixer strip's state icon from its current value and reversed fields when run.
 */
package com.jalvilix.audio.ui.panel;

class LevelBarUpdater implements Runnable
{
    @Override
    public void run()
    {
        holder.setStateIcon(holder.value, holder.reversed);
    }

    final MixerStripPanel holder;

    LevelBarUpdater(MixerStripPanel mbchannelholder)
    {
        holder = mbchannelholder;
    }
}
