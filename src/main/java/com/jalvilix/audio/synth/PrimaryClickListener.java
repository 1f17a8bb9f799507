/*
 * Each click calls the panel's nextStep and nothing else.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

class PrimaryClickListener implements OnClickListener
{
	final ModulationPanel panel;

	PrimaryClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		this.panel.nextStep();
	}
}
