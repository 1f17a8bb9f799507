/*
 * On a long press, calls toggleStepMode and labels the button's tooltip from the panel's dirty
 * flag.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.view.CustomToggleButton;

class MultiMuteLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;

	MultiMuteLongClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// The tooltip reads dirty after toggleStepMode returns, so it reports the state that call
		// left behind.
		this.panel.toggleStepMode();
		((CustomToggleButton) view).setToolTip("Multi-Mute Cfg: "
				+ (this.panel.dirty ? "ON" : "OFF"));
		return true;
	}
}
