/*
 * Drives one button and its label. It keeps pressed, checked, alternate and enabled state in
 * fields and pushes the derived icon, highlight, enabled flag and label text to the views through
 * reusable posted tasks. updateIcon turns the stored flags into currentIcon and highlighted, which
 * ButtonStateTask then applies. setEnabled(false) replaces that icon with idleIcon until the panel
 * is enabled again. Label text passes through TextEllipsizer with maxChars and a two-dot marker
 * before it is posted.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.time.TextEllipsizer;

public class StateButtonPanel extends ViewBackgrounds {
	public CustomButton button;
	public DynamicSolidTextView label;
	public Drawable onIcon;
	public Drawable offIcon;
	public Drawable pressedIcon;
	public Drawable altOnIcon;
	public Drawable altOffIcon;
	public Drawable altPressedIcon;
	public Drawable idleIcon;
	public Drawable labelOnIcon;
	public Drawable labelOffIcon;
	Drawable currentIcon;
	private boolean checked;
	private boolean pressed;
	private boolean alternate;
	String labelText;
	boolean enabled;
	boolean labelActive;
	boolean highlighted;
	private int maxChars;
	
	public StateButtonPanel(int maxChars) {
		this.maxChars = maxChars;
	}
	
	private Runnable enableTask = new EnableButtonTask2(this);
	private Runnable iconTask = new ButtonStateTask(this);
	private Runnable labelIconTask = new LabelIconTask(this);
	private Runnable labelTextTask = new LabelTextTask(this);

	/**
	 * Enabling recomputes the icon from the stored flags. Disabling shows idleIcon but leaves
	 * highlighted unchanged, so the button keeps its last highlight flag. Both the button's
	 * enabled state and the label icon, which also depends on enabled, are refreshed.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// update state icon
		if (enabled) {
			updateIcon();
		} else {
			currentIcon = idleIcon;
			button.post(iconTask);
		}

		button.post(enableTask);

		label.post(labelIconTask); // update label
	}
	
	/**
	 * For example, alternate true, pressed false and checked false gives altOffIcon with
	 * highlighted false. Any pressed case keeps the initial true for activate.
	 */
	public void updateIcon() {
		// a pressed button is highlighted as well
		boolean activate = true;
		if (alternate) {
			if (pressed) {
				currentIcon = altPressedIcon;
			} else {
				if (checked) {
					currentIcon = altOnIcon;
					activate = true;
				} else {
					currentIcon = altOffIcon;
					activate = false;
				}
			}
		} else {
			if (pressed) {
				currentIcon = pressedIcon;
			} else {
				if (checked) {
					currentIcon = onIcon;
					activate = true;
				} else {
					currentIcon = offIcon;
					activate = false;
				}
			}
		}
		highlighted = activate;
		button.post(iconTask);
	}
	
	public void setLabelActive(boolean labelActive) {
		this.labelActive = labelActive;
		
		// update label icon
		label.post(labelIconTask);
	}
	
	/**
	 * While the panel is disabled the flags are only stored; the next setEnabled(true) applies
	 * them.
	 */
	public void setStates(boolean pressed, boolean checked, boolean alternate) {
		this.pressed = pressed;
		this.checked = checked;
		this.alternate = alternate;
		// While enabled, the icon reflects all three flags together, alternate choosing the icon set.
		if (enabled) {
			updateIcon();
		}
	}
	
	public void setLabelText(String labelStr) {
		labelText = TextEllipsizer.ellipsize(labelStr, maxChars, "..");
		label.post(labelTextTask);
	}
}
