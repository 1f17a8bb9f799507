/*
 * Runnable that lays out a mixer strip for its expanded or collapsed state. It chooses between two
 * layouts depending on which optional buttons exist, then enables or disables the side buttons.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class MixerVisibilityUpdater implements Runnable
{
	final MixerStripState owner;
	
	MixerVisibilityUpdater(MixerStripState state)
	{
		owner = state;
	}
	@Override
        public void run()
        {
            // Without alternate buttons, start and end become INVISIBLE when collapsed and keep
            // their space. With them, each pair is swapped using GONE, so only the visible pair
            // takes space.
            if (owner.altStartButton == null)
            {
            	owner.startButton.setVisibility(owner.expanded ? View.VISIBLE : View.INVISIBLE);
            	owner.endButton.setVisibility(owner.expanded ? View.VISIBLE : View.INVISIBLE);
            }
            else
            {
            	owner.altStartButton.setVisibility(owner.expanded ? View.GONE : View.VISIBLE);
            	owner.altEndButton.setVisibility(owner.expanded ? View.GONE : View.VISIBLE);
            	owner.startButton.setVisibility(owner.expanded ? View.VISIBLE : View.GONE);
            	owner.endButton.setVisibility(owner.expanded ? View.VISIBLE : View.GONE);
            }
                
            // When present, extraButton takes the title's place while the strip is collapsed.
            if (owner.extraButton != null)
            {
	            owner.titleButton.setVisibility(owner.expanded ? View.VISIBLE : View.GONE);
	            owner.extraButton.setVisibility(owner.expanded ? View.GONE : View.VISIBLE);
            }
            else
            {
            	owner.titleButton.setVisibility(owner.expanded ? View.VISIBLE : View.INVISIBLE);
            }
            
            // The left and right buttons only work while the strip is collapsed.
            owner.rightButton.setEnabled(!owner.expanded);
            owner.leftButton.setEnabled(!owner.expanded);
        }
}
