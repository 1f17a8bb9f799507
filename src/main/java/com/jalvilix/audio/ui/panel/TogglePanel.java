/*
 * Holds the state of a strip of toggles, step buttons and a time label, and pushes it to the views
 * through ten reusable Runnables, each posted to one view by the setter that stores its field.
 * setMainActive, setHighlighted, setPaddedToggleChecked and setCheckToggleChecked post only when
 * the value changes, and the other posting setters post on every call. The Runnables read the
 * fields when they run, so the latest stored values win.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class TogglePanel extends ViewBackgrounds {

	public CustomToggleButton mainToggle;
	public Drawable mainOnIcon;
	public Drawable mainOffIcon;
	
	/**
	 * mainChecked picks mainToggle's icon, and mainActive drives its checked state.
	 */
	boolean mainChecked;
	public boolean mainActive;
	
	public CustomButton leftStepButton;
	public CustomButton rightStepButton;
	
	public Drawable leftActiveIcon;
	public Drawable leftIdleIcon;
	public Drawable leftAltActiveIcon;
	public Drawable leftAltIdleIcon;
	public Drawable rightActiveIcon;
	public Drawable rightIdleIcon;
	
	boolean firstFlag;
	boolean secondFlag;
	
	public boolean highlighted;
	public CustomToggleButton highlightToggle;
	public Drawable highlightOffIcon;
	public Drawable highlightOnIcon;
	
	public Handler handler;
	
	boolean indexActive;
	
	public CustomButton firstControlButton;
	
	/**
	 * Starts true, while the other flags start false.
	 */
	public boolean enabledFlag = true;
	
	public DynamicTextView timeLabel;
	
	public CustomButton secondControlButton;
	
	int positionX;
	int positionY;

	public CustomPaddingButton paddedButton;

	public Drawable checkToggleOnIcon;
	public Drawable checkToggleOffIcon;
	
	public CustomPaddingToggleButton paddedToggle;
	
	public boolean paddedToggleChecked;
	
	public CustomPaddingToggleButton checkToggle;
	
	public Drawable enabledBackground;
	public Drawable disabledBackground;
	
	public View rootView;
	
	public boolean checkToggleChecked;
	
	public CustomButton extraButton;
	public CustomButton secondExtraButton;
	public CustomButton thirdExtraButton;
	
	public void setMainChecked(boolean value) {
		mainChecked = value;
		mainToggle.post(mainUpdater);
	}

	/**
	 * mainActive is public, so writing it directly makes the next call with that value post
	 * nothing. It starts false, so an initial setMainActive(false) also posts nothing.
	 */
	public void setMainActive(boolean value) {
		if (value != mainActive) {
			mainActive = value;
			mainToggle.post(activeUpdater);
		}
	}
	
	/**
	 * Exactly one of the two buttons ends up active. When firstState is true, the right button is
	 * marked active and both buttons show active icons, with the left button using its alt icon
	 * when secondState is true. When firstState is false, the active marks are reversed and both
	 * buttons show idle icons.
	 */
	void updateStepButtons(boolean firstState, boolean secondState) {
		if (firstState) {
			setBackground(leftStepButton, secondState ? leftAltActiveIcon : leftActiveIcon);
			leftStepButton.setActive(false);
			setBackground(rightStepButton, rightActiveIcon);
			rightStepButton.setActive(true);
		} else {
			setBackground(leftStepButton, secondState ? leftAltIdleIcon : leftIdleIcon);
			leftStepButton.setActive(true);
			setBackground(rightStepButton, rightIdleIcon);
			rightStepButton.setActive(false);
		}
	}

	/**
	 * firstFlag and secondFlag share one redraw, so either setter updates both step buttons.
	 */
	public void setFirstFlag(boolean flag) {
		firstFlag = flag;
		leftStepButton.post(firstFlagUpdater);
	}

	public void setSecondFlag(boolean flag) {
		secondFlag = flag;
		leftStepButton.post(secondFlagUpdater);
	}
	
	public void setHighlighted(boolean flag) {
		if (flag != highlighted) {
			highlighted = flag;
			highlightToggle.post(highlightUpdater);
		}
	}

	public void setIndexActive(boolean flag) {
		indexActive = flag;
		highlightToggle.post(indexUpdater);
	}

	public void setEnabledFlag(boolean enabled) {
		enabledFlag = enabled;
		firstControlButton.post(enabledUpdater);
	}

	/**
	 * x and y are stored zero-based, and the posted label shows them one-based.
	 */
	public void setPosition(int x, int y) {
		positionX = x;
		positionY = y;
		timeLabel.post(timeUpdater);
	}

	public void setPaddedToggleChecked(boolean value) {
		if (value != paddedToggleChecked) {
			paddedToggleChecked = value;
			paddedToggle.post(paddedToggleUpdater);
		}
	}

	public void setCheckToggleChecked(boolean value) {
		if (value != checkToggleChecked) {
			checkToggleChecked = value;
			checkToggle.post(checkToggleUpdater);
		}
	}

	/**
	 * Applies the icon at once without posting, unlike the other setters.
	 */
	public void setCheckToggleIcon(boolean value) {
		setBackground(checkToggle, value ? checkToggleOnIcon : checkToggleOffIcon);
	}

	private Runnable mainUpdater = new ToggleDrawableUpdater(this);
	private Runnable activeUpdater = new ToggleCheckedUpdater(this);
	private Runnable firstFlagUpdater = new OutputStateUpdater(this);
	private Runnable secondFlagUpdater = new OutputStateAltUpdater(this);
	private Runnable highlightUpdater = new FloatingCheckedUpdater(this);
	private Runnable indexUpdater = new FloatingDrawableUpdater(this);
	private Runnable enabledUpdater = new EnableAndLabelUpdater(this);
	private Runnable timeUpdater = new TimeLabelUpdater(this);
	private Runnable paddedToggleUpdater = new PaddedToggleCheckedUpdater(this);
	private Runnable checkToggleUpdater = new CheckToggleCheckedUpdater(this);
}
