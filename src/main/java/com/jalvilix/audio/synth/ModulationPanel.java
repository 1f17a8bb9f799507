package com.jalvilix.audio.synth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.ResourceIds;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.engine2.TrackBase;
import com.jalvilix.audio.engine2.TrackSetup;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.panel.AutomationLane;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.synth.panel.DisplayHost;
import com.jalvilix.audio.ui.panel.DrawableStateControl;
import com.jalvilix.audio.synth.panel.DrumPanel;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.synth.panel.LevelMeter;
import com.jalvilix.audio.ui.panel.MemoryUsageView;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.synth.panel.PatternPositionView;
import com.jalvilix.audio.synth.panel.PitchPanel;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.PressableLabelIconButton;
import com.jalvilix.audio.ui.panel.SliderControl;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.synth.panel.StepRangeSelector;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;
import com.jalvilix.audio.synth.panel.TrackSlotView;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;

public class ModulationPanel extends StepSequencer implements MidiParserListener {

	public static boolean softTransition=true;
	static final int[] knobMap1=new int[]{0,1,2,3,4,5};
	static final int[] fourIndexes=new int[]{0,1,2,3};
	static final int[] routeIndices=new int[]{0,1,2,3};
	public static int activeBank=0;
	public static boolean animationsEnabled=true;
	public static boolean autoRefresh2=true;

	public DrawableStateControl[] channelViews;
	StepPanelControls sequencePanel;
	ButtonGridState[] upperSelectors;
	KnobPanel sidePanel;
	public EqControls detailView;
	ValuePanel arpBlock;
	StepRangeSelector ampRow;
	KeyboardState noteGrid;
	/** Key views */
	PressableIconButton[] trackButtons;
	TogglePanel chorusBlock;
	MixerStripState mixerStrip;
	StepRangeSelector clockSource;
	DisplayHost displayHost;
	NumberLabel envSelector;
	ViewBackgroundControl[] edRowsA;
	ViewBackgroundControl[] edRowsB;
	NumberLabel envelopeSource;
	ViewBackgroundControl[] edRowsC;
	ViewBackgroundControl[] edRowsD;
	public PatternPositionView arpPanel;
	public PatternPositionView arpPanelB;
	boolean highlightSteps;
	boolean dualMode;
	PitchPanel pitchPanel;
	StepRangeSelector clipView;
	ButtonGridState[] lowerSelectors;
	LevelMeter[] levelMeters;
	SliderControl secondaryStrip;
	public DrumPanel drumPanel;
	PressableLabelIconButton[] faders;
	StepRangeSelector extraStepRow;
	AutomationLane automationLane;
	TrackSlotView[] trackSlotViews;
	ToggleSliderControl levelSliderPanel;
	public int currentBank;
	boolean bulkMode;
	MemoryUsageView memoryListener;
	boolean busy = false;
	public int selectionIndex = 0;
	boolean syncPending = false;
	int syncCounter = 0;
	public boolean bound = false;
	public boolean compactMode = false;
	public int lastMode = 0;
	public int layoutMode = 0;
	public int layoutMode2 = ModulationPanel.startInSynthMode ? 2 : 0;
	int bankOffset = 0;
	int octaveBase = 4;
	TickListener refreshTickListener = new PanelTickListener(this);
	PeriodicThread refreshThread = null;
	/** Current selected step */
	int selectedStep = -1;

	/** Starts the low-priority refresh thread that ticks every 500 ms. */
	public synchronized void startRefreshThread() {
		// A second call while the thread runs does nothing, so at most one refresh thread exists.
		if (refreshThread == null) {
			PeriodicThread thread = new PeriodicThread(refreshTickListener, 500L);
			// Priority 1 is the lowest Java thread priority, so the refresh ticks yield to other
			// work.
			thread.setPriority(1);
			refreshThread = thread;
			thread.start();
		}
	}

