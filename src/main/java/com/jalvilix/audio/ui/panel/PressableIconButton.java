/*
 * Chooses a button icon from the shift, alt, active and pressable flags, and posts it, together
 * with an ellipsized label text and a checked state, to the views. setFlags stores all four flags
 * and calls refreshIcon, which maps them to one drawable. onPress and onRelease are paired through
 * pressedState: onPress shows a temporary icon once, and onRelease restores the icon from the
 * flags.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.time.TextEllipsizer;

public class PressableIconButton extends ViewBackgrounds {
	private int maxLength;
	private boolean pressedState;
	private boolean altFlag;
	private boolean shiftFlag;
	private boolean activeFlag;
	private boolean pressable;

	public CustomButton button;
	public Drawable plainIcon;
	public Drawable plainActiveIcon;

	public Drawable altIcon;
	public Drawable shiftIcon;
	public Drawable altActiveIcon;
	public Drawable shiftActiveIcon;

	public Drawable normalIcon;

	public Drawable pressedPlainActiveIcon;
	public Drawable pressedPlainIcon;

	public Drawable pressedShiftIcon;
	public Drawable pressedAltIcon;
	public Drawable pressedShiftActiveIcon;
	public Drawable pressedAltActiveIcon;

	public DynamicSolidTwWithToolTip label;
	String fullText;
	String displayText;

	boolean checkedFlag;
	boolean activeState;

	Drawable currentIcon;

	private Runnable iconTask = new PressableIconUpdater(this);
	private Runnable checkedTask = new PressableCheckedUpdater(this);
	private Runnable labelTextTask = new PressableLabelTextUpdater(this);

	public PressableIconButton(int len) {
		maxLength = len;
	}

	/**
	 * Repeated calls before onRelease do nothing. When pressable is set and the button reports
	 * itself pressed, it shows plainActiveIcon or plainIcon; otherwise it shows normalIcon.
	 */
	public void onPress() {
		if (!pressedState) {
			pressedState = true;
			if (pressable && button.isPressed())
				currentIcon = activeFlag ? plainActiveIcon : plainIcon;
			else
				currentIcon = normalIcon;
			button.post(iconTask);
		}
	}

	public void onRelease() {
		if (pressedState) {
			pressedState = false;
			refreshIcon();
		}
	}

	/**
	 * Shift takes precedence over alt, and alt over plain; pressable selects the pressed set.
	 * Example: shift and alt true, active false, pressable true gives pressedShiftIcon.
	 * activeState records activeFlag as it was when the icon was chosen.
	 */
	public void refreshIcon() {
		if (pressable) {
			if (shiftFlag)
				currentIcon = activeFlag ? pressedShiftActiveIcon : pressedShiftIcon;
			else if (altFlag)
				currentIcon = activeFlag ? pressedAltActiveIcon : pressedAltIcon;
			else if (activeFlag)
				currentIcon = pressedPlainActiveIcon;
			else
				currentIcon = pressedPlainIcon;
		} else if (shiftFlag)
			currentIcon = activeFlag ? shiftActiveIcon : shiftIcon;
		else if (altFlag)
			currentIcon = activeFlag ? altActiveIcon : altIcon;
		else if (activeFlag)
			currentIcon = plainActiveIcon;
		else
			currentIcon = plainIcon;

		activeState = activeFlag;
		button.post(iconTask);
	}

	public void setCheckedFlag(boolean flag) {
		checkedFlag = flag;
		label.post(checkedTask);
	}

	public void setFlags(boolean shiftFlag, boolean altFlag, boolean newState, boolean pressable) {
		this.shiftFlag = shiftFlag;
		this.altFlag = altFlag;
		activeFlag = newState;
		this.pressable = pressable;
		refreshIcon();
	}

	/**
	 * The full text is kept next to the version shortened to maxLength with a ".." marker; only
	 * the shortened version is used for display.
	 */
	public void setFullText(String text) {
		displayText = TextEllipsizer.ellipsize(text, maxLength, "..");
		fullText = text;
		label.post(labelTextTask);
	}

}
