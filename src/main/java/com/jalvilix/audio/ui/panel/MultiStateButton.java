/*
 * Drives one button through four display states, each made of a stored icon, a label and an
 * emphasis flag, and posts the chosen state to the button. showActive and showInactive set
 * stateEnabled, while showDefault and showAlternate clear it. updateIcon later swaps only the icon
 * between activeIcon and inactiveIcon, and only while stateEnabled is set.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;

public class MultiStateButton extends ViewBackgrounds {
	boolean stateEnabled = false;
	public CustomButton button;
	public Drawable inactiveIcon;
	public Drawable activeIcon;
	public Drawable defaultIcon;
	public Drawable alternateIcon;

	public String inactiveLabel;
	public String activeLabel;
	public String defaultLabel;
	public String alternateLabel;

	Drawable currentIcon;
	CharSequence currentLabel;
	boolean currentEmphasis;

	private Runnable updateTask = new UpdateMultiStateTask(this);

	/**
	 * Stores all three values before posting, so the update task applies them together.
	 */
	void applyState(Drawable icon, CharSequence label, boolean emphasis) {
		currentIcon = icon;
		currentLabel = label;
		currentEmphasis = emphasis;
		button.post(updateTask);
	}

	/**
	 * Has no effect before any show call or after showDefault or showAlternate, because
	 * stateEnabled is then false; the label stays as it was.
	 */
	public void updateIcon(boolean stateFlag) {
		if (stateEnabled) {
			currentIcon = stateFlag ? activeIcon : inactiveIcon;
			button.post(updateTask);
		}
	}

	public void showDefault() {
		stateEnabled = false;
		applyState(defaultIcon, defaultLabel, false);
	}

	public void showAlternate() {
		stateEnabled = false;
		applyState(alternateIcon, alternateLabel, false);
	}

	public void showActive(boolean powerStateFlag) {
		stateEnabled = true;
		applyState(powerStateFlag ? activeIcon : inactiveIcon, activeLabel, true);
	}

	public void showInactive(boolean powerStateFlag) {
		stateEnabled = true;
		applyState(powerStateFlag ? activeIcon : inactiveIcon, inactiveLabel, true);
	}

}
