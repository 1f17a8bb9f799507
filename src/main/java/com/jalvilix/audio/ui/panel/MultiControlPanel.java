/*
 * Drives a panel of sliders, step buttons, value labels and a title. Some setters only store
 * values and post one of four reusable Runnables, which read the fields back when they run.
 * setFloatLabel, the three integer value setters and setPattern write to their views at once, and
 * the refresh and value Runnables call them. setValues stores all five values and posts one
 * refresh that redraws the float label, the three integer labels and the pattern together.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.audio.math.ValueFormat;

public class MultiControlPanel extends ViewBackgrounds {

	/**
	 * These are the title choices for step sizes 1, 5 and 10 in setStepTitle; titleText holds the
	 * one chosen last.
	 */
	public CharSequence titleOne;
	public CharSequence titleFive;
	public CharSequence titleTen;
	CharSequence titleText;
	
	public VerticalSeekBar mainSlider;
	public VerticalSeekBar sideSlider;
	public VerticalSeekBar bottomSlider;

	public CustomButton floatDownButton;
	public CustomButton floatUpButton;

	public CustomButton secondDownButton;
	public CustomButton secondUpButton;
	
	public HorizontalSeekBar firstBar;
	public HorizontalSeekBar thirdBar;
	public HorizontalSeekBar secondBar;
	
	public CustomButton step4Button;
	public CustomButton step8Button;
	public CustomButton step16Button;
	public CustomButton step3Button;
	public CustomButton step6Button;
	public CustomButton step12Button;

	public CheckableButtonControl[] checkableSlots = new CheckableButtonControl[4];
	
	public CustomPaddingButton paddedButton;

	public CustomButton firstDownButton;
	public CustomButton firstUpButton;

	public CustomButton extraButton;
	public CustomButton thirdDownButton;
	public CustomButton thirdUpButton;
	
	/**
	 * Idle and active backgrounds for each step button; for a value it handles, setPattern gives
	 * exactly one button its active icon.
	 */
	public Drawable step4IdleIcon;
	public Drawable step8IdleIcon;
	public Drawable step16IdleIcon;
	public Drawable step3IdleIcon;
	public Drawable step6IdleIcon;
	public Drawable step12IdleIcon;
	public Drawable step4ActiveIcon;
	public Drawable step8ActiveIcon;
	public Drawable step16ActiveIcon;
	public Drawable step3ActiveIcon;
	public Drawable step6ActiveIcon;
	public Drawable step12ActiveIcon;
	
	public DynamicTextView thirdValueLabel;
	
	public DynamicTextView floatLabel;

	public DynamicTextView firstValueLabel;
	public DynamicTextView secondValueLabel;
	
	public DynamicTextView titleLabel;
	
	public DynamicTextView firstBarLabel;
	public DynamicTextView secondBarLabel;
	public DynamicTextView thirdBarLabel;

	public boolean enabledFlag;
	
	/**
	 * Values stored by setFloatValue and setValues for the posted Runnables to read; fourthInt is
	 * the pattern number passed to setPattern.
	 */
	float floatValue;
	int firstInt;
	int secondInt;
	int thirdInt;
	int fourthInt;
	
	public View rootView;

	/**
	 * The Runnable is posted to firstBar, and when it runs it enables or disables all three bars
	 * and their labels together.
	 */
	public void setEnabledFlag(boolean value) {
		enabledFlag = value;
		firstBar.post(enableUpdater);
	}
	
	/**
	 * Formats the value through ValueFormat.formatPadded and sets floatLabel directly, without
	 * posting.
	 */
	public void setFloatLabel(float value) {
		String valueLabelText;
		valueLabelText = ValueFormat.formatPadded(value);
		floatLabel.setText(valueLabelText);
	}
	
	/**
	 * Deferred form of setFloatLabel: it stores the value and posts, so if several values arrive
	 * before the Runnable runs, only the latest one is shown.
	 */
	public void setFloatValue(float value) {
		floatValue = value;
		floatLabel.post(floatUpdater);
	}

	/**
	 * Any value other than 1, 5 or 10 keeps the previous titleText, which is null before the first
	 * match, yet the title update is still posted.
	 */
	public void setStepTitle(int title) {
		switch (title) {
			case 1: 
				titleText = this.titleOne;
				break;
			case 5: 
				titleText = this.titleFive;
				break;
			case 10: 
				titleText = this.titleTen;
				break;
		}
		titleLabel.post(titleUpdater);
	}
	
	/**
	 * Pads to two characters: 7 gives "07" and 12 stays "12", while -5 already has two characters
	 * and stays "-5".
	 */
	public void setFirstValue(int value) {
		String text = String.valueOf(value);
		if (text.length() < 2) {
			text = "0" + text;
		}
		firstValueLabel.setText(text);
	}

	/**
	 * Uses the same two-character padding as setFirstValue, for secondValueLabel.
	 */
	public void setSecondValue(int value) {
		String text = String.valueOf(value);
		if (text.length() < 2) {
			text = "0" + text;
		}
		secondValueLabel.setText(text);
	}

	/**
	 * Adds no padding, so 7 shows as "7".
	 */
	public void setThirdValue(int value) {
		String text = String.valueOf(value);
		thirdValueLabel.setText(text);
	}

	/**
	 * Each handled value (3, 4, 6, 8, 12, 16) gives its matching step button the active icon and
	 * setActive(true) and resets the other five to idle and inactive. Any other value leaves all
	 * six buttons as they were.
	 */
	public void setPattern(int value) {
		switch (value) {
			case 3:
				setBackground(step4Button, step4IdleIcon);
				setBackground(step8Button, step8IdleIcon);
				setBackground(step16Button, step16IdleIcon);
				setBackground(step3Button, step3ActiveIcon);
				setBackground(step6Button, step6IdleIcon);
				setBackground(step12Button, step12IdleIcon);
				step4Button.setActive(false);
				step8Button.setActive(false);
				step16Button.setActive(false);
				step3Button.setActive(true);
				step6Button.setActive(false);
				step12Button.setActive(false);
				break;
			case 4:
				setBackground(step4Button, step4ActiveIcon);
				setBackground(step8Button, step8IdleIcon);
				setBackground(step16Button, step16IdleIcon);
				setBackground(step3Button, step3IdleIcon);
				setBackground(step6Button, step6IdleIcon);
				setBackground(step12Button, step12IdleIcon);
				step4Button.setActive(true);
				step8Button.setActive(false);
				step16Button.setActive(false);
				step3Button.setActive(false);
				step6Button.setActive(false);
				step12Button.setActive(false);
				break;
			case 6:
				setBackground(step4Button, step4IdleIcon);
				setBackground(step8Button, step8IdleIcon);
				setBackground(step16Button, step16IdleIcon);
				setBackground(step3Button, step3IdleIcon);
				setBackground(step6Button, step6ActiveIcon);
				setBackground(step12Button, step12IdleIcon);
				step4Button.setActive(false);
				step8Button.setActive(false);
				step16Button.setActive(false);
				step3Button.setActive(false);
				step6Button.setActive(true);
				step12Button.setActive(false);
				break;
			case 8:
				setBackground(step4Button, step4IdleIcon);
				setBackground(step8Button, step8ActiveIcon);
				setBackground(step16Button, step16IdleIcon);
				setBackground(step3Button, step3IdleIcon);
				setBackground(step6Button, step6IdleIcon);
				setBackground(step12Button, step12IdleIcon);
				step4Button.setActive(false);
				step8Button.setActive(true);
				step16Button.setActive(false);
				step3Button.setActive(false);
				step6Button.setActive(false);
				step12Button.setActive(false);
				break;
			case 12:
				setBackground(step4Button, step4IdleIcon);
				setBackground(step8Button, step8IdleIcon);
				setBackground(step16Button, step16IdleIcon);
				setBackground(step3Button, step3IdleIcon);
				setBackground(step6Button, step6IdleIcon);
				setBackground(step12Button, step12ActiveIcon);
				step4Button.setActive(false);
				step8Button.setActive(false);
				step16Button.setActive(false);
				step3Button.setActive(false);
				step6Button.setActive(false);
				step12Button.setActive(true);
				break;
			case 16:
				setBackground(step4Button, step4IdleIcon);
				setBackground(step8Button, step8IdleIcon);
				setBackground(step16Button, step16ActiveIcon);
				setBackground(step3Button, step3IdleIcon);
				setBackground(step6Button, step6IdleIcon);
				setBackground(step12Button, step12IdleIcon);
				step4Button.setActive(false);
				step8Button.setActive(false);
				step16Button.setActive(true);
				step3Button.setActive(false);
				step6Button.setActive(false);
				step12Button.setActive(false);
				break;
		}
	}

	/**
	 * One posted refresh covers all five values, so the labels and the pattern update together.
	 * floatValue is shared with setFloatValue's Runnable, so whichever value was stored last is
	 * the one shown.
	 */
	public void setValues(float FloatValue, int firstValue, int secondValue, int thirdValue, int fourthValue) {
		floatValue = FloatValue;
		firstInt = firstValue;
		secondInt = secondValue;
		thirdInt = thirdValue;
		fourthInt = fourthValue;
		floatLabel.post(refreshUpdater);
	}

	/**
	 * Each Runnable is built once per panel and posted again on every call, so each run shows the
	 * fields as they are at that moment, not as they were when posted.
	 */
	private Runnable enableUpdater = new MultiControlEnableUpdater(this);
	private Runnable floatUpdater = new MultiControlValueUpdater(this);
	private Runnable titleUpdater = new MultiControlTitleUpdater(this);
	private Runnable refreshUpdater = new MultiControlRefreshUpdater(this);
}
