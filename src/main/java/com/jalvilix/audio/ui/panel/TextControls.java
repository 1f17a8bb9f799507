/*
 * Holds a block of buttons, labels and toggles and routes every change through a field and a
 * posted Runnable, so the view work runs on the UI thread. Three index setters feed three redraw
 * methods: setStyleIndex feeds setModeIndex, setLabelIndex feeds setLabelRow, and setCheckedIndex
 * feeds setLabelText, each through a field read when its Runnable runs. Four boolean setters drive
 * four toggles and post only when the stored flag changes; setStateIndex sets two of them
 * together.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class TextControls extends ViewBackgrounds {

	private Runnable modeRunnable = new TextSelectionUpdater(this);
	private Runnable styleRunnable = new TextStyleUpdater(this);
	private Runnable labelRunnable = new TextLabelUpdater(this);

	private Runnable firstToggleRunnable = new FirstToggleUpdater(this);
	private Runnable secondToggleRunnable = new SecondToggleUpdater(this);
	private Runnable thirdToggleRunnable = new ThirdToggleUpdater(this);
	private Runnable textToggleRunnable = new TextToggleUpdater(this);

	public CustomButton buttonMain;
	public CustomButton buttonB;
	public CustomButton buttonC;
	public CustomButton buttonD;
	public CustomButton buttonE;

	public DynamicTextView labelA;
	public DynamicTextView labelB;
	
	public CustomToggleButton toggleMain;
	public CustomToggleButton toggleA;
	public CustomToggleButton toggleB;
	public CustomToggleButton toggleC;

	public boolean checkedB;
	public boolean checkedMain;
	public boolean checkedFirst;
	public boolean checkedC;

	public Drawable iconA;
	public Drawable iconB;
	public Drawable iconC;
	public Drawable iconD;
	public Drawable iconE;
	public Drawable iconF;
	public Drawable iconG;
	public Drawable iconH;

	public Drawable iconI;
	public Drawable iconJ;
	public Drawable iconK;
	public Drawable iconL;
	public Drawable iconM;

	public CharSequence textA;
	public CharSequence textC;
	public CharSequence textE;
	public CharSequence textG;
	public CharSequence textI;
	public CharSequence textK;
	public CharSequence textM;
	public CharSequence textB;
	public CharSequence textD;
	public CharSequence textF;
	public CharSequence textH;
	public CharSequence textJ;
	public CharSequence textL;

	public CharSequence textN;
	public CharSequence textO;
	public CharSequence textP;

	int modeIndex;
	int styleIndex;
	int labelIndex;

	/**
	 * Highlights one of three buttons, each with an active and an inactive icon (buttonMain
	 * iconA/iconB, buttonB iconC/iconD, buttonC iconE/iconF); values other than 0 to 2 change
	 * nothing.
	 */
	public void setModeIndex(int value) {
		switch (value) {
		case 0:
			setBackground(buttonMain, iconA);
			setBackground(buttonB, iconD);
			setBackground(buttonC, iconF);

			buttonMain.setActive(true);
			buttonB.setActive(false);
			buttonC.setActive(false);
			break;
		case 1:
			setBackground(buttonMain, iconB);
			setBackground(buttonB, iconC);
			setBackground(buttonC, iconF);

			buttonMain.setActive(false);
			buttonB.setActive(true);
			buttonC.setActive(false);
			break;
		case 2:
			setBackground(buttonMain, iconB);
			setBackground(buttonB, iconD);
			setBackground(buttonC, iconE);

			buttonMain.setActive(false);
			buttonB.setActive(false);
			buttonC.setActive(true);
			break;
		}
	}

	/**
	 * Stores into modeIndex, which TextSelectionUpdater passes to setModeIndex on the UI thread.
	 */
	public void setStyleIndex(int value) {
		this.modeIndex = value;
		buttonMain.post(modeRunnable);
	}

	/**
	 * Values 0 to 6 map in order to iconG through iconM on buttonD; others are ignored.
	 */
	void setLabelRow(int value) {
		switch (value) {
		case 0:
			setBackground(buttonD, iconG);
			break;
		case 1:
			setBackground(buttonD, iconH);
			break;
		case 2:
			setBackground(buttonD, iconI);
			break;
		case 3:
			setBackground(buttonD, iconJ);
			break;
		case 4:
			setBackground(buttonD, iconK);
			break;
		case 5:
			setBackground(buttonD, iconL);
			break;
		case 6:
			setBackground(buttonD, iconM);
			break;
		}
	}

	/**
	 * Stores into styleIndex, which TextStyleUpdater passes to setLabelRow.
	 */
	public void setLabelIndex(int value) {
		this.styleIndex = value;
		buttonD.post(styleRunnable);
	}

	/**
	 * Sets buttonE's text and line limit for values 1 to 16; 0 and any other value leave it
	 * unchanged. Only 3 and 4 limit it to one line, and the fields are not taken in letter order,
	 * e.g. 12 shows textK and 13 shows textI.
	 */
	void setLabelText(int value) {
		switch (value) {
		case 1:
			buttonE.setText(this.textA);
			buttonE.setMaxLines(2);
			break;
		case 2:
			buttonE.setText(this.textB);
			buttonE.setMaxLines(2);
			break;
		case 3:
			buttonE.setText(this.textC);
			buttonE.setMaxLines(1);
			break;
		case 4:
			buttonE.setText(this.textD);
			buttonE.setMaxLines(1);
			break;
		case 5:
			buttonE.setText(this.textN);
			buttonE.setMaxLines(2);
			break;
		case 6:
			buttonE.setText(this.textO);
			buttonE.setMaxLines(2);
			break;
		case 7:
			buttonE.setText(this.textP);
			buttonE.setMaxLines(2);
			break;
		case 8:
			buttonE.setText(this.textE);
			buttonE.setMaxLines(2);
			break;
		case 9:
			buttonE.setText(this.textF);
			buttonE.setMaxLines(2);
			break;
		case 10:
			buttonE.setText(this.textG);
			buttonE.setMaxLines(2);
			break;
		case 11:
			buttonE.setText(this.textH);
			buttonE.setMaxLines(2);
			break;
		case 12:
			buttonE.setText(this.textK);
			buttonE.setMaxLines(2);
			break;
		case 13:
			buttonE.setText(this.textI);
			buttonE.setMaxLines(2);
			break;
		case 14:
			buttonE.setText(this.textL);
			buttonE.setMaxLines(2);
			break;
		case 15:
			buttonE.setText(this.textJ);
			buttonE.setMaxLines(2);
			break;
		case 16:
			buttonE.setText(this.textM);
			buttonE.setMaxLines(2);
			break;
		}
	}

	/**
	 * Stores into labelIndex, which TextLabelUpdater passes to setLabelText.
	 */
	public void setCheckedIndex(int value) {
		this.labelIndex = value;
		buttonE.post(labelRunnable);
	}
	
	/**
	 * Tracks toggleC through checkedFirst; posts only on a change.
	 */
	public void setCheckedMain(boolean value) {
		if (value != checkedFirst) {
			checkedFirst = value;
			toggleC.post(firstToggleRunnable);
		}
	}
	
	/**
	 * Tracks toggleB through checkedC; posts only on a change.
	 */
	void setCheckedB(boolean value) {
		if (value != checkedC) {
			checkedC = value;
			toggleB.post(thirdToggleRunnable);
		}
	}
	
	/**
	 * Maps a three-step state onto two toggles: 1 checks toggleA only, 2 checks toggleA and
	 * toggleB, and 0 or any other value clears both. Each inner setter posts only if its flag
	 * changes.
	 */
	public void setStateIndex(int value) {
		switch (value) {
		default:
			setCheckedA(false);
			setCheckedB(false);
			break;
		case 1:
			setCheckedA(true);
			setCheckedB(false);
			break;
		case 2:
			setCheckedA(true);
			setCheckedB(true);
			break;
		}
	}
	
	/**
	 * Tracks toggleMain through checkedMain; posts only on a change.
	 */
	public void setMainChecked(boolean value) {
		if (value != checkedMain) {
			checkedMain = value;
			toggleMain.post(textToggleRunnable);
		}
	}
	
	/**
	 * Tracks toggleA through checkedB; posts only on a change.
	 */
	void setCheckedA(boolean value) {
		if (value != checkedB) {
			checkedB = value;
			toggleA.post(secondToggleRunnable);
		}
	}
}
