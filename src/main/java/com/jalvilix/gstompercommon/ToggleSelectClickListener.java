/*
 * Click handler that checks only its own button in the row. It then calls the owner's copyPattern
 * with its index and the currently selected group, as the long-press path does when a step is
 * pending.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class ToggleSelectClickListener implements View.OnClickListener {

	final GstomperDialogs owner;
	final CustomToggleButton[] buttons;
	final CustomToggleButton button;
	final int index;

	ToggleSelectClickListener(GstomperDialogs owner, CustomToggleButton[] buttons,
							  CustomToggleButton button, int index) {
		this.owner = owner;
		this.buttons = buttons;
		this.button = button;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		for (CustomToggleButton toggle : buttons)
			toggle.setChecked(toggle == button);
		owner.copyPattern(index, owner.mSelectedPattern, true, v);
	}
}
