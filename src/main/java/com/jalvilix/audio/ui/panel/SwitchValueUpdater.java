/*
 * Runnable that applies the owner's stored value and flag through SwitchButtonState.setValueState
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SwitchValueUpdater implements Runnable
{
	final SwitchButtonState owner;
	
	SwitchValueUpdater(SwitchButtonState state)
	{
		owner = state;
	}
        @Override
    public void run()
        {
                owner.setValueState(owner.value, owner.valueFlag);
        }
}