	public synchronized void stopRefreshThread() {
		if (refreshThread != null) {
			refreshThread.shutdown();
			// Clearing the field lets a later startRefreshThread create a new thread.
			refreshThread = null;
		}
	}

	void clearVoiceSelection() {
		try {
			if (autoRefresh2) {
				if (displayHost != null)	displayHost.update(displayState);
			}
			if(isRecordingOutput())	refreshTrackSelection();
		}
		catch (java.lang.RuntimeException e) {
		}
	}

	protected void refreshTrackSelection() {
		// Memory usage is pushed only when a listener is bound and export settings are available.
		// Failures leave the previous display in place.
		if (memoryListener != null) try {
        	ExportSettings export = getExportSettings();
        	if (export != null) memoryListener.setMemory(export.getUsedMemory(),export.getMaxMemory());
         }
		catch (Exception e) {
		}
	}
	
	public void setListener(MemoryUsageView listener) {
		memoryListener=listener;
		refreshTrackSelection();
	}
	
	public void clearPatternSelection() {
		memoryListener=null;
	}

	public void bindSliderPanel(ToggleSliderControl value) {
		VerticalSeekBar slider=value.slider;
		// The slider covers 0..200, and the level offset is stored shifted by 100, so slider 100
		// means offset 0.
		slider.setRange(200);
		slider.setListener(new ScaledSeekChange(this,slider));
		value.label.setOnClickListener(new ValueResetClickListener(this,slider));
		value.label.setOnLongClickListener(new ValueResetLongClickListener(this,slider));
		// The offset +100 puts the slider at its centre for a zero offset.
		slider.setValue(AudioSession.engine.getLevelOffset()+100);
		levelSliderPanel=value;
	}
	
	public void clearSliderPanel() {
		levelSliderPanel=null;
	}

	public void refreshSlider() {
		if (levelSliderPanel != null) try {
			levelSliderPanel.setEnableButtonEnabled(!isRecordingInput());
		}
		catch (java.lang.RuntimeException e) {
		}
	}

	public void bindRows(ViewBackgroundControl[] rows, NumberLabel edit) {
		edRowsA=rows;
		applyRowState(edRowsA);
		// New rows start with no selected step, so the next setSelectedStep redraws from the
		// start.
		resetSelectedStep();
		if (edit != null) {
			envSelector=edit;
			// The new label shows the current pattern index as soon as it is bound.
			envSelector.setNumber(patternIndex);
		}
	}
	
	public void clearRows() {
		edRowsA=null;
		envSelector=null;
	}
	
	public void bindRowsB(ViewBackgroundControl[] rows, NumberLabel edit) {
		edRowsC=rows;
		applyRowState(edRowsC);
		resetSelectedStep();
		if (edit != null) {
			envelopeSource=edit;
			// The new label shows the current pattern index as soon as it is bound.
			envelopeSource.setNumber(patternIndex);
		}
	}
	
	public void clearRowsB() {
		edRowsC=null;
		envelopeSource=null;
	}

	void setPattern(int step) {
		changePattern(step, false);
	}
	
