package com.jalvilix.audio.synth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.jalvilix.audio.ResourceIds;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.synth.controls.ChannelStateView;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.ui.panel.LabelledSectionPanel;
import com.jalvilix.audio.ui.panel.LabelledValueControl;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.ParameterInfoPanel;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.PressableLabelIconButton;
import com.jalvilix.audio.ui.panel.SecondaryTogglePanel;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.synth.controls.ToggleIndicator;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.MidiParserListener;

public class ModulationPanel extends StepSequencer implements MidiParserListener
{
	public static boolean autoRefresh = true;
	static final int[] knobMap0 = {0, 1, 2, 3, 4, 5};
	static final int[] defaultIndices = {0, 1, 2, 3, 4, 5};
	static final int[] fourIndexes = {0, 1, 2, 3};
	static final int[] rangeIndices = {0, 1, 2, 3};
	static final int[] routeIndices = {0, 1, 2, 3};
	public static int activeBank = 0;
	public static boolean showLabels = true;
	public static boolean meterThreadEnabled = true, smoothParams = true;

	// main screen controls
	public ChannelStateView[] channelViews;

	KeyboardState filterBlockA, filterBlockB, filterBlockC;

	TruncatedLabelButton[] envelopeArrayA, envelopeArrayB, envelopeArrayC;
	MultiStateButton controlPanel, lfoBlockC, headerViews;

	public ParameterPanel controls;
	public EqControls detailView;
	KnobPanel arpBlock;

	ButtonGridState clockSource, ampRow, clipView, caPanelD;

	PressableIconButton[] hbRows, keyButtons, pitchVoices;
	LabelledSectionPanel[] rowButtons;
	LabelledValueControl[] dfRows;
	PressableLabelIconButton[] faders;

	public ChannelStripControls gridController;

	NumberLabel envSelector, mixerRowB, envelopeSource, mixerRowD;
	ViewBackgroundControl[] edRowsA, edRowsB, edRowsC, edRowsD;

	public StepPanelControls arpPanel, arpPanelB;

	public CounterControl editorView;
	CounterControl auxStartA, auxStartB;
	public SetInfoPanel callback;
	ParameterInfoPanel[] cellViews;
	MixerStripState cvPanel;
	public ToggleIndicator toggleIndicator;
	TogglePanel automationLane;
	public SecondaryTogglePanel effectPanel;

	public boolean followPlayback, followPatch;
	boolean pendingFlag, dualMode;
	public int currentBank;
	boolean bulkMode;

	// initialization
	int rowSpan = 3, colSpan = 4, voiceCountC = 4;
	public boolean channelOnA = true, channelOnB = false;
	boolean bypassFlag = false;
	public int selectedIndex = -1, numberMode = 0;
	boolean autoMode = true, holdFlag = false, armed = false;
	public int headerMode = 0, bankIndex = 0, currentStep2 = 0;
	boolean offsetFlag = false, cursorFlag = false;
	public int quality = 4;
	boolean indicatorActive = false, dirtyPanels = false;
	public boolean glideOn = false, arpOn = false;
	public int layoutMode = 0;
	public int keyboardMode = ModulationPanel.extendedMode ? 2 : 0, secondaryKeyboardMode = ModulationPanel.extendedMode ? 2 : 0, layoutMode2 = ModulationPanel.extendedMode ? 2 : 0;
	int gridA = 2, displayMode = 2;
	int bankOffset = 0;
	int octaveBase = 4, baseOctave = 4;
	boolean frameFlag = false;

