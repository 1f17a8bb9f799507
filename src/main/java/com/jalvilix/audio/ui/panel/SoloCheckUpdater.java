/*
 * Checks or unchecks a mixer strip's track button to match its selected flag, which
 * TrackCheckListener writes.
 */
package com.jalvilix.audio.ui.panel;

class SoloCheckUpdater implements Runnable
{
    @Override
    public void run()
    {
        holder.trackButton.setChecked(holder.selected);
    }

    final MixerStripPanel holder;

    SoloCheckUpdater(MixerStripPanel mbchannelholder)
    {
        holder = mbchannelholder;
    }
}
