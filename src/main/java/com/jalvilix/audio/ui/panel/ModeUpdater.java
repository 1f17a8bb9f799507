/*
 * Applies the mixer strip's modeIndex through applyMode, reading the index when the task runs
 * rather than when it is posted.
 */
package com.jalvilix.audio.ui.panel;

class ModeUpdater implements Runnable
{
    @Override
    public void run()
    {
        holder.applyMode(holder.modeIndex);
    }
    
    final MixerStripPanel holder;

    ModeUpdater(MixerStripPanel mbchannelholder)
    {
        holder = mbchannelholder;
    }
}
