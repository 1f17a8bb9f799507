/*
 * Holds references to a parameter panel's controls and pushes state changes onto its views through
 * posted Runnables. Each setter stores a value in a package-visible field and posts one reused
 * task to the view concerned. The task reads the field when it runs, so only the latest value is
 * shown. The boolean setters post only on a change, while setModeIndex, setPrimaryMode and
 * setOptionThreeEnabled post on every call. The label setter does its text work on the calling
 * thread and hands the finished string over in pendingText.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.CustomToggleButton;
import com.jalvilix.android.common.view.DynamicTextView;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.time.TextEllipsizer;

public class ParameterPanel extends ViewBackgrounds
{
	/**
	 * Passed to TextEllipsizer with every new label.
	 */
	private int panelId;
	
	/**
	 * Ellipsized form of currentText, written before the task is posted and read by LabelUpdater2.
	 */
	String pendingText;
	/**
	 * Last label passed in, unshortened; it starts null, so a first call with null posts nothing.
	 */
	String currentText;
	
	public ParameterPanel(int panelId)
	{
		super();
		
		this.panelId = panelId;
	}
	
	private Runnable updateLabelTask = new LabelUpdater2(this);
	
	public void setLabelText(String label)
	{
		// identity check: only re-ellipsize when a different string instance is passed
		if (label != currentText)
		{
			// Computed here rather than in the task, so the UI thread only copies a finished
			// string; ".." is passed along with panelId.
			pendingText = TextEllipsizer.ellipsize(label, panelId, "..");
			
			currentText = label;
			
			titleText.post(updateLabelTask);
		}
	}
	
	public CharSequence modeLabelOff;
	public CharSequence modeLabelA;
	public CharSequence modeLabelB;
	public CharSequence modeLabelC;
	
	public Drawable modeIconA;
	public Drawable modeIconB;
	
	int modeIndex;
	
	/**
	 * Index -1 shows the off label with icon A and deactivates the button. Indices 0, 1 and 2 show
	 * labels A, B and C with icon B and activate it. Any other index leaves the button as it is.
	 */
	void updateModeButton(int index)
	{
		switch(index)
		{
			case 0: setBackground(modeButton, modeIconB);
					modeButton.setText(modeLabelA);
					modeButton.setActive(true);
					break;
			case 1: setBackground(modeButton, modeIconB);
					modeButton.setText(modeLabelB);
					modeButton.setActive(true);
					break;
			case 2: setBackground(modeButton, modeIconB);
					modeButton.setText(modeLabelC);
					modeButton.setActive(true);
					break;
			case -1: setBackground(modeButton, modeIconA);
					modeButton.setText(modeLabelOff);
					modeButton.setActive(false);
					break;
		}
	}
	
	private Runnable updateModeTask = new ModeUpdater2(this);
	
	public void setModeIndex(int index)
	{
		modeIndex = index;
		
		modeButton.post(updateModeTask);
	}
	
	public boolean toggleOn;
	
	private Runnable updateToggleTask = new ToggleUpdater2(this);
	
	/**
	 * Posts only when the flag changes; toggleOn starts false, so calling setToggleOn(false)
	 * before any true does nothing.
	 */
	public void setToggleOn(boolean enabled)
	{
		if (enabled != toggleOn)
		{
			toggleOn = enabled;
			
			mainToggle.post(updateToggleTask);
		}
	}
	
	public CharSequence primaryLabelOff;
	public CharSequence primaryLabelOn;
	public CharSequence primaryLabelAlt;
	
	public Drawable primaryIconOff;
	public Drawable primaryIconOn;
	
	int secondaryMode;
	
	/**
	 * Mode 0 shows the off label and icon and is inactive; mode 1 shows the on label and icon and
	 * is active. Mode 2 shows the on icon with the alt label on up to two lines and is active.
	 * Other modes change nothing.
	 */
	void updatePrimaryButton(int mode)
	{
		switch(mode)
		{
			case 0: setBackground(primaryButton, primaryIconOff);
					primaryButton.setText(primaryLabelOff);
					primaryButton.setMaxLines(1);
					primaryButton.setActive(false);
					break;
			case 1: setBackground(primaryButton, primaryIconOn);
					primaryButton.setText(primaryLabelOn);
					primaryButton.setMaxLines(1);
					primaryButton.setActive(true);
					break;
			case 2: setBackground(primaryButton, primaryIconOn);
					primaryButton.setText(primaryLabelAlt);
					primaryButton.setMaxLines(2);
					primaryButton.setActive(true);
					break;
		}
	}
	
	private Runnable updatePrimaryTask = new PrimaryUpdater(this);
	
	/**
	 * Stores into secondaryMode, the field PrimaryUpdater reads.
	 */
	public void setPrimaryMode(int mode)
	{
		secondaryMode = mode;
		
		primaryButton.post(updatePrimaryTask);
	}
	
	public boolean optionOneOn;
	
	private Runnable updateOptionOneTask = new OptionOneUpdater(this);
	
	public void setOptionOneOn(boolean enabled)
	{
		if (enabled != optionOneOn)
		{
			optionOneOn = enabled;
			
			optionOneToggle.post(updateOptionOneTask);
		}
	}
	
	public boolean optionTwoOn;
	
	private Runnable updateOptionTwoTask = new OptionTwoUpdater(this);
	
	public void setOptionTwoOn(boolean enabled)
	{
		if (enabled != optionTwoOn)
		{
			optionTwoOn = enabled;
			
			optionTwoToggle.post(updateOptionTwoTask);
		}
	}
	
	public boolean optionThreeOn;
	
	private Runnable updateOptionThreeTask = new OptionThreeUpdater(this);
	
	public void setOptionThreeOn(boolean enabled)
	{
		if (enabled != optionThreeOn)
		{
			optionThreeOn = enabled;
			
			optionThreeToggle.post(updateOptionThreeTask);
		}
	}
	
	public boolean optionThreeEnabled;
	
	private Runnable updateEnabledTask = new EnabledUpdater3(this);
	
	/**
	 * Unlike the checked-state setters, this one has no change test, so every call posts the task.
	 */
	public void setOptionThreeEnabled(boolean enabled)
	{
		optionThreeEnabled = enabled;
		
		optionThreeToggle.post(updateEnabledTask);
	}
	
	public boolean optionFourOn;
	
	private Runnable updateOptionFourTask = new OptionFourUpdater(this);
	
	public void setOptionFourOn(boolean enabled)
	{
		if (enabled != optionFourOn)
		{
			optionFourOn = enabled;
			
			optionFourToggle.post(updateOptionFourTask);
		}
	}
	
	/**
	 * Views and child controls are assigned from outside after construction; each setter posts
	 * through its view, so that view must be set before the setter is first called.
	 */
	public DynamicTextView titleText;
	public DynamicTextView valueText1;
	public DynamicTextView valueText2;
	public View separatorView;
	
	public CustomButton primaryButton;
	public CustomButton modeButton;
	
	public CustomToggleButton mainToggle;
	public CustomToggleButton optionOneToggle;
	public CustomToggleButton optionTwoToggle;
	public CustomToggleButton optionThreeToggle;
	public CustomToggleButton optionFourToggle;
	
	public VerticalSeekBar levelSlider;
	public VerticalSeekBar panKnob;
	public VerticalSeekBar spreadSlider;
	public VerticalSeekBar widthSlider;
	public VerticalSeekBar gainSlider;
	
	public VerticalSeekBar resonanceSlider;
	public VerticalSeekBar cutoffSlider;
	public VerticalSeekBar sustainSlider;
	public VerticalSeekBar releaseSlider;
	public VerticalSeekBar decaySlider;
	public VerticalSeekBar attackSlider;
	public VerticalSeekBar shapeSlider;
	public VerticalSeekBar bandSlider;
	public VerticalSeekBar delaySlider;
	public VerticalSeekBar holdSlider;
	public VerticalSeekBar rateSlider;
	public VerticalSeekBar depthSlider;
	public VerticalSeekBar feedbackSlider;
	public VerticalSeekBar phaseSlider;
	public VerticalSeekBar ampSlider;
	public VerticalSeekBar panSlider;
	public VerticalSeekBar tuneSlider;
	public VerticalSeekBar driveSlider;
	public VerticalSeekBar filterSlider;
	
	public DynamicTextView tuneText;
	public DynamicTextView ampText;
	public DynamicTextView panText;
	
	public PanelControls rangeSelector;
	public PanelControls rangeSelector2;
	
	public TextControls detailPanel;
	
	public SamplePanel samplePanel;
	
	public TriStateIconControl filterSelector;
	public TriStateIconControl filterSelector2;
	public TriStateIconControl shapeSelector;
	
	public MultiLabelControl waveSelector;
	
	public ModeButtonPanel envelopeView;
	
	public XyPad xyPad;
	public XyPad xyPad2;
	
	/**
	 * Nested oscillator and modulation panels; this class holds the references but calls none of
	 * their setters.
	 */
	public OscillatorPanel oscPanelA;
	public OscillatorPanel oscPanelB;
	public ModulationPanel secondaryPanel;
	
	public HorizontalSeekBar scrollSliderA;
	public HorizontalSeekBar scrollSliderB;
	public HorizontalSeekBar scrollSliderC;
	
	public VerticalSeekBar modSlider;
	public VerticalSeekBar lfoRateSlider;
	public VerticalSeekBar lfoDepthSlider;
	
	public VerticalSeekBar voiceSlider1;
	public VerticalSeekBar voiceSlider2;
	public VerticalSeekBar voiceSlider3;
	public VerticalSeekBar voiceSlider4;
	public VerticalSeekBar voiceSlider5;
	public VerticalSeekBar voiceSlider6;
}
