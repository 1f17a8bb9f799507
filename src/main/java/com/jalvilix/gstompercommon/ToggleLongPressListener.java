/*
 * Long-press handler for a pattern button. With a pending step on the engine, it checks only this
 * button, calls copyPattern for its index and the selected group, and returns false so the press
 * is not consumed. Otherwise handlePatternTap's result decides whether the press is consumed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

import com.jalvilix.android.common.view.CustomToggleButton;

class ToggleLongPressListener implements View.OnLongClickListener {

	final GstomperDialogs owner;
	final CustomToggleButton[] buttons;
	final CustomToggleButton button;
	final int index;

	ToggleLongPressListener(GstomperDialogs owner, CustomToggleButton[] buttons,
							CustomToggleButton button, int index) {
		this.owner = owner;
		this.buttons = buttons;
		this.button = button;
		this.index = index;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean r;
		if (owner.audioEngineRef.hasPendingStep) {
			for (CustomToggleButton toggle : buttons) {
				if (toggle != button)
					toggle.setChecked(false);
				else
					toggle.setChecked(true);
			}
			owner.copyPattern(index, owner.mSelectedPattern, true, v);
			r = false;
		} else {
			r = owner.handlePatternTap(index, owner.mSelectedPattern,
					true, v);
		}
		return r;
	}
}