	void changePattern(int step, boolean prep) {
		int oldBeat=bankOffset;
		// A step at or past the harmony's beat count wraps to 0, so bankOffset always stays below
		// currentHarmony.beats.
		if (currentHarmony.beats < step+1) step = 0;
		bankOffset = step;
		// prep forces the reload even when the step did not change, so stored values can be
		// reapplied to the same step.
		if (oldBeat != bankOffset || prep) {
			// Stored per-step values are pushed into the voices and effects only while stopped.
			// While running, only the displays below follow the new step.
			if (!running) { 
				// -128 marks a parameter without a stored value
				PatchedVoice[] layers=currentHarmony.patchedVoices;
				int k=0;
				for (int l=layers.length;k<l;k++) {
					PatchedVoice layer=layers[k];
					int o=layer.paramCount;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,layer);
						if (val != -128) {
							// Parameter 15 of a patched voice is kept in pitchBend instead of the
							// params list.
							if (p == 15) layer.pitchBend=val;
							else layer.params.set(p,val);
							// Parameter 14 is stored but not pushed through applyLayerParam.
							if (p != 14) applyLayerParam(k,p,val,-1,-1,false);
						}
					}
				}
				NoteGridPart[] voices=currentHarmony.noteParts;
				k=0;
				for (int l=voices.length;k<l;k++) {
					NoteGridPart voice=voices[k];
					int o=voice.paramCount;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,voice);
						if (val != -128) {
							voice.params.set(p,val);
							applyVoiceParam(k,p,val,-1,-1,false);
						}
					}
				}
				InsertEffect[] groups=currentHarmony.groupEffects;
				k=0;
				for (int l=groups.length;k<l;k++) {
					InsertEffect group=groups[k];
					int o=group.paramCount;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,group);
						if (val != -128) {
							group.params.set(p,val);
							applyGroupParam(p,val,k,-1,-1);
						}
					}
				}
				InsertEffect[] inserts=currentHarmony.insertEffects;
				k=0;
				for (int l=inserts.length;k<l;k++) {
					InsertEffect insert=inserts[k];
					int o=insert.paramCount;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,insert);
						if (val != -128) {
							insert.params.set(p,val);
							applyInsertParam(p,val,k,-1,-1);
						}
					}
				}
				SendEffect sends=currentHarmony.sendEffect;
				int p=0,o=sends.paramCount;
				for (;p<o;p++) {
					byte val=readByte(p,sends);
					if (val != -128) {
						sends.params.set(p,val);
						applySendParam(p,val,-1,-1);
					}
				}
				// parameter 1 of the preset state is stored as a short, -32640 marks no stored value
				PresetState state=currentHarmony.presetState;
				o=state.paramCount;
				for (p=0;p<o;p++) {
					// Parameter 1 is skipped by the byte path, so its params entry is left
					// unchanged here. It is handed only to onShortCommand.
					if (p == 1) {
						short val=readShort(1,state);
						if (val != -32640) onShortCommand(1,val);
					}
					else {
						byte val=readByte(p,state);
						if (val != -128) {
							state.params.set(p,val);
							applyStateParam(p,val,-1,-1);
						}
					}
				}
			}
			// This runs whenever the step changed or prep is set, whether or not values were
			// reloaded, so the step views always show the new position.
			updateVoices();
			if (arpPanel != null) arpPanel.setTime(step,currentBank);
			if (arpPanelB != null) arpPanelB.setTime(step,currentBank);
			if (automationLane != null) automationLane.setPosition(step,currentBank);
			if (detailView != null) detailView.setTime(step,currentBank);
			updateStepDisplay(false);
		}
	}
	
	public void updateVoices() {
		if (this.channelViews != null) try {
			TrackBase track=getCurrentTrack();
			StepSequence[] pages=track.stepPages[currentBank];
			boolean dual=dualMode;
			boolean bulkMode=this.bulkMode;
			DrawableStateControl[] views=this.channelViews;
			int k=0;
			for (int l=views.length;k<l;k++) {
				StepSequence page=pages[k];
				DrawableStateControl v=views[k];
				if (bulkMode) {
					byte param14;
					if (dual) {
						// In dual mode a stored per-step value for parameter 14 takes precedence.
						// -128 falls back to the track's own parameter.
						param14=readByte(14,track);
						if (param14 == -128) param14=track.params.get(14);
					}
					else {
						param14=track.params.get(14);
					}
					// Channel k stands for MIDI note (octaveBase+1)*12+k. With octaveBase 4 that
					// is note 60+k, and the view is selected when it equals parameter 14.
					boolean selected=k == param14-(octaveBase+1)*12;
					byte tie=(byte)((octaveBase+1)*12 + k);
					// Notes above 108 are shown as out of key range.
					boolean key=!(tie > 108);
					// Octave number of the note, e.g. tie 62 gives (62-2)/12-1 = 4.
					int voiceNumber = (tie-(tie%12))/12 - 1;
					v.showKeyState(selected,key,voiceNumber);
				}
				else if (dual) {
					boolean link=k == bankOffset;
					v.updateIcons(page.tied,page.slide,highlightSteps,link);
				}
				else {
					v.selectIcon(page.tied,page.slide,highlightSteps);
				}
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	void updateVoiceStates() {
		if (channelViews != null) try {
			int beats=getPatternLength();
			int k=0;
			// Channels past the pattern length are disabled, except in bulk mode, where every
			// channel stays usable.
			for (int l=channelViews.length;k<l;k++) channelViews[k].setEnabled(k < beats || bulkMode);
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	void updateVoiceLights() {
		if (channelViews != null) try {
			int k=0,l;
			if (bulkMode) {
				k=0;
				for (l=channelViews.length;k<l;k++) channelViews[k].setAlternateStyle(true);
			}
			else {
				int beatSize=getTimeSignature();
				k=0;
				for (l=channelViews.length;k<l;k++) {
					// Steps are grouped by beat size and every second group gets the alternate
					// style. With beatSize 4, steps 4..7 and 12..15 are alternate.
					int section=k/beatSize;
					channelViews[k].setAlternateStyle(section%2 == 1);
				}
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	void applyRowStates() {
		if (edRowsB != null) applyRowState(edRowsB);
		if (edRowsC != null) applyRowState(edRowsC);
		if (edRowsD != null) applyRowState(edRowsD);
		if (edRowsA != null) applyRowState(edRowsA);
	}
	
	void applyRowState(ViewBackgroundControl[] rows) {
		try {
			int beatSize=getTimeSignature();
			int k=0,l=rows.length;
			for (;k<l;k++) {
				// Rows on the first step of each beat are marked active, e.g. 0, 4, 8, 12 for a
				// beat size of 4.
				rows[k].setActive(k%beatSize == 0);
				// The playhead row is lit only while animations are on and the sequencer is not
				// muted.
				if (animationsEnabled && !mutedFlag && playheadFrame == k) rows[k].setAlternateOn();
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	void applyRowsActive() {
		if (edRowsB != null) activateRows(edRowsB);
		if (edRowsC != null) activateRows(edRowsC);
		if (edRowsD != null) activateRows(edRowsD);
		if (edRowsA != null) activateRows(edRowsA);
	}
	
	void activateRows(ViewBackgroundControl[] rows) {
		try {
			int k=0,l=rows.length;
			for (;k<l;k++) {
				if (animationsEnabled && playheadFrame == k) rows[k].setAlternateOn();
				else rows[k].setAlternateOff();
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}

	void updateSelectedRow() {
		try {
			// An out-of-range playheadFrame throws here. The catch below then stops the remaining
			// row groups from being lit.
			int k=playheadFrame; 
			if (edRowsB != null) edRowsB[k].setAlternateOn();
			if (edRowsC != null) edRowsC[k].setAlternateOn();
			if (edRowsD != null) edRowsD[k].setAlternateOn();
			if (edRowsA != null) edRowsA[k].setAlternateOn();
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	void resetSelectedStep() {
		selectedStep = -1;
	}
	
	void setSelectedStep(int step) {
		int old=selectedStep;
		// Setting the same step again does nothing. When animations are off, the new step is still
		// stored but the rows are not redrawn.
		if (step != old) {
			selectedStep=step;
			if (animationsEnabled)
			{
				if (edRowsB != null) ModulationPanel.moveSelection(edRowsB,step,old);
				if (edRowsC != null) moveSelection(edRowsC,step,old);
				if (edRowsD != null) moveSelection(edRowsD,step,old);
				if (edRowsA != null) moveSelection(edRowsA,step,old);
			}
		}
	}
	
	/** Switches the highlight of the steps between the old and the new position. */
	static void moveSelection(ViewBackgroundControl[] rows, int state, int old) {
		try {
			int l=rows.length;
			if (state > old) {
				int beat=old+1;
				for (;beat <= state && beat < l;beat++) rows[beat].setAlternateOn();
			}
			else if (state < old) {
				int beat=state+1;
				for (;beat <= old && beat < l;beat++) rows[beat].setAlternateOff();
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	public void deactivateAllRows() {
		if (edRowsB != null) deactivateRows(edRowsB);
		if (edRowsC != null) deactivateRows(edRowsC);
		if (edRowsD != null) deactivateRows(edRowsD);
		if (edRowsA != null) deactivateRows(edRowsA);
	}
	
	public void deactivateRows(ViewBackgroundControl[] rows) {
		try {
			int k=0,l=rows.length;
			for (;k<l;k++) {
				if (animationsEnabled && playheadFrame == k) rows[k].setAlternateOn();
				else rows[k].setAlternateOff();
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}

	public void updateKeyLabels() {	
		if (trackButtons != null) try {
			TrackSetup host=currentHarmony;
			int k=0;
			// There are 12 track buttons. Layout mode 1 shows voices 12..23 on them, and voices at
			// or past defaultVoiceCount leave their button unchanged.
			for (;k < 12;k++) {
				int b=k;
				if (layoutMode == 1) b += 12;
				if (b < defaultVoiceCount) {
					trackButtons[k].setFullText(host.getDisplayName(host.patchedVoices[b]));
				}
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	public void updateKeyLabel(int s) {
		PressableIconButton[] buttons=trackButtons;
		try {
			if (buttons != null) {
				int setting=s;
				// Maps voice index s to its button. Voices not on the visible page of 12 are
				// ignored.
				if (layoutMode == 1) setting-=12;
				if (setting >= 0 && setting < 12) {
					TrackSetup host=currentHarmony;
					// The bound check uses the voice index, not the button index.
					if (s < defaultVoiceCount) {
						PressableIconButton key=trackButtons[setting];
						PatchedVoice voice=host.patchedVoices[s];
						// Modes 4 and 5 are passed as the last flag to every key.
						key.setFlags(voice.muted,voice.soloed,s == currentVoice,lastMode == 4 ||
								lastMode == 5);
						key.setFullText(host.getDisplayName(voice));
					}
				}
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	public void updateKeys() {
		if (trackButtons != null) try {
			TrackSetup host=currentHarmony;
			int k=0;
			for (;k < 12;k++) {
				int b=k;
				if (layoutMode == 1) b += 12;
				if (b < defaultVoiceCount) {
					PressableIconButton view=trackButtons[k];
					PatchedVoice voice=host.patchedVoices[b];
					view.setFlags(voice.muted,voice.soloed,b == currentVoice,lastMode == 4 ||
							lastMode == 5);
					view.setFullText(host.getDisplayName(voice));
				}
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	public void refreshAll() {
		syncLinkedDisplay(); updateTracks();
		refreshKeyNotes();refreshLevelValues();pushTrackLevels();refreshValues2();refreshKeyPadLabels();refreshPadColors();
	}
	
	public void refreshAllPanels() {
		refreshPanelsFull(true);
	}
	
	public void refreshPanelsFull(boolean poll) {
		pushToControls();
		refreshNoteValues();
		refreshSlotValues();
		refreshStepColors();
		if (poll) {
		refreshValues2();
		refreshKeyPadLabels();
		refreshPadColors();
		}
	}
	
	void updateTracks() {
		if (trackButtons != null) {
			int k=0;
			try {
				for (;k < 12;k++) {
					PressableIconButton view=trackButtons[k];
					int b=k;
					if (layoutMode == 1) b += 12;
					if (b < defaultVoiceCount) 
						view.setFullText(currentHarmony.patchedVoices[b].getLabel());
				}
			}
			catch (java.lang.RuntimeException e) {
			}
		}
	}
	
	/**
	 * Shows a hint toast if the number of sequencer tracks has not been stored yet.
	 */
	void showSequencerToast(Context context) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// -1 means the track count was never stored, and only then is the hint shown.
			int nr = prefs.getInt("nrOfSequencerTracks",-1);
			boolean saveSequencer = (nr != -1);
			
			if (!saveSequencer) {
				java.lang.String message = context.getResources().getString(ResourceIds.sequencerTracksHint);
				Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e) {
		}
	}
	
	void showSynthToast(Context context) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// -1 means the track count was never stored, and only then is the hint shown.
			int nr = prefs.getInt("nrOfSynthTracks",-1);
			boolean saveSynth = (nr != -1);
			
			if (!saveSynth) {
				java.lang.String message = context.getResources().getString(ResourceIds.synthTracksHint);
				Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e) {
		}
	}
	
	public void reloadAll() {
		refreshPadsFull();
		refreshKeyPads();
		updateKeys();
		refreshAllStrips();
		refreshKeys();
		refreshLevels2();
		pushTrackStates();
		refreshNoteSlots();
		refreshSlots();
		refreshStepLevels();
	}
	
    boolean handleCommand2(int message) {
    // For messages 4 and 5, allow is still false when returned. Every other message returns true.
    boolean allow=false;  
    switch (message) {
            case 0:
            case 1: {
            // Messages 0 and 1 set global flag 99 to true only when the harmony is not linked.
            if (!currentHarmony.linked) allow=true;
            setGlobalBool(allow,99);
            break;
            }
            case 2: {
            currentHarmony.clearAllLinks();
            clearHeaders();
            reloadAll();
            break;
            }
            case 3: {
            currentHarmony.clearActiveFlags();
            clearHeaders();
            reloadAll();
            // Unlike message 2, message 3 also clears headers 0 and 1 and band headers 0 and 1
            // after the reload.
            clearHeader(0);
            clearHeader(1);
            clearBandHeader(0);
            clearBandHeader(1);
            break;
            }
            case 4:
            case 5: {
            return allow;
            }
            default: {}
        }
        return true;
    }   

	@Override
	protected void onValueChanged(int step) {
		super.onValueChanged(step);
		updateVisuals();
	}

	@Override
	protected void onSelectionChanged(int step) {
		super.onSelectionChanged(step);
		// During playback, selection, end and latch-off changes skip the strip update. Value
		// changes, resets and latch-on always refresh.
		if (!isPlaying()) updateVisuals();
	}

	@Override
	protected void onReset() {
		super.onReset();
		updateVisuals();
	}

	@Override
	protected void onEndChange() {
		super.onEndChange();
		if (!isPlaying()) updateVisuals();
	}

	@Override
	protected void enableLatch() {
		super.enableLatch();
		updateVisuals();
	}

	@Override
	protected void disableLatch() {
		super.disableLatch();
		if (!isPlaying()) updateVisuals();
	}
	
	void updateVisuals() {
		if (secondaryStrip != null) try {
			// In compact mode the strip is shown in the stop state regardless of playback.
			secondaryStrip.setStates(compactMode,compactMode ? STATE_MODE_STOP : isPlaying());
		}
		catch (java.lang.RuntimeException e) {
		}
		if (mixerStrip != null) try {
			mixerStrip.setStates(bound,bound ? STATE_MODE_STOP : isPlaying());
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	void setEditFlags(boolean copy, boolean paste) {
		if (mixerStrip != null) try {
			mixerStrip.valueControl.copyEnabled=copy;
			mixerStrip.valueControl.pasteEnabled=paste;
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	public void refreshMixer() {
		if (mixerStrip != null) try {
			mixerStrip.setStates(bound,bound ? STATE_MODE_STOP : isPlaying());
			if (bound) mixerStrip.modeButton.setValue(onLabelIndex);
			else mixerStrip.modeButton.setValue(offLabelIndex);
			// Swing is displayed shifted by 50, so a swing of 50 reads as 0.
			mixerStrip.valueControl.setValue(getSwing()-50);
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	void updateEffects() {
		updateEnvelope();
		if (ampRow != null) {
			ampRow.setSteps(currentBank,false,accentSteps);
		}
		if (clipView != null) {
			clipView.setSteps(currentBank,false,accentSteps);
		}
		if (extraStepRow != null) {
			extraStepRow.setSteps(currentBank,false,accentSteps);
		}
	}

	@Override
	public void toggleAccent() {
		super.toggleAccent();
		refreshBankSelection(currentBank);
		updateEffects();
	}

	@Override
	public void setAccentMode(int state) {
		super.setAccentMode(state);
		refreshBankSelection(currentBank);
		updateEffects();
	}
	
	void updateEnvelope() {
		if (clockSource != null) try {
			if (bulkMode) {
				// In bulk mode the row is driven by octaveBase instead of the current bank and is
				// flagged with true.
				clockSource.setSteps(octaveBase,true,accentSteps);
			}
			else {
				clockSource.setSteps(currentBank,false,accentSteps);
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}

	void setTrackVolume(int index) {
		writeBankValue(index,9,(byte)readParam(currentHarmony.patchedVoices[index],9),true,25);
		if (index == currentVoice) updateVolumeKnob();
		if (trackSlotViews != null && layoutMode2 != 2) updateChannelSlot(index);
		if (arpBlock != null) updateGateState();
		if (drumPanel != null) refreshVolumeView();
		if (secondaryStrip != null) pushVolume();
	}
	
	void setTrackTranspose(int index) {
		writeVoiceValue(index,3,(byte)readParam(currentHarmony.noteParts[index],3),true,88);
		if (index == currentTrack) refreshEnvelopeView();
		if (trackSlotViews != null && layoutMode2 == 2) updateChannelSlot(index);
		if (pitchPanel != null) refreshPitch();
		if (sidePanel != null) refreshSidePanelLevel();
	}
	
	boolean toggleTrackMute(int index) {
		// The new mute state is the inverse of the stored one. Any value other than 1 counts as
		// unmuted.
		boolean mute=currentHarmony.patchedVoices[index].params.getInt(1) != 1;
		writeBankByte(index,1,mute ? (byte)1 : (byte)0,26);
		if (index ==currentVoice && chorusBlock != null) {
			chorusBlock.setCheckedA(mute);
		}
		// Slot views follow voice changes only outside layout mode 2, and note-part changes only
		// in layout mode 2.
		if (trackSlotViews != null && layoutMode2 != 2) updateChannelSlot(index);
		if (arpBlock != null) updateGateState();
		if (drumPanel != null) refreshVolumeView();
		if (secondaryStrip != null) pushVolume();
		return mute;
	}
	
	boolean toggleTrackFlag(int index) {
		// The new flag is the inverse of the stored one. Any value other than 1 counts as off.
		boolean state=currentHarmony.noteParts[index].params.getInt(0) != 1;
		writeVoiceLevel(index,0,state ? (byte)1 : (byte)0,89);
		if (index ==currentTrack && detailView != null) refreshEnvelopeView();
		if (trackSlotViews != null && layoutMode2 == 2) updateChannelSlot(index);
		if (pitchPanel != null) refreshPitch();
		if (sidePanel != null) refreshSidePanelLevel();
		return state;
	}	
	
	void updateVolumeKnob() {
		if (chorusBlock != null) try {
			if (dualMode) {
				PatchedVoice voice=getCurrentTrack();
				byte value=readByte(9,voice);
				// In dual mode a stored per-step volume is shown. -128 falls back to the voice's
				// own parameter 9.
				chorusBlock.setIndexA(value == -128 ? (int)voice.params.get(9) : (int)value);
			}
			else {
				chorusBlock.setIndexA(getCurrentTrack().params.get(9));
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
}
