/*
 * Maps the shift, alt, active and pressable flags to one icon on a padded button, and keeps an
 * ellipsized label text and a checked state for a vertical label, posting each change to a view.
 * setFlags stores the four flags and calls refreshIcon. Unlike PressableIconButton, it has no
 * press and release handling.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.ReleaseAwarePaddingButton;
import com.jalvilix.android.common.view.VerticalDynamicSolidTwWithToolTip;
import com.jalvilix.time.TextEllipsizer;

public class PressableLabelIconButton extends ViewBackgrounds {
	private int maxLength;
	private boolean altFlag;
	private boolean shiftFlag;
	private boolean activeFlag;
	private boolean pressable;

	public ReleaseAwarePaddingButton button;
	public Drawable plainIcon;
	public Drawable plainActiveIcon;

	public Drawable altIcon;
	public Drawable shiftIcon;
	public Drawable altActiveIcon;
	public Drawable shiftActiveIcon;

	public Drawable pressedPlainActiveIcon;
	public Drawable pressedPlainIcon;

	public Drawable pressedShiftIcon;
	public Drawable pressedAltIcon;
	public Drawable pressedShiftActiveIcon;
	public Drawable pressedAltActiveIcon;

	public VerticalDynamicSolidTwWithToolTip label;
	String fullText;
	String displayText;

	boolean checkedFlag;
	boolean activeState;

	Drawable currentIcon;

	private Runnable iconTask = new PressableLabelIconUpdater(this);
	private Runnable checkedTask = new PressableLabelCheckedUpdater(this);
	private Runnable labelTextTask = new PressableLabelLabelUpdater(this);

	public PressableLabelIconButton(int len) {
		maxLength = len;
	}

	public ThemedIconSelector[] subButtons;

	/**
	 * Shift takes precedence over alt, and alt over plain, and pressable selects the pressed set.
	 * Example: shift false, alt true, active true, pressable false gives altActiveIcon.
	 * activeState copies activeFlag as it was at that moment.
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
	 * Shortens the text to maxLength with a ".." marker and keeps the full text. The label task is
	 * posted through button, not through label.
	 */
	public void setFullText(String text) {
		displayText = TextEllipsizer.ellipsize(text, maxLength, "..");
		fullText = text;
		button.post(labelTextTask);
	}

}