	/**
	 * Pushes every stored setting into the views; edit mode is left first when dual mode is
	 * active.
	 */
	public void applyAllSettings()
	{
		if (dualMode) setEditMode(false);
		
		refresh();
		if (selectedIndex!=-1)
		{
			refreshAll2();
		}
		refreshControls();
		refreshStrips();
		updateSliders();
		updateGateState();
		refreshVolumeValue();
		refreshVolumeView();

		refreshPitchControls();
		refreshPitch();
		refreshSidePanelValue();
		refreshSidePanelLevel();
		
		pushPan();
		pushVolume();
		
		refreshAllFromState();

		refreshAllBands(true);
		refreshAll(true);

		sendStepValue();
		refreshDisplays();
		
		refreshPanelsFull(false);
		updateVoices();

		refreshModRowsFromEngine();
		refreshModRows();
		
		updateMasterPanel();
		if (automationLane!=null) automationLane.setSelectedN(currentHarmony.linked);
	
		updateEditorDisplay();
		refreshChannelStates();
		refreshChannelLevels();
		
		refreshLfoPanel();
		refreshLfoToggles();
	}
	
	@Override
	public void setActiveTrack(int voice)
	{
		// The previous voice is saved so the old and new voice slots can both be redrawn after the
		// base class switches tracks.
		int activeVoice = currentVoice;
		super.setActiveTrack(voice);
		if (activeVoice!=currentVoice)
		{
			refresh();
			updateSliders();
			updateGateState();
			refreshVolumeValue();
			refreshVolumeView();
			pushPan();
			pushVolume();
			
			// Pending and bulk flags are cleared on every voice change, and effectPanel is kept in
			// sync with them.
			pendingFlag = false;
			bulkMode = false;
			if (effectPanel!=null)
			{
				effectPanel.setFlagG(pendingFlag);
				effectPanel.setFlagH(bulkMode);
			}
			if (gridController!=null) gridController.resetSliders();
			
			if (armed) releaseHold();
			if (arpBlock!=null) arpBlock.valueView.redraw();
			
			stopPlayback();
			
			updateTranspose(true);
			
			updateVoiceLights();
			updateVoices();

			updateRowState();
			if (hbRows!=null)
			{
				// The old voice is refreshed first to clear its highlight, then the new one.
				updateKeyLabel(activeVoice); // voice=past voice
				updateKeyLabel(voice); // voice=new voice
			}
			if (keyButtons!=null)
			{
				updateKey(activeVoice); // voice=past voice
				updateKey(voice); // voice=new voice
			}
			if (faders!=null)
			{
				refreshLevelSlot(activeVoice); // voice=past voice
				refreshLevelSlot(voice); // voice=new voice
			}
			if (pitchVoices!=null)
			{
				updateTrack(activeVoice); // voice=past voice
				updateTrack(voice); // voice=new voice
			}
			
		}
		else
		{
			if (hbRows!=null) updateKeyLabel(voice);
			if (keyButtons!=null) updateKey(voice);
			if (faders!=null) refreshLevelSlot(voice);
			if (pitchVoices!=null) updateTrack(voice);
		}
	}

	@Override
	public void setActivePattern(int pattern)
	{
		// The harmony index is compared around the base call so the full refresh runs only when
		// the pattern really changed; otherwise only the new slots are redrawn.
		int activeHarmony = activeHarmonyIndex;
		super.setActivePattern(pattern);
		if (activeHarmony!=activeHarmonyIndex)
		{
			refreshPitchControls();
			refreshPitch();
			refreshSidePanelValue();
			refreshSidePanelLevel();
			if (selectedIndex!=-1)
			{
				refreshAll2();
			}
			refreshControls();
			refreshStrips();
			refreshEnvelopeView();
			if (cursorFlag) {
				releaseSustain();
			}
			if (cvPanel!=null) cvPanel.levelSlider.redraw();
			stopAuxiliary();
			updateOctaveFromPreset();
			refreshStepNotes();
			
			if (envelopeArrayC!=null)
			{
				refreshNoteSlot(activeHarmony); // pattern=past harmony
				refreshNoteSlot(pattern); // pattern=new harmony
			}
			if (envelopeArrayB!=null)
			{

				refreshSlot(activeHarmony); // pattern=past harmony
				refreshSlot(pattern); // pattern=new harmony
			}
			if (envelopeArrayA!=null)
			{
				refreshStep(activeHarmony); // pattern=past harmony
				refreshStep(pattern); // pattern=new harmony
			}
			sendAutomation();
		}
		else
		{
			if (envelopeArrayC!=null) refreshNoteSlot(pattern); // pattern = new harmony
			if (envelopeArrayB!=null) refreshSlot(pattern); // pattern = new harmony
			if (envelopeArrayA!=null) refreshStep(pattern); // pattern = new harmony
		}
	}

