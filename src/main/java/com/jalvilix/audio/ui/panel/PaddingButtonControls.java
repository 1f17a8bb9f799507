/*
 * Keeps pending state for two padding buttons and posts a prebuilt Runnable to each, so updates
 * run on the UI thread; setIndexA and setCheckedA both post runnableA, while setIndexB posts
 * runnableB.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.android.common.view.CustomPaddingButton;

public class PaddingButtonControls extends ViewBackgrounds {

	public CustomPaddingButton buttonA;
	public CustomPaddingButton buttonB;

	int indexA;
	int indexB;

	boolean checkedState;

	private Runnable runnableA = new PaddingIndexAUpdater(this);
	private Runnable runnableB = new PaddingIndexBUpdater(this);

	public void setIndexA(int value) {
		this.indexA = value;
		buttonA.post(runnableA);
	}

	public void setCheckedA(boolean value) {
		this.checkedState = value;
		buttonA.post(runnableA);
	}

	public void setIndexB(int value) {
		this.indexB = value;
		buttonB.post(runnableB);
	}
}
