/*
 * A long press calls the panel's previousEntry and returns true, so the press is consumed and no
 * click follows.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

class TertiaryLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;

	TertiaryLongClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onLongClick(View view)
	{
		this.panel.previousEntry();
		return true;
	}
}