	// switches the pattern in the base class and refreshes pattern views without the slot updates
	protected void reloadActivePattern(int pattern)
	{
		super.setActivePattern(pattern);
		refreshPitchControls();
		refreshPitch();
		refreshSidePanelValue();
		refreshSidePanelLevel();
		if (selectedIndex!=-1)
		{
			refreshAll2();
		}
		refreshControls();
		refreshStrips();
		refreshEnvelopeView();
		if (cursorFlag) {
			releaseSustain();
		}
		if (cvPanel!=null) cvPanel.levelSlider.redraw();
		stopAuxiliary();
		updateOctaveFromPreset();
		refreshStepNotes();
	}

	public void refreshVoiceViews(int voice)
	{
		updateKey(voice);
		refreshTrackHeader();
		refreshTrackButtons();
		refreshPatternButtons();
		refreshChannelViews();
		refreshChannelView(voice);
		refreshRowViews();
		refreshRowView(voice);
		refreshKeyViews();
		updateKeyLabel(voice);
		refreshKeyLabels();
		refreshFaderView(voice);
		refreshFaders();
		refreshLevelSlot(voice);
		refreshPitchViews();
		updateTrack(voice);
		refreshLevelViews();
		refreshSlotState(voice, 0);
		refreshSlotLevel(voice, 0);
	}

	public void refreshPatternViews(int pattern)
	{
		refreshTrackHeader();
		refreshNoteSlot(pattern);
		refreshTrackButtons();
		refreshSlot(pattern);
		refreshPatternButtons();
		refreshStep(pattern);
		refreshChannelViews();
		refreshChannelView(pattern);
		refreshRowViews();
		refreshRowView(pattern);
		refreshKeyViews();
		refreshKeyLabels();
		refreshFaderView(pattern);
		refreshFaders();
		refreshPitchViews();
		refreshLevelViews();
		refreshSlotState(pattern, 1);
		refreshSlotLevel(pattern, 1);
	}

	@Override
	public void resetTrackData(int voice, int pattern, boolean flagA, boolean flagB)
	{
		super.resetTrackData(voice, pattern, flagA, flagB);
		applyTrackReset(voice);
	}

	private void applyTrackReset(int voice)
	{
		refresh();
		updateSliders();
		updateGateState();
		refreshVolumeValue();
		refreshVolumeView();
		pushPan();
		pushVolume();
		refreshAllFromState();
		resetSelection(true, 0);
		resetViewOffset(0);
		resetViewRange(0);
		pendingFlag = false;
		bulkMode = false;
		if (effectPanel!=null)
		{
			effectPanel.setFlagG(pendingFlag);
			effectPanel.setFlagH(bulkMode);
		}
		indicatorActive = false;
		if (toggleIndicator!=null) toggleIndicator.setActive(indicatorActive);
		stopPlayback();
		updateTranspose(true);
		updateVoiceLights();
		updateVoices();
		updateRowState();
		refreshTrackInfo(voice);
		refreshDisplays();
		refreshPosition(positionIndex);
	}

	@Override
	public void resetPatternData(int pattern, int voice, boolean flagA, boolean flagB, boolean flagC)
	{
		super.resetPatternData(pattern, voice, flagA, flagB, flagC);
		applyPatternReset(pattern);
	}

	private void applyPatternReset(int pattern)
	{
		refreshPitchControls();
		refreshPitch();
		refreshSidePanelValue();
		refreshSidePanelLevel();
		if (selectedIndex!=-1)
		{
			refreshAll2();
		}
		refreshControls();
		refreshStrips();
		refreshEnvelopeView();
		refreshAllFromState();
		resetSelection(true, 1);
		resetViewOffset(1);
		resetViewRange(1);
		refreshStepNotes();
		refreshPatternLabels();
		refreshPosition(positionIndex);
	}

