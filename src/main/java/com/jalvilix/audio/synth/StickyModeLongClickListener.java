/*
 * On a long press, inverts bankPending through setBankPending and labels the button's tooltip
 * "Sticky Mode: ON" or "OFF" from the flag read back afterwards.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.jalvilix.android.common.view.CustomToggleButton;

class StickyModeLongClickListener implements OnLongClickListener
{
	final ModulationPanel panel;

	StickyModeLongClickListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public boolean onLongClick(View view)
	{
		this.panel.setBankPending(!this.panel.bankPending);
		((CustomToggleButton) view).setToolTip("Sticky Mode: "
				+ (this.panel.bankPending ? "ON" : "OFF"));
		return true;
	}
}
