package com.jalvilix.audio.synth;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ResourceIds;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.Pattern;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.TrackStripHolder;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.MidiParserListener;

/**
 * Mixer and pattern-edit screen of the step sequencer. It binds panel controls to the current
 * pattern, applies MIDI-learned notes to the selected item, and keeps slot and header views in
 * step with the pattern data. View fields are cleared by clearViews2, so every refresh checks them
 * for null first.
 */
public class MixerScreen extends StepSequencer
	implements MidiParserListener
{
	public Handler mHandler;
	TruncatedLabelButton[] envelopeArrayB;
	StateButtonPanel[] controlGroups;
	MixerStripPanel[] channelStripsA;
	public EqControls detailView;
	MultiStateButton headerViews;
	public ParameterPanel controls;
	public StepPanelControls arpPanel;
	TrackStripHolder actionBar;
	KeyboardState filterBlockB;
	NumberLabel mixerRowB;
	ViewBackgroundControl[] edRowsB;
	NumberLabel envelopeSource;
	ViewBackgroundControl[] edRowsC;
	KeyboardState filterBlockC;
	NumberLabel mixerRowD;
	ViewBackgroundControl[] edRowsD;

	Runnable pendingAction = null;

	// -1 when no part is selected
	public int selectedPart = -1;
	public int headerMode = 0;
	public int itemIndex = 0;
	public int editMode = 0;
	boolean pageFlag = false;

	boolean dualMode;

	// edit mode waiting for a value from MIDI input, -1 when none
	int activeEdit = -1;

	/**
	 * Clears the part selection and, if the panel is bound, also ends any pending MIDI learn and
	 * redraws. Runtime exceptions from the views are swallowed so a reset never fails.
	 */
	public void reset(boolean resetMode)
	{
		selectedPart = -1;
		final ParameterPanel ep = controls;
		if (ep == null) return;
		try
		{
			if (mHandler != null)
			{
				mHandler.sendEmptyMessage(0);
			}
			ep.lfoSelector.resetSelection();
			stopEditing(false);
			// Only a mode reset moves the cursor back to the first item. Otherwise itemIndex is
			// kept, even though no part is selected now.
			if (resetMode) itemIndex = 0;
			refreshControls();
		} catch (RuntimeException ignored)
		{
		}
	}

	/**
	 * Asks for confirmation before clearing a slot. An unused slot returns at once without showing
	 * a dialog.
	 */
	void showClearDialog(int envIndex, Pattern group, Context context)
	{
		if (!group.isSlotUsed(envIndex)) return;

		Resources res = context.getResources();

		new MessageDialogBuilder(context)
	    	.setTitle(res.getString(ResourceIds.confirmTitle))
		    .setMessage(res.getString(ResourceIds.confirmMessage))
	    	.setPositiveButton(res.getString(ResourceIds.positiveLabel), new ClearConfirmClickListener(this, group, envIndex))
	    	.setNegativeButton(res.getString(ResourceIds.negativeLabel), new ClearCancelClickListener(this))
		    .show();
	}

	/**
	 * Wires the main and secondary sliders plus two mixer sliders. Vertical sliders get range 100,
	 * horizontal ones range 126.
	 */
	private void bindMainControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.mainSeekBar;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new VerticalByteListener(this, seekBar));
		panel.mainControls.valueButton.setOnClickListener(new SliderTapShowListener(this, seekBar));
		panel.mainControls.valueButton.setOnLongClickListener(new SliderLongZeroListener(this, seekBar));

		panel.mainControls.modeButton.setOnClickListener(new ModeCycleListener(this, panel));
		panel.mainControls.flagToggle
				.setOnCheckedChangeListener(new FlagCheckListener2(this, panel));
		panel.mainControls.flagToggle.setOnClickListener(new ModeCheckClickListener(this));

		panel.mainControls.actionButton.setOnClickListener(new QuantizeClickListener(this, panel));

		VerticalSeekBar seekBar2 = panel.secondarySeekBar;
		seekBar2.setRange(100);
		seekBar2.setOnChangeListener(new VerticalValueListener(this, seekBar2));
		panel.secondaryControls.valueButton.setOnClickListener(new SliderTapShowValueListener(this, seekBar2));
		panel.secondaryControls.valueButton.setOnLongClickListener(new SliderLongClearListener(this, seekBar2));

		panel.secondaryControls.modeButton.setOnClickListener(new ModeCycleSecondListener(this, panel));
		panel.secondaryControls.flagToggle
				.setOnCheckedChangeListener(new SecondFlagCheckListener(this, panel));
		panel.secondaryControls.flagToggle.setOnClickListener(new ToggleFlagClickListener(this, panel));
		panel.secondaryControls.actionButton.setOnClickListener(new SendParam31ClickListener(this, panel));

		HorizontalSeekBar mixerSeekBarA = panel.firstMixerSeekBar;
		mixerSeekBarA.setRange(126);
		mixerSeekBarA.setOnChangeListener(new Param28SeekListener(this, mixerSeekBarA));
		panel.secondaryControls.firstMixerButton.setOnClickListener(new Param28ResetClickListener(this, mixerSeekBarA));
		panel.secondaryControls.firstMixerButton.setOnLongClickListener(new Param28LongClickListener(this, mixerSeekBarA));

		HorizontalSeekBar mixerSeekBarB = panel.secondMixerSeekBar;
		mixerSeekBarB.setRange(126);
		mixerSeekBarB.setOnChangeListener(new Param29SeekListener(this, mixerSeekBarB));
		panel.secondaryControls.secondMixerButton.setOnClickListener(new Param29ResetClickListener(this, mixerSeekBarB));
		panel.secondaryControls.secondMixerButton.setOnLongClickListener(new Param29LongClickListener(this, mixerSeekBarB));
		panel.secondaryControls.sendButton.setOnClickListener(new SendParam32ClickListener(this, panel));
	}

	/**
	 * True when the cursor sits one past the last item, the position for appending. Needs a
	 * selected part, because -1 would throw on the array access.
	 */
	public boolean isAppendPosition()
	{
		return itemIndex == currentPattern().parts[selectedPart].itemCount;
	}

	/**
	 * An item is selected only when a part is selected and the cursor is not at the append slot.
	 * itemIndex == itemCount counts as no item.
	 */
	public boolean hasSelectedItem()
	{
		Pattern pat = currentPattern();
		if (selectedPart == -1)
			return false;
		else
			return (itemIndex != pat.parts[selectedPart].itemCount);
	}

	/**
	 * Ends a pending MIDI learn. It does nothing if none is active, so it can be called freely.
	 */
	public void stopEditing(boolean wasNoteActive)
	{
		if (activeEdit == -1)
			return;
		// Cleared before the null panel check, so the learn ends even when no panel is bound.
		activeEdit = -1;
		final ParameterPanel ep = controls;
		if (ep == null) return;
		if (wasNoteActive) ep.lfoSelector.clearSelection();
		switch (editMode)
		{
		// Modes 4 to 6 (root, low and high note) are the ones that turned the indicator on for
		// learning.
		case 4:
		case 5:
		case 6:
			ep.lfoSelector.setIndicatorOn(false);
			break;
		}
	}

	/**
	 * Starts MIDI learn for the given mode, but only when an item is selected. activeEdit is set
	 * even if the panel is gone.
	 */
	public void awaitMidiInput(int mode)
	{
		if (hasSelectedItem())
		{
			activeEdit = mode;
			final ParameterPanel ep = controls;
			if (ep == null) return;
			ep.lfoSelector.setIndicatorOn(true);
			ep.lfoSelector.selectButton(mode);
		}
	}

	/**
	 * Writes an incoming MIDI data byte into the learned field of the selected item, then ends
	 * learning. Does nothing unless a learn is pending and an item is selected.
	 */
	void applyLearnedValue(byte data1)
	{
		if (activeEdit == -1 || !hasSelectedItem())
			return;
		Pattern pat = currentPattern();
		VoiceParameters envParam = ((PatternTrack[]) (pat.parts[selectedPart].items))[itemIndex].voice;

		switch (activeEdit)
		{
		case 4:
			envParam.setRootNote(data1);
			break;

		case 5:
			envParam.lowNote = data1;
			// Keeps lowNote <= highNote. For example, learning low 70 while high is 60 lifts high
			// to 70.
			if (data1 > envParam.highNote) envParam.highNote = data1;
			break;

		case 6:
			envParam.highNote = data1;
			// The mirror rule: learning a high note below the low note pulls the low note down to
			// match.
			if (data1 < envParam.lowNote) envParam.lowNote = data1;
			break;
		}

		activeEdit = -1;

		markChanged();
		updateItemDisplay();
		final ParameterPanel ep = controls;
		if (ep != null)
			ep.lfoSelector.setIndicatorOn(false);
	}

	/**
	 * Resets one field of the selected item to its default. Level, tune and pan go to 0, the
	 * velocity floor goes to 1 and the ceiling to 127. Other modes only mark the item changed.
	 */
	public void resetParameter(int mode)
	{
		if (hasSelectedItem())
		{
			Pattern pat = currentPattern();
			VoiceParameters envParam = ((PatternTrack[]) (pat.parts[selectedPart].items))[itemIndex].voice;

			switch (mode)
			{
			case 1:
				envParam.setLevel((byte) 0);
				break;

			case 2:
				envParam.setTune((byte) 0);
				break;

			case 3:
				envParam.setPan((byte) 0);
				break;

			case 7:
				envParam.lowVelocity = 1;
				break;
			case 8:
				envParam.highVelocity = 127;
				break;
			}

			markChanged();
			updateItemDisplay();
		}
	}

	/**
	 * Maps the stored playMode and playVariant pair to a UI mode from 0 to 8. setMode holds the
	 * inverse table. Any unknown playMode falls into the default branch and gives 6, 7 or 2 by
	 * variant.
	 */
	public int getMode(VoiceParameters envParam)
	{
		int mode;
		switch (envParam.playMode)
		{
		case 1:
			switch (envParam.playVariant)
			{
			case 1:
				mode = 4;
				break;
			default:
				mode = 3;
				break;
			}
			break;
		case 2:
			mode = 0;
			break;
		case 3:
			mode = 1;
			break;
		case 4:
			mode = 8;
			break;
		case 5:
			mode = 5;
			break;
		default:
			switch (envParam.playVariant)
			{
			case 0:
				mode = 6;
				break;
			case 1:
				mode = 7;
				break;
			default:
				mode = 2;
				break;
			}
			break;
		}
		return mode;
	}

	/**
	 * Stores the playMode and playVariant pair for a UI mode from 0 to 8. An out-of-range mode
	 * changes nothing and does not mark the item changed. Mode 2 sets variant -1, which getMode
	 * reads back as 2.
	 */
	public void setMode(VoiceParameters envParam, int mode)
	{
		int selectSource = -99;
		int fixedType = -1;
		boolean valid = true;
		switch (mode)
		{
		case 0:
			selectSource = 2;
			break;
		case 1:
			selectSource = 3;
			break;
		case 2:
			selectSource = 0;
			break;
		case 3:
			selectSource = 1;
			fixedType = 0;
			break;
		case 4:
			selectSource = 1;
			fixedType = 1;
			break;
		case 5:
			selectSource = 5;
			fixedType = 0;
			break;
		case 6:
			selectSource = 0;
			fixedType = 0;
			break;
		case 7:
			selectSource = 0;
			fixedType = 1;
			break;
		case 8:
			selectSource = 4;
			fixedType = 0;
			break;
		default:
			valid = false;
			fixedType = -99;
			break;
		}

		if (valid)
		{

			// With pageFlag set, the mode applies to every item in the selected part, not only
			// envParam.
			if (pageFlag)
			{
				Pattern pat = currentPattern();
				int realItemCount = pat.parts[selectedPart].itemCount;
				for (int i = 0; i < realItemCount; i++)
				{
					VoiceParameters mp = ((PatternTrack[]) (pat.parts[selectedPart].items))[i].voice;
					mp.playMode = selectSource;
					mp.playVariant = fixedType;
				}
			}
			else
			{
				envParam.playMode = selectSource;
				envParam.playVariant = fixedType;
			}

			markChanged();
		}
	}

	/**
	 * Steps the cursor (editMode 0) or the current field of the selected item. fineStep picks the
	 * small step, else the coarse step. Every field is clamped to its range.
	 */
	void stepValue(boolean advance, boolean fineStep)
	{
		// With no item selected, field edits are dropped. Mode 0 still runs, because it moves the
		// cursor itself.
		if (!hasSelectedItem() && editMode != 0)
		{
			stopEditing(true);
			return;
		}
		stopEditing(false);
		Pattern pat = currentPattern();
		if (editMode == 0)
		{
			int realItemCount = pat.parts[selectedPart].itemCount;

			if (advance)
			{
				// The cursor wraps over itemCount + 1 positions, including the append slot. A
				// coarse step jumps straight to the end or the start.
				itemIndex = fineStep ? itemIndex + 1 : realItemCount;
				if (itemIndex > realItemCount) itemIndex = 0;
			}
			else
			{
				itemIndex = fineStep ? itemIndex - 1 : 0;
				if (itemIndex < 0) itemIndex = realItemCount;
			}
			updateItemDisplay();
			updateLevelDisplay();
		}
		else
		{
			VoiceParameters envParam = ((PatternTrack[]) (pat.parts[selectedPart].items))[itemIndex].voice;
			switch (editMode)
			{
			case 1:
				if (advance)
				{
					// Fine steps of 2 below zero. For example, level -3 advances to -1.
					int step = fineStep ? (envParam.level < 0 ? 2 : 1) : 10;
					envParam.setLevel((byte) (Math.min(envParam.level + step, 100)));
				}
				else
				{
					// Stepping down from 0 or below also uses 2. For example, 0 goes to -2. The
					// range is clamped to -100..100.
					int step = fineStep ? (envParam.level <= 0 ? 2 : 1) : 10;
					envParam.setLevel((byte) (Math.max(envParam.level - step, -100)));
				}
				break;
			case 2:
				if (advance)
				{
					int step = fineStep ? 1 : 10;
					envParam.setTune((byte) (Math.min(envParam.tune + step, 50)));
				}
				else
				{
					int step = fineStep ? 1 : 10;
					envParam.setTune((byte) (Math.max(envParam.tune - step, -50)));
				}
				break;

			case 3:
				if (advance)
				{
					int step = fineStep ? 1 : 10;
					envParam.setPan((byte) (Math.min(envParam.pan + step, 100)));
				}
				else
				{
					int step = fineStep ? 1 : 10;
					envParam.setPan((byte) (Math.max(envParam.pan - step, -100)));
				}
				break;

			case 4:
				if (advance)
				{
					// Coarse note steps are 12, one octave. Root note stays within MIDI 0..127.
					int step = fineStep ? 1 : 12;
					envParam.setRootNote((byte) (Math.min(envParam.rootNote + step, 127)));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.setRootNote((byte) (Math.max(envParam.rootNote - step, 0)));
				}
				break;

			case 5:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					// The low note never passes the high note, and the high note never drops below
					// the low note.
					envParam.lowNote = (byte) (Math.min(envParam.lowNote + step, envParam.highNote));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.lowNote = (byte) (Math.max(envParam.lowNote - step, 0));
				}
				break;
			case 6:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					envParam.highNote = (byte) (Math.min(envParam.highNote + step, 127));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.highNote = (byte) (Math.max(envParam.highNote - step, envParam.lowNote));
				}
				break;

			case 7:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					// The velocity window keeps 1 <= low <= high <= 127.
					envParam.lowVelocity = (byte) (Math.min(envParam.lowVelocity + step, envParam.highVelocity));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.lowVelocity = (byte) (Math.max(envParam.lowVelocity - step, 1));
				}
				break;

			case 8:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					envParam.highVelocity = (byte) (Math.min(envParam.highVelocity + step, 127));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.highVelocity = (byte) (Math.max(envParam.highVelocity - step, envParam.lowVelocity));
				}
				break;

			case 9:
				{
					// cycles through the nine play modes
					int mode = getMode(envParam);
					if (advance)
					{
						mode++;
						if (mode > 8) mode = 0;
					}
					else
					{
						mode--;
						if (mode < 0) mode = 8;
					}
					setMode(envParam, mode);
				}
				break;
			case 10:
				{
					// Sample bounds move in units of getStepSize(). Start and end stay at least
					// one coarse step (10 units) apart.
					float fineStep2 = envParam.getStepSize();
					float coarseStep2 = 10 * fineStep2;
					if (advance)
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newStart = Math.min(envParam.sampleStart + stepValue, envParam.sampleEnd - coarseStep2);
						envParam.sampleStart = newStart;
					}
					else
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newStart = Math.max(envParam.sampleStart - stepValue, 0);
						envParam.sampleStart = newStart;
					}
				}
				break;
			case 11:
				{
					float fineStep2 = envParam.getStepSize();
					float coarseStep2 = 10 * fineStep2;
					if (advance)
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						// The end is capped at the last frame index, frameCount - 1.
						float newEnd = Math.min(envParam.sampleEnd + stepValue, envParam.sample.frameCount - 1);
						envParam.sampleEnd = newEnd;
					}
					else
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newEnd = Math.max(envParam.sampleEnd - stepValue, envParam.sampleStart + coarseStep2);
						envParam.sampleEnd = newEnd;
					}
				}
				break;
			}

			markChanged();
			updateItemDisplay();
		}
	}

	/**
	 * The loop indicator shows pageFlag only while editMode 9 (play mode) is active.
	 */
	public void setStepEdit(boolean on)
	{
		pageFlag = on;
		ParameterPanel ep = controls;
		if (ep == null) return;
		if (editMode == 9)
		{
			ep.lfoSelector.setIndicatorOn(pageFlag);
		}
		else
		{
			ep.lfoSelector.setIndicatorOn(false);
		}
	}

	/**
	 * Switching mode first ends any MIDI learn and clears the apply-to-all flag.
	 */
	public void setEditMode(int type)
	{
		stopEditing(true);
		editMode = type;
		// This always turns pageFlag off, so the later check for mode 9 shows it off.
		setStepEdit(false);

		ParameterPanel ep = controls;
		if (ep == null) return;
		updateLevelDisplay();
		if (editMode == 9)
		{
			ep.lfoSelector.setIndicatorOn(pageFlag);
		}
		else
		{
			ep.lfoSelector.setIndicatorOn(false);
		}
	}

	private void bindPageButtons(ParameterPanel panel)
	{
		panel.lfoSelector.closeButton.setOnClickListener(new PanelCloseClickListener(this));

		panel.lfoSelector.tabButton0.setOnClickListener(new TabSelect0ClickListener(this));
		panel.lfoSelector.tabButton1.setOnClickListener(new TabSelect1ClickListener(this));
		panel.lfoSelector.tabButton2.setOnClickListener(new TabSelect2ClickListener(this));
		panel.lfoSelector.tabButton3.setOnClickListener(new TabSelect3ClickListener(this));
		panel.lfoSelector.tabButton4.setOnClickListener(new TabSelect4ClickListener(this));
		panel.lfoSelector.tabButton5.setOnClickListener(new TabSelect5ClickListener(this));
		panel.lfoSelector.tabButton6.setOnClickListener(new TabSelect6ClickListener(this));
		panel.lfoSelector.tabButton7.setOnClickListener(new TabSelect7ClickListener(this));
		panel.lfoSelector.tabButton8.setOnClickListener(new TabSelect8ClickListener(this));
		panel.lfoSelector.tabButton9.setOnClickListener(new TabSelect9ClickListener(this));
		panel.lfoSelector.tabButton10.setOnClickListener(new TabSelect10ClickListener(this));
		panel.lfoSelector.tabButton11.setOnClickListener(new TabSelect11ClickListener(this));

		panel.lfoSelector.offButton.setOnClickListener(new PanelStateOffClickListener(this));
		panel.lfoSelector.mixedButton.setOnClickListener(new PanelStateMixedClickListener(this));
		panel.lfoSelector.bothButton.setOnClickListener(new PanelStateBothClickListener(this));
		panel.lfoSelector.onButton.setOnClickListener(new PanelStateOnClickListener(this));
	}

	private void bindEnvelopeControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.envelopeFirstSeekBar;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new VerticalParamSeekListener(
				this, seekBar));
		panel.envelopeControls.firstValueButton.setOnClickListener(
				new VerticalParamResetClickListener(this, seekBar));
		panel.envelopeControls.firstValueButton.setOnLongClickListener(
				new VerticalParamLongClickListener(this, seekBar));

		VerticalSeekBar seekBar2 = panel.envelopeSecondSeekBar;
		seekBar2.setRange(100);
		seekBar2
			.setOnChangeListener(new VerticalParam2SeekListener(this, seekBar2));
		panel.envelopeControls.secondValueButton.setOnClickListener(new VerticalParam2ResetClickListener(this, seekBar2));
		panel.envelopeControls.secondValueButton.setOnLongClickListener(new VerticalParam2LongClickListener(this, seekBar2));

		VerticalSeekBar seekBar3 = panel.envelopeThirdSeekBar;
		seekBar3.setRange(100);
		seekBar3.setOnChangeListener(new VerticalParam3SeekListener(this, seekBar3));
		panel.envelopeControls.thirdButton.setOnClickListener(new VerticalParam3ResetClickListener(this, seekBar3));
		panel.envelopeControls.thirdButton.setOnLongClickListener(new VerticalParam3LongClickListener(this, seekBar3));
		panel.envelopeControls.firstGroupButton.setOnClickListener(new Group3ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.envelopeControls.secondGroupButton.setOnClickListener(new Group4ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.envelopeControls.thirdGroupButton.setOnClickListener(new Group5ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.envelopeControls.modeToggle.setOnCheckedChangeListener(new FlagCheckedChangeListener(this, panel));
		panel.envelopeControls.modeToggle.setOnClickListener(new ToggleModeClickListener(this));
		panel.envelopeControls.firstSendButton.setOnClickListener(new SendValueMClickListener(this, panel));
		panel.envelopeControls.secondSendButton.setOnClickListener(new SendValueNClickListener(this, panel));
	}

	private void bindLfoControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.lfoLevelSeekBar;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new LevelSeekListener(this, seekBar));
		panel.lfoControls.firstValueButton.setOnClickListener(new ValueClickListener(this, seekBar));
		panel.lfoControls.firstValueButton.setOnLongClickListener(new ResetLongClickListener2(this, seekBar));

		VerticalSeekBar seekBar2 = panel.lfoValueSeekBar;
		seekBar2.setRange(100);
		seekBar2
			.setOnChangeListener(new SeekBarTextListener(this, seekBar2));
		panel.lfoControls.secondValueButton.setOnClickListener(new TextClickListener(this, seekBar2));
		panel.lfoControls.secondValueButton.setOnLongClickListener(new ZeroLongClickListener(this, seekBar2));

		panel.lfoControls.firstGroupButton.setOnClickListener(
			new ClearIndex0ClickListener(this, panel, seekBar, seekBar2));
		panel.lfoControls.secondGroupButton.setOnClickListener(
			new ClearIndex1ClickListener(this, panel, seekBar, seekBar2));
		panel.lfoControls.thirdGroupButton.setOnClickListener(
			new ClearIndex2ClickListener(this, panel, seekBar, seekBar2));
		panel.lfoControls.thirdButton.setOnClickListener(new SendValueClickListener(this, panel));
		panel.lfoControls.firstToggle
			.setOnCheckedChangeListener(new ToggleRListener(this, panel));
		panel.lfoControls.firstToggle.setOnClickListener(new CheckToggleClickListener2(this));
		panel.lfoControls.secondToggle
			.setOnCheckedChangeListener(new ToggleTListener(this, panel));
		panel.lfoControls.secondToggle.setOnClickListener(new ToggleTwoStateClickListener(this, panel));
		panel.lfoControls.thirdToggle
			.setOnCheckedChangeListener(new ToggleSListener(this, panel));
		panel.lfoControls.thirdToggle.setOnClickListener(new CheckedSendClickListener(this, panel));
		panel.lfoControls.fourthToggle
			.setOnCheckedChangeListener(new ToggleUListener(this, panel));
		panel.lfoControls.fourthToggle.setOnClickListener(new ToggleSendClickListener(this));
	}

	public void setHeaderView(MultiStateButton view)
	{
		view.muteButton.setOnLongClickListener(new MultiMuteLongClickListener4(this));
		headerViews = view;
		refreshHeader();
	}

	/**
	 * Binds one label and run button per slot. Each listener captures its slot index j.
	 */
	public void setSlotViews(final TruncatedLabelButton[] views, Handler handler, Handler envelopeHandler)
	{
		final int count = views.length;
		for (int i = 0; i < count; i++)
		{
			final int j = i;
			TruncatedLabelButton v = views[i];
			v.labelButton.setOnClickListener(new HandlerClickListener(this, j, envelopeHandler));
			v.labelButton.setOnLongClickListener(new HandlerLongClickListener(this, j, handler, envelopeHandler));
			v.runButton.setOnClickListener(new ButtonRunClickListener(this, v));
		}
		envelopeArrayB = views;
		refreshSlots();
		refreshSlotValues();
	}

	/**
	 * Drops view references, and with them the pending action, when the views go away. Later
	 * refreshes find null and return early.
	 */
	public void clearViews2()
	{
        stopEditing(false);
		pendingAction = null;
		filterBlockB = null;
		controls = null;
		detailView = null;
		envelopeArrayB = null;
		headerViews = null;
    }

	/**
	 * Redraws up to 12 slots, skipping indexes beyond patternCount. The current pattern is passed
	 * as highlighted.
	 */
	public void refreshSlots()
	{

		if (envelopeArrayB == null) return;
		try
		{
			NoteGridPart resourceGroup = noteGrid;
			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					TruncatedLabelButton v = envelopeArrayB[j];
					Pattern env = resourceGroup.patterns[j];
					v.setLabel(env.name, env.description, j == currentPatternIndex);
					v.setLevel(resourceGroup.getLevel(env));
				}
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	/**
	 * Out-of-range slot numbers are ignored quietly.
	 */
	public void refreshSlot(int slotNumber)
	{
		if (envelopeArrayB == null) return;
		try
		{
			NoteGridPart resourceGroup = noteGrid;
			if (slotNumber >= 0 && slotNumber < 12
					&& slotNumber < patternCount)
			{
				TruncatedLabelButton v = envelopeArrayB[slotNumber];
				Pattern env = resourceGroup.patterns[slotNumber];
				v.setLabel(env.name, env.description, slotNumber == currentPatternIndex);
				v.setLevel(resourceGroup.getLevel(env));
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	public void refreshLevels()
	{
		if (envelopeArrayB == null) return;
		try
		{
			NoteGridPart group = noteGrid;
			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					envelopeArrayB[j].setLevel(
						group.getLevel(group.patterns[j]));
				}
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	void refreshSlotValues()
	{
		if (this.envelopeArrayB == null) return;
		try
		{
			final TruncatedLabelButton[] slots = this.envelopeArrayB;

			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					final Pattern env = noteGrid.patterns[j];
					slots[j].setState(env.getState());
				}
			}
		} catch (RuntimeException ignored)
		{
		}
	}


	/**
	 * headerMode picks the header content from 0 to 3. Other values leave the header as it is.
	 */
	public void refreshHeader()
	{
		if (headerViews == null) return;
		try
		{
			switch (headerMode)
			{
			case 0:
				headerViews.showValues(activeTrack().values);
				break;
			case 1:
				headerViews.showTransposed(activeTrack().values);
				break;
			case 2:
				headerViews.showBlank();
				break;
			case 3:
				headerViews.showNames();
				break;
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	public void refreshEnvelopeView()
	{
		EqControls view = detailView;
		if (view == null) return;
		try
		{
			// In dual mode a live value takes priority over the stored setting 3.
			if (dualMode)
			{
				Pattern pat = currentPattern();
				byte data = getLiveValue(3, pat);
				// -128 means no live value, so the stored setting is shown
				int paramValue = (data == -128) ? (int) (pat.settings.getValue(3)) : (int) data;
				view.setValue(paramValue, pat.settings.getSwitch(0) == 1);
			}
			else
			{
				Pattern pat = currentPattern();
				view.setValue(pat.settings.getValue(3), pat.settings.getSwitch(0) == 1);
			}
		} catch (RuntimeException ignored)
		{
		}
	}

}