	@Override
	protected void changeStep(int voice, int step, int value)
	{
		super.changeStep(voice, step, value);
		// Views only refresh when the changed step is the selected bank.
		if (currentBank==step)
		{
			updateVoices();
			refreshStepValues();
			refreshTrackInfo(voice);
		}
		refreshPosition(positionIndex);
	}

	@Override
	protected void setTrackNote(int voice, byte note, boolean flagA, boolean flagB)
	{
		super.setTrackNote(voice, note, flagA, flagB);
		if (voice==currentVoice)
		{
			updateVoices();
			refreshStepValues();
			// -128 means there is no note, so the note buttons are left as they are.
			if (note!=-128)
			{
				updateNoteButtons();
			}
		}
		refreshTrackInfo(voice);
		refreshPosition(positionIndex);
	}

	@Override
	protected void setTrackStep(int voice, byte step, boolean flag)
	{
		super.setTrackStep(voice, step, flag);
		applyStepMask(step);
		refreshPosition(positionIndex);
	}
	
	@Override
	protected void setNoteRange(int voice, byte low, byte delta, boolean immediate)
	{
		super.setNoteRange(voice, low, delta, immediate);
		// The position follows the new low note only when the buffer cannot wait and the voice is
		// the active harmony.
		if (!canWaitForBuffer())
		{
			if (voice==activeHarmonyIndex)
			{
				setPosition(low, true, true);
			}
		}
	}
	
	@Override
	protected void onModulationChanged(float beat)
	{
		// The frame is captured before the base class advances it, so the old highlight can be
		// switched off and the new one on.
		int prevFrame = playheadFrame;
		super.onModulationChanged(beat);
		// Any RuntimeException thrown while updating views is swallowed, so a view error never
		// interrupts the playback callback.
		try{
		// A redraw runs when the playhead frame moved, or on the very first beat at frame 0 so the
		// initial frame gets highlighted even though nothing changed.
		boolean fn = (playheadFrame!=prevFrame) || (beat==0f && prevFrame == 0);
		if (fn)
		{
			if (meterThreadEnabled)
			{
				frameFlag = true;
			}
			if (smoothParams)
			{
				if (edRowsA!=null)
				{
					// Each row array is indexed by both the old and new frame, so every edRows
					// array must hold at least as many entries as there are playhead frames.
					edRowsA[prevFrame].setAlternateOff();
					edRowsA[playheadFrame].setAlternateOn();
				}
				if (edRowsB!=null)
				{
					edRowsB[prevFrame].setAlternateOff();
					edRowsB[playheadFrame].setAlternateOn();
				}
				if (edRowsC!=null)
				{
					edRowsC[prevFrame].setAlternateOff();
					edRowsC[playheadFrame].setAlternateOn();
				}
				if (edRowsD!=null)
				{
					edRowsD[prevFrame].setAlternateOff();
					edRowsD[playheadFrame].setAlternateOn();
				}
			}
			if (cellViews!=null)
			{
				updateCellProgress();
			}
			if (bulkMode && !dualMode)
			{
				updateVoices();
			}
		}
		
		PressableIconButton[] channelbuttons = hbRows, pitchButtons = pitchVoices;
		if (channelbuttons!=null || pitchButtons!=null)
		{
			if (fn && showLabels && running && !dirtyPanels)
			{
				int audioSourceIndex = patternIndex;
				boolean perspective = layoutMode==1;

				int voicesCount = defaultVoiceCount;
				AudioSourceGroup group = currentHarmony;
				boolean[] states = voiceFlags;
				PressableIconButton btn;
				
				for (int voiceIdx=0;voiceIdx<voicesCount;voiceIdx++)
				{
					// In layout mode 1 the 12 channel buttons show voices 12 to 23; other voices
					// map to a negative or out-of-range index and are skipped through visible.
					int channelAdj = perspective?(voiceIdx-12):voiceIdx;

					LayeredVoice voice = group.layers[voiceIdx];
					boolean visible = channelAdj>=0 && channelAdj<12;

					if (group.isPlayable(voice))
					{
						// A voice lights either when its step at the playhead is active, or when
						// its flag is set and the absolute frame (beats times pattern index plus
						// frame) is a multiple of triggerInterval; for example with 16 beats,
						// pattern 1 and frame 0, frame 16 triggers when triggerInterval is 4 or 8.
						if (voice.steps[audioSourceIndex][playheadFrame].active || (states[voiceIdx] && ((group.beats*audioSourceIndex) + playheadFrame) % triggerInterval==0))
						{
							if (visible) if (channelbuttons!=null) {// channel indexes run from 0-11
								btn = channelbuttons[channelAdj];
								btn.onPress();
							}
							if (pitchButtons!=null) {// voice index runs from 0-(voicesCount-1)
								btn = pitchButtons[voiceIdx];
								btn.onPress();
							}
						}

						// For playable voices the panels are marked dirty even if nothing lit, so
						// the switch-off pass below still runs later.
						dirtyPanels = true;
					}
					else
					{
						if (states[voiceIdx] && ((group.beats*audioSourceIndex) + playheadFrame) % triggerInterval==0)
						{
							if (visible) if (channelbuttons!=null) {
								btn = channelbuttons[channelAdj];
								btn.onPress();
							}
							if (pitchButtons!=null) {
								btn = pitchButtons[voiceIdx];
								btn.onPress();
							}
						
							dirtyPanels = true;
						}
					}
				}
			}
			else if (dirtyPanels && (!running || beat - (int) beat >= 0.5f))
			{
				boolean perspective = layoutMode==1;

				int voicesCountOverall = defaultVoiceCount;
				for(int voiceIdx=0;voiceIdx<voicesCountOverall;voiceIdx++)
				{
					int channelAdj = perspective?(voiceIdx-12):voiceIdx;
					ButtonLightHelper.switchOff(channelbuttons, pitchButtons, channelAdj>=0 && channelAdj<12, voiceIdx, channelAdj);
				}
				dirtyPanels = false;
			}
		}
		}catch(RuntimeException oup){;}
	}

