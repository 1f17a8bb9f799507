/*
 * Redraws a mixer strip's state icon from its value and reversed fields as they stand when this
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class LevelBarRefresher implements Runnable
{
    @Override
    public void run()
    {
        holder.setStateIcon(holder.value, holder.reversed);
    }
    
    final MixerStripPanel holder;

    LevelBarRefresher(MixerStripPanel mbchannelholder)
    {
        holder = mbchannelholder;
    }
}
