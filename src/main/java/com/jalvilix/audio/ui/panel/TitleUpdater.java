/*
 * Refreshes only a mixer strip's title and its four label texts, leaving buttons and meters
 * unchanged.
 */
package com.jalvilix.audio.ui.panel;

class TitleUpdater implements Runnable
{
    @Override
    public void run()
    {
        holder.titleLabel.setText(holder.titleText);
        holder.updateLabels(holder.leftLabelText, holder.rightLabelText, holder.thirdLabelText, holder.fourthLabelText);
    }

    final MixerStripPanel holder;

    TitleUpdater(MixerStripPanel mbchannelholder)
    {
        holder = mbchannelholder;
    }
}