	@Override
	protected void setPlayhead(int n)
	{
		// The pattern index is read before the base call so selector views only update when the
		// pattern actually changes, or on the first play at pattern 0 and position 0.
		int i = patternIndex;
		super.setPlayhead(n);
		if (i!=patternIndex || (n==0 && i==0))
		{
			if (clockSource!=null) clockSource.setSelectedIndex(n);
			if (ampRow!=null) ampRow.setSelectedIndex(n);
			
			if (clipView!=null) clipView.setSelectedIndex(n);
			if (caPanelD!=null) caPanelD.setSelectedIndex(n);
			
			if (envSelector!=null) envSelector.setNumber(n);

			if (mixerRowB!=null) mixerRowB.setNumber(n);
			if (envelopeSource!=null) envelopeSource.setNumber(n);
			if (mixerRowD!=null) mixerRowD.setNumber(n);

			if (callback!=null) selectIndex(positionIndex);
			if (followPlayback) selectEntry(n, false);
		}
	}
	
	@Override
	protected void setTrackPosition(int position)
	{
		super.setTrackPosition(position);
		if (callback!=null) callback.setPair(nextPlaylistIndex, playlist.position);
		if (followPatch) setPosition(nextPlaylistIndex, false, false);
	}
	
	@Override
	protected void setPaused(boolean paused)
	{
		// loopMode is compared against the requested state to detect a pause change, and view
		// errors are ignored so they never block the state switch.
		boolean hn = loopMode;
		super.setPaused(paused);
		if (paused!=hn)
		{
			try{
			
				if (clockSource!=null) clockSource.setChecked(paused);
				if (ampRow!=null) ampRow.setChecked(paused);
				
				if (clipView!=null) clipView.setChecked(paused);
				if (caPanelD!=null) caPanelD.setChecked(paused);
			}catch(RuntimeException ere){;}
		}
	}
	
