/*
 * Drives a value strip: a slider and progress bar, a value box with ellipsized text and a tooltip,
 * a slot button that shows named slots, two toggles and two option buttons. Setters store fields
 * and post one of nine reusable Runnables to a view. ValuePanelStateUpdater, posted by setUnused,
 * enables or disables seven controls and redraws the toggles, the slot button and the option
 * buttons from the stored fields, so those fields decide what later redraws show.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

import com.jalvilix.android.common.seekbar.VerticalProgressBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicSolidTwWithToolTip;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.time.TextEllipsizer;

public class ValuePanel extends ViewBackgrounds {
	
	public Drawable slotOnIcon;
	public Drawable slotOffIcon;
	
	public Drawable markedValueBoxIcon;
	public Drawable valueBoxIcon;

	public Drawable firstToggleIcon;
	public Drawable secondToggleIcon;
	public Drawable firstOptionOnIcon;
	public Drawable secondOptionOnIcon;
	
	public Drawable firstToggleDisabledIcon;
	public Drawable secondToggleDisabledIcon;
	
	public Drawable noneOnIcon;
	public Drawable noneOffIcon;
	
	public DynamicSolidTwWithToolTip valueBox;
	
	public VerticalSeekBar slider;
	public VerticalProgressBar progressBar;
	
	public CustomButton slotButton;
	
	public CustomToggleButton firstToggle;
	public CustomToggleButton secondToggle;
	
	public CustomButton firstOptionButton;
	public CustomButton secondOptionButton;
	
	public DynamicTextView label;
	
	public String noSlotName;
	public String firstSlotName;
	public String secondSlotName;
	public String thirdSlotName;

	public Drawable slotDisabledIcon;
	public Drawable firstOptionOffIcon;
	public Drawable secondOptionOffIcon;
	public Drawable firstOptionDisabledIcon;
	public Drawable secondOptionDisabledIcon;
	
	/**
	 * activeState goes to the slider's applyEnabled; visibleFlag, set by setUnused, enables or
	 * disables the whole strip.
	 */
	boolean activeState;
	
	boolean visibleFlag;
	
	boolean firstOptionActive;
	boolean secondOptionActive;
	
	boolean selectedFlag;
	
	public boolean firstToggleChecked;
	public boolean secondToggleChecked;
	
	/**
	 * shortText is the ellipsized form shown in valueBox; fullText is the unshortened text used
	 * for the tooltip.
	 */
	String shortText;
	String fullText;
	boolean dirtyFlag;
	
	private int slotCount;

	/**
	 * The slot count is only used as the second argument to TextEllipsizer.ellipsize in
	 * setValueText.
	 */
	public ValuePanel(int slots) {
		slotCount = slots;
	}

	public void setActive(boolean value) {
		activeState = value;
		slider.post(sliderEnabledUpdater);
	}

	/**
	 * true enables the seven controls and restores their icons, and false shows the disabled
	 * icons. The call also posts the value box background update again, because the marked icon
	 * depends on visibleFlag.
	 */
	public void setUnused(boolean value) {
		visibleFlag = value;
		slider.post(stateUpdater);
		valueBox.post(tooltipUpdater);
	}

	/**
	 * Index -1 shows the none icons, noSlotName and an inactive button. Indexes 0 to 2 show the
	 * slot icons with the matching name and an active button. Any other index leaves the button
	 * unchanged, and flag chooses between the on and off icon.
	 */
	void updateSlot(int index, boolean flag) {
		switch (index) {
			case -1:
				setBackground(slotButton, flag ? noneOnIcon : noneOffIcon);
				slotButton.setText(noSlotName);
				slotButton.setActive(false);
				break;
			case 0:
				setBackground(slotButton, flag ? slotOnIcon : slotOffIcon);
				slotButton.setText(firstSlotName);
				slotButton.setActive(true);
				break;
			case 1:
				setBackground(slotButton, flag ? slotOnIcon : slotOffIcon);
				slotButton.setText(secondSlotName);
				slotButton.setActive(true);
				break;
			case 2:
				setBackground(slotButton, flag ? slotOnIcon : slotOffIcon);
				slotButton.setText(thirdSlotName);
				slotButton.setActive(true);
				break;
		}
	}

	/**
	 * Keeps the previous selectedFlag; use setSelectedIndexAndFlag to change both.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		slotButton.post(indexUpdater);
	}

	public void setSelectedIndexAndFlag(int index, boolean flag) {
		selectedIndex = index;
		selectedFlag = flag;
		slotButton.post(indexUpdater);
	}

	public void setFirstOptionActive(boolean value) {
		firstOptionActive = value;
		firstOptionButton.post(firstOptionUpdater);
	}

	public void setSecondOptionActive(boolean value) {
		secondOptionActive = value;
		secondOptionButton.post(secondOptionUpdater);
	}

	public void setFirstToggleChecked(boolean value) {
		firstToggleChecked = value;
		firstToggle.post(firstToggleUpdater);
	}

	public void setSecondToggleChecked(boolean value) {
		secondToggleChecked = value;
		secondToggle.post(secondToggleUpdater);
	}

	public void setValueText(String text) {
		shortText = TextEllipsizer.ellipsize(text, slotCount, "..");
		fullText = text;
		valueBox.post(textUpdater);
	}

	/**
	 * Sets the tooltip only when shortText differs from fullText, that is, when the text was
	 * shortened, and does nothing before the first setValueText. It runs directly and is not
	 * posted.
	 */
	public void applyValueText() {
		if (shortText != null) {
			if (!shortText.equals(fullText)) {
				valueBox.setToolTip(fullText);
			}
		}
	}
	
	public void setDirtyFlag(boolean value) {
		dirtyFlag = value;
		valueBox.post(tooltipUpdater);
	}
	
	int selectedIndex = -1; // -1 = none, 0 = first, 1 = second, 2 = third

	private Runnable sliderEnabledUpdater = new SliderEnabledUpdater(this);
	private Runnable stateUpdater = new ValuePanelStateUpdater(this);
	private Runnable indexUpdater = new IndexUpdater(this);
	private Runnable firstOptionUpdater = new FirstOptionButtonUpdater(this);
	private Runnable secondOptionUpdater = new SecondOptionButtonUpdater(this);
	private Runnable firstToggleUpdater = new FirstToggleCheckedUpdater(this);
	private Runnable secondToggleUpdater = new SecondToggleCheckedUpdater(this);
	private Runnable textUpdater = new LabelTextUpdater(this);
	private Runnable tooltipUpdater = new LabelTooltipUpdater(this);
}
