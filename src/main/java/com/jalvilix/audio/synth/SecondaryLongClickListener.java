/*
 * A long press calls the panel's nextEntry and returns true, so the press is consumed and no click
 * follows.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

class SecondaryLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;

	SecondaryLongClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onLongClick(View view)
	{
		this.panel.nextEntry();
		return true;
	}
}
