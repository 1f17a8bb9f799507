/*
 * Runnable that repaints every selection view. The view at the owner's selectedIndex gets the on
 * drawable and all others the off drawable, so an index outside the array leaves every view off.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

class SelectionUpdater implements Runnable
{
	final ButtonGridState owner;
	
	SelectionUpdater(ButtonGridState state)
	{
		owner = state;
	}
	@Override
    public void run()
    {
            int n = owner.selectionViews.length;
            for (int i = 0; i < n; i++)
            {
                    View v = owner.selectionViews[i];            	
                    Drawable d = (i == owner.selectedIndex) ? owner.selectionOnDrawable : owner.selectionOffDrawable;
                    ViewBackgrounds.setBackground(v, d);
            }
    }
}
