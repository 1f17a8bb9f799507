/*
 * Tracks four toggles: a checked state for each of the four and a highlight state for the third
 * and fourth. Each state has its own reusable Runnable built on this panel, posted to the matching
 * toggle. The checked setters skip posting when the value is unchanged, and the highlight setters
 * always post.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomToggleButton;

public class SecondaryTogglePanel extends ViewBackgrounds {

	/**
	 * These fields are public, so a direct write changes what the guarded setters compare against:
	 * after fourthChecked = true, setDualMode(true) posts nothing. All four start false, so a
	 * first call with false also posts nothing.
	 */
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
	 * Posts even when unchanged.
	 */
	public void setAutoInit(boolean value) {
		fourthHighlighted = value;
		fourthToggle.post(fourthHighlightUpdater);
	}

	/**
	 * Change-guarded.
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

	/**
	 * Unguarded like setAutoInit and posted to thirdToggle; it stores thirdHighlighted, which is
	 * separate from the thirdChecked that setBankSelected guards.
	 */
	public void setActive(boolean value) {
		thirdHighlighted = value;
		thirdToggle.post(thirdHighlightUpdater);
	}
	
	private Runnable fourthHighlightUpdater = new SecondaryFourthHighlightUpdater(this);
	private Runnable fourthCheckedUpdater = new SecondaryFourthCheckedUpdater(this);
	private Runnable firstCheckedUpdater = new SecondaryFirstCheckedUpdater(this);
	private Runnable secondCheckedUpdater = new SecondarySecondCheckedUpdater(this);
	private Runnable thirdCheckedUpdater = new SecondaryThirdCheckedUpdater(this);
	private Runnable thirdHighlightUpdater = new SecondaryThirdHighlightUpdater(this);
}
