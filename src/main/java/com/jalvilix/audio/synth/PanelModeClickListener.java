/*
 * Passes the clicked button's checked state to the panel's applyPanelMode on each click, with no
 * other side effect.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

class PanelModeClickListener implements OnClickListener
{
	final ModulationPanel panel;

	PanelModeClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		CompoundButton button = (CompoundButton) view;
		boolean checked = button.isChecked();
		this.panel.applyPanelMode(checked);
	}
}
