/*
 * Drives an oscillator panel's primary, secondary and tertiary buttons, its check toggle and its
 * readouts. Setters store a value and post one reused Runnable to a view; when the Runnable runs,
 * it reads the stored field and calls the matching update method. Mode and toggle state are
 * linked: the mode layout ends by refreshing the readouts from stateOn, the toggle task refreshes
 * them as well, and setToggleOn forces the state off while currentMode is 10. setSecondaryGroup
 * and setControlEnabled share pageIndex, so either task shows the latest secondary text.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class OscillatorPanel extends ViewBackgrounds
{
	int pageIndex;
	
	public boolean stateOn;
	/**
	 * Starts true; the flag reaches the button only when setControlEnabled posts its task.
	 */
	public boolean controlEnabled = true;
	
	public CharSequence secondaryLabelA;
	public CharSequence secondaryLabelB;
	public CharSequence secondaryLabelC;
	public CharSequence secondaryLabelD;
	public CharSequence secondaryLabelE;
	
	public CharSequence toggleLabelOff;
	public CharSequence toggleLabelOn;
	public CharSequence toggleLabelAlt;
	
	public CharSequence primaryLabel;
	
	public CharSequence tertiaryLabelA;
	public CharSequence tertiaryLabelB;
	public CharSequence tertiaryLabelC;
	
	public String labelOffA;
	public String labelOffB;
	public String labelDefaultA;
	public String labelDefaultB;
	public String labelAltA;
	public String labelAltB;
	
	public Drawable iconOff;
	public Drawable iconSmall;
	public Drawable iconMedium;
	public Drawable iconLarge;
	public Drawable iconWide;
	public Drawable iconAlt;
	public Drawable iconSpecial;
	
	public Drawable toggleIconOff;
	public Drawable toggleIconOn;
	
	int currentMode;
	int pendingOption;
	
	/**
	 * Modes 0 to 4 differ only in the primary icon, and all of them show toggleLabelOff on one
	 * line. Mode 5 uses iconAlt with toggleLabelOn. Mode 10 alone puts primaryLabel on the primary
	 * button and uses toggleIconOn, two lines and static colors. Any other mode leaves the buttons
	 * unchanged but still refreshes the readouts.
	 */
	void updateModeLayout(int mode)
	{
		switch(mode)
		{
			case 1: setBackground(primaryButton, iconSmall);
			 		primaryButton.setText(null);
			 		setBackground(checkToggle, toggleIconOff);
			 		checkToggle.setMaxLines(1);
			 		checkToggle.setText(toggleLabelOff);
			 		checkToggle.setStaticColors(false);
			 		break;
			case 2: setBackground(primaryButton, iconMedium);
			 		primaryButton.setText(null);
			 		setBackground(checkToggle, toggleIconOff);
			 		checkToggle.setMaxLines(1);
			 		checkToggle.setText(toggleLabelOff);
			 		checkToggle.setStaticColors(false);
			 		break;
			case 3: setBackground(primaryButton, iconLarge);
	 				primaryButton.setText(null);
	 				setBackground(checkToggle, toggleIconOff);
			 		checkToggle.setMaxLines(1);
			 		checkToggle.setText(toggleLabelOff);
			 		checkToggle.setStaticColors(false);
			 		break;
			case 4: setBackground(primaryButton, iconWide);
 					primaryButton.setText(null);
 					setBackground(checkToggle, toggleIconOff);
			 		checkToggle.setMaxLines(1);
			 		checkToggle.setText(toggleLabelOff);
			 		checkToggle.setStaticColors(false);
					break;
			case 5: setBackground(primaryButton, iconAlt);
	 				primaryButton.setText(null);
	 				setBackground(checkToggle, toggleIconOff);
			 		checkToggle.setMaxLines(1);
			 		checkToggle.setText(toggleLabelOn);
			 		checkToggle.setStaticColors(false);
					break;
			case 10: setBackground(primaryButton, iconSpecial);
			 		primaryButton.setText(primaryLabel);
					setBackground(checkToggle, toggleIconOn);
			 		checkToggle.setMaxLines(2);
			 		checkToggle.setText(toggleLabelAlt);
			 		checkToggle.setStaticColors(true);
			 		break;
			case 0: setBackground(primaryButton, iconOff);
			 		primaryButton.setText(null);
 					setBackground(checkToggle, toggleIconOff);
			 		checkToggle.setMaxLines(1);
			 		checkToggle.setText(toggleLabelOff);
			 		checkToggle.setStaticColors(false);
					break;
		}
		
		// Readouts depend on both mode and toggle state, so they are refreshed after every layout
		// change.
		updateReadouts(stateOn);
	}
	
	private Runnable updateModeTask = new OscillatorModeUpdater(this);
	
	public void setModeIndex(int index)
	{
		currentMode = index;
		
		primaryButton.post(updateModeTask);
	}
	
	/**
	 * Does nothing while readoutB is null. Mode 4 shows the default labels when toggled and the
	 * off labels otherwise, mode 5 always shows the alt labels, and every other mode shows the
	 * default ones. For example, mode 4 with toggled false writes labelOffA and labelOffB.
	 */
	public void updateReadouts(boolean toggled)
	{
		if (readoutB != null)
		{
			switch(currentMode)
			{
				case 4:
					if (readoutB != null)
					{
						if (toggled)
						{
							readoutB.setText(labelDefaultA);
							readoutC.setText(labelDefaultB);
						}
						else
						{
							readoutB.setText(labelOffA);
							readoutC.setText(labelOffB);
						}
					}
				break;
				case 5:
					readoutB.setText(labelAltA);
					readoutC.setText(labelAltB);
					break;
				default:
					readoutB.setText(labelDefaultA);
					readoutC.setText(labelDefaultB);
					break;
			}
		}
	}

	/**
	 * Indices 0 to 4 pick labels A to E; other indices keep the current text.
	 */
	void updateSecondaryText(int index)
	{
		switch(index)
		{
			case 0: secondaryButton.setText(secondaryLabelA);
					break;
			case 1: secondaryButton.setText(secondaryLabelB);
					break;
			case 2: secondaryButton.setText(secondaryLabelC);
					break;
			case 3: secondaryButton.setText(secondaryLabelD);
					break;
			case 4: secondaryButton.setText(secondaryLabelE);
					break;
		}
	}
	
	private Runnable updateSecondaryTask = new SecondaryUpdater(this);
	
	public void setSecondaryGroup(int index)
	{
		pageIndex = index;

		secondaryButton.post(updateSecondaryTask);
	}
	
	private Runnable updateEnabledTask = new SecondaryEnabledUpdater(this);
	
	public void setControlEnabled(boolean enabled)
	{
		controlEnabled = enabled;
		
		secondaryButton.post(updateEnabledTask);
	}
	
	private Runnable updateOptionTask = new OscillatorToggleUpdater(this);
	
	/**
	 * In mode 10 any request becomes false, and a task is posted only when the resulting value
	 * differs from stateOn. currentMode is the last value passed to setModeIndex, even if its
	 * layout task has not run yet.
	 */
	public void setToggleOn(boolean enabled)
	{
		if (currentMode == 10)
			enabled = false;
		
		if (enabled != stateOn)
		{
			stateOn = enabled;
			
			checkToggle.post(updateOptionTask);
		}
	}
	
	/**
	 * Indices 0 to 2 pick labels A to C, each allowing two lines; other indices change nothing.
	 */
	void updateTertiaryText(int index)
	{
		switch(index)
		{
			case 0: tertiaryButton.setText(tertiaryLabelA);
					tertiaryButton.setMaxLines(2);
					break;
			case 1: tertiaryButton.setText(tertiaryLabelB);
					tertiaryButton.setMaxLines(2);
					break;
			case 2: tertiaryButton.setText(tertiaryLabelC);
					tertiaryButton.setMaxLines(2);
					break;
		}
	}
	
	private Runnable updateTertiaryTask = new TertiaryUpdater(this);
	
	public void setOptionIndex(int index)
	{
		pendingOption = index;
		
		tertiaryButton.post(updateTertiaryTask);
	}
	
	public DynamicTextView titleText;
	public DynamicTextView readoutB;
	public DynamicTextView readoutC;
	
	public CustomButton primaryButton;
	public CustomButton secondaryButton;
	public CustomButton tertiaryButton;
	
	public CustomToggleButton checkToggle;
}
