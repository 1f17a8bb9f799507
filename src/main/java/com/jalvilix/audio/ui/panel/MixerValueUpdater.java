/*
 * Runnable that shows the owner's stored value as decimal text in the value label, so 42 becomes
 * "42".
 */
package com.jalvilix.audio.ui.panel;

class MixerValueUpdater implements Runnable
{
	final MixerStripState owner;
	
	MixerValueUpdater(MixerStripState state)
	{
		owner = state;
	}
	@Override
        public void run()
        {
                owner.valueLabel.setText(String.valueOf(owner.value));
        }
}
