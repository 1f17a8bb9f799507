/*
 * Delegates a long press to the panel's handleCommand2 with its current gridA, and returns that
 * call's result as the consumed flag.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

class ConfigLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;

	ConfigLongClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onLongClick(View view)
	{
		return this.panel.handleCommand2(this.panel.gridA);
	}
}
