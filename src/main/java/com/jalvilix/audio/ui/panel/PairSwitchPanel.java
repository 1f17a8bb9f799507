package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * Holds two states that its posted Runnable applies; this class does not assign that Runnable.
 */
public class PairSwitchPanel extends ViewBackgrounds {
	
	public CustomButton button;
	
	public VerticalSeekBar firstSlider;
	public VerticalSeekBar secondSlider;
	
	boolean firstState;
	boolean secondState;
	
	/**
	 * Both states are stored before the single post, so the update never sees only one of them
	 * changed.
	 */
	public void setStates(boolean first, boolean second) {
		firstState = first;
		secondState = second;
		button.post(stateUpdater);
	}
	
	private Runnable stateUpdater;
}
