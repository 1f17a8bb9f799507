/*
 * On a long press, inverts the panel's enabled2 flag through setAutoInit and shows the result as
 * the toggle button's tooltip.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.view.CustomToggleButton;

class AutoInitLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;

	AutoInitLongClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onLongClick(View view)
	{
		// The tooltip reads enabled2 after setAutoInit returns, so it reports the new state; the
		// view must be a CustomToggleButton or the cast fails.
		this.panel.setAutoInit(!this.panel.enabled2, view.getContext());
		((CustomToggleButton) view).setToolTip("Auto-Init Steps: "
				+ (this.panel.enabled2 ? "ON" : "OFF"));
		return true;
	}
}
