package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomToggleButton;

/**
 * Four toggles driven by posted updates; the checked setters skip unchanged values, while the
 * highlight setters always post.
 */
public class SecondaryTogglePanel extends ViewBackgrounds {

	public boolean fourthChecked;
	public boolean firstChecked;
	public boolean secondChecked;
	public boolean thirdChecked;
	boolean thirdHighlighted;
	boolean fourthHighlighted;
	
	public CustomToggleButton firstToggle;
	public CustomToggleButton secondToggle;
	public CustomToggleButton thirdToggle;
	public CustomToggleButton fourthToggle;
	
	/**
	 * Posts even when unchanged; fourthHighlightUpdater must be assigned before this is called,
	 * since post receives the field as it stands.
	 */
	public void setAutoInit(boolean value) {
		fourthHighlighted = value;
		fourthToggle.post(fourthHighlightUpdater);
	}

	/**
	 * Change-guarded; fourthCheckedUpdater must be assigned before the first change.
	 */
	public void setDualMode(boolean value) {
		if (value != fourthChecked) {
			fourthChecked = value;
			fourthToggle.post(fourthCheckedUpdater);
		}
	}
	
	public void setFlagG(boolean value) {
		if (value != firstChecked) {
			firstChecked = value;
			firstToggle.post(firstCheckedUpdater);
		}
	}

	public void setFlagH(boolean value) {
		if (value != secondChecked) {
			secondChecked = value;
			secondToggle.post(secondCheckedUpdater);
		}
	}

	public void setBankSelected(boolean value) {
		if (value != thirdChecked) {
			thirdChecked = value;
			thirdToggle.post(thirdCheckedUpdater);
		}
	}

	public void setActive(boolean value) {
		thirdHighlighted = value;
		thirdToggle.post(thirdHighlightUpdater);
	}
	
	/**
	 * These fields are never assigned in this class; they have to be set before any setter posts
	 * them.
	 */
	private Runnable fourthHighlightUpdater;
	private Runnable fourthCheckedUpdater;
	private Runnable firstCheckedUpdater;
	private Runnable secondCheckedUpdater;
	private Runnable thirdCheckedUpdater;
	private Runnable thirdHighlightUpdater;
}
