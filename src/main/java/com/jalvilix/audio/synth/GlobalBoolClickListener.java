/*
 * Passes a compound button's checked state to the panel's setGlobalBool on each click.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

class GlobalBoolClickListener implements OnClickListener
{
	final ModulationPanel panel;

	GlobalBoolClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		CompoundButton button = (CompoundButton) view;
		boolean checked = button.isChecked();
		// 99 is the same fixed second argument on every call; only the first argument varies.
		this.panel.setGlobalBool(checked, 99);
	}
}
