/*
 * Shows either the strip's root view or its panel view, never both, based on secondaryChecked; the
 * hidden one is GONE, so it takes no layout space.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class VisibilitySwitcher implements Runnable
{
    @Override
    public void run()
    {
        if (holder.secondaryChecked) {
            holder.rootView.setVisibility(View.GONE);
            holder.panelView.setVisibility(View.VISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            holder.panelView.setVisibility(View.GONE);
        }
    }
    
    final MixerStripPanel holder;

    VisibilitySwitcher(MixerStripPanel mbchannelholder)
    {
        holder = mbchannelholder;
    }
}
