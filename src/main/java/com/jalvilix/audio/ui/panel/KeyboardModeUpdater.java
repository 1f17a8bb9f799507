/*
 * Runnable that shows one of the owner's three mode views, chosen by KeyboardState.mode, and hides
 * the other two with GONE so that they take no layout space.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class KeyboardModeUpdater implements Runnable
{
	final KeyboardState owner;
	
	KeyboardModeUpdater(KeyboardState state)
	{
		owner = state;
	}
	@Override
    public void run()
        {
                // Mode 0 shows modeViewZero, 1 shows modeViewOne and 2 shows modeViewTwo. Any
                // other value falls to default and leaves every view's visibility as it was.
                switch (owner.mode)
                {
                        case 0:                       
                        	owner.modeViewTwo.setVisibility(View.GONE);
                        	owner.modeViewZero.setVisibility(View.VISIBLE);
                        	owner.modeViewOne.setVisibility(View.GONE);
                        	break;

                        case 1: 
                        	owner.modeViewTwo.setVisibility(View.GONE);
                        	owner.modeViewZero.setVisibility(View.GONE);
                        	owner.modeViewOne.setVisibility(View.VISIBLE);
                        	break;

                        case 2: 
                        	owner.modeViewTwo.setVisibility(View.VISIBLE);
                        	owner.modeViewZero.setVisibility(View.GONE);
                        	owner.modeViewOne.setVisibility(View.GONE);
                        	break;

                        default:
                        	break;
                }
        }
}