	protected void setPlayPosLinked(boolean flag, Context context)
	{
		followPlayback = flag;
		
		// The follow-playback flag is persisted with commit, which writes synchronously, so the
		// setting is already stored when the views are updated.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("editPlayPosLinked", flag);
		editor.commit();
		
		// When following is turned on, the selection jumps straight to the playing pattern.
		if (flag) selectEntry(patternIndex, false);
		try
		{
			if (clockSource!=null) clockSource.setToggleOn(flag);
			if (ampRow!=null) ampRow.setToggleOn(flag);
			
			if (clipView!=null) clipView.setToggleOn(flag);
			if (caPanelD!=null) caPanelD.setToggleOn(flag);
		}catch(RuntimeException ere){;}
	}


	@Override
	protected void clearTrack(int voice)
	{
		super.clearTrack(voice);
		updateSwitchMode();
	}
	
	@Override
	protected void setMuteState(boolean flag, boolean sendCommand)
	{
		boolean hn = muted;
		super.setMuteState(flag, sendCommand);
		if (flag!=hn)
		{
			refreshLfoToggles();
			refreshLfoPanel();
			refreshLfoMode();
			refreshChannelStates();
			refreshChannelLevels();
		}
	}
	
	void confirmMasterLock(boolean flag, Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The confirmation dialog is shown only when the flag is being turned on and the user has
		// not disabled the prompt; otherwise mute is applied directly.
		if (prefs.getBoolean("showMasterLockConfirm", true) && flag)
		{
			Resources resources = context.getResources();
			
			com.jalvilix.android.common.ui.ScreenBase.showMessageDialog(context, resources.getString(ResourceIds.masterLockTitle), resources.getString(ResourceIds.masterLockMessage), "showMasterLockConfirm", 
				new MasterLockConfirmListener(this, flag),
				new MasterLockCancelListener(this)
			);
		}
		else
		{
			setMuteState(flag, true);
		}
	}
	
	@Override
	protected void setSoloState(boolean flag, boolean sendCommand)
	{
		boolean hn = soloed;
		super.setSoloState(flag, sendCommand);
		if (flag!=hn)
		{
			if (arpPanelB!=null) arpPanelB.setPageChecked(flag);
			if (arpPanel!=null) arpPanel.setPageChecked(flag);
			if (automationLane!=null) automationLane.setSelectedM(flag);
			
		}
	}
	
	void confirmMonoLock(boolean flag, Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same rule as the master lock: only enabling solo asks for confirmation.
		if (prefs.getBoolean("showMonoLockConfirm", true) && flag)
		{
			Resources resources = context.getResources();
			
			com.jalvilix.android.common.ui.ScreenBase.showMessageDialog(context, resources.getString(ResourceIds.monoLockTitle), resources.getString(ResourceIds.monoLockMessage,resources.getString(ResourceIds.monoLockMessageArg)), "showMonoLockConfirm", 
				new MonoLockConfirmListener(this, flag),
				new MonoLockCancelListener(this)
			);
		}
		else
		{
			setSoloState(flag, true);
		}
	}
	
	@Override
	public void setPatternLength(int targetTime)
	{
		int gh = getPatternLength();
		super.setPatternLength(targetTime);
		int oof = getPatternLength();
		
		if (gh!=oof)
		{
			// If the selected bank offset no longer fits inside the new pattern length, it is
			// reset to 0.
			if (oof<bankOffset+1) bankOffset = 0;

			if (channelViews!=null)
			{
				updateVoiceStates();
				updateVoices();
			}
			if (rowButtons!=null)
			{
				updateRowEnabled();
				updateRowState();
			}
			if (dfRows!=null)
			{
				refreshStepEnabled();
				refreshStepNotes();

			}
			if (faders!=null)
			{
				refreshLevelEnabled();
				refreshLevelRows();
			}
			startRefreshTimer();
		}
	}
	
