/*
 * Runnable that repaints every step view from the owner's step state. The selected step gets the
 * selected drawable, or its flagged variant when flagged. When flagged, every other step shows
 * flaggedDrawable whatever stepActive holds. Otherwise each other step shows activeStepDrawable or
 * unselectedDrawable according to stepActive[i].
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class StepUpdater implements Runnable
{
	final ButtonGridState owner;
	
	StepUpdater(ButtonGridState state)
	{
		owner = state;
	}
	@Override
    public void run()
    {
            int n = owner.stepViews.length;
            for (int i = 0; i < n; i++)
            {
                    View v = owner.stepViews[i];
                    
                    if (i == owner.selectedStep)
                    	ViewBackgrounds.setBackground(v, owner.flagged ? owner.selectedFlaggedDrawable : owner.selectedDrawable);
                    else
                    	if (owner.flagged)
                        	ViewBackgrounds.setBackground(v, owner.flaggedDrawable);
                    	else 
                    		ViewBackgrounds.setBackground(v, owner.stepActive[i] ? owner.activeStepDrawable : owner.unselectedDrawable);
            }
    }
}
