/*
 * Chooses one drawable for pressButton from three inputs: a highlight choice that swaps between
 * the primary and secondary icon sets, an active flag, and a pressed state that picks the plain,
 * alt or third icon of the current set. setActive and setPressedState store their flags, compute
 * displayedIcon and then post a DrawableStatePanelUpdater built on this panel to pressButton.
 * setHighlight has to run first, or an active panel picks a null icon.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;

public class DrawableStatePanel extends ViewBackgrounds {

	public CustomButton pressButton;
	
	public Drawable primaryIcon;
	public Drawable primaryAltIcon;
	public Drawable primaryThirdIcon;
	
	public Drawable secondaryIcon;
	public Drawable secondaryAltIcon;
	public Drawable secondaryThirdIcon;
	
	public Drawable inactiveIcon;
	
	/**
	 * Holds the icon picked by the last setActive or setPressedState call, and is inactiveIcon
	 * whenever activeFlag is false.
	 */
	Drawable displayedIcon;
	
	Drawable currentIcon;
	Drawable currentAltIcon;
	Drawable currentThirdIcon;
	
	boolean activeFlag;
	
	boolean secondaryFlag;
	
	boolean tertiaryFlag;
	
	boolean primarySet;
	
	/**
	 * Uses the icon set chosen by setHighlight; before that call the current icons are null.
	 */
	public void setActive(boolean value) {
		activeFlag = value;
		if (value) {
			if (secondaryFlag) {
				displayedIcon = tertiaryFlag ? currentThirdIcon : currentAltIcon;
			} else {
				displayedIcon = currentIcon;
			}
		} else {
			displayedIcon = inactiveIcon;
		}
		pressButton.post(iconUpdater);
	}
	
	public void setPressedState(boolean secondary, boolean tertiary) {
		secondaryFlag = secondary;
		if (activeFlag) {
			if (secondary) {
				displayedIcon = tertiary ? currentThirdIcon : currentAltIcon;
			} else {
				displayedIcon = currentIcon;
			}
			tertiaryFlag = tertiary;
		} else {
			displayedIcon = inactiveIcon;
			// Clearing the flag here means setPressedState(true, true) followed by setActive(true)
			// shows currentAltIcon rather than currentThirdIcon, until setPressedState is called
			// again while active.
			tertiaryFlag = false;
		}
		pressButton.post(stateUpdater);
	}
	
	/**
	 * Only swaps the icon set and posts nothing; the button changes on the next setActive or
	 * setPressedState.
	 */
	public void setHighlight(boolean primary) {
		primarySet = primary;
		if (primary) {
			currentIcon = primaryIcon;
			currentAltIcon = primaryAltIcon;
			currentThirdIcon = primaryThirdIcon;
		} else {
			currentIcon = secondaryIcon;
			currentAltIcon = secondaryAltIcon;
			currentThirdIcon = secondaryThirdIcon;
		}
	}
	
	/**
	 * These are two separate instances of the same class: setActive posts the first and
	 * setPressedState posts the second.
	 */
	private Runnable iconUpdater = new DrawableStatePanelUpdater(this);
	private Runnable stateUpdater = new DrawableStatePanelUpdater(this);
}
