/*
 * Stores knob state in fields and, for each aspect, posts one reusable Runnable built on this
 * panel to a view. The enabled and marked states go to paddedToggle, the value to paddedButton,
 * the label value to label, and the latched icon to button. setOctave and setLatched can return
 * without posting, while the other setters post on every call.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

/**
 * Button, slider and label state applied through posted Runnables.
 */
public class KnobPanel extends ViewBackgrounds {
	
	public Drawable onIcon;
	public Drawable offIcon;
	Drawable currentIcon;
	
	public CustomButton button;
	public VerticalSeekBar slider;
	
	public CustomPaddingButton paddedButton;
	
	int value;
	
	boolean checkedFlag;
	
	boolean valueFlag;
	
	public boolean enabledFlag;
	
	public CustomPaddingToggleButton paddedToggle;
	
	public DynamicTextView label;
	/**
	 * Starts at 0, so a first setOctave(0) posts nothing and the label keeps its initial text.
	 */
	int labelValue;
	
	/**
	 * Gates setLatched, which does nothing while this is false; false is its default.
	 */
	boolean ready;
	
	public void setEnabled(boolean value) {
		enabledFlag = value;
		paddedToggle.post(enabledUpdater);
	}
	
	public void setMarked(boolean value) {
		checkedFlag = value;
		paddedToggle.post(checkedUpdater);
	}
	
	public void setValue(int value) {
		this.value = value;
		paddedButton.post(valueUpdater);
	}

	/**
	 * Works like setValue but also replaces valueFlag; setValue alone leaves the previous flag in
	 * place.
	 */
	public void setValueAndFlag(int value, boolean flag) {
		this.value = value;
		valueFlag = flag;
		paddedButton.post(valueUpdater);
	}

	public void setOctave(int value) {
		if (value != labelValue) {
			labelValue = value;
			label.post(labelUpdater);
		}
	}

	public void setLatched(boolean selected) {
		if (ready) {
			currentIcon = selected ? onIcon : offIcon;
			button.post(iconUpdater);
		}
	}
	
	private Runnable enabledUpdater = new KnobEnabledUpdater(this);
	private Runnable checkedUpdater = new KnobCheckedUpdater(this);
	private Runnable valueUpdater = new KnobValueUpdater(this);
	private Runnable labelUpdater = new KnobLabelUpdater(this);
	private Runnable iconUpdater = new KnobIconUpdater(this);
}
