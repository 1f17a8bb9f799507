/*
 * Holds the views and drawables of one mixer strip together with the state they display. Most
 * public setters store a value in a field and then post a Runnable to one of the views, so the
 * view change happens later on the UI thread. CheckedTask, for example, reads toggleChecked only
 * when it runs, so several calls made before it runs leave just the last stored value on screen.
 * Each task object is created once per panel and reused for every post. updateLabels, setStateIcon
 * and applyMode call view methods directly without posting, which Android allows only on the UI
 * thread.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.time.UiLocale;

public class MixerStripPanel extends ViewBackgrounds {

	public View rootView;
	public View panelView;
	public DynamicTextView titleLabel;
	public DynamicTextView leftLabel;
	public DynamicTextView rightLabel;
	public HorizontalProgressBar bottomMeter;
	public VerticalProgressBar leftMeter;
	public VerticalProgressBar rightMeter;
	public CustomToggleButton trackButton;
	public CustomToggleButton loopButton;
	public CustomToggleButton muteButton;
	public CustomToggleButton soloButton;
	public CustomButton lockButton;
	public CustomButton modeButton;
	public CustomButton leftButton;
	public CustomButton rightButton;
	public CustomToggleButton toggleButton;
	/**
	 * Reused for every post. Because it reads toggleChecked at run time, the field must be
	 * assigned before the task is posted.
	 */
	private Runnable checkedTask = new CheckedTask(this);
	public boolean toggleChecked;
	private Runnable secondaryCheckedTask = new VisibilitySwitcher(this);
	public boolean secondaryChecked;
	public VerticalSeekBar leftSlider;
	public VerticalSeekBar rightSlider;
	public XyPad xyPad;
	/**
	 * Title and label strings as stored by configureTitles and setLabels, already upper-cased;
	 * null arguments stay null.
	 */
	String titleText;
	String leftLabelText;
	String rightLabelText;
	String thirdLabelText;
	String fourthLabelText;
	boolean dimmed;
	boolean showLabel;
	boolean visibleFlag;
	int value;
	boolean reversed;
	int stateMode;
	public Drawable activeIcon0;
	public Drawable activeIcon1;
	public Drawable activeIcon2;
	public Drawable activeIcon3;
	public Drawable activeIcon4;
	public Drawable activeIcon5;
	public Drawable activeIcon6;
	public Drawable pressedIcon0;
	public Drawable pressedIcon1;
	public Drawable pressedIcon2;
	public Drawable pressedIcon3;
	public Drawable pressedIcon4;
	public Drawable pressedIcon5;
	public Drawable pressedIcon6;
	public Drawable idleIcon0;
	public Drawable idleIcon1;
	public Drawable idleIcon2;
	public Drawable idleIcon3;
	public Drawable idleIcon4;
	public Drawable idleIcon5;
	public Drawable idleIcon6;
	public Drawable panIcon;
	public Drawable gainIcon;
	public Drawable bandIcon;
	public Drawable muteIcon;
	public Drawable modeIcon0;
	public Drawable modeIcon1;
	public Drawable rightModeIcon0;
	public Drawable rightModeIcon1;
	public Drawable meterIcon;
	public boolean leftEnabled;
	public boolean rightEnabled;
	public boolean selected;
	public boolean highlighted;
	/**
	 * Remember whether each side is live, so updateLabels reconfigures a slider and the pad only
	 * when a side flips. Both start true, so the first null label does disable its side.
	 */
	boolean leftOn = true;
	boolean rightOn = true;
	int modeIndex;

    /**
     * Posts only when the value changes, so repeating the same value costs no UI work.
     */
    public void setToggleChecked(boolean toggleChecked) {
        if (toggleChecked != this.toggleChecked) {
			this.toggleChecked = toggleChecked;

			// update toggle button
			toggleButton.post(checkedTask);
		}
    }

    /**
     * Unlike setToggleChecked, this posts on every call, even when the value is unchanged.
     */
    public void setSecondaryChecked(boolean secondaryChecked) {
		this.secondaryChecked = secondaryChecked;

		// update toggle button
		toggleButton.post(secondaryCheckedTask);
    }

	/**
	 * Turns each side on or off depending on whether its label argument is null. A non-null left
	 * argument shows the stored leftLabelText. A null one shows "-", sets the left slider's end
	 * fraction to 0 and moves the secondary thumbs to (current X, 0). The right side mirrors this
	 * with (0, current Y). Everything beyond the text runs only on an on/off transition: a second
	 * null left call just sets "-" again. A null third or fourth argument zeroes the tertiary
	 * thumb's Y or X. The pad's Y axis then follows the left side and its X axis the right side,
	 * and the pad stays enabled while either side is on.
	 */
	final void updateLabels(String leftLabelContent, String rightLabelContent,
							String thirdLabelContent, String fourthLabelContent) {
        if (leftLabelContent != null) {
            leftLabel.setText(leftLabelText);
            if (!leftOn) {
                leftOn = true;
                leftSlider.setEnabled(true);
                leftLabel.setEnabled(true);
            }
        } else {
            leftLabel.setText("-");
            if (leftOn) {
                leftOn = false;
                leftSlider.setEndFraction(0);
                leftSlider.setEnabled(false);
                int x = xyPad.getSecondaryX();
                xyPad.positionSecondaryThumbs(x, 0);
                leftLabel.setEnabled(false);
            }
        }

        if (rightLabelContent != null) {
            rightLabel.setText(rightLabelText);
            if (!rightOn) {
                rightOn = true;
                rightSlider.setEnabled(true);
                rightLabel.setEnabled(true);
            }
        } else {
            rightLabel.setText("-");
            if (rightOn) {
                rightOn = false;
                rightSlider.setEndFraction(0);
                rightSlider.setEnabled(false);
                int y = xyPad.getSecondaryY();
                xyPad.positionSecondaryThumbs(0, y);
                rightLabel.setEnabled(false);
            }
        }

        // update pad indicators
        if (thirdLabelContent == null) {
            int x = xyPad.getTertiaryX();
            xyPad.positionTertiaryThumbs(x, 0);
        }
        if (fourthLabelContent == null) {
            int y = xyPad.getTertiaryY();
            xyPad.positionTertiaryThumbs(0, y);
        }

        // update pad
        xyPad.yEnabled = leftOn;
        xyPad.xEnabled = rightOn;
        xyPad.setEnabled(leftOn || rightOn);
    }

	/**
	 * Picks the lock button's background for pattern 0 to 6. When stateMode is non-zero,
	 * pressedFlag chooses the pressed icon over the active one. When stateMode is 0, both cases
	 * use the idle icon. A pattern outside 0 to 6 leaves the background unchanged. For example,
	 * pattern 3 with stateMode 2 and pressedFlag false gives activeIcon3.
	 */
	void setStateIcon(int pattern, boolean pressedFlag) {
		boolean dashed = (stateMode != 0);
		if (pressedFlag) {
			switch (pattern) {
				case 0:
					setBackground(lockButton, dashed ? pressedIcon0 : idleIcon0);
				break;
				case 1:
					setBackground(lockButton, dashed ? pressedIcon1 : idleIcon1);
				break;
				case 2:
					setBackground(lockButton, dashed ? pressedIcon2 : idleIcon2);
				break;
				case 3:
					setBackground(lockButton, dashed ? pressedIcon3 : idleIcon3);
				break;
				case 4:
					setBackground(lockButton, dashed ? pressedIcon4 : idleIcon4);
				break;
				case 5:
					setBackground(lockButton, dashed ? pressedIcon5 : idleIcon5);
				break;
				case 6:
					setBackground(lockButton, dashed ? pressedIcon6 : idleIcon6);
				break;
			}
		} else {
			switch (pattern) {
				case 0:
					setBackground(lockButton, dashed ? activeIcon0 : idleIcon0);
				break;
				case 1:
					setBackground(lockButton, dashed ? activeIcon1 : idleIcon1);
				break;
				case 2:
					setBackground(lockButton, dashed ? activeIcon2 : idleIcon2);
				break;
				case 3:
					setBackground(lockButton, dashed ? activeIcon3 : idleIcon3);
				break;
				case 4:
					setBackground(lockButton, dashed ? activeIcon4 : idleIcon4);
				break;
				case 5:
					setBackground(lockButton, dashed ? activeIcon5 : idleIcon5);
				break;
				case 6:
					setBackground(lockButton, dashed ? activeIcon6 : idleIcon6);
				break;
			}
		}
	}

	public int selectedIndex = -1;
	
	private Runnable labelTask = new TitleUpdater(this);
	private Runnable titleTask = new StripRefresher(this);
	public Drawable selectedIcon;
	
	private Runnable checkTask = new SoloCheckUpdater(this);
	
	/**
	 * Stores the value and posts valueTask on the lock button. It posts on every call, even when
	 * the value is unchanged.
	 */
	public void setValue(int value) {
		this.value = value;

		lockButton.post(valueTask);
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;

		lockButton.post(reversedTask);
	}

	/**
	 * Field initialisers all run during construction regardless of where they appear in the
	 * source, so these tasks exist before any setter can post them.
	 */
	private Runnable valueTask = new LevelBarUpdater(this);

	private Runnable reversedTask = new LevelBarRefresher(this);

	/**
	 * Stores a whole strip configuration and posts one titleTask to the title label instead of
	 * updating the views here. stateMode set here is what setStateIcon later tests. cutLeftButton
	 * and cutRightButton are stored in leftEnabled and rightEnabled.
	 */
	public void configureTitles(String titleString, String label1Str, String label2Str, String label3Str, String label4Str,
								boolean isDimmed, boolean cutLeftButton, boolean useLabels, boolean cutRightButton,
								int stateMode, boolean highlighted, int value, boolean reversed, boolean visible) {
		// Spaces become no-break spaces and hyphens become non-breaking hyphens before
		// upper-casing, so the title cannot wrap at those points. For example, "drum loop-2"
		// becomes DRUM LOOP-2 with both separators unbreakable. A null title stays null.
		titleText = titleString != null ? titleString.replaceAll(" ", "\u00A0").replaceAll("-", "\u2011").toUpperCase(UiLocale.locale) : titleString;
		leftLabelText = label1Str != null ? label1Str.toUpperCase(UiLocale.locale) : label1Str;
		rightLabelText = label2Str != null ? label2Str.toUpperCase(UiLocale.locale) : label2Str;
		thirdLabelText = label3Str != null ? label3Str.toUpperCase(UiLocale.locale) : label3Str;
		fourthLabelText = label4Str != null ? label4Str.toUpperCase(UiLocale.locale) : label4Str;
		dimmed = isDimmed;
		leftEnabled = cutLeftButton;
		showLabel = useLabels;
		rightEnabled = cutRightButton;
		this.stateMode = stateMode;
		this.highlighted = highlighted;
		this.value = value;
		this.reversed = reversed;
		visibleFlag = visible;

		titleLabel.post(titleTask);
	}
	
	/**
	 * Updates only the four label strings, with the same upper-casing and null handling as
	 * configureTitles, and posts labelTask instead of the full titleTask.
	 */
	public void setLabels(String label1Str, String label2Str, String label3Str, String label4Str) {
        leftLabelText = label1Str != null ? label1Str.toUpperCase(UiLocale.locale) : label1Str;
        rightLabelText = label2Str != null ? label2Str.toUpperCase(UiLocale.locale) : label2Str;
        thirdLabelText = label3Str != null ? label3Str.toUpperCase(UiLocale.locale) : label3Str;
        fourthLabelText = label4Str != null ? label4Str.toUpperCase(UiLocale.locale) : label4Str;
        titleLabel.post(labelTask);
    }

	/**
	 * Posts checkTask only when the selection actually changes.
	 */
	public void setSelected(boolean selectedFlag) {
        if (selectedFlag != selected) {
			selected = selectedFlag;

			trackButton.post(checkTask);
		}
    }

	/**
	 * Mode 0 shows modeIcon0 and rightModeIcon0, marks modeButton active and rightButton inactive,
	 * calls applyEnabled(false) on both sliders and unswaps the pad. Mode 1 shows the other icon
	 * pair, marks rightButton active, calls applyEnabled(true) on both sliders and swaps the pad.
	 * Any other mode changes nothing.
	 */
	public void applyMode(int mode) {
		switch (mode) {
			case 0:
				setBackground(modeButton, modeIcon0);
				setBackground(rightButton, rightModeIcon0);
				modeButton.setActive(true);
				rightButton.setActive(false);
				leftSlider.applyEnabled(false);
				rightSlider.applyEnabled(false);
				xyPad.setSwapped(false);
			break;
			case 1:
				setBackground(modeButton, modeIcon1);
				setBackground(rightButton, rightModeIcon1);
				modeButton.setActive(false);
				rightButton.setActive(true);
				leftSlider.applyEnabled(true);
				rightSlider.applyEnabled(true);
				xyPad.setSwapped(true);
			break;
		}
	}

	private Runnable modeTask = new ModeUpdater(this);

	/**
	 * Stores the index and leaves the view change to modeTask on the UI thread. Unlike
	 * setToggleChecked, it posts even when the index is unchanged.
	 */
	public void setModeIndex(int mode) {
        modeIndex = mode;

		modeButton.post(modeTask);
    }
}
