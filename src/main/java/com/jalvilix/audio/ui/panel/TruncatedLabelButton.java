/*
 * Drives a button and its tool-tip label. The button icon follows the enabled, alt, secondary and
 * selected state. The label shows an ellipsized text and uses a highlight background only while
 * the button is both highlighted and enabled. Changes are posted as tasks that read the fields
 * when they run. refreshLabel adds the full text as a tool tip once the shown text has been
 * shortened.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.time.TextEllipsizer;

public class TruncatedLabelButton extends ViewBackgrounds {
	private int maxLength;
	private boolean secondaryMode;
	private boolean altMode;
	private boolean selected;

	public CustomButton button;
	public Drawable inactiveIcon;
	public Drawable activeIcon;
	public Drawable idleIcon;
	public Drawable disabledIcon;

	public Drawable selectedIcon;
	public Drawable secondaryIcon;
	public Drawable primaryIcon;
	public Drawable secondarySelectedIcon;
	public Drawable primarySelectedIcon;

	public DynamicSolidTwWithToolTip label;
	String fullText;
	String displayText;

	boolean pressed;
	boolean highlighted;
	boolean enabledFlag;

	Drawable currentIcon;

	private Runnable enableTask = new EnableButtonTask(this);
	private Runnable iconTask = new UpdateButtonIconTask(this);
	private Runnable labelIconTask = new UpdateLabelIconTask(this);
	private Runnable labelTextTask = new UpdateLabelTextTask(this);

	public TruncatedLabelButton(int len) {
		maxLength = len;
	}

	/**
	 * Enabling lets refreshIcon pick the icon from the modes; disabling posts disabledIcon
	 * directly. In both cases the enabled state and the label background are posted again, because
	 * the label highlight depends on enabledFlag too.
	 */
	public void setEnabledFlag(boolean flag) {
		enabledFlag = flag;
		if (flag) {
			refreshIcon();
		} else {
			currentIcon = disabledIcon;
			button.post(iconTask);
		}
		button.post(enableTask);
		label.post(labelIconTask);
	}

	/**
	 * Disabled takes precedence, then alt, then secondary. pressed copies selected for the
	 * button's active look. Example: enabled, alt false, secondary true and selected true gives
	 * secondarySelectedIcon with the active look on.
	 */
	public void refreshIcon() {
		if (!enabledFlag) {
			currentIcon = disabledIcon;
		} else if (altMode) {
			currentIcon = (selected) ? primarySelectedIcon : primaryIcon;
		} else if (secondaryMode) {
			currentIcon = (selected) ? secondarySelectedIcon : secondaryIcon;
		} else {
			currentIcon = (selected) ? selectedIcon : idleIcon;
		}
		pressed = selected;
		button.post(iconTask);
	}

	public void setHighlighted(boolean flag) {
		highlighted = flag;
		label.post(labelIconTask);
	}

	public void updateModes(boolean altModeFlag, boolean secondaryModeFlag, boolean selectedFlag) {
		altMode = altModeFlag;
		secondaryMode = secondaryModeFlag;
		selected = selectedFlag;
		refreshIcon();
	}

	public void setFullText(String text) {
		displayText = TextEllipsizer.ellipsize(text, maxLength, "..");
		fullText = text;
		label.post(labelTextTask);
	}

	/**
	 * Changes the label directly instead of posting a task. A label whose text was never shortened
	 * keeps whatever tool tip it already had.
	 */
	public void refreshLabel () {
		// only truncated labels need the full text as tool tip
		if ((displayText != null) && !displayText.equals(fullText)) {
			label.setToolTip(fullText);
		}
	}
}