	@Override
	public void setPatternLengthAndState(int targetTime, boolean flag)
	{
		int gh = getTimeSignature();	
		super.setPatternLengthAndState(targetTime, flag);
		int oof = getTimeSignature();
		
		if (gh!=oof)
		{
			applyRowStates();
			if (channelViews!=null)
			{
				updateVoiceLights();
				updateVoices();
			}
			if (rowButtons!=null)
			{
				updateRowStripes();
				updateRowState();
			}
			
			if (dfRows!=null)
			{
				refreshStepShades();
				refreshStepNotes();
			}
			
			if (faders!=null)
			{
				refreshLevelShades();
				refreshLevelRows();
			}
			startRefreshTimer();
		}
	}
	
	@Override
	public void setTempoInternal(float tempoVal, boolean syncWithMidi, boolean resetTimer)
	{
		float gp = getTempo();
		super.setTempoInternal(tempoVal, syncWithMidi, resetTimer);
		if (gp !=getTempo())
		{
			if (resetTimer)
			{
				loadSavedHarmony();
			}
			startRefreshTimer();
		}
	}

	
	@Override
	public void setStepCount(int targetSteps)
	{
		int cx = getStepCount();
		super.setStepCount(targetSteps);
		if (cx!=getStepCount())
		{
			if (!followPlayback)
			{
				if (currentBank!=0)
				{
					selectEntry(0, false);
				}
				else
				{
					if (dfRows!=null) refreshStepNotes();	
				}
			}
			else
			{
				if (dfRows!=null) refreshStepNotes();
			}

			startRefreshTimer();
		}
	}

	void nextEntry()
	{
		int itemIndex = currentBank;
		selectEntry(itemIndex+1, true);
		if (arpPanel!=null) arpPanel.setTime(bankOffset, currentBank);
		if (arpPanelB!=null) arpPanelB.setTime(bankOffset, currentBank);
		if (automationLane!=null) automationLane.setPosition(bankOffset, currentBank);
		if (detailView!=null) detailView.setTime(bankOffset, currentBank);
	}

	void previousEntry()
	{
		int itemIndex = currentBank;
		selectEntry(itemIndex-1, true);
		if (arpPanel!=null) arpPanel.setTime(bankOffset, currentBank);
		if (arpPanelB!=null) arpPanelB.setTime(bankOffset, currentBank);
		if (automationLane!=null) automationLane.setPosition(bankOffset, currentBank);
		if (detailView!=null) detailView.setTime(bankOffset, currentBank);
	}
	
	public void selectEntry(int n, boolean pq)
	{
		int bankIdx = currentBank;
		
		int trackLength = getStepCount();
		int lastEntry = trackLength-1;
		// Selection wraps in both directions: -1 goes to the last step and one past the last goes
		// to 0.
		if (n<0) n = lastEntry;
		else if (n>lastEntry) n = 0;
		
		if (bankIdx!=n)
		{
			if (pq && followPlayback)
			{
				// When the playing step is not the current pattern, the seek lands one step
				// earlier, seemingly to allow for the advance to the next step.
				if (currentStep!=patternIndex) seekTo(n-1);
				else seekTo(n);
			}
			int y = n;
			currentBank = y;
			applyStepMask(currentBank);

			// In bulk mode the envelope and voice refresh are skipped; setOctave refreshes the
			// envelope for that mode instead.
			if (!bulkMode)
			{
				updateEnvelope();
				updateVoices();
				
				if (dualMode) changePattern(bankOffset, true);
			}

			if (ampRow!=null)
			{
				ampRow.setSteps(currentBank, false, accentSteps);
				updateRowState();
			}
		
			if (clipView!=null)
			{
				clipView.setSteps(currentBank, false, accentSteps);
				refreshStepNotes();	
			}
			if (caPanelD!=null)
			{
				caPanelD.setSteps(currentBank, false, accentSteps);
				refreshLevelRows();
			}
		}
	}
	
