/*
 * Keeps the level, toggle and icon state for a toggle and two padding buttons, and posts each
 * change to the matching button. setLevelIndex leaves extendedFlag as it is, while
 * setLevelWithFlag replaces it; both post the same task.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomToggleButton;

public class PaddingButtonGroup extends ViewBackgrounds {
	public CustomToggleButton toggleButton;
	public CustomPaddingButton primaryButton;
	public CustomPaddingButton secondaryButton;

	int levelIndex;
	boolean toggleState;
	boolean extendedFlag;

	public Drawable offIcon;
	public Drawable onIcon;
	boolean readyFlag;

	Drawable currentIcon;

	private Runnable secondaryTask = new PaddingGroupLevelUpdater(this);
	private Runnable toggleTask = new PaddingGroupToggleUpdater(this);
	private Runnable primaryTask = new PaddingGroupIconUpdater(this);

	public void setLevelIndex(int index) {
		levelIndex = index;
		secondaryButton.post(secondaryTask);
	}

	public void setLevelWithFlag(int index, boolean flag) {
		levelIndex = index;
		extendedFlag = flag;
		secondaryButton.post(secondaryTask);
	}

	public void setToggleState(boolean state) {
		toggleState = state;
		toggleButton.post(toggleTask);
	}

	/**
	 * readyFlag is package-private and starts false, so this has no effect until code in this
	 * package sets it; the toggle state is not affected.
	 */
	public void updateIcon(boolean state) {
		if (readyFlag) {
			currentIcon = state ? onIcon : offIcon;
			primaryButton.post(primaryTask);
		}
	}

}
