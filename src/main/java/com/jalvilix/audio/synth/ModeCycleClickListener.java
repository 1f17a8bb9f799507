/*
 * Advances the panel's keyboardMode through nextMode on each click and shows a toast for modes 1
 * and 2.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalvilix.audio.ui.panel.StepPanelControls;

class ModeCycleClickListener implements OnClickListener
{
	final ModulationPanel panel;
	final StepPanelControls strip;

	ModeCycleClickListener(ModulationPanel panel, StepPanelControls strip)
	{
		this.panel = panel;
		this.strip = strip;
	}

	@Override
	public void onClick(View view)
	{
		this.panel.keyboardMode = this.panel.nextMode(this.panel.keyboardMode);
		// Any held keyPads are dropped and the strip's handler is sent an empty message 0 before
		// the toast is chosen.
		if (this.panel.keyPads != null)
		{
			this.panel.keyPads = null;
			this.strip.handler.sendEmptyMessage(0);
		}
		// Modes other than 1 and 2 show no toast.
		switch (this.panel.keyboardMode)
		{
			case 1:
				this.panel.showSequencerToast(view.getContext());
				break;
			case 2:
				this.panel.showSynthToast(view.getContext());
				break;
		}
	}
}