	protected void updateTranspose(boolean group)
	{
		PatchedVoice voice = getCurrentTrack();
		byte offset0;
		if (group) 
		{
			offset0 = voice.getTranspose(currentBank, currentHarmony.multiplier, currentHarmony.beats);
			// -128 marks that there is no step transpose, so the value falls back to parameter 14.
			if (offset0==-128) offset0 = voice.params.getValue(14);	
		}
		else
		{
			if (dualMode)
			{
				offset0 = currentParameterValue(14, voice);
				if (offset0==-128) offset0 = voice.params.getValue(14);		
			}
			else
			{
				offset0 = voice.params.getValue(14);
			}
		}
		// A MIDI note maps to an octave as note/12-1; for example note 60 gives 4, and the result
		// is clamped later to 0..7.
		setOctave(offset0/12-1, false);	
	}

	protected void setOctave(int oct, boolean recode)
	{
		int oot = octaveBase;
		// Octaves are clamped to 0..7, and the dependent views only refresh on an actual change.
		if (oct<0) oct = 0;
		else if (oct>7) oct = 7;
		
		if (oot!=oct)
		{
			octaveBase = oct;
			
			if (bulkMode)
			{
				updateEnvelope();
			}
			if (arpBlock!=null)
			{
				arpBlock.setOctave(octaveBase);
				refreshOctaveRows();
			}

			if (recode)
			{
				updateVoices();
				updateNoteButtons();
			}
		}
	}
	
	protected void updateOctaveFromPreset()
	{
		// -128 means there is no base note for this step, and in that case the octave is left
		// unchanged.
		byte oct = getCurrentVoice().getBaseNote(currentBank, currentHarmony.multiplier, currentHarmony.beats);
		
		if (oct!=-128)
		{
			setOctaveB(oct/12-1, false);
		}		
	}
	
	protected void setOctaveB(int oct, boolean recode)
	{
		int oot = baseOctave;
		if (oct<0) oct = 0;
		else if (oct>7) oct = 7;
		
		if (oot!=oct)
		{		
			baseOctave = oct;
			
			if (cvPanel!=null)
			{
				cvPanel.setValue(baseOctave);
				refreshStepOctaves();
			}
	
			// voiceCountC follows the clamped base octave.
			voiceCountC = oct;

			if (filterBlockB!=null)
			{
				filterBlockB.setOctave(baseOctave);
			}
			if (recode)
			{
				refreshStepNotes();
			}
		}
	}
	
	public int nextLayerA()
	{
		// Layers cycle 2, 3, 4 and back to 2.
		int jt = gridA+1;
		if (jt>4) jt = 2;
		return jt;
	}
	
	public int nextLayerB()
	{
		int jt = displayMode+1;
		if (jt>4) jt = 2;
		return jt;
	}
	
	public int nextIndexB()
	{
		int jt = currentStep2+1;
		if (jt>=fourIndexes.length) jt = 0;
		return jt;
	}
	
	public int nextIndexA()
	{
		int jt = bankIndex+1;
		if (jt>=fourIndexes.length) jt = 0;
		return jt;
	}

	public int nextIndexC()
	{
		int jt = headerMode+1;
		if (jt>=routeIndices.length) jt = 0;
		return jt;
	}
	
	public int nextMode(int mode)
	{
		// With accent B enabled there are only two modes, 0 and 1; otherwise there are three, 0 to
		// 2.
		if (enableAccentB)	mode = nextModeCycle(mode);
		else
		{
			mode = mode+1;
			if (mode>2) mode = 0;	
		}
		return mode;
	}
	
	public int nextModeCycle(int mode)
	{
		mode = mode+1;
		if (mode>1) mode = 0;	
		return mode;
	}

	public void setPanelMode(int mode)
	{
		if (mode!=gridA)
		{
			int tmode = gridA;
			gridA = mode;
			if (arpPanel!=null)
			{
				try{
				// In panel mode 4 long-clicks on the arp button are turned off, and they are
				// turned back on only when leaving mode 4.
				if (gridA==4 && tmode!=4)
				{
					arpPanel.iconTextButton.setLongClickable(false);
				}
				else if (gridA!=4 && tmode==4)
				{
					arpPanel.iconTextButton.setLongClickable(true);
				}
				updateMasterPanel();
				refreshKeyPads();
				}catch(RuntimeException ere){}
			}
		}
	}	

}
