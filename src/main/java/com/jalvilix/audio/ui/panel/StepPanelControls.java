/*
 * Holds the state of a step panel's toggles, buttons and time label, and pushes each change to its
 * view by posting a prebuilt task. The four checked setters post only when the value differs from
 * the stored one; the icon, time, level and enabled setters post on every call. applyState is the
 * shared path for the icon-and-text button, which shows one of three presets, and only the third
 * preset is emphasized. The tasks read the fields when they run, so several quick calls before a
 * task runs show only the last values.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomPaddingButton;
import com.jalvilix.android.common.view.CustomPaddingToggleButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;

public class StepPanelControls extends ViewBackgrounds {
	public CustomToggleButton primaryToggle;
	public CustomPaddingToggleButton secondaryToggle;
	public CustomToggleButton tertiaryToggle;
	public CustomPaddingToggleButton pageToggle;

	public CustomButton leftButton;
	public CustomButton rightButton;
	public CustomButton iconTextButton;
	public CustomButton auxButton;

	int hourIndex;
	int minuteIndex;
	int levelIndex;

	boolean onState;
	boolean tertiaryState;
	/**
	 * Starts true, so the panel counts as enabled until setEnabledFlag(false) is called.
	 */
	public boolean enabledFlag = true;

	/**
	 * Each checked setter compares against its field and posts only on a change. Writing one of
	 * these public fields directly updates no toggle.
	 */
	public boolean primaryChecked;
	public boolean secondaryChecked;
	public boolean tertiaryChecked;
	public boolean pageChecked;

	private Runnable primaryIconTask = new SetPrimaryIconTask(this);
	private Runnable primaryCheckedTask = new SetPrimaryCheckedTask(this);
	private Runnable secondaryCheckedTask = new SetSecondaryCheckedTask(this);
	private Runnable tertiaryCheckedTask = new SetTertiaryCheckedTask(this);
	private Runnable tertiaryIconTask = new SetTertiaryIconTask(this);
	private Runnable enableTask = new UpdateEnabledTask(this);
	private Runnable timeTask = new UpdateTimeTask(this);
	private Runnable levelTask = new UpdateLevelTask(this);
	private Runnable textTask = new UpdateTextTask(this);
	private Runnable pageCheckedTask = new SetPageCheckedTask(this);

	public DynamicTextView timeLabel;

	public Drawable onIcon;
	public Drawable offIcon;

	public Drawable offIcon2;
	public Drawable onIcon2;

	public Drawable iconEnabled;
	public Drawable iconDisabled;

	public Drawable mainIcon;
	public Drawable altIcon;
	public Drawable thirdIcon;
	CharSequence currentText;
	public CharSequence mainText;
	public CharSequence altText;
	public CharSequence thirdText;

	public Drawable iconLevel0;
	public Drawable iconLevel1;
	public Drawable iconLevel2;
	public Drawable iconLevel3;
	public Drawable tertiaryIdleIcon;
	public Drawable tertiaryActiveIcon;

	public CustomPaddingButton paddingButton;
	public CustomPaddingButton levelButton;

	public View iconView;

	Drawable currentIcon;

	public Handler handler;

	boolean currentEmphasis;

	/**
	 * Stores icon, text and emphasis together, then posts one task that applies all three to
	 * iconTextButton.
	 */
	void applyState(Drawable icon, CharSequence text, boolean emphasis) {
		currentIcon = icon;
		currentText = text;
		currentEmphasis = emphasis;
		iconTextButton.post(textTask);
	}

	public void setOnState(boolean state) {
		onState = state;
		primaryToggle.post(primaryIconTask);
	}

	public void setPrimaryChecked(boolean state) {
		if (state != primaryChecked) {
			primaryChecked = state;
			primaryToggle.post(primaryCheckedTask);
		}
	}

	public void setSecondaryChecked(boolean state) {
		if (state != secondaryChecked) {
			secondaryChecked = state;
			secondaryToggle.post(secondaryCheckedTask);
		}
	}

	/**
	 * Changes the background immediately on the caller's thread instead of posting a task, unlike
	 * the other setters.
	 */
	public void updateSecondaryIcon(boolean state) {
		setBackground(secondaryToggle, state ? onIcon2 : offIcon2);
	}

	public void setTertiaryChecked(boolean state) {
		if (state != tertiaryChecked) {
			tertiaryChecked = state;
			tertiaryToggle.post(tertiaryCheckedTask);
		}
	}

	public void setTertiaryState(boolean state) {
		tertiaryState = state;
		tertiaryToggle.post(tertiaryIconTask);
	}

	/**
	 * Posted through leftButton. The task also updates timeLabel, rightButton and iconView from
	 * the same flag.
	 */
	public void setEnabledFlag(boolean flag) {
		enabledFlag = flag;
		leftButton.post(enableTask);
	}

	/**
	 * Both indices are stored zero-based; the time task adds one to each before display.
	 */
	public void setTime(int hourIndex, int minuteIndex) {
		this.hourIndex = hourIndex;
		this.minuteIndex = minuteIndex;
		timeLabel.post(timeTask);
	}

	/**
	 * Only 0 to 3 have an icon. Any other index leaves levelButton unchanged when the task runs.
	 */
	public void setLevel(int index) {
		levelIndex = index;
		levelButton.post(levelTask);
	}

	public void showMain() {
		applyState(mainIcon, mainText, false);
	}

	public void showAlt() {
		applyState(altIcon, altText, false);
	}

	/**
	 * The only preset that sets emphasis to true.
	 */
	public void showThird() {
		applyState(thirdIcon, thirdText, true);
	}

	public void setPageChecked(boolean state) {
		if (state != pageChecked) {
			pageChecked = state;
			pageToggle.post(pageCheckedTask);
		}
	}

}
