/*
 * Each setter overwrites its fields and posts one of two reusable Runnables to the button.
 * setStates always replaces both states together, and setValue posts even when the index has not
 * changed.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;

/**
 * Holds two states and a label index that its posted Runnables apply.
 */
public class PairSwitchPanel extends ViewBackgrounds {
	
	public CustomButton button;
	
	public VerticalSeekBar firstSlider;
	public VerticalSeekBar secondSlider;
	
	boolean firstState;
	boolean secondState;
	
	public void setStates(boolean first, boolean second) {
		firstState = first;
		secondState = second;
		button.post(stateUpdater);
	}
	
	private Runnable stateUpdater = new PairStateUpdater(this);
	
	int labelIndex;
	
	public void setValue(int index) {
		labelIndex = index;
		button.post(labelUpdater);
	}
	
	private Runnable labelUpdater = new PairLabelUpdater(this);
}
