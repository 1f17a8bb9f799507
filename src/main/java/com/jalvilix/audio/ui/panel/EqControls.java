/*
 * Holds the views and drawables of an equalizer control strip and lets callers on any thread
 * change them. Each setter stores the new value in a field and posts a prebuilt Runnable to one of
 * the views, so the change is applied on the UI thread. The Runnables are created once per
 * instance and read the fields only when they run, so several calls before the queue drains all
 * show the latest value. The public view and drawable fields must be assigned before the matching
 * setter is called.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class EqControls extends ViewBackgrounds {

	public DynamicTextView timeLabel;
	public CustomToggleButton powerToggleButton;
	public CustomToggleButton powerToggle;

	public CustomButton leftButton;
	public CustomButton rightButton;

	public CustomPaddingButton bandButton;
	public CustomPaddingButton bypassButton;

	public View timeIconView;

	public Drawable timeOnIcon;
	public Drawable timeOffIcon;
	public Drawable powerOnIcon;
	public Drawable powerOffIcon;
	public Drawable onDrawable;
	public Drawable offDrawable;

	public Drawable bypassOnIcon;
	public Drawable bypassOffIcon;

	/**
	 * Band index for bandButton; -1 means the off icon.
	 */
	int selection = -1;

	boolean selected;

	public Drawable bandOffIcon;
	public Drawable bandLowIcon;
	public Drawable bandMidIcon;
	public Drawable bandHighIcon;

	public Drawable bandOffActiveIcon;
	public Drawable bandLowActiveIcon;
	public Drawable bandMidActiveIcon;
	public Drawable bandHighActiveIcon;

	public boolean filterChecked;
	boolean altChecked;

	public boolean bypassChecked;

	int hour;
	int minute;

	public boolean powerChecked;
	boolean bandChecked;

	public boolean enabled = true;

	private Runnable powerRunnable = new CheckedUpdater2(this);

	private Runnable bandRunnable = new ButtonIconUpdater2(this);

	private Runnable enabledRunnable = new EnabledUpdater2(this);

	private Runnable timeRunnable = new TimeTextUpdater(this);

	private Runnable selectionRunnable = new SelectionUpdater2(this);

	private Runnable filterRunnable = new FilterIconUpdater(this);

	private Runnable filterOffRunnable = new FilterCheckedUpdater(this);

	private Runnable bypassRunnable = new BypassIconUpdater(this);

	/**
	 * Skips the post when the view is not assigned yet or the value is unchanged.
	 */
	public void setPowerChecked(boolean value) {
		if ((powerToggleButton != null)
				&& value != this.powerChecked) {
			this.powerChecked = value;
			powerToggleButton.post(powerRunnable);
		}
	}

	/**
	 * Posts on every call, even with an unchanged value; powerToggleButton must already be
	 * assigned.
	 */
	public void setBandChecked(boolean value) {
		this.bandChecked = value;
		powerToggleButton.post(bandRunnable);
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
		leftButton.post(enabledRunnable);
	}

	/**
	 * Stores the raw values for TimeTextUpdater to format; ignored before timeLabel is assigned.
	 */
	public void setTime(int h, int m) {
		if (timeLabel != null) {
			hour = h;
			minute = m;
			timeLabel.post(timeRunnable);
		}
	}

	/**
	 * Runs on the UI thread via SelectionUpdater2: -1 shows an off icon and deactivates the
	 * button, 0 to 2 pick the low, mid or high icon and activate it, and other indices change
	 * nothing; for example (1, true) applies bandMidActiveIcon.
	 */
	void setBandIcon(int index, boolean active) {
		switch (index) {
		case -1:
			setBackground(this.bandButton,
					active ? bandOffActiveIcon : bandOffIcon);
			bandButton.setActive(false);
			break;
		case 0:
			setBackground(this.bandButton,
					active ? bandLowActiveIcon : bandLowIcon);
			bandButton.setActive(true);
			break;
		case 1:
			setBackground(this.bandButton,
					active ? bandMidActiveIcon : bandMidIcon);
			bandButton.setActive(true);
			break;
		case 2:
			setBackground(this.bandButton,
					active ? bandHighActiveIcon : bandHighIcon);
			bandButton.setActive(true);
			break;
		}
	}

	/**
	 * Keeps the previous selected flag, so only the band changes.
	 */
	public void setSelection(int index) {
		this.selection = index;
		bandButton.post(selectionRunnable);
	}

	public void setSelectionChecked(int index, boolean active) {
		this.selection = index;
		this.selected = active;
		bandButton.post(selectionRunnable);
	}
	
	/**
	 * Drives only the background icon; setFilterOn drives the checked state of the same toggle.
	 */
	public void setFilterChecked(boolean value) {
		altChecked = value;
		powerToggle.post(filterRunnable);
	}
	
	public void setFilterOn(boolean value) {
		if (value != filterChecked) {
			filterChecked = value;
			powerToggle.post(filterOffRunnable);
		}
	}

	public void setBypassChecked(boolean value) {
		this.bypassChecked = value;
		bypassButton.post(bypassRunnable);
	}
}
