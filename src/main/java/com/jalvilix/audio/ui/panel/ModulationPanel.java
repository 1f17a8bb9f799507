/*
 * Drives a modulation panel's buttons from setters that may be called off the UI thread. Each
 * setter stores a value in a field and posts a single reused Runnable to the affected view. When
 * the Runnable runs, it reads the field back and calls the matching update method, so several
 * quick calls before it runs end with the latest value shown. The update methods map an index to
 * fixed icons, texts and line counts, and an index outside their cases leaves the view as it was.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class ModulationPanel extends ViewBackgrounds
{
	public boolean modeOn;
	
	public CharSequence shapeLabel0;
	public CharSequence shapeLabel1;
	public CharSequence shapeLabel2;
	
	public Drawable waveIconA;
	public Drawable waveIconB;
	
	public Drawable filterIconA;
	public Drawable filterIconB;
	
	public Drawable gateIconA;
	public Drawable gateIconB;
	
	int shapeIndex;
	
	/**
	 * Highlights exactly one of three buttons: index 3 selects wave, 4 filter and 5 gate. The
	 * selected button gets its A icon and setActive(true), and the other two get their B icons and
	 * are deactivated. Other indices change nothing.
	 */
	public void updateWaveIcons(int index)
	{
		switch(index)
		{
			case 3: setBackground(waveButton, waveIconA);
					setBackground(filterButton, filterIconB);
					setBackground(gateButton, gateIconB);
					waveButton.setActive(true);
					filterButton.setActive(false);
					gateButton.setActive(false);
					break;
			case 4: setBackground(waveButton, waveIconB);
					setBackground(filterButton, filterIconA);
					setBackground(gateButton, gateIconB);
					waveButton.setActive(false);
					filterButton.setActive(true);
					gateButton.setActive(false);
					break;
			case 5: setBackground(waveButton, waveIconB);
					setBackground(filterButton, filterIconB);
					setBackground(gateButton, gateIconA);
					waveButton.setActive(false);
					filterButton.setActive(false);
					gateButton.setActive(true);
					break;
		}
	}
	
	private Runnable updateWaveTask = new WaveUpdater(this);
	
	/**
	 * Stores into shapeIndex, the field WaveUpdater passes to updateWaveIcons.
	 */
	public void setWaveIndex(int index)
	{
		shapeIndex = index;
		
		waveButton.post(updateWaveTask);
	}
	
	public CharSequence textOne;
	public CharSequence textTwo;
	public CharSequence textThree;
	public CharSequence textFour;
	public CharSequence textFive;
	public CharSequence textSix;
	public CharSequence textSeven;
	public CharSequence textEight;
	public CharSequence textNine;
	public CharSequence textTen;
	public CharSequence textEleven;
	public CharSequence textTwelve;
	public CharSequence textThirteen;
	
	public CharSequence labelSaw;
	public CharSequence labelSquare;
	public CharSequence labelTriangle;
	public CharSequence labelPulse;
	public CharSequence labelSubOctave;
	public CharSequence labelRandom;
	public CharSequence labelNoise;
	public CharSequence labelSine;
	public CharSequence labelRamp;
	
	int labelIndex;
	
	/**
	 * Maps indices 1 to 22 to one text each, not in field order: for example 1 shows textFour, 5
	 * shows textOne and 12 shows labelSaw. Only indices 3 and 4 limit the button to one line; the
	 * rest allow two, and indices outside 1 to 22 leave the label unchanged.
	 */
	void updateLabelText(int index)
	{
		switch(index)
		{
			case 1: labelButton.setText(textFour);
					labelButton.setMaxLines(2);
					break;
			case 2: labelButton.setText(textFive);
					labelButton.setMaxLines(2);
					break;
			case 3: labelButton.setText(textSix);
					labelButton.setMaxLines(1);
					break;
			case 4: labelButton.setText(textSeven);
					labelButton.setMaxLines(1);
					break;
			case 5: labelButton.setText(textOne);
					labelButton.setMaxLines(2);
					break;
			case 6: labelButton.setText(textTwo);
					labelButton.setMaxLines(2);
					break;
			case 7: labelButton.setText(textThree);
					labelButton.setMaxLines(2);
					break;
			case 8: labelButton.setText(textEight);
					labelButton.setMaxLines(2);
					break;
			case 9: labelButton.setText(textNine);
					labelButton.setMaxLines(2);
					break;
			case 10: labelButton.setText(textTen);
					 labelButton.setMaxLines(2);
					 break;
			case 11: labelButton.setText(textEleven);
					 labelButton.setMaxLines(2);
					 break;
			case 12: labelButton.setText(labelSaw);
					 labelButton.setMaxLines(2);
					 break;
			case 13: labelButton.setText(textTwelve);
					 labelButton.setMaxLines(2);
					 break;
			case 14: labelButton.setText(labelSquare);
					 labelButton.setMaxLines(2);
					 break;
			case 15: labelButton.setText(textThirteen);
					 labelButton.setMaxLines(2);
					 break;
			case 16: labelButton.setText(labelTriangle);
					 labelButton.setMaxLines(2);
					 break;
			case 17: labelButton.setText(labelPulse);
					 labelButton.setMaxLines(2);
					 break;
			case 18: labelButton.setText(labelSubOctave);
					 labelButton.setMaxLines(2);
					 break;
			case 19: labelButton.setText(labelRandom);
					 labelButton.setMaxLines(2);
					 break;
			case 20: labelButton.setText(labelNoise);
					 labelButton.setMaxLines(2);
					 break;
			case 21: labelButton.setText(labelSine);
					 labelButton.setMaxLines(2);
					 break;
			case 22: labelButton.setText(labelRamp);
					 labelButton.setMaxLines(2);
					 break;
		}
	}
	
	private Runnable updateLabelTask = new ModulationLabelUpdater(this);
	
	public void setLabelIndex(int index)
	{
		labelIndex = index;
		
		labelButton.post(updateLabelTask);
	}
	
	private Runnable updateModeTask = new ModulationToggleUpdater(this);
	
	/**
	 * Posts only when the flag changes; since modeOn starts false, a first call with false posts
	 * nothing and leaves the toggle as it was.
	 */
	public void setModeOn(boolean value)
	{
		if (value != modeOn)
		{
			modeOn = value;
			
			modeToggle.post(updateModeTask);
		}
	}
	
	public Drawable routeIconA;
	public Drawable routeIconB;
	public Drawable routeIconC;
	
	int routeIndex;
	
	/**
	 * Route index 0, 1 or 2 selects icon A, B or C; other values keep the current background.
	 */
	void updateRouteIcon(int index)
	{
		switch(index)
		{
			case 0: setBackground(routeButton, routeIconA);
					break;
			case 1: setBackground(routeButton, routeIconB);
					break;
			case 2: setBackground(routeButton, routeIconC);
					break;
		}
	}
	
	private Runnable updateRouteTask = new ModulationModeUpdater(this);
	
	public void setRouteIndex(int index)
	{
		routeIndex = index;
		
		routeButton.post(updateRouteTask);
	}

	int pageIndex;
	
	/**
	 * Indices 0 and 2 show their label on one line and index 1 on two lines; other indices leave
	 * the button unchanged.
	 */
	void updateShapeText(int index)
	{
		switch(index)
		{
			case 0: shapeButton.setMaxLines(1);
					shapeButton.setText(shapeLabel0);
					break;
			case 1: shapeButton.setMaxLines(2);
					shapeButton.setText(shapeLabel1);
					break;
			case 2: shapeButton.setMaxLines(1);
					shapeButton.setText(shapeLabel2);
					break;
		}
	}
	
	private Runnable updateShapeTask = new ShapeTextUpdater(this);
	
	/**
	 * Stores into pageIndex, the field ShapeTextUpdater reads, not shapeIndex, which drives the
	 * wave buttons.
	 */
	public void setShapeIndex(int index)
	{
		pageIndex = index;
		
		shapeButton.post(updateShapeTask);
	}
	
	/**
	 * Views are assigned from outside; each setter posts through one of them, so that view must be
	 * set before the setter is first used.
	 */
	public CustomToggleButton modeToggle;
	
	public CustomButton waveButton;
	public CustomButton filterButton;
	public CustomButton gateButton;
	public CustomButton shapeButton;
	public CustomButton routeButton;
	public CustomButton labelButton;
	
	public DynamicTextView valueTextA;
	public DynamicTextView valueTextB;
	public DynamicTextView valueTextC;
}
