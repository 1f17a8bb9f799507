/*
 * Holds a panel of one main toggle, two extra toggles, eight selectable buttons, two labels and
 * three swappable views, and lets callers change them from any thread. Each setter stores a value
 * in a field and posts a Runnable to a view; the Runnable reads the field on the UI thread and
 * applies it, so only the latest value shows if several calls arrive before it runs. The toggle
 * setters post only on a real change, while setPanelVisible and setSelectionIndex post every time.
 * The view, drawable and string fields must be assigned before the setters are used.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class PanelControls extends ViewBackgrounds {

	public CustomToggleButton panelToggle;
	public CustomToggleButton toggleOne;
	public CustomToggleButton toggleTwo;

	public CustomButton buttonOne;
	public CustomButton buttonTwo;
	public CustomButton buttonThree;
	public CustomButton buttonFour;

	public CustomButton buttonFive;
	public CustomButton buttonSix;
	public CustomButton buttonSeven;
	public CustomButton buttonEight;

	public View viewA;
	public View viewB;
	public View viewC;

	/**
	 * Inactive icons for buttonOne to buttonFour; buttons five to eight use icon7 to icon10.
	 */
	public Drawable icon1;
	public Drawable icon2;
	public Drawable icon3;
	public Drawable icon4;

	public Drawable icon7;
	public Drawable icon8;
	public Drawable icon9;
	public Drawable icon10;

	/**
	 * Active icons; activeIcon1 to activeIcon8 pair with buttonOne to buttonEight in order.
	 */
	public Drawable activeIcon1;
	public Drawable activeIcon2;
	public Drawable activeIcon3;
	public Drawable activeIcon4;

	public Drawable activeIcon5;
	public Drawable activeIcon6;
	public Drawable activeIcon7;
	public Drawable activeIcon8;

	public DynamicTextView labelOne;
	public DynamicTextView labelTwo;

	public boolean toggleOn;
	public boolean toggleSecondOn;
	public boolean panelOn;
	/**
	 * True shows viewC and hides viewA and viewB; false does the reverse.
	 */
	public boolean panelVisible;
	/**
	 * Pending selection, written by setSelectionIndex and read by PanelSelectionUpdater.
	 */
	int panelSelection;

	/**
	 * setPanelSelection copies textDefault or textAlt into textCurrent, while textOne or textTwo
	 * goes to labelTwo.
	 */
	public String textDefault;
	public String textAlt;
	public String textTwo;
	public String textOne;
	public String textAltDefault;
	public String textCurrent;

	private Runnable checkedRunnable = new PanelCheckedUpdater(this);

	private Runnable visibilityRunnable = new PanelVisibilityUpdater(this);

	private Runnable selectionRunnable = new PanelSelectionUpdater(this);

	private Runnable toggleRunnable = new PanelToggleUpdater(this);

	private Runnable toggleSecondRunnable = new PanelSecondToggleUpdater(this);

	/**
	 * Only a changed value is posted, so repeating the current state queues nothing.
	 */
	public void setPanelChecked(boolean value) {
		if (value != this.panelOn) {
			this.panelOn = value;
			panelToggle.post(checkedRunnable);
		}
	}

	/**
	 * Posts on every call; PanelVisibilityUpdater swaps the three views when it runs.
	 */
	public void setPanelVisible(boolean value) {
		this.panelVisible = value;
		panelToggle.post(visibilityRunnable);
	}

	/**
	 * Runs on the UI thread through PanelSelectionUpdater and redraws all eight buttons so that at
	 * most one shows its active icon and is marked active. Value 0 leaves none active; 1 to 4
	 * select buttonFour down to buttonOne, in reverse order; 5 to 8 select buttonFive to
	 * buttonEight. Values 5 and 6 put textTwo in labelTwo and textAlt in textCurrent, and every
	 * other handled value uses textOne and textDefault. Any value outside 0 to 8 changes nothing.
	 */
	public void setPanelSelection(int value) {
		switch (value) {
		// Resets every button to its inactive icon.
		case 0:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(false);
			buttonTwo.setActive(false);
			buttonThree.setActive(false);
			buttonFour.setActive(false);
			buttonFive.setActive(false);
			buttonSix.setActive(false);
			buttonSeven.setActive(false);
			buttonEight.setActive(false);
			labelTwo.setText(this.textOne);
			this.textCurrent = textDefault;
			break;
		// Value 1 highlights the fourth button, not the first.
		case 1:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, activeIcon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(false);
			buttonTwo.setActive(false);
			buttonThree.setActive(false);
			buttonFour.setActive(true);
			buttonFive.setActive(false);
			buttonSix.setActive(false);
			buttonSeven.setActive(false);
			buttonEight.setActive(false);
			labelTwo.setText(this.textOne);
			this.textCurrent = textDefault;
			break;
		case 2:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, activeIcon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(false);
			buttonTwo.setActive(false);
			buttonThree.setActive(true);
			buttonFour.setActive(false);
			buttonFive.setActive(false);
			buttonSix.setActive(false);
			buttonSeven.setActive(false);
			buttonEight.setActive(false);
			labelTwo.setText(this.textOne);
			this.textCurrent = textDefault;
			break;
		case 3:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, activeIcon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(false);
			buttonTwo.setActive(true);
			buttonThree.setActive(false);
			buttonFour.setActive(false);
			buttonFive.setActive(false);
			buttonSix.setActive(false);
			buttonSeven.setActive(false);
			buttonEight.setActive(false);
			labelTwo.setText(this.textOne);
			this.textCurrent = textDefault;
			break;
		// Value 4 reaches buttonOne, the last of the reversed group.
		case 4:
			setBackground(this.buttonOne, activeIcon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(true);
			buttonTwo.setActive(false);
			buttonThree.setActive(false);
			buttonFour.setActive(false);
			buttonFive.setActive(false);
			buttonSix.setActive(false);
			buttonSeven.setActive(false);
			buttonEight.setActive(false);
			labelTwo.setText(this.textOne);
			this.textCurrent = textDefault;
			break;
		// Values 5 and 6 are the only ones that switch labelTwo to textTwo and textCurrent to
		// textAlt.
		case 5:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, activeIcon5);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(false);
			buttonTwo.setActive(false);
			buttonThree.setActive(false);
			buttonFour.setActive(false);
			buttonFive.setActive(true);
			buttonSix.setActive(false);
			buttonSeven.setActive(false);
			buttonEight.setActive(false);
			labelTwo.setText(this.textTwo);
			this.textCurrent = textAlt;
			break;
		case 6:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, activeIcon6);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(false);
			buttonTwo.setActive(false);
			buttonThree.setActive(false);
			buttonFour.setActive(false);
			buttonFive.setActive(false);
			buttonSix.setActive(true);
			buttonSeven.setActive(false);
			buttonEight.setActive(false);
			labelTwo.setText(this.textTwo);
			this.textCurrent = textAlt;
			break;
		// Back to textOne and textDefault, although this button is in the second group.
		case 7:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, activeIcon7);
			setBackground(this.buttonEight, icon10);
			buttonOne.setActive(false);
			buttonTwo.setActive(false);
			buttonThree.setActive(false);
			buttonFour.setActive(false);
			buttonFive.setActive(false);
			buttonSix.setActive(false);
			buttonSeven.setActive(true);
			buttonEight.setActive(false);
			labelTwo.setText(this.textOne);
			this.textCurrent = textDefault;
			break;
		case 8:
			setBackground(this.buttonOne, icon1);
			setBackground(this.buttonTwo, icon2);
			setBackground(this.buttonThree, icon3);
			setBackground(this.buttonFour, icon4);
			setBackground(this.buttonFive, icon7);
			setBackground(this.buttonSix, icon8);
			setBackground(this.buttonSeven, icon9);
			setBackground(this.buttonEight, activeIcon8);
			buttonOne.setActive(false);
			buttonTwo.setActive(false);
			buttonThree.setActive(false);
			buttonFour.setActive(false);
			buttonFive.setActive(false);
			buttonSix.setActive(false);
			buttonSeven.setActive(false);
			buttonEight.setActive(true);
			labelTwo.setText(this.textOne);
			this.textCurrent = textDefault;
			break;
		}
	}

	/**
	 * Stores the index only; the redraw happens when PanelSelectionUpdater runs on the UI thread.
	 */
	public void setSelectionIndex(int value) {
		this.panelSelection = value;
		buttonOne.post(selectionRunnable);
	}

	/**
	 * Each toggle setter compares against its stored flag first, so an unchanged value posts
	 * nothing.
	 */
	public void setToggleChecked(boolean value) {
		if (value != this.toggleOn) {
			this.toggleOn = value;
			toggleOne.post(toggleRunnable);
		}
	}

	/**
	 * Same rule for toggleTwo, tracked by toggleSecondOn.
	 */
	public void setToggleSecondChecked(boolean value) {
		if (value != this.toggleSecondOn) {
			this.toggleSecondOn = value;
			toggleTwo.post(toggleSecondRunnable);
		}
	}
}
