/*
 * Each click calls the panel's previousStep and nothing else.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

class SecondaryClickListener implements OnClickListener
{
	final ModulationPanel panel;

	SecondaryClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		this.panel.previousStep();
	}
}
