/*
 * Chooses the icon for a button from three filter flags and a theme flag, and posts the choice to
 * the button. setThemeFlag copies either the on set or the off set of four icons into the current
 * fields but posts nothing. updateIcon then maps the flags onto one of those fields, or onto
 * defaultIcon while activeFlag is false. Until setThemeFlag has run, the current fields are null,
 * and updateIcon would post a null icon.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;

public class ThemedIconSelector extends ViewBackgrounds {
	public CustomButton button;

	public Drawable defaultIcon;
	public Drawable primaryOffIcon;
	public Drawable primaryOnIcon;
	public Drawable secondaryOffIcon;
	public Drawable secondaryOnIcon;
	public Drawable tertiaryOffIcon;
	public Drawable tertiaryOnIcon;
	public Drawable quaternaryOffIcon;
	public Drawable quaternaryOnIcon;

	boolean themeFlag;
	boolean activeFlag;

	Drawable shownIcon;

	Drawable currentPrimaryIcon;
	Drawable currentSecondaryIcon;
	Drawable currentTertiaryIcon;
	Drawable currentQuaternaryIcon;

	private Runnable iconTask = new ThemedIconUpdater(this);
	private Runnable stateTask = new ThemedActiveUpdater(this);

	public void setActiveFlag(boolean flag) {
		activeFlag = flag;
		button.post(stateTask);
	}

	public void setShownIcon(Drawable icon) {
		shownIcon = icon;
		button.post(iconTask);
	}

	/**
	 * With highpass set, lowpass chooses between the secondary and quaternary icons, and without
	 * it between the primary and tertiary icons, with bandpass deciding in each pair. Example:
	 * high and band set, low clear gives the tertiary icon. With highpass clear: band alone gives
	 * primary, band and low give quaternary, low alone gives secondary, and none gives primary.
	 */
	public void updateIcon(boolean lowpassFlag, boolean bandpassFlag, boolean highpassFlag) {
		if (!activeFlag)
			setShownIcon(defaultIcon);
		else {
			if (highpassFlag) {
				if (lowpassFlag)
					setShownIcon(bandpassFlag ? currentQuaternaryIcon : currentSecondaryIcon);
				else
					setShownIcon(bandpassFlag ? currentTertiaryIcon : currentPrimaryIcon);
			} else if (bandpassFlag)
				setShownIcon(lowpassFlag ? currentQuaternaryIcon : currentPrimaryIcon);
			else
				setShownIcon(lowpassFlag ? currentSecondaryIcon : currentPrimaryIcon);
		}
	}

	public void setThemeFlag(boolean flag) {
		themeFlag = flag;
		if (flag) {
			currentPrimaryIcon = primaryOnIcon;
			currentSecondaryIcon = secondaryOnIcon;
			currentTertiaryIcon = tertiaryOnIcon;
			currentQuaternaryIcon = quaternaryOnIcon;
		} else {
			currentPrimaryIcon = primaryOffIcon;
			currentSecondaryIcon = secondaryOffIcon;
			currentTertiaryIcon = tertiaryOffIcon;
			currentQuaternaryIcon = quaternaryOffIcon;
		}
	}

}
