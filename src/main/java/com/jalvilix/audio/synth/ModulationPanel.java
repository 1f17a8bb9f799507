package com.jalvilix.audio.synth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.jalvilix.android.common.dialog.ConfirmDialog;
import com.jalvilix.android.common.seekbar.CustomProgressBar;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.ReleaseAware;
import com.jalvilix.android.common.xypad.CustomXyPad;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.ByteAccessor;
import com.jalvilix.android.common.ResourceIds;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effects.tone.ToneControl;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine.ExportSettings;
import com.jalvilix.audio.engine.Sampler;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.ControlState;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.engine2.NoteGridPart;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.PatternTrack;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.engine2.SendEffect;
import com.jalvilix.audio.engine2.StepGrid;
import com.jalvilix.audio.engine2.StepSequence;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.midi.ChannelDefaults;
import com.jalvilix.audio.midi.MidiFilter;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.ui.panel.DrawableStateControl;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.ui.panel.MeterStripHolder;
import com.jalvilix.audio.ui.panel.MemoryUsageView;
import com.jalvilix.audio.ui.panel.NumberLabel;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.PressableLabelIconButton;
import com.jalvilix.audio.ui.panel.SliderControl;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.audio.ui.panel.ToggleSliderControl;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.audio.ui.panel.SliderControl;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.ParameterInfoPanel;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.ui.panel.SliderControl;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.ui.panel.ChannelStripHolder;
import com.jalvilix.audio.ui.panel.CheckableButtonControl;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;
import com.jalvilix.audio.ui.panel.HorizontalValueControl;
import com.jalvilix.audio.ui.panel.KeyButtonState;
import com.jalvilix.audio.ui.panel.LabelledValueControl;
import com.jalvilix.audio.ui.panel.MeterStripHolder;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.PaddingButtonControls;
import com.jalvilix.audio.ui.panel.PaddingButtonGroup;
import com.jalvilix.audio.ui.panel.PairSwitchPanel;
import com.jalvilix.audio.ui.panel.ParameterInfoPanel;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.SecondaryTogglePanel;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.SwitchButtonState;
import com.jalvilix.audio.ui.panel.ToggleControl;
import com.jalvilix.audio.ui.panel.ToggleIconButton;
import com.jalvilix.audio.ui.panel.TrackStripHolder;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.midi.core.AbstractMidiListener;
import com.jalvilix.midi.core.MidiEventListener;
import com.jalvilix.midi.core.MidiListenerList;
import com.jalvilix.midi.core.MidiParserListener;
import com.jalvilix.midi.core.MidiPort;
import com.jalvilix.time.NumberFormat2;
import com.jalvilix.timing.PeriodicThread;
import com.jalvilix.timing.TickListener;
import com.jalvilix.timing.Ticker;
import com.jalvilix.util.collection.IntStack;
import com.jalvilix.util.collections.EntryQueue;
import com.jalvilix.core.model.AiffMarkers;
import com.jalvilix.android.common.view.OnReleaseListener;
import com.jalvilix.audio.engine2.EventQueue;
import android.os.Message;
import com.jalvilix.abllink.AblLinkManager;
import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.audio.arpeggio.VoiceSource;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MultiSource;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.ChannelStripHolder;
import com.jalvilix.audio.ui.panel.MultiControlPanel;
import com.jalvilix.audio.ui.panel.MultiLabelControl;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.NamedButtonState;
import com.jalvilix.audio.ui.panel.ParameterPanel;
import com.jalvilix.audio.ui.panel.ModeButtonPanel;
import com.jalvilix.audio.ui.panel.ViewBackgroundControl;
import com.jalvilix.audio.ui.panel.TriStateIconControl;
import com.jalvilix.audio.ui.panel.OscillatorPanel;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.KeyboardState;
import com.jalvilix.audio.ui.panel.TruncatedLabelButton;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.SamplePanel;
import com.jalvilix.android.common.view.CustomScrollView;
import com.jalvilix.audio.ui.panel.ButtonGridState;
import com.jalvilix.audio.ui.panel.PanelControls;
import com.jalvilix.audio.ui.panel.CheckableButtonControl;
import com.jalvilix.audio.ui.panel.SetInfoPanel;
import com.jalvilix.audio.ui.panel.StateButtonPanel;
import com.jalvilix.audio.ui.panel.LabelledValueControl;
import com.jalvilix.audio.ui.panel.ToggleControl;
import com.jalvilix.audio.ui.panel.PressableIconButton;
import com.jalvilix.audio.ui.panel.TrackStripHolder;
import com.jalvilix.audio.ui.panel.ValuePanel;
import com.jalvilix.audio.ui.panel.DrawableStatePanel;
import com.jalvilix.audio.ui.panel.LabelledSectionPanel;
import com.jalvilix.audio.ui.panel.MixerStripState;

import java.util.Iterator;

import static com.jalvilix.audio.control.MidiControlMapping.GLOBAL_CONTROLS;
import static com.jalvilix.audio.control.MidiControlMapping.TRACK_CONTROLS;
import static com.jalvilix.audio.control.MidiControlMapping.VOICE_CONTROLS;
import static com.jalvilix.audio.control.MidiControlMapping.scaleGlobalValue;
import static com.jalvilix.audio.control.MidiControlMapping.scaleTrackValue;
import static com.jalvilix.audio.control.MidiControlMapping.scaleVoiceValue;

/**
 * Panel for the modulation controls of the current voice. It extends the step sequencer so it can
 * read and write parameters of the current part, and it listens to MIDI parser events.
 */
/**
 * Keeps the parameter controls in sync with the current voice's AudioSourceVoice; every refresh
 * method returns early while no control panel is attached.
 */
/**
 * Panel that mirrors voice and layer parameters into the channel strips, voice buttons and link
 * panel. Every push, update and refresh quietly does nothing while its views are unbound, and
 * runtime errors from the views are swallowed so a half-built layout never stops the sequencer.
 */
/**
 * Receives parsed MIDI input and maps it onto voices, tracks, layers and harmony state of the
 * sequencer it extends. Note events pass only while isMidiActive() holds, and note events also
 * need bit 0 of voiceMode set.
 */
/**
 * Receives MIDI control changes and applies each one to every track, voice group and global
 * setting whose binding matches its channel and control. A message can therefore change several
 * targets at once.
 */
// Handles incoming MIDI messages (clock, transport and controller messages) and the
// tempo measurement driven by MIDI clock pulses and taps.
/**
 * Screen controller on top of the step sequencer. It copies sequencer and voice parameters into
 * whichever panels are attached, and every panel field may be null.
 */
/**
 * Mixer and pattern-edit screen of the step sequencer. It binds panel controls to the current
 * pattern, applies MIDI-learned notes to the selected item, and keeps slot and header views in
 * step with the pattern data. View fields are cleared by clearViews2, so every refresh checks them
 * for null first.
 */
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
	KeyboardState noteGrid;
	/** Key views */
	PressableIconButton[] trackButtons;
	NumberLabel envSelector;
	ViewBackgroundControl[] edRowsA;
	ViewBackgroundControl[] edRowsB;
	NumberLabel envelopeSource;
	ViewBackgroundControl[] edRowsC;
	ViewBackgroundControl[] edRowsD;
	boolean highlightSteps;
	boolean dualMode;
	MixerStripState pitchPanel;
	ButtonGridState[] lowerSelectors;
	MeterStripHolder[] levelMeters;
	SliderControl secondaryStrip;
	PressableLabelIconButton[] faders;
	ButtonGridState extraStepRow;
	ValuePanel[] trackSlotViews;
	ToggleSliderControl levelSliderPanel;
	public int currentBank;
	boolean bulkMode;
	MemoryUsageView memoryListener;
	public boolean busy = false;
	public int selectionIndex = 0;
	boolean syncPending = false;
	int syncCounter = 0;
	public boolean bound = false;
	public boolean compactMode = false;
	public int lastMode = 0;
	public int layoutMode = 0;
	int bankOffset = 0;
	int octaveBase = 4;
	TickListener refreshTickListener = new VoiceClearTickListener(this);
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
			refreshThread.requestStop();
			// Clearing the field lets a later startRefreshThread create a new thread.
			refreshThread = null;
		}
	}

	void clearVoiceSelection() {
		try {
			if (autoRefresh2) {
				pushDisplayState();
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
        	if (export != null) memoryListener.setMemory(export.durationMillis(),export.bytesWritten());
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
		slider.setValue(AudioSession.engine.getVolume()+100);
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
				PatchedVoice[] layers=currentHarmony.layers;
				int k=0;
				for (int l=layers.length;k<l;k++) {
					PatchedVoice layer=layers[k];
					int o=layer.depth;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,layer);
						if (val != -128) {
							// Parameter 15 of a patched voice is kept in pitchBend instead of the
							// params list.
							if (p == 15) layer.pitchBend=val;
							else layer.part.set(p,val);
							// Parameter 14 is stored but not pushed through applyLayerParam.
							if (p != 14) applyLayerParam(k,p,val,-1,-1,false);
						}
					}
				}
				NoteGridPart[] voices=currentHarmony.voices;
				k=0;
				for (int l=voices.length;k<l;k++) {
					NoteGridPart voice=voices[k];
					int o=voice.depth;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,voice);
						if (val != -128) {
							voice.part.set(p,val);
							applyVoiceParam(k,p,val,-1,-1,false);
						}
					}
				}
				InsertEffect[] groups=currentHarmony.modulators;
				k=0;
				for (int l=groups.length;k<l;k++) {
					InsertEffect group=groups[k];
					int o=group.depth;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,group);
						if (val != -128) {
							group.efxHost.onByteCommand(p,val);
							applyGroupParam(p,val,k,-1,-1);
						}
					}
				}
				InsertEffect[] inserts=currentHarmony.extraModulators;
				k=0;
				for (int l=inserts.length;k<l;k++) {
					InsertEffect insert=inserts[k];
					int o=insert.depth;
					for (int p=0;p<o;p++) {
						byte val=readByte(p,insert);
						if (val != -128) {
							insert.efxHost.onByteCommand(p,val);
							applyInsertParam(p,val,k,-1,-1);
						}
					}
				}
				SendEffect sends=currentHarmony.master;
				int p=0,o=sends.depth;
				for (;p<o;p++) {
					byte val=readByte(p,sends);
					if (val != -128) {
						sends.host3.onByteCommand(p,val);
						applySendParam(p,val,-1,-1);
					}
				}
				// parameter 1 of the preset state is stored as a short, -32640 marks no stored value
				PresetState state=currentHarmony.control;
				o=state.depth;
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
							state.group.setParameter(p,val);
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
			refreshStepPressed();
		}
	}
	
	public void updateVoices() {
		if (this.channelViews != null) try {
			PatchedVoice track=getCurrentTrack();
			StepSequence[] pages=track.cells[currentBank];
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
						if (param14 == -128) param14=track.part.get(14);
					}
					else {
						param14=track.part.get(14);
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
			AudioSourceGroup host=currentHarmony;
			int k=0;
			// There are 12 track buttons. Layout mode 1 shows voices 12..23 on them, and voices at
			// or past defaultVoiceCount leave their button unchanged.
			for (;k < 12;k++) {
				int b=k;
				if (layoutMode == 1) b += 12;
				if (b < defaultVoiceCount) {
					trackButtons[k].setFullText(host.layers[b].getLabel());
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
					AudioSourceGroup host=currentHarmony;
					// The bound check uses the voice index, not the button index.
					if (s < defaultVoiceCount) {
						PressableIconButton key=trackButtons[setting];
						PatchedVoice voice=host.layers[s];
						// Modes 4 and 5 are passed as the last flag to every key.
						key.setFlags(voice.muted,voice.active,s == currentTrack,lastMode == 4 ||
								lastMode == 5);
						key.setFullText(voice.getLabel());
					}
				}
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	public void updateKeys() {
		if (trackButtons != null) try {
			AudioSourceGroup host=currentHarmony;
			int k=0;
			for (;k < 12;k++) {
				int b=k;
				if (layoutMode == 1) b += 12;
				if (b < defaultVoiceCount) {
					PressableIconButton view=trackButtons[k];
					PatchedVoice voice=host.layers[b];
					view.setFlags(voice.muted,voice.active,b == currentTrack,lastMode == 4 ||
							lastMode == 5);
					view.setFullText(voice.getLabel());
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
		refreshStepShades();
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
						view.setFullText(currentHarmony.layers[b].getLabel());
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
		refreshLevelValues();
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
            refreshPadsFull();
            reloadAll();
            break;
            }
            case 3: {
            currentHarmony.clearActiveFlags();
            refreshPadsFull();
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
			mixerStrip.firstSlider.fineDrag=copy;
			mixerStrip.firstSlider.snapOnPress=paste;
		}
		catch (java.lang.RuntimeException e) {
		}
	}
	
	public void refreshMixer() {
		if (mixerStrip != null) try {
			mixerStrip.setStates(bound,bound ? STATE_MODE_STOP : isPlaying());
			if (bound) mixerStrip.setValue(onLabelIndex);
			else mixerStrip.setValue(offLabelIndex);
			// Swing is displayed shifted by 50, so a swing of 50 reads as 0.
			mixerStrip.firstSlider.setValue(getSwing()-50);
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
		updateEffects();
		updateEffects();
	}

	@Override
	public void setAccentMode(int state) {
		super.setAccentMode(state);
		updateEffects();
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
		writeBankValue(index,9,nextRoute(9,currentHarmony.layers[index]),true,25);
		if (index == currentTrack) updateVolumeKnob();
		if (stripRows != null && layoutMode2 != 2) updateChannelSlot(index);
		if (arpBlock != null) updateGateState();
		if (drumPanel != null) refreshStripLevel();
		if (secondaryStrip != null) pushVolume();
	}
	
	void setTrackTranspose(int index) {
		writeVoiceValue(index,3,nextRoute(3,currentHarmony.voices[index]),true,88);
		if (index == currentVoice) refreshEnvelopeView();
		if (stripRows != null && layoutMode2 == 2) updateChannelSlot(index);
		if (cvPanel != null) refreshPitch();
		if (sidePanel != null) refreshSidePanelLevel();
	}
	
	boolean toggleTrackMute(int index) {
		// The new mute state is the inverse of the stored one. Any value other than 1 counts as
		// unmuted.
		boolean mute=currentHarmony.layers[index].part.getStaticParameter(1) != 1;
		writeBankByte(index,1,mute ? (byte)1 : (byte)0,26);
		if (index ==currentTrack && chorusBlock != null) {
			chorusBlock.setCheckedA(mute);
		}
		// Slot views follow voice changes only outside layout mode 2, and note-part changes only
		// in layout mode 2.
		if (stripRows != null && layoutMode2 != 2) updateChannelSlot(index);
		if (arpBlock != null) updateGateState();
		if (drumPanel != null) refreshStripLevel();
		if (secondaryStrip != null) pushVolume();
		return mute;
	}
	
	boolean toggleTrackFlag(int index) {
		// The new flag is the inverse of the stored one. Any value other than 1 counts as off.
		boolean state=currentHarmony.voices[index].part.getStaticParameter(0) != 1;
		writeVoiceLevel(index,0,state ? (byte)1 : (byte)0,89);
		if (index ==currentVoice && detailView != null) refreshEnvelopeView();
		if (stripRows != null && layoutMode2 == 2) updateChannelSlot(index);
		if (cvPanel != null) refreshPitch();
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
				chorusBlock.setIndexA(value == -128 ? (int)voice.part.get(9) : (int)value);
			}
			else {
				chorusBlock.setIndexA(getCurrentTrack().part.get(9));
			}
		}
		catch (java.lang.RuntimeException e) {
		}
	}

	public static boolean autoRefresh = true;
	static final int[] defaultIndices = { 0, 1, 2, 3, 4, 5 };

	public boolean enabled2;

	public int keyboardMode = enableAccent ? 2 : 0;

	int gridA = 2;
	public boolean flagsB[] = new boolean[3];

	public ToggleIconButton header;
	public StepPanelControls arpPanel;
	public StepPanelControls arpPanelB;
	ButtonGridState clockSource;
	MultiControlPanel bank;
	public ChannelStripControls gridController;

	StateButtonPanel[] keyPads;
	MixerStripPanel[] channelStripsA;
	MixerStripPanel[] channelStripsB;
	PressableIconButton[] iconButtons;
	TrackStripHolder actionBar;

	boolean dirty = false;
	boolean bankSelected = false;
	boolean bankPending = false;

	boolean flagsA[] = new boolean[3];
	public boolean flagsD[] = new boolean[2];

	/**
	 * Listeners get the press index, which in mode 1 is shifted by the pad count, so with twelve
	 * pads pad 3 reports 15.
	 */
	public void setKeyPads(StateButtonPanel[] keyPads) {
		int keyPadCount = keyPads.length;

		for (int index = 0; index < keyPadCount; index++) {
			int pressIndex;

			if (keyboardMode == 1) {
				pressIndex = index + keyPadCount;
			} else {
				pressIndex = index;
			}

			StateButtonPanel keyPad = keyPads[index];
			keyPad.button.setOnClickListener(new IndexedClickListener(this, pressIndex));
			((ReleaseAware) keyPad.button).setReleaseListener(new IndexedPressListener(this, pressIndex));
		}

		// The array is stored before the refreshes, because both return early while keyPads is
		// null.
		this.keyPads = keyPads;
		refreshKeyPads();
		refreshKeyPadLabels();
	}

	/**
	 * Clears the primary strips and arp panel along with the pads, so the primary refresh methods
	 * return early afterwards.
	 */
	public void clearKeyPads() {
		channelStripsA = null;
		arpPanel = null;
		keyPads = null;
	}

	/**
	 * Same wiring as setKeyPads but driven by secondaryKeyboardMode and stored in controlGroups.
	 */
	public void setSecondaryKeyPads(StateButtonPanel[] keyPads) {
		int keyPadCount = keyPads.length;

		for (int index = 0; index < keyPadCount; index++) {
			int pressIndex;

			if (secondaryKeyboardMode == 1) {
				pressIndex = index + keyPadCount;
			} else {
				pressIndex = index;
			}

			StateButtonPanel controlGroup = keyPads[index];
			controlGroup.button.setOnClickListener(new ClickSelectIndexListener(this, pressIndex));
			((ReleaseAware) controlGroup.button).setReleaseListener(new ViewIndexHandler(this, pressIndex));
		}

		this.controlGroups = keyPads;
		refreshPadsFull();
		refreshPadLabels();
	}

	/**
	 * Mirrors clearKeyPads for the secondary strips, arp panel and pads.
	 */
	public void clearSecondaryKeyPads() {
		channelStripsB = null;
		arpPanelB = null;
		controlGroups = null;
	}

	/**
	 * Only event type 4 with velocity 2 is acted on, and nothing happens while dirty.
	 */
	void onNoteEvent(int noteNum, int noteOn, int velocity) {
		if (dirty || noteOn != 4) {
			return;
		}

		if (velocity == 2) {
			writeFlagValue(noteNum,(byte)60,true);
		}
	}

	/**
	 * Each strip reads the insert effect with the same index, so there must be at least as many
	 * insert effects as strips.
	 */
	public void refreshModRows() {
		if (channelStripsA == null) {
			return;
		}
		try {
			AudioSourceGroup instance = getCurrentPattern();
			int rowCount = channelStripsA.length;

			for (int index = 0; index < rowCount; index++) {
				MixerStripPanel row = channelStripsA[index];
				EfxProvider efx = instance.modulators[index].efxHost;
				Effect effect = efx.getCurrentProcessor();
				// The swap flag for each row comes from flagsB, which holds three entries, so more
				// than three strips throw and are swallowed.
				updateModRow(row, efx, flagsB[index], effect != null && effect.enabled);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * With no effect loaded the row shows a dash and no names, units or switches, but the five
	 * flags are still taken from the host.
	 */
	public void updateModRow(MixerStripPanel row, EfxProvider efx, boolean swapped, boolean effectActive) {
		Effect effect = efx.getCurrentProcessor();

		if (effect == null) {
			row.configureTitles("-", null, null, null, null, false, efx.getStaticParam(0) == 1, false, efx.getStaticParam(1) == 1, 0, efx.getStaticParam(2) == 1, efx.getStaticParam(3), efx.getStaticParam(4) == 1, effectActive);
		} else {
			// When swapped, the primary and secondary names and units trade places so the controls
			// follow the swapped layout.
			row.configureTitles(effect.getName(), swapped ? effect.depthName : effect.rateName, swapped ? effect.depthShortName : effect.rateShortName, swapped ? effect.rateName : effect.depthName,
					swapped ? effect.rateShortName : effect.depthShortName, effect.hasRateParam, efx.getStaticParam(0) == 1, effect.linked, efx.getStaticParam(1) == 1, effect.paramMode,
					efx.getStaticParam(2) == 1, efx.getStaticParam(3), efx.getStaticParam(4) == 1, effectActive);
		}
	}

	/**
	 * Rows, effects and both flag arrays are indexed together, so each must hold at least
	 * rows.length entries; a shorter one throws and the refresh stops silently at that row.
	 */
	void updateModRows(MixerStripPanel[] rows, InsertEffect[] effects, boolean[] firstFlags, boolean[] secondFlags) {
		if (rows == null) {
			return;
		}
		try {
			int rowCount = rows.length;

			if (dualMode) {
				int index = 0;

				// -128 means there is no override value, so the stored parameter is shown
				do {
					InsertEffect effect = effects[index];
					MixerStripPanel row = rows[index];
					EfxProvider host2 = effect.efxHost;

					if (firstFlags[index]) {
						if (secondFlags[index]) {
							// With both flags set the XY pad pairs are swapped relative to the
							// unflagged pad layout: secondary thumbs take 4 and 3, alt thumbs take
							// 1 and 0.
							byte value0 = readParamByte(0,effect);
							byte value1 = readParamByte(1,effect);
							byte value3 = readParamByte(3,effect);
							byte value4 = readParamByte(4,effect);

							row.xyPad.positionSecondaryThumbs((value4 != -128) ? value4 : host2.getDynamicParam(4),
									(value3 != -128) ? value3 : host2.getDynamicParam(3));
							row.xyPad.positionAltThumbs((value1 != -128) ? value1 : host2.getDynamicParam(1),
									(value0 != -128) ? value0 : host2.getDynamicParam(0));
						} else {
							// With only the first flag set the sliders swap roles: end fractions
							// come from parameters 3 and 4, start values from 0 and 1.
							byte value3 = readParamByte(3,effect);
							row.leftSlider.setEndFraction((value3 != -128) ? value3 : host2.getDynamicParam(3));
							byte value4 = readParamByte(4,effect);
							row.rightSlider.setEndFraction((value4 != -128) ? value4 : host2.getDynamicParam(4));

							byte value0 = readParamByte(0,effect);
							row.leftSlider.setStartValue((value0 != -128) ? value0 : host2.getDynamicParam(0));
							byte value1 = readParamByte(1,effect);
							row.rightSlider.setStartValue((value1 != -128) ? value1 : host2.getDynamicParam(1));
						}
					} else if (secondFlags[index]) {
						byte value0 = readParamByte(0,effect);
						byte value1 = readParamByte(1,effect);
						byte value3 = readParamByte(3,effect);
						byte value4 = readParamByte(4,effect);
						row.xyPad.positionSecondaryThumbs((value1 != -128) ? value1 : host2.getDynamicParam(1),
								(value0 != -128) ? value0 : host2.getDynamicParam(0));
						row.xyPad.positionAltThumbs((value4 != -128) ? value4 : host2.getDynamicParam(4),
								(value3 != -128) ? value3 : host2.getDynamicParam(3));
					} else {
						byte value0 = readParamByte(0,effect);
						row.leftSlider.setEndFraction((value0 != -128) ? value0 : host2.getDynamicParam(0));
						byte value1 = readParamByte(1,effect);
						row.rightSlider.setEndFraction((value1 != -128) ? value1 : host2.getDynamicParam(1));

						byte value3 = readParamByte(3,effect);
						row.leftSlider.setStartValue((value3 != -128) ? value3 : host2.getDynamicParam(3));
						byte value4 = readParamByte(4,effect);
						row.rightSlider.setStartValue((value4 != -128) ? value4 : host2.getDynamicParam(4));
					}

					// Parameter 2 drives the row selection in every layout, again with -128
					// meaning no override.
					byte value2 = readParamByte(2,effect);
					row.setSelected((value2 != -128) ? (value2 == 1) : (host2.getDynamicParam(2) == 1));

					index++;
				} while (index < rowCount);
			} else {
				int index = 0;

				// The do-while runs its body before checking rowCount, so an empty rows array
				// throws and the catch below swallows it.
				do {
					MixerStripPanel row = rows[index];
					EfxProvider host2 = effects[index].efxHost;

					if (firstFlags[index]) {
						if (secondFlags[index]) {
							row.xyPad.positionSecondaryThumbs(host2.getDynamicParam(4), host2.getDynamicParam(3));
							row.xyPad.positionAltThumbs(host2.getDynamicParam(1), host2.getDynamicParam(0));
						} else {
							row.leftSlider.setEndFraction(host2.getDynamicParam(3));
							row.rightSlider.setEndFraction(host2.getDynamicParam(4));
							row.leftSlider.setStartValue(host2.getDynamicParam(0));
							row.rightSlider.setStartValue(host2.getDynamicParam(1));
						}
					} else if (secondFlags[index]) {
						row.xyPad.positionSecondaryThumbs(host2.getDynamicParam(1), host2.getDynamicParam(0));
						row.xyPad.positionAltThumbs(host2.getDynamicParam(4), host2.getDynamicParam(3));
					} else {
						row.leftSlider.setEndFraction(host2.getDynamicParam(0));
						row.rightSlider.setEndFraction(host2.getDynamicParam(1));
						row.leftSlider.setStartValue(host2.getDynamicParam(3));
						row.rightSlider.setStartValue(host2.getDynamicParam(4));
					}

					row.setSelected(host2.getDynamicParam(2) == 1);

					index++;
				} while (index < rowCount);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * flagsB is passed as the first flag set and flagsA as the second, which picks the layout in
	 * updateModRows.
	 */
	public void refreshModRowsFromEngine() {
		if (channelStripsA == null) {
			return;
		}
		AudioSourceGroup instance = getCurrentPattern();
		updateModRows(channelStripsA, instance.modulators, flagsB, flagsA);
	}

	public void refreshKeyPad(int index) {
		if (keyPads == null) {
			return;
		}
		AudioSourceGroup instance = activeGroup;

		if (keyboardMode == 2) {
			// In grid mode the index maps straight to a pad, bounded by both the twelve pads and
			// gridPartCount.
			if (index >= 0 && index < 12 && index < gridPartCount) {
				StateButtonPanel keyPad = keyPads[index];
				NoteGridPart cell = instance.voices[index];

				// While dirty, pads show the stored level with the active and level-mode flags
				// forced off.
				if (dirty) {
					keyPad.setStates(false, instance.linkFlagsVoice[index], false);
				} else {
					// The third argument is true only in level mode, which is gridA value 4.
					keyPad.setStates(cell.muted, cell.active, gridA == 4);
				}
				keyPad.setLabelActive(instance.isPlayable(cell));
			}
		} else {
			int padIndex;
			// mode 1 shows the second bank of twelve voices
			if (keyboardMode == 1) {
				padIndex = index - 12;
			} else {
				padIndex = index;
			}
			// The pad must fall in 0..11 and the voice must exist, otherwise nothing is drawn.
			if (padIndex >= 0 && padIndex < 12 && index < voiceCount) {
				StateButtonPanel keyPad = keyPads[padIndex];
				PatchedVoice voice = instance.layers[index];

				if (dirty) {
					keyPad.setStates(false, instance.linkFlagsLayer[index], false);
				} else {
					keyPad.setStates(voice.muted, voice.active, gridA == 4);
				}
				keyPad.setLabelActive(instance.isPlayable(voice));
			}
		}
	}

	public void refreshKeyPads() {
		if (keyPads == null) {
			return;
		}
		try {
			int mode = gridA;
			AudioSourceGroup instance = activeGroup;

			// All three refresh loops walk exactly twelve pads, so keyPads must hold at least
			// twelve entries even when fewer voices or grid parts exist.
			if (keyboardMode == 2) {
				if (dirty) {
					int cellIndex = 0;

					do {
						if (cellIndex < gridPartCount) {
							StateButtonPanel keyPad = keyPads[cellIndex];
							keyPad.setStates(false, instance.linkFlagsVoice[cellIndex], false);
							keyPad.setLabelActive(instance.isPlayable(instance.voices[cellIndex]));
						}

						cellIndex++;
					} while (cellIndex < 12);
				} else {
					int cellIndex = 0;

					do {
						if (cellIndex < gridPartCount) {
							StateButtonPanel keyPad = keyPads[cellIndex];
							NoteGridPart cell = instance.voices[cellIndex];
							keyPad.setStates(cell.muted, cell.active, mode == 4);
							keyPad.setLabelActive(instance.isPlayable(cell));
						}

						cellIndex++;
					} while (cellIndex < 12);
				}
			} else if (dirty) {
				int cellIndex = 0;

				do {
					int voiceIndex;
					// Mode 1 offsets every pad by 12 voices, so pad 0 shows voice 12.
					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}
					if (voiceIndex < voiceCount) {
						StateButtonPanel keyPad = keyPads[cellIndex];
						keyPad.setStates(false, instance.linkFlagsLayer[voiceIndex], false);
						keyPad.setLabelActive(instance.isPlayable(instance.layers[voiceIndex]));
					}

					cellIndex++;
				} while (cellIndex < 12);
			} else {
				int cellIndex = 0;

				do {
					int voiceIndex;
					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}
					if (voiceIndex < voiceCount) {
						StateButtonPanel keyPad = keyPads[cellIndex];
						PatchedVoice voice = instance.layers[voiceIndex];
						keyPad.setStates(voice.muted, voice.active, mode == 4);
						keyPad.setLabelActive(instance.isPlayable(voice));
					}

					cellIndex++;
				} while (cellIndex < 12);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Only indicators are refreshed here; active state, level and labels are left as they are.
	 */
	public void refreshKeyPadValues() {
		if (keyPads == null) {
			return;
		}
		try {
			AudioSourceGroup instance = activeGroup;

			if (keyboardMode == 2) {
				int cellIndex = 0;

				do {
					if (cellIndex < gridPartCount) {
						keyPads[cellIndex].setLabelActive(instance.isPlayable(instance.voices[cellIndex]));
					}

					cellIndex++;
				} while (cellIndex < 12);
			} else {
				int cellIndex = 0;

				do {
					int voiceIndex;
					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}
					if (voiceIndex < voiceCount) {
						keyPads[cellIndex].setLabelActive(instance.isPlayable(instance.layers[voiceIndex]));
					}

					cellIndex++;
				} while (cellIndex < 12);
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Labels follow the same pad-to-voice mapping as refreshKeyPads, including the offset of 12 in
	 * mode 1.
	 */
	void refreshKeyPadLabels() {
		if (keyPads == null) {
			return;
		}
		try {
			if (keyboardMode == 2) {
				int cellIndex = 0;

				do {
					if (cellIndex < gridPartCount) {
						keyPads[cellIndex].setLabelText(activeGroup.voices[cellIndex].getLabel());
					}

					cellIndex++;
				} while (cellIndex < 12);
			} else {
				int cellIndex = 0;

				do {
					int voiceIndex;

					if (keyboardMode == 1) {
						voiceIndex = cellIndex + 12;
					} else {
						voiceIndex = cellIndex;
					}

					if (voiceIndex < voiceCount) {
						keyPads[cellIndex].setLabelText(activeGroup.layers[voiceIndex].getLabel());
					}

					cellIndex++;
				} while (cellIndex < 12);
			}
		} catch (RuntimeException ex) {
		}
	}

	void updateMasterPanel() {
		if (channelStripsA == null || arpPanel == null) {
			return;
		}
		try {
			AudioSourceGroup instance = getCurrentPattern();

			// gridA values 2, 3 and 4 select primary, secondary and level mode; any other value
			// leaves the mode as it is.
			switch (gridA) {
				case 2:
					arpPanel.showMain();
					break;

				case 3:
					arpPanel.showAlt();
					break;

				case 4:
					arpPanel.showThird();
					break;
			}

			arpPanel.setSecondaryChecked(instance.linked);
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * Bound strips are stored as the secondary strips and the arp as arpPanelB, then the secondary
	 * views are refreshed.
	 */
	public void bindPanels(MixerStripPanel[] channels, StepPanelControls arp, TrackStripHolder strip) {
		int channelCount = channels.length;

		for (int index = 0; index < channelCount; index++) {
			MixerStripPanel channel = channels[index];
			channel.toggleButton.setOnCheckedChangeListener(new ToggleCheckListener(this, channel));
			channel.toggleButton.setOnClickListener(new IndexedCheckClickListener(this, index, channel));

			XyPad xyPad = channel.xyPad;
			// XY pad and row sliders use range 100, matching the engine values written back on
			// refresh.
			xyPad.setRange(100, 100);
			xyPad.setOnPositionChangeListener(new XyPadChangeListener(this, index, xyPad));

			VerticalSeekBar firstSlider = channel.leftSlider;
			firstSlider.setRange(100);
			firstSlider.setOnValueChangedListener(new VerticalSeekBarChangeListener(this, index, firstSlider));
			channel.leftLabel.setOnClickListener(new SeekBarClickListener(this, firstSlider, index));
			channel.leftLabel.setOnLongClickListener(new SeekBarLongClickListener(this, firstSlider, index));

			VerticalSeekBar secondSlider = channel.rightSlider;
			secondSlider.setRange(100);
			secondSlider.setOnValueChangedListener(new SecondSeekBarChangeListener(this, index, secondSlider));
			channel.rightLabel.setOnClickListener(new SecondSeekBarClickListener(this, secondSlider, index));
			channel.rightLabel.setOnLongClickListener(new SecondSeekBarLongClickListener(this, secondSlider, index));

			channel.loopButton.setOnCheckedChangeListener(new LeftEnabledCheckListener(this, channel));
			channel.loopButton.setOnClickListener(new ChannelCheckListener(this, index));
			channel.muteButton.setOnCheckedChangeListener(new RightEnabledCheckListener(this, channel));
			channel.muteButton.setOnClickListener(new LinkCheckListener(this, index));
			channel.soloButton.setOnCheckedChangeListener(new CheckArListener(this, channel));
			channel.soloButton.setOnClickListener(new ParamModeCheckListener(this, index));
			channel.lockButton.setOnClickListener(new ChannelActionClickListener(this, index, channel));
			channel.lockButton.setOnLongClickListener(new InvertLongClickListener(this, index, channel));
			channel.modeButton.setOnClickListener(new ResetOffClickListener(this, index, channel, firstSlider, secondSlider, xyPad));
			channel.rightButton.setOnClickListener(new ResetOnClickListener(this, index, channel, firstSlider, secondSlider, xyPad));
			channel.trackButton.setOnCheckedChangeListener(new SelectedCheckListener(this, channel));
			channel.trackButton.setOnClickListener(new ChannelToggleClickListener(this, index));

			// flagsD and flagsC hold two entries, so a third channel throws here before anything
			// is stored.
			channel.setModeIndex(flagsD[index] ? 1 : 0);
			channel.setToggleChecked(flagsC[index]);
			channel.setSecondaryChecked(flagsC[index]);
		}

		// The strips are stored before the refreshes, since those return early while the field is
		// null.
		channelStripsB = channels;
		refreshChannelLevels();
		refreshChannelStates();

		arp.primaryToggle.setOnCheckedChangeListener(new SettingCheckListener(this, arp));
		arp.primaryToggle.setOnClickListener(new CheckToggleClickListener(this));
		arp.primaryToggle.setOnLongClickListener(new StickyModeLongClickListener2(this));
		arp.tertiaryToggle.setOnCheckedChangeListener(new TertiaryCheckListener(this, arp));
		arp.tertiaryToggle.setOnClickListener(new EditToggleClickListener(this));
		arp.tertiaryToggle.setOnLongClickListener(new AutoInitLongClickListener3(this));
		arp.rightButton.setOnClickListener(new NextStepClickListener(this));
		arp.rightButton.setOnLongClickListener(new NextEntryLongClickListener(this));
		arp.leftButton.setOnClickListener(new PreviousStepClickListener(this));
		arp.leftButton.setOnLongClickListener(new PreviousEntryLongClickListener(this));
		arp.iconTextButton.setOnClickListener(new ClickSendCurrentListener(this));
		arp.iconTextButton.setOnLongClickListener(new LongClickSelectListener(this));
		arp.secondaryToggle.setOnCheckedChangeListener(new SecondaryCheckListener(this, arp));
		arp.secondaryToggle.setOnClickListener(new ClickCheckAtIndexListener(this));
		arp.secondaryToggle.setOnLongClickListener(new MultiMuteLongClickListener2(this));
		arp.auxButton.setOnClickListener(new ModeCycleClickListener2(this, arp));
		arp.pageToggle.setOnCheckedChangeListener(new SettingRFlagCheckListener(this, arp));
		arp.pageToggle.setOnClickListener(new ClickCheckContextListener(this));

		// The arp panel is brought in line with the current state before it is stored and
		// refreshed.
		arp.updateSecondaryIcon(dirty);
		arp.setTertiaryChecked(dualMode);
		arp.setTertiaryState(enabled2);
		arp.setPrimaryChecked(bankSelected);
		arp.setOnState(bankPending);
		arp.setTertiaryChecked(dualMode);
		arp.setTime(bankOffset, currentBank);
		arp.setEnabledFlag(extendedView);
		arpPanelB = arp;
		updateMasterPanel();

		VerticalSeekBar firstStripSlider = strip.leftFader;
		// Range 200 fits the first LFO slider's -100..100 value shifted by 100.
		firstStripSlider.setRange(200);
		firstStripSlider.setOnValueChangedListener(new BarValueChangeListener(this, firstStripSlider));
		strip.leftLabel.setOnClickListener(new BarResetClickListener(this, firstStripSlider));
		strip.leftLabel.setOnLongClickListener(new BarCenterLongClickListener(this, firstStripSlider));

		VerticalSeekBar secondStripSlider = strip.rightFader;
		secondStripSlider.setRange(100);
		secondStripSlider.setOnValueChangedListener(new BarTextChangeListener(this, secondStripSlider));
		strip.rightLabel.setOnClickListener(new BarTextClickListener(this, secondStripSlider));
		strip.rightLabel.setOnLongClickListener(new BarTextLongClickListener(this, secondStripSlider));

		strip.soloToggle.setOnCheckedChangeListener(new SettingSCheckListener(this, strip));
		strip.soloToggle.setOnClickListener(new ClickFlagOffListener(this));
		strip.leftButton.setOnClickListener(new ClickSetFalseListener(this, strip));
		strip.rightButton.setOnClickListener(new ClickSetTrueListener(this, strip));
		strip.armToggle.setOnCheckedChangeListener(new SettingUCheckListener(this, strip));
		strip.armToggle.setOnClickListener(new ClickCheckContextToggleListener(this));
		actionBar = strip;

		// Called after actionBar is set because setSecondaryFlags also writes to the LFO strip.
		setSecondaryFlags(bankSelected, bankPending);
		refreshLfoToggles();
		refreshLfoPanel();
	}

	/**
	 * flag1 sets fine dragging on both sliders and the pad's drag mode; flag2 sets snap on press
	 * and pad hold.
	 */
	void setRowFlags(boolean flag1, boolean flag2) {
		if (channelStripsA == null) {
			return;
		}
		try {
			int rowCount = channelStripsA.length;

			for (int i = 0; i < rowCount; i++) {
				MixerStripPanel row = channelStripsA[i];
				row.leftSlider.fineDrag = flag1;
				row.rightSlider.fineDrag = flag1;
				row.xyPad.dragMode = flag1;
				row.leftSlider.snapOnPress = flag2;
				row.rightSlider.snapOnPress = flag2;
				row.xyPad.holdPosition = flag2;
			}
		} catch (RuntimeException ex) {
		}
	}

	void setSecondaryFlags(boolean flag1, boolean flag2) {
		if (channelStripsB == null) {
			return;
		}
		try {
			int rowCount = channelStripsB.length;

			for (int i = 0; i < rowCount; i++) {
				MixerStripPanel row = channelStripsB[i];
				row.leftSlider.fineDrag = flag1;
				row.rightSlider.fineDrag = flag1;
				row.xyPad.dragMode = flag1;
				row.leftSlider.snapOnPress = flag2;
				row.rightSlider.snapOnPress = flag2;
				row.xyPad.holdPosition = flag2;
			}

			// The LFO strip has only sliders, so only their drag and snap flags are set.
			TrackStripHolder lfoPanel = actionBar;
			lfoPanel.leftFader.fineDrag = flag1;
			lfoPanel.rightFader.fineDrag = flag1;
			lfoPanel.leftFader.snapOnPress = flag2;
			lfoPanel.rightFader.snapOnPress = flag2;
		} catch (RuntimeException ex) {
		}
	}

	public void refreshLfoPanel() {
		if (actionBar == null) {
			return;
		}

		try {
			AudioSourceGroup instance = getCurrentPattern();

			if (dualMode) {
				SendEffect panel = instance.master;
				TrackStripHolder lfoPanel = actionBar;
				Sampler lfo = panel.host3;

				// In dual mode a send override byte of -128 means none, and the engine value is
				// shown instead.
				byte rate = readSendParamByte(0, panel);
				// The first LFO slider has range 200 and values are shifted by 100, so an engine
				// value of -100 shows at 0 and 100 shows at 200.
				lfoPanel.leftFader.setEndFraction((rate != -128) ? (rate + 100) : (lfo.getParameter(0) + 100));

				byte shape = readSendParamByte(1, panel);
				lfoPanel.rightFader.setEndFraction((shape != -128) ? shape : lfo.getParameter(1));
			} else {
				SendEffect panel = instance.master;
				TrackStripHolder lfoPanel = actionBar;
				Sampler lfo = panel.host3;

				lfoPanel.leftFader.setEndFraction(lfo.getParameter(0) + 100);
				lfoPanel.rightFader.setEndFraction(lfo.getParameter(1));
			}
		} catch (RuntimeException ex) {
		}
	}

	public void refreshLfoToggles() {
		if (actionBar == null) {
			return;
		}

		try {
			Sampler lfo = getCurrentPattern().master.host3;
			TrackStripHolder lfoPanel = actionBar;

			// Flag values of 1 mean on for the solo and swap toggles.
			lfoPanel.setSoloed(lfo.getStaticParameter(0) == 1);
			lfoPanel.setSwapped(lfo.getStaticParameter(1) == 1);
			lfoPanel.setHighlighted(lfo.engine.active);
			lfoPanel.setArmed(muted);
		} catch (RuntimeException ex) {
		}
	}

	static final int[] knobMap0 = { 0, 1, 2, 3, 4, 5 };
	static final int[] knobMap3 = { 0, 1, 2, 3, 4, 5 };
	static final int[] rangeIndices = { 0, 1, 2, 3 };

	static final float[] dbTable = CurveMath.dbTableTenths;

	public MixerStripPanel[] sections;
	KeyboardState activeControl;
	TruncatedLabelButton[] envelopeArrayA;
	MultiStateButton controlPanel;
	SwitchButtonState switchPanel;
	public ParameterPanel controls;
	KeyboardState filterBlockB;
	ExtendedButtonPanel bindingExtras;
	PairSwitchPanel mixerStrip;
	PaddingButtonControls chorusBlock;
	KeyboardState filterBlockC;
	ButtonGridState clipView;
	CounterControl auxStartA, auxStartB;
	TruncatedLabelButton[] envelopeArrayC;
	MultiStateButton lfoBlockC;
	LabelledValueControl[] labelledControls;
	TogglePanel automationLane;
	PressableIconButton[] pitchVoices;
	ButtonGridState auxGrid;
	ValuePanel[] valuePanels;
	public SliderControl sliderControl;
	boolean latched;
	boolean armed2;
	public boolean mutedFlag;
	public boolean stripMuteState;
	public boolean linkFadersOn;
	int currentIndex;
	boolean bypassFlag	= false;

	public int headerMode = 0;
	public int bankIndex = 0;
	public int currentStep2 = 0;

	boolean inverted = false;
	boolean cursorFlag = false;
	public boolean offsetFlag = false;
	public int quality	= 4;
	public int channel	= 0;

	/**
	 * In accent mode, the pads start out mapped to voices (mode 2). Otherwise they start out
	 * mapped to the first 12 layers.
	 */
	public int secondaryKeyboardMode = (ModulationPanel.enableAccent) ? 2 : 0;
	int displayMode = 2;
	int divisor = 1;
	boolean armed = false;

	TickListener onValueChangeA = new NoPlayCallback(this);

	TickListener onValueChangeB = new StartCallback(this);

	PeriodicThread pollThread = null;

	TickListener onValueChangeC = new MeterTickListener(this);

	PeriodicThread meterPoller = null;

	TickListener onValueChangeD = new ParamChangeCallback(this);

	/**
	 * flagsC and flagsD hold two entries each and are passed to updateModRow and updateModRows
	 * alongside the extra modulators.
	 */
	boolean[] flagsC = new boolean[2];

	/**
	 * Pushes each extra modulator's level into its fader strip. A RuntimeException on any channel
	 * ends the loop silently, so strips after it keep their old level.
	 */
	public void refreshChannelLevels() {
		MixerStripPanel[] faderStrips = channelStripsB;

		if (faderStrips != null) {
			try {
				AudioSourceGroup harmony = this.getCurrentPattern();
				int channels = faderStrips.length;
				for (int ch=0; ch < channels; ch++) {
					updateModRow(faderStrips[ch], harmony.extraModulators[ch].efxHost, flagsD[ch], false);
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshChannelStates() {
		if (channelStripsB != null) {
			AudioSourceGroup harmony = this.getCurrentPattern();
			updateModRows(channelStripsB, harmony.extraModulators, flagsD, flagsC);
		}
	}

	// PADS
	StateButtonPanel[] controlGroups;

	/**
	 * Refreshes one pad. In mode 2, ch is a voice index and maps straight to pad ch. Otherwise ch
	 * is a layer index, and in mode 1 pads show layers 12 to 23, so layer ch sits on pad ch-12.
	 * For example, layer 15 maps to pad 3, and layer 5 maps to no pad.
	 */
	public void refreshPad(int ch) {
		if (controlGroups != null) {
			AudioSourceGroup harmony = currentHarmony;
			NoteGridPart voice;
			PatchedVoice patch;
			StateButtonPanel slot;
			int oi;

			// Pads exist only for 12 slots and for voices that exist, so any index outside 0..11
			// or at or beyond trackCount is ignored.
			if (secondaryKeyboardMode == 2) {
				if (ch >= 0 && ch < 12 && ch < trackCount) {
					slot = controlGroups[ch];
					voice = harmony.voices[ch];

					// While dirty is set, pads show the link flag in place of mute and solo. The
					// third state argument is true only in display mode 4.
					if (dirty) slot.setStates(false, harmony.linkFlagsVoice[ch], false);
					else {
						slot.setStates(voice.muted, voice.active, (displayMode == 4));
					}
					slot.setLabelText(voice.getLabel());
				}
			}
			else {
				oi = (secondaryKeyboardMode == 1) ? ch-12 : ch;
				// The pad index oi must fall in 0..11, and the layer index ch must be below
				// defaultVoiceCount.
				if (oi >= 0 && oi < 12 && ch < defaultVoiceCount) {
					slot = controlGroups[oi];
					patch = harmony.layers[ch];

					if (dirty) slot.setStates(false, harmony.linkFlagsLayer[ch], false);
					else {
						slot.setStates(patch.muted, patch.active, (displayMode == 4));
					}
					slot.setLabelText(patch.getLabel());
				}
			}
		}
	}

	/**
	 * Rebuilds state and label for all 12 pads in the current keyboard mode. The mode 1 offset
	 * runs the other way here: pad ch shows layer ch+12.
	 */
	public void refreshPadsFull() {
		if (controlGroups != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				NoteGridPart voice;
				PatchedVoice patch;
				StateButtonPanel slot;
				int lm, oi;

				if (secondaryKeyboardMode == 2) {
					// Any failing pad aborts the rest through the shared catch, leaving later pads
					// stale.
					if (dirty) {
						for (int ch=0; ch < 12; ch++) {
							if (ch >= trackCount) continue;

							slot = controlGroups[ch];
							slot.setStates(false, harmony.linkFlagsVoice[ch], false);
							slot.setLabelText(harmony.voices[ch].getLabel());
						}
					}
					else {
						for (int ch=0; ch < 12; ch++) {
							if (ch >= trackCount) continue;

							slot = controlGroups[ch];
							voice = harmony.voices[ch];
							slot.setStates(voice.muted, voice.active, (displayMode == 4));
							slot.setLabelText(voice.getLabel());
						}
					}
				}
				else if (dirty) {
					for (int ch=0; ch < 12; ch++) {
						// Pads whose layer would be at or beyond defaultVoiceCount are skipped and
						// keep whatever they showed before.
						oi = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (oi >= defaultVoiceCount) continue;

						slot = controlGroups[ch];
						slot.setStates(false, harmony.linkFlagsLayer[oi], false);
						slot.setLabelText(harmony.layers[oi].getLabel());
					}
				}
				else {
					for (int ch=0; ch < 12; ch++) {
						lm = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (lm >= defaultVoiceCount) continue;

						slot = controlGroups[ch];
						patch = harmony.layers[lm];
						slot.setStates(patch.muted, patch.active, (displayMode == 4));
						slot.setLabelText(patch.getLabel());
					}
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Updates only the pad labels, using the same pad-to-voice or pad-to-layer mapping as
	 * refreshPadsFull.
	 */
	public void refreshPadLabels() {
		if (controlGroups != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				if (secondaryKeyboardMode == 2) {
					for (int ch=0; ch < 12; ch++) {
						if (ch >= trackCount) continue;

						controlGroups[ch].setLabelText(harmony.voices[ch].getLabel());
					}
				}
				else {
					for (int ch=0; ch < 12; ch++) {
						int lm = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (lm >= defaultVoiceCount) continue;

						controlGroups[ch].setLabelText(harmony.layers[lm].getLabel());
					}
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Updates only the pad colours, using the same mapping as refreshPadsFull.
	 */
	void refreshPadColors() {
		if (controlGroups != null) {
			try {
				if (secondaryKeyboardMode == 2) {
					for (int ch=0; ch < 12; ch++) {
						if (ch >= trackCount) continue;
						controlGroups[ch].setLabelActive(currentHarmony.voices[ch].part.getState() != -1);
					}
				}
				else {
					for (int ch=0; ch < 12; ch++) {
						int ct = (secondaryKeyboardMode == 1) ? ch+12 : ch;
						if (ct >= defaultVoiceCount) continue;
						controlGroups[ch].setLabelActive(currentHarmony.layers[ct].part.getState() != -1);
					}
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * After storing the note, an armed panel schedules pendingAction 100 ms later on the upper
	 * button's handler, so the refresh runs after this call returns. The step view is redrawn only
	 * when the edited track is the one shown.
	 */
	@Override
	public void setNoteAndVelocity(int track, byte i_note, byte i_velocity, boolean notify) {
		super.setNoteAndVelocity(track, i_note, i_velocity, notify);

		if (armed2 && this.pendingAction != null) {
			try { filterBlockB.upButton.postDelayed(this.pendingAction, 100L); }
			catch (RuntimeException e) { }
		}

		if (track == currentVoice) {
			updateKeyDisplay(i_note, true, true);
		}
	}

	@Override
	public void setNoteValue(int track, byte i_note, boolean gated) {
		writeCombinedValue(track, i_note, false, gated);
	}

	/**
	 * s_gate forces the write even while bypassFlag is set. Without it, a bypassed panel drops the
	 * value and redraws no step.
	 */
	public void writeCombinedValue(int track, byte i_note, boolean s_gate, boolean gated) {
		if (s_gate || !bypassFlag) {
			super.setNoteValue(track, i_note, gated);

			if (track == currentVoice) updateKeyDisplay(i_note, false, true);
		}

		// The armed follow-up runs even when the write above was skipped.
		if (armed2 && this.pendingAction != null) {
			try {
				// In latched mode, no refresh is scheduled. The panel disarms itself as soon as
				// the current voice's engine reports no active hold. The cast assumes the engine
				// is an AudioSourceVoice, and a failing cast is swallowed.
				if (latched) {
					NoteGridPart voice = getCurrentVoice();
					if (!((AudioSourceVoice)voice.part).isHoldActive()) {
						if (controls != null) {
							controls.setOptionOneOn(false);

							// auto-disarm
							disableArming();
						}
					}
				}
				else filterBlockB.upButton.postDelayed(this.pendingAction, 100L);
			}
			catch (RuntimeException e) { }
		}
	}

	void refreshModeView() {
		if (channelStripsB != null && arpPanelB != null) {
			try {
				AudioSourceGroup harmony = getCurrentPattern();
				switch (displayMode) {
					case 2: arpPanelB.showMain(); break;
					case 3: arpPanelB.showAlt(); break;
					case 4: arpPanelB.showThird(); break;
				}
				arpPanelB.setSecondaryChecked(harmony.linked);
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * The secondary keyboard is bound first. Binding the primary one then sets activeControl,
	 * refreshes its state, and applies the bank flags.
	 */
	public void bindKeyboards(KeyboardState bldA, KeyboardState bldB) {
		bindSecondaryKeyboard(bldA);
		bindPrimaryKeyboard(bldB);
	}

	/**
	 * Wires every key, button, wheel and toggle of the primary keyboard. The first wheel spans
	 * 0..200 because refreshFirstWheel shows its value offset by 100. The other two wheels span
	 * 0..100.
	 */
	private void bindPrimaryKeyboard(KeyboardState bld) {
		KeyButtonState[] keys = bld.keys;
		KeyButtonState key;
		for (int index=0; index < keys.length; index++) {
			key = keys[index];
			key.keyButton.setOnClickListener(new ClickNoteOffsetListener(this, index));
			key.keyButton.setReleaseListener(new ViewNoteOffsetHandler(this, index));
		}

		// buttons and wheels
		bld.upButton.setOnClickListener(new ClickIncrementListener(this, bld));
		bld.downButton.setOnClickListener(new ClickDecrementListener(this, bld));
		VerticalWheel rb;
		rb = bld.firstWheel;
		rb.setMaxValue(200);
		rb.setOnValueChangeListener(new PitchWheelListener(this, rb));
		rb = bld.secondWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new VolumeWheelListener(this, rb));
		rb = bld.thirdWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new VelocityWheelListener(this, rb));
		bld.modeViewZero.setOnClickListener(new ClickListener(this));
		bld.modeViewZero.setReleaseListener(new TouchListener(this));
		bld.modeViewOne.setOnCheckedChangeListener(new CheckedChangeListener(this, bld));
		bld.modeViewOne.setOnClickListener(new CheckClickListener(this));
		bld.auxButtonC.setOnClickListener(new SustainModeClickListener(this, bld));

		bld.setOctave(colSpan);
		bld.setMode(activeBank);

		// activeControl must be set before refreshKeyboardState, because refresh helpers read the
		// bound keyboards from fields.
		activeControl = bld;
		refreshStrip(bld);

		setKeyboardFlags(bld, bankSelected, bankPending);
	}

	private void bindSecondaryKeyboard(KeyboardState bld) {
		KeyButtonState[] keys = bld.keys;
		KeyButtonState key;
		for (int index=0; index < keys.length; index++) {
			key = keys[index];
			key.keyButton.setOnClickListener(new KeyNoteClickListener(this, index));
			key.keyButton.setReleaseListener(new KeyNoteTouchListener(this, index));
		}

		bld.upButton.setOnClickListener(new OctaveUpClickListener(this, bld));
		bld.downButton.setOnClickListener(new OctaveDownClickListener(this, bld));

		bld.setOctave(rowSpan);
		this.filterBlockC = bld;
	}

	/**
	 * The switch panel is stored before the refresh calls, because they return early while
	 * switchPanel is null.
	 */
	public void bindSwitchPanel(SwitchButtonState bsp, MultiStateButton multiControl) {
		multiControl.button.setOnLongClickListener(new MultiButtonLongClickListener(this));

		this.controlPanel = multiControl;
		bsp.stateButton.setOnClickListener(new KbHoldClickListener(this));
		bsp.stateButton.setOnLongClickListener(new KbHoldLongClickListener(this));
		bsp.switchButton.setOnClickListener(new TransposeClickListener(this));
		bsp.switchButton.setOnLongClickListener(new InputLongClickListener2(this));

		this.switchPanel = bsp;

		refreshSwitchPanel();
		refreshSwitchPanelValue();
		bsp.setOn(bypassFlag);
		refreshMultiButton();
	}

	/**
	 * Attaches track-slot listeners by position, so slot i always addresses voice i. The array is
	 * stored before refreshing, because refreshSlots and refreshSlotColors check the field.
	 */
	public void bindSlotRow(TruncatedLabelButton[] slotControls, Handler longPressHandler, Handler taskSelectA) {
		int i;
		TruncatedLabelButton tgb;

		for (i=0; i < slotControls.length; i++) {
			tgb = slotControls[i];

			tgb.button.setOnClickListener(new SlotClickListener(this, i, taskSelectA));
			tgb.button.setOnLongClickListener(new PresetLongClickListener(this, i, longPressHandler, taskSelectA));

			tgb.label.setOnClickListener(new RefreshLabelClickListener(this, tgb));
		}

		this.envelopeArrayA = slotControls;
		refreshSteps();
		refreshSlotColors();
	}

	/**
	 * Drops these view references, so the refresh methods that null-check them become no-ops until
	 * the views are bound again.
	 */
	public void releaseViews() {
		this.activeControl = null;
		this.filterBlockC = null;
		this.envelopeArrayA = null;
		this.controlPanel = null;
		this.switchPanel = null;
	}

	public void refreshSwitchPanel() {
		if (this.switchPanel != null) {
			try {
				SwitchButtonState panel = this.switchPanel;
				if (dualMode) {
					NoteGridPart voice = getCurrentVoice();
					byte value = getDualValue(3, voice);
					// -128 marks an unset value: the engine's own value is shown instead
					panel.setValueAndFlag(value == -128 ? (int)voice.part.getParameter(3) : (int)value, voice.part.getStaticParameter(0)==1);
				}
				else {
					NoteGridPart voice = getCurrentVoice();
					panel.setValueAndFlag(voice.part.getParameter(3), voice.part.getStaticParameter(0)==1);
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshSwitchPanelValue() {
		if (this.switchPanel != null) {
			try {
				NoteGridPart voice = getCurrentVoice();
				AudioSource synEng = voice.part;
				if (dualMode) {
					// Same unset-value fallback as in refreshSwitchPanel.
					byte value = getDualValue(3, voice);
					switchPanel.setValue(value == -128 ? (int)synEng.getParameter(3) : (int)value);
				}
				else {
					switchPanel.setValue(synEng.getParameter(3));
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Index must be within 0..11 and below trackCount. The third state flag marks the currently
	 * selected track.
	 */
	public void refreshStep(int index) {
		if (envelopeArrayA != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;

				if (index >= 0 && index < 12 && index < trackCount) {
					TruncatedLabelButton slot = envelopeArrayA[index];
					NoteGridPart voice = harmony.voices[index];
					slot.updateModes(voice.muted, voice.active, (index == currentVoice));
					slot.setFullText(voice.getLabel());
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshSteps() {
		if (envelopeArrayA != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				TruncatedLabelButton slot;
				NoteGridPart voice;
				for (int ch=0; ch < 12; ch++) {
					if (ch >= trackCount) continue;
					slot = envelopeArrayA[ch];
					voice = harmony.voices[ch];
					slot.updateModes(voice.muted, voice.active, (ch == currentVoice));
					slot.setFullText(voice.getLabel());
				}
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshSlotLabels() {
		if (envelopeArrayA != null) {
			try {
				AudioSourceGroup harmony = currentHarmony;
				for (int ch=0; ch < 12; ch++) {
					if (ch >= trackCount) continue;
					this.envelopeArrayA[ch].setFullText(harmony.voices[ch].getLabel());
				}
			}
			catch (RuntimeException e) { }
		}
	}

	void refreshSlotColors() {
		if (this.envelopeArrayA != null) {
			try {
				TruncatedLabelButton[] buttons = this.envelopeArrayA;
				NoteGridPart voice;
				for (int ch=0; ch < 12; ch++) {
					if (ch >= trackCount) continue;
					voice = currentHarmony.voices[ch];
					buttons[ch].setHighlighted(voice.part.getState() != -1);
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Bank indexes 0 and 1 also pass the pattern's linked flag. Any other bankIndex leaves the
	 * button unchanged.
	 */
	public void refreshMultiButton() {
		if (controlPanel != null) {
			try {
				switch (this.bankIndex) {
					case 0: controlPanel.showActive(getCurrentPattern().linked); break;
					case 1: controlPanel.showInactive(getCurrentPattern().linked); break;
					case 2: controlPanel.showDefault(); break;
					case 3: controlPanel.showAlternate(); break;
				}
			}
			catch (RuntimeException e) { }
		}
	}

	/**
	 * Cycles pages 0, 1, 2 and then back to 0. For example, activeBank 2 gives 0.
	 */
	int nextPage() {
		int next = activeBank + 1;
		return next > 2 ? 0 : next;
	}

	/**
	 * The optional extra controls are wired only when extraToggle exists. The second button gets a
	 * long-click listener only if it already accepts long clicks.
	 */
	public void bindEqControls(EqControls eod, KeyboardState bld) {
		if (eod.powerToggleButton != null) {
			eod.powerToggleButton.setOnCheckedChangeListener(new StickyCheckedChangeListener(this, eod));
			eod.powerToggleButton.setOnClickListener(new StickyClickListener(this));
			eod.powerToggleButton.setOnLongClickListener(new StickyLongClickListener(this));
			eod.leftButton.setOnClickListener(new BulkClickListener(this));
			eod.leftButton.setOnLongClickListener(new NextEntryLongClickListener(this));
			eod.rightButton.setOnClickListener(new PreviousStepClickListener(this));
			eod.rightButton.setOnLongClickListener(new StepLongClickListener(this));
		}

		eod.powerToggle.setOnCheckedChangeListener(new AutoCheckedChangeListener(this, eod));
		eod.powerToggle.setOnClickListener(new AutoClickListener(this));
		eod.powerToggle.setOnLongClickListener(new AutoInitLongClickListener(this));
		eod.bandButton.setOnClickListener(new InputClickListener(this));
		eod.bandButton.setOnLongClickListener(new MultiMuteLongClickListener3(this));
		eod.bypassButton.setOnClickListener(new KbHoldClickListener2(this));
		if (eod.bypassButton.isLongClickable()) {
			eod.bypassButton.setOnLongClickListener(new KbHoldLongClickListener2(this));
		}

		eod.setBypassChecked(bypassFlag);
		eod.setFilterOn(bankSelected);
		eod.setFilterChecked(bankPending);
		eod.setPowerChecked(dualMode);

		eod.setBandChecked(enabled2);
		eod.setEnabled(dualMode);

		eod.setTime(this.bankOffset, beatDivisor);

		// detailView must be set before refreshEqState, and pendingAction exists only after this
		// bind. Until then, setNoteAndVelocity and writeCombinedValue schedule nothing.
		this.detailView = eod;

		refreshLeftPanelState();

		this.pendingAction = new ChannelNameUpdater(this);

		KeyButtonState[] keys = bld.keys;
		KeyButtonState key;
		for (int index=0; index < keys.length; index++) {
			key = keys[index];
			key.keyButton.setOnClickListener(new KeyNoteClickListener2(this, index));
			key.keyButton.setReleaseListener(new KeyNoteTouchListener2(this, index));
		}

		// buttons and wheels
		bld.upButton.setOnClickListener(new NextPageClickListener(this));
		bld.downButton.setOnClickListener(new PrevPageClickListener(this));
		VerticalWheel rb;
		rb = bld.firstWheel;
		rb.setMaxValue(200);
		rb.setOnValueChangeListener(new WheelRepeatListener(this, rb));
		rb = bld.secondWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new WheelNoteValueListener(this, rb));
		rb = bld.thirdWheel;
		rb.setMaxValue(100);
		rb.setOnValueChangeListener(new WheelNoteValueModeListener(this, rb));
		bld.modeViewZero.setOnClickListener(new ClickResetNoteListener(this));
		bld.modeViewZero.setReleaseListener(new ViewResetNoteListener(this));
		bld.modeViewOne.setOnCheckedChangeListener(new SettingPCheckListener(this, bld));
		bld.modeViewOne.setOnClickListener(new ClickModeToggleListener(this));
		bld.auxButtonC.setOnClickListener(new SustainModeClickListener2(this, bld));

		// The EQ keyboard uses voiceCountC for its key count, not rowSpan or colSpan.
		bld.setCondensed(bound);
		bld.setOctave(voiceCountC);

		bld.setMode(activeBank);

		// Stored as filterBlockB, which is the keyboard whose handler runs pendingAction.
		filterBlockB = bld;

		refreshStrip(bld);

		setKeyboardFlags(bld, bankSelected, bankPending);
	}

	/**
	 * The parameters shadow the fields of the same name, so the caller's values are applied to
	 * both bound keyboards, not the stored fields.
	 */
	void refreshPageLocks(boolean dualMode, boolean armed2) {
		KeyboardState binding;

		binding = this.filterBlockB;
		setKeyboardFlags(binding, dualMode, armed2);

		binding = this.activeControl;
		setKeyboardFlags(binding, dualMode, armed2);
	}

	/**
	 * enableArp goes to all three wheels, but bulk goes only to the second and third. A null
	 * binding is ignored, so unbound keyboards are safe to pass.
	 */
	void setKeyboardFlags(KeyboardState binding,
			boolean enableArp, boolean bulk) {

		if (binding != null) {
			binding.firstWheel.fineDrag = enableArp;
			binding.secondWheel.fineDrag = enableArp;
			binding.thirdWheel.fineDrag = enableArp;
			binding.secondWheel.snapOnPress = bulk;
			binding.thirdWheel.snapOnPress = bulk;
		}
	}

	public void refreshLeftPanelState() {
		try {
			if (detailView != null) {
				detailView.setBypassChecked(bypassFlag);
			}
			if (switchPanel != null) {
				switchPanel.setOn(bypassFlag);
			}
		}
		catch (RuntimeException e) { }
	}

	public void refreshPageOutputs() {
		refreshFirstWheel(filterBlockB);
		refreshFirstWheel(activeControl);
	}

	/**
	 * A wheel value of 100 stands for an engine value of 0. For example, engine value -30 shows as
	 * 70, and 25 shows as 125.
	 */
	void refreshFirstWheel(KeyboardState bld) {
		if (bld != null) {
			try {
				NoteGridPart voice = getCurrentVoice();
				AudioSourceVoice synEng = (AudioSourceVoice)voice.part;

				if (dualMode) {
					byte value = getDualValue(41, voice);
					// the wheel shows the value shifted by 100
					bld.firstWheel.setValue(100 + ((value == -128)
							? synEng.getParameter(41) : value));
				}
				else bld.firstWheel.setValue(100 + synEng.getParameter(41));
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshPageDecays() {
		refreshSecondWheel(filterBlockB);
		refreshSecondWheel(activeControl);
	}

	/**
	 * The second wheel shows parameter 60 unshifted, with the same unset-value fallback in dual
	 * mode.
	 */
	void refreshSecondWheel(KeyboardState bld) {
		if (bld != null) {
			try {
				NoteGridPart voice = getCurrentVoice();
				AudioSourceVoice synEng = (AudioSourceVoice)voice.part;

				if (dualMode) {
					byte value = getDualValue(60, voice);
					bld.secondWheel.setValue((int)((value == -128) ? synEng.getParameter(60) : value));
				}
				else bld.secondWheel.setValue(synEng.getParameter(60));
			}
			catch (RuntimeException e) { }
		}
	}

	public void refreshPageLevels() {
		refreshThirdWheel(filterBlockB);
		refreshThirdWheel(activeControl);
	}

	/**
	 * Index 2 sets the third wheel directly. Indexes 0 and 1 turn their switch on only for the
	 * exact byte 100, so any other value shows as off. Other indexes do nothing, and synEng is
	 * unused.
	 */
	static void applyKeyValue(byte value, int index, KeyboardState binding, AudioSourceVoice synEng) {
		switch (index) {
			case 2: binding.thirdWheel.setValue((int)value); break;
			case 0: binding.setPressed(value == (byte)100); break;
			case 1: binding.setToggled(value == (byte)100); break;
		}
	}

	Runnable pendingAction = null;

    public static boolean globalEnabled = true;
    /**
     * One entry per band, indexed 0 to 2. The length must stay in step with bandRows and
     * bandHeaders, which are also sized 3.
     */
    static final ModeCodeTable[] bandEntries = {new ModeCodeTable(0), new ModeCodeTable(1), new ModeCodeTable(2)};
    static boolean globalPending = false;
    HorizontalValueControl displayHost;
    protected boolean lockedA;
    protected boolean lockedB;

    MemoryUsageView apListener;
    SeekBar seekBar;
    boolean refreshPending;
    boolean updatePending;
    HandlerThread meterThread;
    Handler meterHandler;
    MidiEventListener midiListener;
    Ticker secondaryTicker;
    PeriodicThread currentSetting = null;

    public int modeIndex = 0;
    public int editMode = 0;
    boolean pageFlag = false;

    public boolean[][][] enabledFlags = null;

    /**
     * Rows are filled later per band. Each slot lines up with the BandEntry of the same index.
     */
    ChannelStripHolder[][] bandRows = new ChannelStripHolder[3][];
    MeterStripHolder[] bandHeaders = new MeterStripHolder[3];

    Ticker fallbackPatch = null;
    private TickListener onPatchChanged = new ClearPendingCallback(this);
    Ticker frameTimer = null;
    IntStack messageQueue = new IntStack(16);
    private TickListener blinkTask = new BlinkTask(this);
    boolean frameFlag = false;
    Ticker currentPatch = null;
    Ticker lastPatch = null;

    Handler mainHandler = null;
    Handler handler2 = null;
    int baseNote = 48;

    /**
     * Redraws only the strip part of the keyboard state, using parameter 61 of the current voice.
     * In dual mode a locally stored value takes precedence. A value of -128 from getLocalParam
     * means no local value is stored, so the voice's own byte is used instead. A null keyboard is
     * ignored. The cast to AudioSourceVoice assumes the current part is one. A ClassCastException
     * or any other runtime failure leaves the strip as it was, because it is caught and dropped.
     */
    void showStrip(KeyboardState keyboard) {
        if (keyboard != null) {
            try {
                NoteGridPart noteGridPart = getCurrentVoice();
                AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;

                if (dualMode) {
                    byte paramVal = getLocalParam(61, noteGridPart);
                    // -128 is the "no local value" marker, not a real setting, so it must never be
                    // passed to updateStrip.
                    if (paramVal == -128) {
                        paramVal = part.getParameter(61);
                    }
                    applyKeyValue(paramVal, activeBank, keyboard, part);
                }
                else {
                    applyKeyValue(part.getParameter(61), activeBank, keyboard, part);
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Both keyboard states are refreshed in turn. Either may be null, and a null one is skipped
     * inside refreshStrip.
     */
    public void refreshStrips() {
        refreshStrip(filterBlockB);
        refreshStrip(activeControl);
    }

    /**
     * Full refresh of one keyboard state: both wheels and the strip, from parameters 41, 60 and
     * 61. In dual mode each value falls back separately. A stored local value for 41 does not
     * force local values for 60 or 61.
     */
    void refreshStrip(KeyboardState keyboard) {
        if (keyboard != null) {
            try {
                NoteGridPart noteGridPart = getCurrentVoice();
                AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;

                byte paramVal;
                if (dualMode) {
                    paramVal = getLocalParam(41, noteGridPart);
                    VerticalWheel wheel = keyboard.firstWheel;
                    if (paramVal == -128) {
                        paramVal = part.getParameter(41);
                    }
                    // Parameter 41 is shown shifted up by 100, so the wheel never receives a
                    // negative value. For example, a byte of -100 shows as 0, and a byte of 0
                    // shows as 100. The same shift is applied in the single-mode branch, and both
                    // must change together.
                    wheel.setValue(paramVal + 100);

                    // fall back to the voice's value if no local value is stored
                    paramVal = getLocalParam(60, noteGridPart);
                    keyboard.secondWheel.setValue(paramVal == -128 ? part.getParameter(60) : paramVal);

                    // fall back to the voice's value if no local value is stored
                    paramVal = getLocalParam(61, noteGridPart);
                    applyKeyValue(paramVal == -128 ? part.getParameter(61) : paramVal, activeBank, keyboard, part);
                }
                else {
                    // Same +100 shift as in dual mode, so both branches show the same scale.
                    keyboard.firstWheel.setValue(part.getParameter(41) + 100);
                    keyboard.secondWheel.setValue(part.getParameter(60));
                    applyKeyValue(part.getParameter(61), activeBank, keyboard, part);
                }
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * The controls are rebuilt only when the mode actually changes. Selecting the current mode
     * again only stores it.
     */
    public void setPrimaryMode(int itemIndex) {
        final int old = modeIndex;
        modeIndex = itemIndex;
        if (old != itemIndex) {
            updateControls(true);
        }
    }

    /**
     * Same rule as setPrimaryMode: there is no refresh when the layer index is unchanged.
     */
    public void setSecondaryMode(int value) {
        final int old = layerIndex;
        layerIndex = value;
        if (old != value) {
            updateControls(true);
        }
    }

    /**
     * Maps primary modes 0 to 5 to their parameter index. Any other mode yields -1, and callers
     * pass that on unchecked. The spacing is not uniform: for example, mode 4 maps to 23 and mode
     * 5 to 49.
     */
    private static int primaryModeToPage(int modeIndex) {
        switch (modeIndex) {
            case 0: return 4;
            case 1: return 9;
            case 2: return 14;
            case 3: return 19;
            case 4: return 23;
            case 5: return 49;
        }
        return -1;
    }

    /**
     * Companion to primaryModeToPage for the same modes 0 to 5: the bases step by 7, from 48 to
     * 83. An unknown mode yields -1. Both tables must be extended together.
     */
    private static int primaryModeToBase(int modeIndex) {
        switch (modeIndex) {
            case 0: return 48;
            case 1: return 55;
            case 2: return 62;
            case 3: return 69;
            case 4: return 76;
            case 5: return 83;
        }
        return -1;
    }

    /**
     * Reads the current voice's parameter for the page of the given mode. For a mode outside 0 to
     * 5 the index passed on is -1.
     */
    public int getModeValue(int primaryMode) {
        NoteGridPart noteGridPart = getCurrentVoice();
        AudioSourceVoice part = (AudioSourceVoice) noteGridPart.part;
        return part.getStaticParameter(primaryModeToPage(primaryMode));
    }

    /**
     * The field is narrowed to a byte, so values above 127 wrap to negative numbers. For example,
     * 200 is stored as -56. The controls are always rebuilt afterwards, even when the value did
     * not change.
     */
    public void setModeParam(int primaryMode, int field) {
        writeVoiceLevel(currentVoice, primaryModeToPage(primaryMode), (byte) field, primaryModeToBase(primaryMode));
        updateControls(true);
    }

    /**
     * All listeners are attached before the panel is stored in controls. The restore of selection,
     * lock and highlight state then follows, so any listener triggered by those calls already sees
     * this panel. updateControls runs after the selection is restored, so it reflects the selected
     * item. setAllFlags comes last.
     */
    public void bindPanel(final ParameterPanel controls) {
        bindMasterListeners(controls);
        bindEnvelopeControls(controls);
        bindMainControls(controls);
        bindLfoControls(controls);
        bindPageButtons(controls);
        bindEffectListeners(controls);
        bindMatrixListeners(controls);
        bindSendListeners(controls);
        bindMixerListeners(controls);
        bindLfoListeners(controls);
        bindFilterListeners(controls);
        bindOscListeners(controls);
        bindEnvelopeListeners(controls);
        bindRoutingListeners(controls);
        bindHeaderListeners(controls);

        this.controls = controls;

        controls.detailPanel.setModeIndex(modeIndex);
        controls.secondaryPanel.setWaveIndex(layerIndex);
        // Lock state and lock enablement are both driven by the same flag. A range selector can
        // only show as locked when locking is enabled.
        controls.rangeSelector2.setPanelChecked(lockedA);
        controls.rangeSelector2.setPanelVisible(lockedA);
        controls.rangeSelector.setPanelChecked(lockedB);
        controls.rangeSelector.setPanelVisible(lockedB);

        // -1 means nothing is selected. In that case the selector, level display and item display
        // are left untouched.
        if (selectedIndex != -1) {
            controls.samplePanel.showView(selectedIndex);

            updateLevelDisplay();

            // The highlight is kept only in edit mode 9. In every other mode it is cleared, so a
            // stale highlight from an earlier edit does not remain.
            if (editMode == 9) {
                controls.samplePanel.setChecked(pageFlag);
            }
            else {
                controls.samplePanel.setChecked(false);
            }

            updateItemDisplay();
        }

        // update the state of each control
        updateControls(true);

        setAllFlags(bankSelected, bankPending);
    }

    private void bindHeaderListeners(final ParameterPanel controls) {
        final VerticalSeekBar driveSlider = controls.driveSlider;
        driveSlider.setMax(100);
        driveSlider.setOnValueChangedListener(new SeekBarListener(this, driveSlider));
        controls.waveSelector.label.setOnClickListener(new SeekBarClickListener2(this, driveSlider));
        controls.waveSelector.label.setOnLongClickListener(new SliderLongClickDefault50(this, driveSlider));
        controls.waveSelector.toggle.setOnCheckedChangeListener(new CheckChangeFlagP(this, controls));
        controls.waveSelector.toggle.setOnClickListener(new ToggleClickSend39(this));
        controls.waveSelector.secondToggle.setOnCheckedChangeListener(new CheckChangeFlagQ(this, controls));
        controls.waveSelector.secondToggle.setOnClickListener(new ToggleClickSend42(this));
        controls.waveSelector.button.setOnClickListener(new ClickSendY(this, controls));
        controls.waveSelector.secondButton.setOnClickListener(new ClickSendZ(this, controls));
    }

    private void bindRoutingListeners(final ParameterPanel controls) {
        controls.optionTwoToggle.setOnCheckedChangeListener(new CheckChangeFlagAD(this, controls));
        controls.optionTwoToggle.setOnClickListener(new ToggleClickCM(this, controls));
        controls.optionThreeToggle.setOnCheckedChangeListener(new CheckChangeFlagAE(this, controls));
        controls.optionThreeToggle.setOnClickListener(new ToggleClickEM(this, controls));
        controls.optionFourToggle.setOnCheckedChangeListener(new CheckChangeFlagAG(this, controls));
        controls.optionFourToggle.setOnClickListener(new ToggleClickCMState(this, controls));
        // Option four reflects armed2. Option three shows latched but can only be enabled while
        // armed, matching what enableArming and disableArming enforce.
        controls.setOptionFourOn(armed2);
        controls.setOptionThreeOn(latched);
        controls.setOptionThreeEnabled(armed2);
    }

    /**
     * Starts the hold on the current voice with the current latch flag, then marks the panel as
     * armed. Requires controls to be bound, or it throws.
     */
    void enableArming() {
        AudioSourceVoice part = (AudioSourceVoice) getCurrentVoice().part;
        part.startHold(latched);
        armed2 = true;
        controls.setOptionThreeEnabled(true);
    }

    /**
     * Ends the hold only if it is active, so disarming twice does nothing to the voice. Latching
     * is cleared together with arming, because option three may only be on while armed. Option two
     * is then resynced from parameter 37, where 1 means on.
     */
    void disableArming() {
        AudioSourceVoice part = (AudioSourceVoice) getCurrentVoice().part;
        if (part.isHoldActive()) {
            part.finishHold();
        }
        armed2 = false;
        latched = false;
        controls.setOptionThreeOn(false);
        controls.setOptionThreeEnabled(false);
        boolean optionTwoOn = part.getStaticParameter(37) == 1;
        controls.setOptionTwoOn(optionTwoOn);
    }

    private void bindEnvelopeListeners(final ParameterPanel controls) {
        final VerticalSeekBar tuneSlider = controls.tuneSlider;
        tuneSlider.setMax(100);
        tuneSlider.setOnValueChangedListener(new SliderChangeSendH(this, tuneSlider));
        controls.tuneText.setOnClickListener(new ClickSeekBarH(this, tuneSlider));
        controls.tuneText.setOnLongClickListener(new LongClickSeekBar40(this, tuneSlider));
        controls.optionOneToggle.setOnCheckedChangeListener(new CheckChangeFlagAC(this, controls));
        controls.optionOneToggle.setOnClickListener(new ToggleClickSend50(this));
        controls.primaryButton.setOnClickListener(new ClickSendV(this, controls));
    }

    private void bindOscListeners(final ParameterPanel controls) {
        final VerticalSeekBar ampSlider = controls.ampSlider;
        ampSlider.setMax(100);
        ampSlider.setOnValueChangedListener(new SliderChangeText52(this, ampSlider));
        controls.ampText.setOnClickListener(new ClickSeekBarText(this, ampSlider));
        controls.ampText.setOnLongClickListener(new LongClickText30(this, ampSlider));
        final VerticalSeekBar panSlider = controls.panSlider;
        panSlider.setMax(100);
        panSlider.setOnValueChangedListener(new SliderChangeText0(this, panSlider));
        controls.panText.setOnClickListener(new ClickSeekBarTextL(this, panSlider));
        controls.panText.setOnLongClickListener(new LongClickText100(this, panSlider));
        controls.modeButton.setOnClickListener(new ClickSendU(this, controls));
    }

    private void bindFilterListeners(final ParameterPanel controls) {
        final VerticalSeekBar spreadSlider = controls.spreadSlider;
        spreadSlider.setMax(100);
        spreadSlider.setOnValueChangedListener(new SliderChangeE(this, spreadSlider));
        controls.valueText1.setOnClickListener(new ClickSeekBarE(this, spreadSlider));
        controls.valueText1.setOnLongClickListener(new LongClickSeekBarE50(this, spreadSlider));
        final VerticalSeekBar widthSlider = controls.widthSlider;
        widthSlider.setMax(100);
        widthSlider.setOnValueChangedListener(new SliderChangeG(this, widthSlider));
        controls.valueText2.setOnClickListener(new ClickSeekBarG(this, widthSlider));
        controls.valueText2.setOnLongClickListener(new LongClickSeekBarG30(this, widthSlider));
        controls.mainToggle.setOnCheckedChangeListener(new CheckChangeFlagAA(this, controls));
        controls.mainToggle.setOnClickListener(new ToggleClickSend36(this));
    }

    private void bindLfoListeners(final ParameterPanel controls) {
        final VerticalSeekBar delaySlider = controls.delaySlider;
        delaySlider.setMax(100);
        delaySlider.setOnValueChangedListener(new SliderChangeO(this, delaySlider));
        controls.shapeSelector.labelA.setOnClickListener(new ClickSeekBarO(this, delaySlider));
        controls.shapeSelector.labelA.setOnLongClickListener(new LongClickSeekBarO0(this, delaySlider));
        final VerticalSeekBar holdSlider = controls.holdSlider;
        holdSlider.setMax(100);
        holdSlider.setOnValueChangedListener(new Param17SeekListener(this, holdSlider));
        controls.shapeSelector.labelB.setOnClickListener(new Param17ClickListener(this, holdSlider));
        controls.shapeSelector.labelB.setOnLongClickListener(new Param17LongClickListener(this, holdSlider));
        final VerticalSeekBar rateSlider = controls.rateSlider;
        rateSlider.setMax(100);
        rateSlider.setOnValueChangedListener(new Param18SeekListener(this, rateSlider));
        controls.shapeSelector.labelC.setOnClickListener(new Param18ClickListener(this, rateSlider));
        controls.shapeSelector.labelC.setOnLongClickListener(new Param18LongClickListener(this, rateSlider));
        final VerticalSeekBar depthSlider = controls.depthSlider;
        depthSlider.setMax(100);
        depthSlider.setOnValueChangedListener(new Param19SeekListener(this, depthSlider));
        controls.shapeSelector.labelD.setOnClickListener(new Param19ClickListener(this, depthSlider));
        controls.shapeSelector.labelD.setOnLongClickListener(new Param19LongClickListener(this, depthSlider));
        final VerticalSeekBar feedbackSlider = controls.feedbackSlider;
        feedbackSlider.setMax(100);
        feedbackSlider.setOnValueChangedListener(new Param20SeekListener(this, feedbackSlider));
        controls.shapeSelector.labelE.setOnClickListener(new Param20ClickListener(this, feedbackSlider));
        controls.shapeSelector.labelE.setOnLongClickListener(new Param20LongClickListener(this, feedbackSlider));
        controls.shapeSelector.button.setOnClickListener(new Param24StepClickListener(this, controls));
    }

    private void bindMatrixListeners(final ParameterPanel controls) {
        final VerticalSeekBar voiceSlider3 = controls.voiceSlider3;
        voiceSlider3.setMax(100);
        voiceSlider3.setOnValueChangedListener(new Param21SeekListener(this, voiceSlider3));
        controls.filterSelector2.labelA.setOnClickListener(new Param21ClickListener(this, voiceSlider3));
        controls.filterSelector2.labelA.setOnLongClickListener(new Param21LongClickListener(this, voiceSlider3));
        final VerticalSeekBar voiceSlider4 = controls.voiceSlider4;
        voiceSlider4.setMax(100);
        voiceSlider4.setOnValueChangedListener(new Param22SeekListener(this, voiceSlider4));
        controls.filterSelector2.labelB.setOnClickListener(new Param22ClickListener(this, voiceSlider4));
        controls.filterSelector2.labelB.setOnLongClickListener(new Param22LongClickListener(this, voiceSlider4));
        final VerticalSeekBar voiceSlider5 = controls.voiceSlider5;
        voiceSlider5.setMax(100);
        voiceSlider5.setOnValueChangedListener(new Param23SeekListener(this, voiceSlider5));
        controls.filterSelector2.labelC.setOnClickListener(new Param23ClickListener(this, voiceSlider5));
        controls.filterSelector2.labelC.setOnLongClickListener(new Param23LongClickListener(this, voiceSlider5));
        final VerticalSeekBar voiceSlider6 = controls.voiceSlider6;
        voiceSlider6.setMax(100);
        voiceSlider6.setOnValueChangedListener(new Param24SeekListener(this, voiceSlider6));
        controls.filterSelector2.labelD.setOnClickListener(new Param24ClickListener(this, voiceSlider6));
        controls.filterSelector2.labelD.setOnLongClickListener(new Param24LongClickListener(this, voiceSlider6));
        final VerticalSeekBar levelSlider = controls.levelSlider;
        levelSlider.setMax(100);
        levelSlider.setOnValueChangedListener(new Param25SeekListener(this, levelSlider));
        controls.filterSelector2.labelE.setOnClickListener(new Param25ClickListener(this, levelSlider));
        controls.filterSelector2.labelE.setOnLongClickListener(new Param25LongClickListener(this, levelSlider));
        controls.filterSelector2.button.setOnClickListener(new Param25StepClickListener(this, controls));
        controls.filterSelector2.toggle.setOnCheckedChangeListener(new FilterEnabledCheckedListener(this, controls));
        controls.filterSelector2.toggle.setOnClickListener(new Param45ClickListener(this));
    }

    /**
     * Pressing the value that is already set turns it off by storing 0. The control is updated
     * before the parameter is written, so both show the same value.
     */
    void setPrimaryValue(byte value) {
        if (getCurrentVoice().part.getStaticParameter(35) == value) {
            value = 0;
        }
        controls.rangeSelector2.setSelectionIndex(value);
        writeVoiceLevel(currentVoice, 35, value, 3);
    }

    private void bindEffectListeners(final ParameterPanel controls) {
        controls.rangeSelector2.toggleOne.setOnCheckedChangeListener(new RangePrimaryCheckedListener(this, controls));
        controls.rangeSelector2.toggleOne.setOnClickListener(new Param44ClickListener(this));
        controls.rangeSelector2.panelToggle.setOnCheckedChangeListener(new RangeSecondaryCheckedListener(this, controls));
        controls.rangeSelector2.panelToggle.setOnClickListener(new EnableClickListener(this, controls));

        final XyPad xyPad2 = controls.xyPad2;
        xyPad2.setMax(100, 100);
        xyPad2.setOnPositionChangedListener(new XyPadListener2(this, xyPad2, controls));

        final VerticalSeekBar voiceSlider1 = controls.voiceSlider1;
        voiceSlider1.setMax(100);
        voiceSlider1.setOnValueChangedListener(new Param32SeekListener(this, voiceSlider1));
        controls.rangeSelector2.labelOne.setOnClickListener(new Param32ClickListener(this, voiceSlider1));
        controls.rangeSelector2.labelOne.setOnLongClickListener(new Param32LongClickListener(this, voiceSlider1));

        final VerticalSeekBar voiceSlider2 = controls.voiceSlider2;
        voiceSlider2.setMax(100);
        voiceSlider2.setOnValueChangedListener(new Param33SeekListener(this, voiceSlider2));
        controls.rangeSelector2.labelTwo.setOnClickListener(new Param33ClickListener(this, voiceSlider2));
        controls.rangeSelector2.labelTwo.setOnLongClickListener(new Param25LongClickListener2(this, voiceSlider2));

        controls.rangeSelector2.buttonFour.setOnClickListener(new Set4ClickListener(this));
        controls.rangeSelector2.buttonThree.setOnClickListener(new Set3ClickListener(this));
        controls.rangeSelector2.buttonTwo.setOnClickListener(new Set2ClickListener(this));
        controls.rangeSelector2.buttonOne.setOnClickListener(new Set1ClickListener(this));
        controls.rangeSelector2.buttonFive.setOnClickListener(new Set5ClickListener(this));
        controls.rangeSelector2.buttonSix.setOnClickListener(new Set6ClickListener(this));
        controls.rangeSelector2.buttonEight.setOnClickListener(new Set8ClickListener(this));
        controls.rangeSelector2.buttonSeven.setOnClickListener(new Set7ClickListener(this));
    }

    private void bindMixerListeners(final ParameterPanel controls) {
        final VerticalSeekBar gainSlider = controls.gainSlider;
        gainSlider.setMax(100);
        gainSlider.setOnValueChangedListener(new Param53SeekListener(this, gainSlider));
        controls.filterSelector.labelA.setOnClickListener(new Param53ClickListener(this, gainSlider));
        controls.filterSelector.labelA.setOnLongClickListener(new Param0LongClickListener(this, gainSlider));
        final VerticalSeekBar resonanceSlider = controls.resonanceSlider;
        resonanceSlider.setMax(100);
        resonanceSlider.setOnValueChangedListener(new Param54SeekListener(this, resonanceSlider));
        controls.filterSelector.labelB.setOnClickListener(new Param54ClickListener(this, resonanceSlider));
        controls.filterSelector.labelB.setOnLongClickListener(new Param55LongClickListener(this, resonanceSlider));
        final VerticalSeekBar cutoffSlider = controls.cutoffSlider;
        cutoffSlider.setMax(100);
        cutoffSlider.setOnValueChangedListener(new Param55SeekListener(this, cutoffSlider));
        controls.filterSelector.labelC.setOnClickListener(new Param100ClickListener(this, cutoffSlider));
        controls.filterSelector.labelC.setOnLongClickListener(new Param100LongClickListener(this, cutoffSlider));
        final VerticalSeekBar sustainSlider = controls.sustainSlider;
        sustainSlider.setMax(100);
        sustainSlider.setOnValueChangedListener(new Param56SeekListener(this, sustainSlider));
        controls.filterSelector.labelD.setOnClickListener(new Param56ClickListener(this, sustainSlider));
        controls.filterSelector.labelD.setOnLongClickListener(new Param20LongClickListener2(this, sustainSlider));
        final VerticalSeekBar releaseSlider = controls.releaseSlider;
        releaseSlider.setMax(100);
        releaseSlider.setOnValueChangedListener(new Param57SeekListener(this, releaseSlider));
        controls.filterSelector.labelE.setOnClickListener(new Param0ClickListener(this, releaseSlider));
        controls.filterSelector.labelE.setOnLongClickListener(new Param0ResetLongClickListener(this, releaseSlider));
        controls.filterSelector.button.setOnClickListener(new FlagClickListener61(this, controls));
        controls.filterSelector.toggle.setOnCheckedChangeListener(new FlagCheckListener(this, controls));
        controls.filterSelector.toggle.setOnClickListener(new Toggle62ClickListener(this));
    }

    /**
     * Same toggle rule as setPrimaryValue, but for parameter 58: choosing the current value again
     * resets it to 0.
     */
    void setSecondaryValue(byte value) {
        if (getCurrentVoice().part.getStaticParameter(58) == value) {
            value = 0;
        }
        controls.rangeSelector.setSelectionIndex(value);
        writeVoiceLevel(currentVoice, 58, value, 98);
    }

    private void bindSendListeners(final ParameterPanel controls) {
        controls.rangeSelector.toggleOne.setOnCheckedChangeListener(new FlagPCheckListener(this, controls));
        controls.rangeSelector.toggleOne.setOnClickListener(new Toggle59ClickListener(this));
        controls.rangeSelector.panelToggle.setOnCheckedChangeListener(new FlagQCheckListener(this, controls));
        controls.rangeSelector.panelToggle.setOnClickListener(new EnableClickListener2(this, controls));
        controls.rangeSelector.toggleTwo.setOnCheckedChangeListener(new FlagMCheckListener(this, controls));
        controls.rangeSelector.toggleTwo.setOnClickListener(new Toggle60ClickListener(this));

        final XyPad xyPad = controls.xyPad;
        xyPad.setMax(100, 100);
        xyPad.setOnPositionChangedListener(new XyPadListener3(this, xyPad, controls));

        final VerticalSeekBar panKnob = controls.panKnob;
        panKnob.setMax(100);
        panKnob.setOnValueChangedListener(new Param58SeekListener(this, panKnob));
        controls.rangeSelector.labelOne.setOnClickListener(new Param58ClickListener(this, panKnob));
        controls.rangeSelector.labelOne.setOnLongClickListener(new Param50LongClickListener(this, panKnob));

        final VerticalSeekBar filterSlider = controls.filterSlider;
        filterSlider.setMax(100);
        filterSlider.setOnValueChangedListener(new Param59SeekListener(this, filterSlider));
        controls.rangeSelector.labelTwo.setOnClickListener(new Param59ClickListener(this, filterSlider));
        controls.rangeSelector.labelTwo.setOnLongClickListener(new SliderResetListener(this, filterSlider));

        controls.rangeSelector.buttonFour.setOnClickListener(new ClickSet4Listener(this));
        controls.rangeSelector.buttonThree.setOnClickListener(new ClickSet3Listener(this));
        controls.rangeSelector.buttonTwo.setOnClickListener(new ClickSet2Listener(this));
        controls.rangeSelector.buttonOne.setOnClickListener(new ClickSet1Listener(this));
        controls.rangeSelector.buttonFive.setOnClickListener(new ClickSet5Listener(this));
        controls.rangeSelector.buttonSix.setOnClickListener(new ClickSet6Listener(this));
        controls.rangeSelector.buttonEight.setOnClickListener(new ClickSet8Listener(this));
        controls.rangeSelector.buttonSeven.setOnClickListener(new ClickSet7Listener(this));
    }

    /**
     * Bar without offset. See updateBarOffset.
     */
    void updateBar(NoteGridPart noteGridPart, int type, byte value, CustomProgressBar bar) {
        updateBarOffset(noteGridPart, type, value, bar, 0);
    }

    /**
     * Shows the raw value next to its modulated value. Modulation uses parameters 60 and 61, each
     * taken from the local store in dual mode when one is present (anything other than -128). The
     * offset is added to both numbers so they stay on the same scale. For example, a value of -10
     * with an offset of 50 is drawn at 40.
     */
    void updateBarOffset(NoteGridPart noteGridPart, int type, byte value, CustomProgressBar bar, int offset) {
        final AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;
        byte dPar;
        byte dBal;
        if (dualMode) {
            dPar = getLocalParam(60, noteGridPart);
            if (dPar == -128) {
                dPar = part.getParameter(60);
            }
            dBal = getLocalParam(61, noteGridPart);
            if (dBal == -128) {
                dBal = part.getParameter(61);
            }
        }
        else {
            dPar = part.getParameter(60);
            dBal = part.getParameter(61);
        }
        bar.setValues(value + offset, part.modulate(type, value, dPar, dBal) + offset);
    }

    /**
     * Same parameter resolution as updateBarOffset, applied to both axes. Only the modulated
     * position is set here, and no offset is applied.
     */
    void updatePad(NoteGridPart noteGridPart, int type1, byte value1, int type2, byte value2, CustomXyPad pad) {
        final AudioSourceVoice part = (AudioSourceVoice)noteGridPart.part;
        byte dPar;
        byte dBal;
        if (dualMode) {
            dPar = getLocalParam(60, noteGridPart);
            if (dPar == -128) {
                dPar = part.getParameter(60);
            }
            dBal = getLocalParam(61, noteGridPart);
            if (dBal == -128) {
                dBal = part.getParameter(61);
            }
        }
        else {
            dPar = part.getParameter(60);
            dBal = part.getParameter(61);
        }
        pad.positionSecondaryThumbs(part.modulate(type1, value1, dPar, dBal), part.modulate(type2, value2, dPar, dBal));
    }

    private void bindLfoControls(final ParameterPanel controls) {
        final VerticalSeekBar modSlider = controls.modSlider;
        modSlider.setMax(100);
        modSlider.setOnValueChangedListener(new SliderValue31Listener(this, modSlider));
        controls.envelopeView.titleLabel.setOnClickListener(new SliderRefreshListener(this, modSlider));
        controls.envelopeView.titleLabel.setOnLongClickListener(new SliderZeroLongListener(this, modSlider));
        controls.envelopeView.button6.setOnClickListener(new ToggleChoice5Listener(this, controls));
        controls.envelopeView.button5.setOnClickListener(new ToggleChoice4Listener(this, controls));
        controls.envelopeView.button4.setOnClickListener(new ToggleChoice3Listener(this, controls));
        controls.envelopeView.button1.setOnClickListener(new ToggleChoice0Listener(this, controls));
        controls.envelopeView.button2.setOnClickListener(new ToggleChoice1Listener(this, controls));
        controls.envelopeView.button3.setOnClickListener(new ToggleChoice2Listener(this, controls));
        controls.envelopeView.button7.setOnClickListener(new ToggleChoice6Listener(this, controls));

        final HorizontalSeekBar scrollSliderC = controls.scrollSliderC;
        // This horizontal slider ranges to 200, unlike the 0 to 100 vertical sliders. Its
        // listeners must expect the wider range.
        scrollSliderC.setMax(200);
        scrollSliderC.setOnValueChangedListener(new HorizontalValueListener(this, scrollSliderC));
        controls.envelopeView.subtitleLabel.setOnClickListener(new HorizontalClickListener(this, scrollSliderC));
        controls.envelopeView.subtitleLabel.setOnLongClickListener(new HorizontalLongListener(this, scrollSliderC));
        controls.envelopeView.toggleButton.setOnCheckedChangeListener(new OptionCheckListener(this, controls));
        controls.envelopeView.toggleButton.setOnClickListener(new CheckStateClickListener(this));
        controls.envelopeView.actionButton1.setOnClickListener(new SelectMinus2Listener(this, controls));
        controls.envelopeView.actionButton2.setOnClickListener(new SelectMinus1Listener(this, controls));
        controls.envelopeView.actionButton3.setOnClickListener(new SelectZeroListener(this, controls));
        controls.envelopeView.actionButton4.setOnClickListener(new SelectOneListener(this, controls));
        controls.envelopeView.actionButton5.setOnClickListener(new SelectTwoListener(this, controls));
    }

    /**
     * Selecting a patch always leaves edit mode and clears the highlight before the displays are
     * refreshed. Editing is stopped between the level and item updates, so the item display shows
     * the state after editing ends. Does nothing before a panel is bound. Runtime failures are
     * dropped, which can leave selectedIndex updated while the display is not.
     */
    void selectPatch(int index) {
        ParameterPanel controls = this.controls;
        if (controls != null) {
            try {
                this.selectedIndex = index;
                editMode = 0;
                pageFlag = false;
                controls.samplePanel.setChecked(false);
                controls.samplePanel.showView(index);
                updateLevelDisplay();
                stopEditing(false);
                updateItemDisplay();
            }
            catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Full reset with its flag set to true.
     */
    public void refreshAll2() {
        reset(true);
    }

	ChannelStripControls stripLayout;
	MixerStripPanel[] stripViews;
	KnobPanel[] knobViews;
	SliderControl[] sliderViews;
	public ParameterInfoPanel infoPanel;
	SetInfoPanel arrangeView;
	KnobPanel[] extraKnobViews;

	/**
	 * -1 means nothing is selected; it is used directly as an index into slotPools, so a -1 there
	 * throws and the enclosing catch swallows it.
	 */
	public int selectedIndex = -1;
	/**
	 * Starts at 3, the first layer value the switches in updateControls map to real parameter
	 * indices.
	 */
	public int layerIndex = 3;
	public int itemIndex = 0;

	/**
	 * Panel A is active when param 26 is 5 with param 27 set to 1, or when param 33 is 0 or 1; in
	 * every other case it is made inactive.
	 */
	void updateHeadState() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		var part = this.getCurrentVoice();
		// The cast assumes the current voice's source is an AudioSourceVoice; any other source
		// type throws ClassCastException, which this method does not catch.
		var source = (AudioSourceVoice) part.part;
		byte mode = source.getStaticParameter(26);
		boolean sync = source.getStaticParameter(27) == 1;
		byte srcType = source.getStaticParameter(33);
		if ((mode == 5 && sync) || (srcType == 1) || (srcType == 0)) {
			ctrl.oscPanelA.setControlEnabled(true);
			return;
		}
		ctrl.oscPanelA.setControlEnabled(false);
	}

	/**
	 * Unlike the head check, panel B depends only on params 29 and 30, with no source-type
	 * condition.
	 */
	void updateTailState() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		var part = this.getCurrentVoice();
		var source = (AudioSourceVoice) part.part;
		byte mode = source.getStaticParameter(29);
		boolean sync = source.getStaticParameter(30) == 1;
		if ((mode == 5) && sync) {
			ctrl.oscPanelB.setControlEnabled(true);
			return;
		}
		ctrl.oscPanelB.setControlEnabled(false);
	}

	/**
	 * Any RuntimeException while reading the voice is dropped, so the label keeps its previous
	 * text.
	 */
	void pushToControls() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			ctrl.setLabelText(part.displayName());
		} catch (RuntimeException e) {
		}
	}

	public void updateLevelDisplay() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			// Back navigation is offered only while the sequencer is not at its last step; forward
			// navigation only when the selected pool holds at least one item.
			var goBack = !this.isAppendPosition();
			var goFwd = part.slotPools[this.selectedIndex].size > 0;
			ctrl.samplePanel.setState(this.editMode, goBack, goFwd);
		} catch (RuntimeException e) {
		}
	}

	public void updateItemDisplay() {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			var idx = this.itemIndex;
			PatternTrack pt = null;
			// With no selection the track stays null, so showTrack must accept null. The array
			// cast and the itemIndex lookup can throw, and the catch then leaves the display
			// unchanged.
			if (this.hasSelectedItem()) pt = ((PatternTrack[]) part.slotPools[this.selectedIndex].items)[idx];
			ctrl.samplePanel.setSampleInfo(pt, idx);
		} catch (RuntimeException e) {
		}
	}

	/**
	 * Shorthand for a full refresh, which also redraws the group panels, oscillator panels and
	 * selectors.
	 */
	public void refreshControls() {
		this.updateControls(true);
	}

	/**
	 * With full false only the knobs and sliders are refreshed. With true the group, oscillator,
	 * envelope and selector panels and the label are refreshed as well. Any RuntimeException ends
	 * the update early, leaving controls after the failing one stale.
	 */
	public void updateControls(boolean full) {
		var ctrl = this.controls;
		if (ctrl == null) return;
		try {
			var part = this.getCurrentVoice();
			var source = (AudioSourceVoice) part.part;
			int moduleBase, fxSlot;
			// Each mode uses a neighbouring pair of parameter indices: mode 0 gives 4 and 5, mode
			// 1 gives 6 and 7, mode 2 gives 8 and 9. Any other mode yields -1, and the reads that
			// follow are then expected to fail and stop the update.
			switch (this.modeIndex) {
				case 0 -> {
					fxSlot = 5;
					moduleBase = 4;
				}
				case 1 -> {
					fxSlot = 7;
					moduleBase = 6;
				}
				case 2 -> {
					fxSlot = 9;
					moduleBase = 8;
				}
				default -> {
					fxSlot = -1;
					moduleBase = -1;
				}
			}
			int depthIdx, levelIdx, envId;
			// Layers 3 and 4 use consecutive triples 10 to 12 and 13 to 15, while layer 5 jumps to
			// 38 to 40. Any other layer yields -1.
			switch (this.layerIndex) {
				case 3 -> {
					levelIdx = 11;
					envId = 10;
					depthIdx = 12;
				}
				case 4 -> {
					levelIdx = 14;
					envId = 13;
					depthIdx = 15;
				}
				case 5 -> {
					levelIdx = 39;
					envId = 38;
					depthIdx = 40;
				}
				default -> {
					depthIdx = -1;
					levelIdx = -1;
					envId = -1;
				}
			}
			// In dual mode each value comes from the part first and falls back to the source, so
			// the two branches must list the same parameters in the same order to show the same
			// layout.
			if (this.dualMode) {
				// -128 marks a missing recorded value; the stored parameter is used instead
				byte ovrMin = this.readParamByte(60, part);
				if (ovrMin == -128) ovrMin = source.getParameter(60);
				byte ovrMax = this.readParamByte(61, part);
				if (ovrMax == -128) ovrMax = source.getParameter(61);
				byte p1 = this.readParamByte(moduleBase, part);
				if (p1 == -128) p1 = source.getParameter(moduleBase);
				ctrl.bandSlider.setValues(p1, source.modulate(moduleBase, p1, ovrMin, ovrMax));
				byte p2 = this.readParamByte(fxSlot, part);
				if (p2 == -128) p2 = source.getParameter(fxSlot);
				ctrl.shapeSlider.setValues(p2, source.modulate(fxSlot, p2, ovrMin, ovrMax));
				byte p3 = this.readParamByte(envId, part);
				if (p3 == -128) p3 = source.getParameter(envId);
				ctrl.attackSlider.setValues(p3, source.modulate(envId, p3, ovrMin, ovrMax));
				byte controlPitch = this.readParamByte(levelIdx, part);
				if (controlPitch == -128) controlPitch = source.getParameter(levelIdx);
				ctrl.decaySlider.setValues(controlPitch, source.modulate(levelIdx, controlPitch, ovrMin, ovrMax));
				byte trackPitch = this.readParamByte(depthIdx, part);
				if (trackPitch == -128) trackPitch = source.getParameter(depthIdx);
				ctrl.phaseSlider.setValues(trackPitch, source.modulate(depthIdx, trackPitch, ovrMin, ovrMax));
				byte value26 = this.readParamByte(26, part);
				if (value26 == -128) value26 = source.getParameter(26);
				ctrl.lfoRateSlider.setValues(value26, source.modulate(26, value26, ovrMin, ovrMax));
				byte value27 = this.readParamByte(27, part);
				if (value27 == -128) value27 = source.getParameter(27);
				ctrl.lfoDepthSlider.setValues(value27, source.modulate(27, value27, ovrMin, ovrMax));
				byte value28 = this.readParamByte(28, part);
				if (value28 == -128) value28 = source.getParameter(28);
				// Params 28 and 29 are stored signed and shown shifted up by 63, so a stored -63
				// displays as 0 and 0 displays as 63.
				ctrl.scrollSliderA.setValues(value28 + 63, source.modulate(28, value28, ovrMin, ovrMax) + 63);
				byte value29 = this.readParamByte(29, part);
				if (value29 == -128) value29 = source.getParameter(29);
				ctrl.scrollSliderB.setValues(value29 + 63, source.modulate(29, value29, ovrMin, ovrMax) + 63);
				byte duration = this.readParamByte(31, part);
				if (duration == -128) duration = source.getParameter(31);
				ctrl.modSlider.setValues(duration, source.modulate(31, duration, ovrMin, ovrMax));
				byte p4 = this.readParamByte(30, part);
				if (p4 == -128) p4 = source.getParameter(30);
				// Param 30 is shifted up by 100 for display, so a stored -100 displays as 0.
				ctrl.scrollSliderC.setValues(p4 + 100, source.modulate(30, p4, ovrMin, ovrMax) + 100);
				// When lockedA is set, params 33 and 32 feed one combined control in that order;
				// otherwise each has its own control. Whichever controls are skipped keep their
				// old values.
				if (this.lockedA) {
					byte p5 = this.readParamByte(32, part);
					if (p5 == -128) p5 = source.getParameter(32);
					byte p6 = this.readParamByte(33, part);
					if (p6 == -128) p6 = source.getParameter(33);
					ctrl.xyPad2.setValues(p6, p5, source.modulate(33, p6, ovrMin, ovrMax), source.modulate(32, p5, ovrMin, ovrMax));
				} else {
					byte p5 = this.readParamByte(32, part);
					if (p5 == -128) p5 = source.getParameter(32);
					ctrl.voiceSlider1.setValues(p5, source.modulate(32, p5, ovrMin, ovrMax));
					byte p6 = this.readParamByte(33, part);
					if (p6 == -128) p6 = source.getParameter(33);
					ctrl.voiceSlider2.setValues(p6, source.modulate(33, p6, ovrMin, ovrMax));
				}
				byte preGain = this.readParamByte(21, part);
				if (preGain == -128) preGain = source.getParameter(21);
				ctrl.voiceSlider3.setValues(preGain, source.modulate(21, preGain, ovrMin, ovrMax));
				byte value22 = this.readParamByte(22, part);
				if (value22 == -128) value22 = source.getParameter(22);
				ctrl.voiceSlider4.setValues(value22, source.modulate(22, value22, ovrMin, ovrMax));
				byte value23 = this.readParamByte(23, part);
				if (value23 == -128) value23 = source.getParameter(23);
				ctrl.voiceSlider5.setValues(value23, source.modulate(23, value23, ovrMin, ovrMax));
				byte value24 = this.readParamByte(24, part);
				if (value24 == -128) value24 = source.getParameter(24);
				ctrl.voiceSlider6.setValues(value24, source.modulate(24, value24, ovrMin, ovrMax));
				byte value25 = this.readParamByte(25, part);
				if (value25 == -128) value25 = source.getParameter(25);
				ctrl.levelSlider.setValues(value25, source.modulate(25, value25, ovrMin, ovrMax));
				// Same rule as lockedA, for params 59 and 58.
				if (this.lockedB) {
					byte value58 = this.readParamByte(58, part);
					if (value58 == -128) value58 = source.getParameter(58);
					byte value59 = this.readParamByte(59, part);
					if (value59 == -128) value59 = source.getParameter(59);
					ctrl.xyPad.setValues(value59, value58, source.modulate(59, value59, ovrMin, ovrMax), source.modulate(58, value58, ovrMin, ovrMax));
				} else {
					byte value58 = this.readParamByte(58, part);
					if (value58 == -128) value58 = source.getParameter(58);
					ctrl.panKnob.setValues(value58, source.modulate(58, value58, ovrMin, ovrMax));
					byte value59 = this.readParamByte(59, part);
					if (value59 == -128) value59 = source.getParameter(59);
					ctrl.filterSlider.setValues(value59, source.modulate(59, value59, ovrMin, ovrMax));
				}
				byte value53 = this.readParamByte(53, part);
				if (value53 == -128) value53 = source.getParameter(53);
				ctrl.gainSlider.setValues(value53, source.modulate(53, value53, ovrMin, ovrMax));
				byte value54 = this.readParamByte(54, part);
				if (value54 == -128) value54 = source.getParameter(54);
				ctrl.resonanceSlider.setValues(value54, source.modulate(54, value54, ovrMin, ovrMax));
				byte value55 = this.readParamByte(55, part);
				if (value55 == -128) value55 = source.getParameter(55);
				ctrl.cutoffSlider.setValues(value55, source.modulate(55, value55, ovrMin, ovrMax));
				byte value56 = this.readParamByte(56, part);
				if (value56 == -128) value56 = source.getParameter(56);
				ctrl.sustainSlider.setValues(value56, source.modulate(56, value56, ovrMin, ovrMax));
				byte value57 = this.readParamByte(57, part);
				if (value57 == -128) value57 = source.getParameter(57);
				ctrl.releaseSlider.setValues(value57, source.modulate(57, value57, ovrMin, ovrMax));
				byte value16 = this.readParamByte(16, part);
				if (value16 == -128) value16 = source.getParameter(16);
				ctrl.delaySlider.setValues(value16, source.modulate(16, value16, ovrMin, ovrMax));
				byte value17 = this.readParamByte(17, part);
				if (value17 == -128) value17 = source.getParameter(17);
				ctrl.holdSlider.setValues(value17, source.modulate(17, value17, ovrMin, ovrMax));
				byte value18 = this.readParamByte(18, part);
				if (value18 == -128) value18 = source.getParameter(18);
				ctrl.rateSlider.setValues(value18, source.modulate(18, value18, ovrMin, ovrMax));
				byte value19 = this.readParamByte(19, part);
				if (value19 == -128) value19 = source.getParameter(19);
				ctrl.depthSlider.setValues(value19, source.modulate(19, value19, ovrMin, ovrMax));
				byte value20 = this.readParamByte(20, part);
				if (value20 == -128) value20 = source.getParameter(20);
				ctrl.feedbackSlider.setValues(value20, source.modulate(20, value20, ovrMin, ovrMax));
				byte value34 = this.readParamByte(34, part);
				if (value34 == -128) value34 = source.getParameter(34);
				ctrl.spreadSlider.setValues(value34, source.modulate(34, value34, ovrMin, ovrMax));
				byte value35 = this.readParamByte(35, part);
				if (value35 == -128) value35 = source.getParameter(35);
				ctrl.widthSlider.setValues(value35, source.modulate(35, value35, ovrMin, ovrMax));
				byte value52 = this.readParamByte(52, part);
				if (value52 == -128) value52 = source.getParameter(52);
				ctrl.ampSlider.setValues(value52, source.modulate(52, value52, ovrMin, ovrMax));
				byte value0 = this.readParamByte(0, part);
				if (value0 == -128) value0 = source.getParameter(0);
				ctrl.panSlider.setValues(value0, source.modulate(0, value0, ovrMin, ovrMax));
				byte value36 = this.readParamByte(36, part);
				if (value36 == -128) value36 = source.getParameter(36);
				ctrl.tuneSlider.setValues(value36, source.modulate(36, value36, ovrMin, ovrMax));
				byte value37 = this.readParamByte(37, part);
				if (value37 == -128) value37 = source.getParameter(37);
				ctrl.driveSlider.setValues(value37, source.modulate(37, value37, ovrMin, ovrMax));
				byte value3 = this.readParamByte(3, part);
				// detailView is used without a null check. If it is null the exception is caught,
				// but only after every control above has already been updated.
				this.detailView.setSelection(value3 == -128 ? source.getParameter(3) : value3);
			} else {
				// Outside dual mode only stored source parameters are read; no part values are
				// used.
				byte ovrMin = source.getParameter(60);
				byte ovrMax = source.getParameter(61);
				byte p1 = source.getParameter(moduleBase);
				ctrl.bandSlider.setValues(p1, source.modulate(moduleBase, p1, ovrMin, ovrMax));
				byte p2 = source.getParameter(fxSlot);
				ctrl.shapeSlider.setValues(p2, source.modulate(fxSlot, p2, ovrMin, ovrMax));
				byte p3 = source.getParameter(envId);
				ctrl.attackSlider.setValues(p3, source.modulate(envId, p3, ovrMin, ovrMax));
				byte controlPitch = source.getParameter(levelIdx);
				ctrl.decaySlider.setValues(controlPitch, source.modulate(levelIdx, controlPitch, ovrMin, ovrMax));
				byte trackPitch = source.getParameter(depthIdx);
				ctrl.phaseSlider.setValues(trackPitch, source.modulate(depthIdx, trackPitch, ovrMin, ovrMax));
				byte value26 = source.getParameter(26);
				ctrl.lfoRateSlider.setValues(value26, source.modulate(26, value26, ovrMin, ovrMax));
				byte value27 = source.getParameter(27);
				ctrl.lfoDepthSlider.setValues(value27, source.modulate(27, value27, ovrMin, ovrMax));
				byte value28 = source.getParameter(28);
				ctrl.scrollSliderA.setValues(value28 + 63, source.modulate(28, value28, ovrMin, ovrMax) + 63);
				byte value29 = source.getParameter(29);
				ctrl.scrollSliderB.setValues(value29 + 63, source.modulate(29, value29, ovrMin, ovrMax) + 63);
				byte duration = source.getParameter(31);
				ctrl.modSlider.setValues(duration, source.modulate(31, duration, ovrMin, ovrMax));
				byte p4 = source.getParameter(30);
				ctrl.scrollSliderC.setValues(p4 + 100, source.modulate(30, p4, ovrMin, ovrMax) + 100);
				if (this.lockedA) {
					byte p5 = source.getParameter(32);
					byte p6 = source.getParameter(33);
					ctrl.xyPad2.setValues(p6, p5, source.modulate(33, p6, ovrMin, ovrMax), source.modulate(32, p5, ovrMin, ovrMax));
				} else {
					byte p5 = source.getParameter(32);
					ctrl.voiceSlider1.setValues(p5, source.modulate(32, p5, ovrMin, ovrMax));
					byte p6 = source.getParameter(33);
					ctrl.voiceSlider2.setValues(p6, source.modulate(33, p6, ovrMin, ovrMax));
				}
				byte preGain = source.getParameter(21);
				ctrl.voiceSlider3.setValues(preGain, source.modulate(21, preGain, ovrMin, ovrMax));
				byte value22 = source.getParameter(22);
				ctrl.voiceSlider4.setValues(value22, source.modulate(22, value22, ovrMin, ovrMax));
				byte value23 = source.getParameter(23);
				ctrl.voiceSlider5.setValues(value23, source.modulate(23, value23, ovrMin, ovrMax));
				byte value24 = source.getParameter(24);
				ctrl.voiceSlider6.setValues(value24, source.modulate(24, value24, ovrMin, ovrMax));
				byte value25 = source.getParameter(25);
				ctrl.levelSlider.setValues(value25, source.modulate(25, value25, ovrMin, ovrMax));
				if (this.lockedB) {
					byte value58 = source.getParameter(58);
					byte value59 = source.getParameter(59);
					ctrl.xyPad.setValues(value59, value58, source.modulate(59, value59, ovrMin, ovrMax), source.modulate(58, value58, ovrMin, ovrMax));
				} else {
					byte value58 = source.getParameter(58);
					ctrl.panKnob.setValues(value58, source.modulate(58, value58, ovrMin, ovrMax));
					byte value59 = source.getParameter(59);
					ctrl.filterSlider.setValues(value59, source.modulate(59, value59, ovrMin, ovrMax));
				}
				byte value53 = source.getParameter(53);
				ctrl.gainSlider.setValues(value53, source.modulate(53, value53, ovrMin, ovrMax));
				byte value54 = source.getParameter(54);
				ctrl.resonanceSlider.setValues(value54, source.modulate(54, value54, ovrMin, ovrMax));
				byte value55 = source.getParameter(55);
				ctrl.cutoffSlider.setValues(value55, source.modulate(55, value55, ovrMin, ovrMax));
				byte value56 = source.getParameter(56);
				ctrl.sustainSlider.setValues(value56, source.modulate(56, value56, ovrMin, ovrMax));
				byte value57 = source.getParameter(57);
				ctrl.releaseSlider.setValues(value57, source.modulate(57, value57, ovrMin, ovrMax));
				byte value16 = source.getParameter(16);
				ctrl.delaySlider.setValues(value16, source.modulate(16, value16, ovrMin, ovrMax));
				byte value17 = source.getParameter(17);
				ctrl.holdSlider.setValues(value17, source.modulate(17, value17, ovrMin, ovrMax));
				byte value18 = source.getParameter(18);
				ctrl.rateSlider.setValues(value18, source.modulate(18, value18, ovrMin, ovrMax));
				byte value19 = source.getParameter(19);
				ctrl.depthSlider.setValues(value19, source.modulate(19, value19, ovrMin, ovrMax));
				byte value20 = source.getParameter(20);
				ctrl.feedbackSlider.setValues(value20, source.modulate(20, value20, ovrMin, ovrMax));
				byte value34 = source.getParameter(34);
				ctrl.spreadSlider.setValues(value34, source.modulate(34, value34, ovrMin, ovrMax));
				byte value35 = source.getParameter(35);
				ctrl.widthSlider.setValues(value35, source.modulate(35, value35, ovrMin, ovrMax));
				byte value52 = source.getParameter(52);
				ctrl.ampSlider.setValues(value52, source.modulate(52, value52, ovrMin, ovrMax));
				byte value0 = source.getParameter(0);
				ctrl.panSlider.setValues(value0, source.modulate(0, value0, ovrMin, ovrMax));
				byte value36 = source.getParameter(36);
				ctrl.tuneSlider.setValues(value36, source.modulate(36, value36, ovrMin, ovrMax));
				byte value37 = source.getParameter(37);
				ctrl.driveSlider.setValues(value37, source.modulate(37, value37, ovrMin, ovrMax));
				this.detailView.setSelection(source.getParameter(3));
			}
			if (full) {
				int amountIdx, enabledIdx, lengthIdx, invertIdx, shapeIdx;
				// The group indices are five consecutive values per mode: 1 to 5, 6 to 10, 11 to
				// 15. The enabled index is the last of each run, so mode 1 reads its enabled flag
				// from param 10.
				switch (this.modeIndex) {
					case 0 -> {
						amountIdx = 1;
						enabledIdx = 5;
						lengthIdx = 3;
						invertIdx = 2;
						shapeIdx = 4;
					}
					case 1 -> {
						amountIdx = 6;
						enabledIdx = 10;
						lengthIdx = 8;
						invertIdx = 7;
						shapeIdx = 9;
					}
					case 2 -> {
						amountIdx = 11;
						enabledIdx = 15;
						lengthIdx = 13;
						invertIdx = 12;
						shapeIdx = 14;
					}
					default -> {
						enabledIdx = -1;
						shapeIdx = -1;
						invertIdx = -1;
						lengthIdx = -1;
						amountIdx = -1;
					}
				}
				ctrl.detailPanel.setLabelIndex(source.getStaticParameter(amountIdx));
				ctrl.detailPanel.setMainChecked(source.getStaticParameter(enabledIdx) == 1);
				ctrl.detailPanel.setStateIndex(source.getStaticParameter(lengthIdx));
				ctrl.detailPanel.setCheckedMain(source.getStaticParameter(invertIdx) == 1);
				ctrl.detailPanel.setCheckedIndex(source.getStaticParameter(shapeIdx));
				int groupEnabledIdx, groupAmountIdx, groupDepthIdx, groupShapeIdx;
				// Layers 3 and 4 use 16 to 19 and 20 to 23, while layer 5 jumps to 46 to 49.
				switch (this.layerIndex) {
					case 3 -> {
						groupShapeIdx = 16;
						groupDepthIdx = 17;
						groupEnabledIdx = 18;
						groupAmountIdx = 19;
					}
					case 4 -> {
						groupShapeIdx = 20;
						groupDepthIdx = 21;
						groupEnabledIdx = 22;
						groupAmountIdx = 23;
					}
					case 5 -> {
						groupShapeIdx = 46;
						groupDepthIdx = 47;
						groupEnabledIdx = 48;
						groupAmountIdx = 49;
					}
					default -> {
						groupEnabledIdx = -1;
						groupAmountIdx = -1;
						groupDepthIdx = -1;
						groupShapeIdx = -1;
					}
				}
				ctrl.secondaryPanel.setShapeIndex(source.getStaticParameter(groupShapeIdx));
				ctrl.secondaryPanel.setRouteIndex(source.getStaticParameter(groupDepthIdx));
				ctrl.secondaryPanel.setModeOn(source.getStaticParameter(groupEnabledIdx) == 1);
				ctrl.secondaryPanel.setLabelIndex(source.getStaticParameter(groupAmountIdx));
				// a set override flag forces mode 10 without sync
				if (source.getStaticParameter(63) == 1) {
					ctrl.oscPanelA.setModeIndex(10);
					ctrl.oscPanelA.setToggleOn(false);
				} else {
					ctrl.oscPanelA.setModeIndex(source.getStaticParameter(26));
					ctrl.oscPanelA.setToggleOn(source.getStaticParameter(27) == 1);
				}
				ctrl.oscPanelA.setSecondaryGroup(source.getStaticParameter(28));
				this.updateHeadState();
				// Same override rule for panel B, driven by param 64. Its activity is still
				// decided from params 29 and 30.
				if (source.getStaticParameter(64) == 1) {
					ctrl.oscPanelB.setModeIndex(10);
					ctrl.oscPanelB.setToggleOn(false);
				} else {
					ctrl.oscPanelB.setModeIndex(source.getStaticParameter(29));
					ctrl.oscPanelB.setToggleOn(source.getStaticParameter(30) == 1);
				}
				ctrl.oscPanelB.setSecondaryGroup(source.getStaticParameter(31));
				this.updateTailState();
				ctrl.oscPanelB.setOptionIndex(source.getStaticParameter(32));
				ctrl.envelopeView.setMode(source.getStaticParameter(33));
				ctrl.envelopeView.setToggleChecked(source.getStaticParameter(34) == 1);
				ctrl.envelopeView.setActionState(source.getStaticParameter(43));
				ctrl.rangeSelector2.setToggleChecked(source.getStaticParameter(44) == 1);
				ctrl.rangeSelector2.setPanelSelection(source.getStaticParameter(35));
				ctrl.filterSelector2.setIndex(source.getStaticParameter(25));
				ctrl.filterSelector2.setChecked(source.getStaticParameter(45) == 1);
				ctrl.rangeSelector.setToggleChecked(source.getStaticParameter(59) == 1);
				// Here params 60 and 61 are read as a flag and a mode, while the knob section
				// above reads the same indices as adjustParam bounds; changing either use affects
				// both.
				ctrl.rangeSelector.setToggleSecondChecked(source.getStaticParameter(60) == 1);
				ctrl.rangeSelector.setPanelSelection(source.getStaticParameter(58));
				ctrl.filterSelector.setIndex(source.getStaticParameter(61));
				ctrl.filterSelector.setChecked(source.getStaticParameter(62) == 1);
				ctrl.shapeSelector.setIndex(source.getStaticParameter(24));
				ctrl.setToggleOn(source.getStaticParameter(36) == 1);
				ctrl.setModeIndex(source.getStaticParameter(57));
				ctrl.setOptionOneOn(source.getStaticParameter(50) == 1);
				ctrl.setPrimaryMode(source.getStaticParameter(38));
				ctrl.setOptionTwoOn(source.getStaticParameter(37) == 1);
				ctrl.waveSelector.setChecked(source.getStaticParameter(39) == 1);
				ctrl.waveSelector.setIndex(source.getStaticParameter(40));
				ctrl.waveSelector.setSecondIndex(source.getStaticParameter(41));
				ctrl.waveSelector.setSecondChecked(source.getStaticParameter(42) == 1);
				ctrl.setLabelText(part.displayName());
			}
		} catch (RuntimeException e) {
		}
	}

    public int keyMode = 0;

    boolean autoMode = true;

    boolean holdFlag = false;

    /** Which value a step label shows when the step length is displayed: 0 = length, 1 = velocity. */
    int noteNameMode = 0;

    public boolean accentMode = false;

    /** Octave of the lowest note row in the step grid. */
    int baseOctave = 4;

    com.jalvilix.audio.ui.panel.ButtonGridState ampRow;

    com.jalvilix.audio.ui.panel.CounterControl clipStart;

    com.jalvilix.audio.ui.panel.CounterControl clipEnd;

    com.jalvilix.audio.ui.panel.PressableIconButton[] keyButtons;

    public boolean followPlayback;

    com.jalvilix.audio.ui.panel.MixerStripState cvPanel;

    com.jalvilix.audio.ui.panel.LabelledValueControl[] stepRows;

    com.jalvilix.audio.ui.panel.SliderControl eStrip;

    public void refreshPitch() {
        if (cvPanel != null) {
            try {
                if (dualMode) {
                    com.jalvilix.audio.ui.panel.MixerStripState panel = cvPanel;
                    com.jalvilix.audio.engine2.NoteGridPart voice = getCurrentVoice();
                    // -128 marks a step without its own value; the part's value applies then
                    byte valueIndex = readNoteParam(3, voice);
                    panel.setIndexAndFlag(
                            valueIndex == -128 ? voice.part.getParameter(3) : valueIndex,
                            voice.part.getStaticParameter(0) == 1);
                } else {
                    com.jalvilix.audio.ui.panel.MixerStripState panel = cvPanel;
                    com.jalvilix.audio.engine2.NoteGridPart voice = getCurrentVoice();
                    panel.setIndexAndFlag(
                            voice.part.getParameter(3),
                            voice.part.getStaticParameter(0) == 1);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshPitchControls() {
        if (cvPanel != null) {
            try {
                com.jalvilix.audio.engine2.NoteGridPart voice = getCurrentVoice();
                com.jalvilix.audio.arpeggio.AudioSource source = voice.part;
                if (dualMode) {
                    byte statusByte = readNoteParam(1, voice);
                    int row = readNoteParam(2, voice);
                    VerticalSeekBar slider = cvPanel.levelSlider;
                    // Inverted swaps which slider track shows parameter 2, offset by 100, and
                    // which shows parameter 1, doubled.
                    if (inverted) {
                        // As in refreshPitch, -128 means this step has no own value, so the part's
                        // parameter applies.
                        if (row == -128) {
                            row = source.getParameter(2);
                        }
                        slider.setPrimaryValue(row + 100);
                        slider.setSecondaryValue((statusByte == -128
                                ? source.getParameter(1)
                                : (int) statusByte) * 2);
                    } else {
                        slider.setPrimaryValue((statusByte == -128
                                ? source.getParameter(1)
                                : (int) statusByte) * 2);
                        if (row == -128) {
                            row = source.getParameter(2);
                        }
                        slider.setSecondaryValue(row + 100);
                    }
                    byte valueIndex = readNoteParam(3, voice);
                    cvPanel.setIndex(valueIndex == -128 ? source.getParameter(3) : valueIndex);
                } else {
                    VerticalSeekBar slider = cvPanel.levelSlider;
                    if (inverted) {
                        slider.setPrimaryValue(source.getParameter(2) + 100);
                        slider.setSecondaryValue(source.getParameter(1) * 2);
                    } else {
                        slider.setPrimaryValue(source.getParameter(1) * 2);
                        slider.setSecondaryValue(source.getParameter(2) + 100);
                    }
                    cvPanel.setIndex(source.getParameter(3));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void setSeekBarFlags(boolean fineDrag, boolean snapOnPress) {
        if (cvPanel != null) {
            try {
                final VerticalSeekBar bar = cvPanel.levelSlider;
                bar.fineDrag = fineDrag;
                bar.snapOnPress = snapOnPress;
            } catch (RuntimeException e) {
            }
        }
    }

    public void bindFilterRow(com.jalvilix.audio.ui.panel.ButtonGridState panel) {
        // Each of the three buttons gets both a click and a long click listener bound to this
        // panel.
        panel.primaryButton.setOnClickListener(new EditPosNextClickListener(this, panel));
        panel.primaryButton.setOnLongClickListener(new PlayPosIncLongClickListener(this, panel));
        panel.secondaryButton.setOnClickListener(new EditPosPrevClickListener(this, panel));
        panel.secondaryButton.setOnLongClickListener(new PlayPosDecLongClickListener(this, panel));
        panel.toggleButton.setOnClickListener(new ToggleStateClickListener(this, panel));
        panel.toggleButton.setOnLongClickListener(new LinkEditPlayLongClickListener(this, panel));
        clipView = panel;
        // setToggleOn is called twice, so compactMode decides the final toggle state, not
        // followPlayback.
        clipView.setChecked(paused);
        clipView.setToggleOn(followPlayback);
        clipView.setToggleOn(compactMode);
        clipView.setSteps(currentBank, false, accentSteps);
    }

    public void bindSequenceView(com.jalvilix.audio.ui.panel.MultiStateButton group) {
        group.button.setOnLongClickListener(new MultiMuteLongClickListener3(this));
        lfoBlockC = group;
        refreshSequenceView();
    }

    public void bindNoteSlots(com.jalvilix.audio.ui.panel.TruncatedLabelButton[] rows, Handler longPressHandler, final Handler releaseHandler) {
        int count = rows.length;
        for (int i = 0; i < count; i++) {
            final com.jalvilix.audio.ui.panel.TruncatedLabelButton row = rows[i];
            // The index i ties each pad to its voice slot; only slots below trackCount are later
            // refreshed.
            row.button.setOnClickListener(new NoteOnClickListener(this, i, releaseHandler));
            row.button.setOnLongClickListener(
                    new NoteLongClickListener(this, i, longPressHandler, releaseHandler));
            row.label.setOnClickListener(new RefreshLabelClickListener(this, row));
        }
        envelopeArrayC = rows;
        refreshNoteSlots();
        refreshNoteValues();
    }

    public void bindStepRows(final com.jalvilix.audio.ui.panel.LabelledValueControl[] rows) {
        int count = rows.length;
        for (int row = 0; row < count; row++) {
            rows[row].button.setOnClickListener(new NoteButtonClickListener(this, row));
            rows[row].button.setReleaseListener(new NoteReleaseListener(this, row));
            com.jalvilix.audio.ui.panel.NamedButtonState[] pad = rows[row].slots;
            // Every row is taken to have at least 16 slots; fewer would throw here.
            for (int col = 0; col < 16; col++) {
                com.jalvilix.audio.ui.panel.NamedButtonState button = pad[col];
                button.textButton.setOnClickListener(new StepClickListener(this, row, col));
                button.textButton.setReleaseListener(new NoteHoldReleaseListener(this, row));
            }
        }
        stepRows = rows;
        refreshStepShades();
        refreshStepEnabled();
        refreshStepNotes();
        refreshStepOctaves();
    }

    /**
     * Views are dropped so refresh methods return early; keyButtons, faders and drumPanel are
     * kept.
     */
    public void unbindViews() {
        auxStartA = null;
        auxStartB = null;
        cvPanel = null;
        stepRows = null;
        clipView = null;
        envelopeArrayC = null;
        lfoBlockC = null;
    }

    public void refreshNoteSlot(int slot) {
        com.jalvilix.audio.ui.panel.TruncatedLabelButton[] pads = envelopeArrayC;
        try {
            if (pads == null) {
                return;
            }
            com.jalvilix.audio.engine2.AudioSourceGroup harmony = currentHarmony;
            // Slots outside 0 to 11, or not below trackCount, have no pad to refresh.
            if (slot < 0 || slot >= 12) {
                return;
            }
            if (slot >= trackCount) {
                return;
            }
            com.jalvilix.audio.ui.panel.TruncatedLabelButton pad = envelopeArrayC[slot];
            com.jalvilix.audio.engine2.NoteGridPart voice = harmony.voices[slot];
            // The third flag marks the pad of the selected track.
            pad.updateModes(voice.active, voice.muted, slot == currentVoice);
            pad.setHighlighted(harmony.isPlayable(voice));
        } catch (RuntimeException re) {
        }
    }

    public void refreshNoteSlots() {
        if (envelopeArrayC != null) {
            try {
                com.jalvilix.audio.engine2.AudioSourceGroup harmony = currentHarmony;
                for (int i = 0; i < 12; i++) {
                    if (i < trackCount) {
                        com.jalvilix.audio.ui.panel.TruncatedLabelButton pad = envelopeArrayC[i];
                        com.jalvilix.audio.engine2.NoteGridPart voice = harmony.voices[i];
                        pad.updateModes(voice.active, voice.muted, i == currentVoice);
                        pad.setHighlighted(harmony.isPlayable(voice));
                    }
                }
            } catch (RuntimeException re) {
            }
        }
    }

    public void refreshNoteLabels() {
        if (envelopeArrayC != null) {
            try {
                com.jalvilix.audio.engine2.AudioSourceGroup harmony = currentHarmony;
                for (int i = 0; i < 12; i++) {
                    if (i < trackCount) {
                        envelopeArrayC[i].setHighlighted(harmony.isPlayable(harmony.voices[i]));
                    }
                }
            } catch (RuntimeException re) {
            }
        }
    }

    void refreshNoteValues() {
        if (envelopeArrayC != null) {
            try {
                com.jalvilix.audio.ui.panel.TruncatedLabelButton[] pads = envelopeArrayC;
                for (int i = 0; i < 12; i++) {
                    if (i < trackCount) {
                        com.jalvilix.audio.engine2.NoteGridPart voice = currentHarmony.voices[i];
                        pads[i].setFullText(voice.getLabel());
                    }
                }
            } catch (RuntimeException re) {
            }
        }
    }

    public void refreshSequenceView() {
        if (lfoBlockC != null) {
            try {
                // Values of currentStep2 other than 0 to 3 leave the view as it was.
                switch (currentStep2) {
                    case 0:
                        lfoBlockC.showActive(getCurrentTrack().enabled);
                        break;
                    case 1:
                        lfoBlockC.showInactive(getCurrentTrack().enabled);
                        break;
                    case 2:
                        lfoBlockC.showAlternate();
                        break;
                    case 3:
                        lfoBlockC.showDefault();
                        break;
                }
            } catch (RuntimeException re) {
            }
        }
    }

    void refreshStepPressed() {
        if (stepRows != null) {
            try {
                int steps = getStepCount();
                for (com.jalvilix.audio.ui.panel.LabelledValueControl row : stepRows) {
                    com.jalvilix.audio.ui.panel.NamedButtonState[] pad = row.slots;
                    boolean active = row.button.isPressed();
                    // A row counts as shown if its own button or any pressed slot within the step
                    // count is held.
                    if (!active) {
                        for (int col = 0; col < steps; col++) {
                            if (pad[col].textButton.isPressed()) {
                                active = true;
                                break;
                            }
                        }
                    }
                    row.setShown(active);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void highlightStepNote(byte note) {
        if (stepRows != null) {
            com.jalvilix.audio.ui.panel.LabelledValueControl[] rows = stepRows;
            int rowCount = rows.length;
            // Rows map to notes upward from the C of baseOctave: with baseOctave 4, row 0 is note
            // 60 and row 11 is note 71; notes outside the rows leave the grid untouched.
            int row = note - (baseOctave + 1) * 12;
            if (row < rowCount && row >= 0) {
                try {
                    com.jalvilix.audio.engine2.StepSequence[][] allSteps = getCurrentVoice().cells;
                    int patternCount = getPatternLength();
                    int stepCount = getStepCount();
                    int startPattern = currentBank;
                    boolean displayInSteps = cursorFlag;
                    int labelFormat = noteNameMode;
                    int heldLength = 1;
                    byte heldVelocity = 0;
                    boolean heldSelected = false;
                    boolean lastPass = false;
                    int passCount = 0;
                    int pattern = startPattern;
                    int remaining = 1;
                    // The patterns are walked round twice: the first pass only picks up notes that are
                    // still held when the start pattern comes round again, the second pass draws.
                    while (true) {
                        // Passing the start pattern for the second time sets lastPass, so cells
                        // are drawn only on the second round, when the carry from the end of the
                        // last pattern is known.
                        if (pattern == startPattern) {
                            passCount++;
                            lastPass = passCount == 2;
                        }
                        int col = 0;
                        while (col < stepCount) {
                            com.jalvilix.audio.engine2.StepSequence cell = allSteps[pattern][col];
                            // 1: a held note continues here, -1: empty, 0: the note starts here
                            int state;
                            // A note longer than one step keeps counting down across following
                            // columns and across the pattern boundary, so a length 3 note at step
                            // 15 covers step 0 and 1 of the next pattern.
                            if (remaining > 1) {
                                state = 1;
                                remaining--;
                            } else {
                                state = -1;
                            }
                            int k = 0;
                            int length;
                            boolean selected;
                            byte velocity;
                            while (true) {
                                // No matching note in this cell: the carried length, velocity and
                                // selection pass through unchanged to the next column.
                                if (k >= cell.count) {
                                    length = remaining;
                                    selected = heldSelected;
                                    velocity = heldVelocity;
                                    break;
                                }
                                length = cell.noteLengths[k];
                                byte cellNote = cell.notes[k];
                                velocity = cell.noteVelocities[k];
                                selected = cell.selected[k];
                                if (cellNote != note) {
                                    k++;
                                    continue;
                                }
                                // Selection is only shown when lengths are displayed in steps.
                                if (!displayInSteps) {
                                    selected = false;
                                }
                                if (lastPass) {
                                    String label = null;
                                    if (displayInSteps) {
                                        switch (labelFormat) {
                                            case 0:
                                                label = String.valueOf(length);
                                                break;
                                            case 1:
                                                label = String.valueOf(velocity);
                                                break;
                                        }
                                    } else {
                                        label = String.valueOf(velocity);
                                    }
                                    rows[row].slots[col].setStateWithText(true, label, selected);
                                }
                                // A new note at this cell replaces whatever was still held, and
                                // its length restarts the count.
                                state = 0;
                                heldLength = length;
                                break;
                            }
                            if (lastPass) {
                                switch (state) {
                                    case -1:
                                        rows[row].slots[col].setStateWithText(false, null, false);
                                        break;
                                    case 1:
                                        // Only the first column of a carried note gets a label;
                                        // the " <<" suffix marks that the note began before this
                                        // pattern.
                                        if (col == 0) {
                                            String label = null;
                                            if (displayInSteps) {
                                                switch (labelFormat) {
                                                    case 0:
                                                        label = String.valueOf(heldLength);
                                                        break;
                                                    case 1:
                                                        label = String.valueOf(velocity);
                                                        break;
                                                }
                                            } else {
                                                label = String.valueOf(velocity);
                                            }
                                            rows[row].slots[col].setStateWithText(true, label + " <<", selected);
                                        } else {
                                            rows[row].slots[col].setStateWithText(true, null, selected);
                                        }
                                        break;
                                }
                            }
                            col++;
                            // These carry the values of this column into the next; when nothing
                            // matched they are the held values again.
                            heldVelocity = velocity;
                            heldSelected = selected;
                            remaining = length;
                        }

                        // Stopping here after the second start visit means every pattern is walked
                        // exactly twice, whatever patternCount is.
                        if (pattern == startPattern && passCount > 1) {
                            return;
                        }

                        // Wraps to pattern 0 so the walk can start from any bank and still cover
                        // all patterns.
                        pattern++;
                        if (pattern == patternCount) {
                            pattern = 0;
                        }
                    }
                } catch (RuntimeException e) {
                }
            }
        }
    }

    void refreshStepOctaves() {
        if (stepRows != null) {
            try {
                com.jalvilix.audio.ui.panel.LabelledValueControl[] rows = stepRows;
                int rowCount = rows.length;
                int oct = baseOctave;
                for (int row = 0; row < rowCount; row++) {
                    // With baseOctave 4, row 0 is note 60 and row 13 is note 73, so the label goes
                    // from 4 to 5 once the row passes the twelfth note.
                    byte note = (byte) ((oct + 1) * 12 + row);
                    // The octave number is note / 12 - 1, so note 60 shows 4 and note 72 shows 5.
                    int octLabel = (note - note % 12) / 12 - 1;
                    rows[row].setValue(octLabel);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshStepNotes() {
        if (stepRows != null) {
            com.jalvilix.audio.ui.panel.LabelledValueControl[] rows = stepRows;
            int rowCount = rows.length;
            try {
                com.jalvilix.audio.engine2.StepSequence[][] allSteps = getCurrentVoice().cells;
                int patternCount = getPatternLength();
                int stepCount = getStepCount();
                int startPattern = currentBank;
                boolean displayInSteps = cursorFlag;
                int labelFormat = noteNameMode;
                for (int row = 0; row < rowCount; row++) {
                    int heldLength = 1;
                    byte heldVelocity = 0;
                    boolean heldSelected = false;
                    boolean lastPass = false;
                    int passCount = 0;
                    int pattern = startPattern;
                    int remaining = 1;
                    // Two passes round the patterns, as in highlightStepNote
                    while (true) {
                        if (pattern == startPattern) {
                            passCount++;
                            lastPass = passCount == 2;
                        }
                        for (int col = 0; col < stepCount; col++) {
                            com.jalvilix.audio.engine2.StepSequence cell = allSteps[pattern][col];
                            int state;
                            if (remaining > 1) {
                                state = 1;
                                remaining--;
                            } else {
                                state = -1;
                            }
                            for (int k = 0; k < cell.count; k++) {
                                int length = cell.noteLengths[k];
                                byte cellNote = cell.notes[k];
                                byte velocity = cell.noteVelocities[k];
                                boolean selected = cell.selected[k];
                                // Same row mapping as highlightStepNote; a cell with several
                                // matching notes leaves the last one's values held.
                                if (cellNote - (baseOctave + 1) * 12 == row) {
                                    state = 0;
                                    if (!displayInSteps) {
                                        selected = false;
                                    }
                                    if (lastPass) {
                                        String label = null;
                                        if (displayInSteps) {
                                            switch (labelFormat) {
                                                case 0:
                                                    label = String.valueOf(length);
                                                    break;
                                                case 1:
                                                    label = String.valueOf(velocity);
                                                    break;
                                            }
                                        } else {
                                            label = String.valueOf(velocity);
                                        }
                                        rows[row].slots[col].setStateWithText(true, label, selected);
                                    }
                                    heldSelected = selected;
                                    heldVelocity = velocity;
                                    heldLength = length;
                                    remaining = length;
                                }
                            }
                            if (lastPass) {
                                switch (state) {
                                    case -1:
                                        rows[row].slots[col].setStateWithText(false, null, false);
                                        break;
                                    case 1:
                                        if (col == 0) {
                                            String label = null;
                                            if (displayInSteps) {
                                                switch (labelFormat) {
                                                    case 0:
                                                        label = String.valueOf(heldLength);
                                                        break;
                                                    case 1:
                                                        // Unlike highlightStepNote, the label uses the
                                                        // velocity saved when the note started, not the one
                                                        // from the current cell.
                                                        label = String.valueOf(heldVelocity);
                                                        break;
                                                }
                                            } else {
                                                label = String.valueOf(heldVelocity);
                                            }
                                            rows[row].slots[col].setStateWithText(true, label + " <<", heldSelected);
                                        } else {
                                            rows[row].slots[col].setStateWithText(true, null, heldSelected);
                                        }
                                        break;
                                }
                            }
                        }

                        if (pattern == startPattern && passCount > 1) {
                            break;
                        }

                        pattern++;
                        if (pattern == patternCount) {
                            pattern = 0;
                        }
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshStepEnabled() {
        if (stepRows != null) {
            try {
                int steps = getStepCount();
                for (com.jalvilix.audio.ui.panel.LabelledValueControl row : stepRows) {
                    com.jalvilix.audio.ui.panel.NamedButtonState[] pad = row.slots;
                    for (int col = 0; col < 16; col++) {
                        // All 16 slots stay in place, and slots past the step count are disabled
                        // rather than hidden.
                        pad[col].setButtonEnabled(col < steps);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshStepShades() {
        if (stepRows != null) {
            try {
                int shadeCycle = getTimeSignature();
                for (com.jalvilix.audio.ui.panel.LabelledValueControl row : stepRows) {
                    com.jalvilix.audio.ui.panel.NamedButtonState[] pad = row.slots;
                    for (int col = 0; col < 16; col++) {
                        // Columns alternate shade every shadeCycle steps; with 4, columns 4 to 7
                        // and 12 to 15 are dark. A time signature of 0 would throw and leave the
                        // shades as they were.
                        int band = col / shadeCycle;
                        pad[col].setDarkTheme(band % 2 == 1);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshStripLevel() {
        if (drumPanel != null) {
            try {
                com.jalvilix.audio.engine2.PatchedVoice voice = getCurrentLayer();
                com.jalvilix.audio.arpeggio.AudioSource source = voice.part;
                if (dualMode) {
                    byte valueVelocity = readVoiceParam(9, voice);
                    drumPanel.setLevelIndex(valueVelocity == -128
                            ? source.getParameter(9)
                            : (int) valueVelocity);
                } else {
                    drumPanel.setLevelIndex(source.getParameter(9));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelRow(int slot) {
        if (faders != null) {
            try {
                // Only the current bank's steps are shown; each cell shows tie and slide for its
                // step.
                com.jalvilix.audio.engine2.StepSequence[] steps = currentHarmony.layers[slot].cells[currentBank];
                com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = faders[slot].subButtons;
                int cellCount = cells.length;
                for (int col = 0; col < cellCount; col++) {
                    com.jalvilix.audio.engine2.StepSequence step = steps[col];
                    cells[col].updateIcon(step.tied, step.slide, offsetFlag);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelRows() {
        if (faders != null) {
            try {
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                // Rows go up to defaultVoiceCount, not faders.length, so faders must hold at least
                // that many.
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.engine2.StepSequence[] steps = currentHarmony.layers[row].cells[currentBank];
                    com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = rows[row].subButtons;
                    int cellCount = cells.length;
                    for (int col = 0; col < cellCount; col++) {
                        com.jalvilix.audio.engine2.StepSequence step = steps[col];
                        cells[col].updateIcon(step.tied, step.slide, offsetFlag);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshLevelEnabled() {
        if (faders != null) {
            try {
                int steps = getStepCount();
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = rows[row].subButtons;
                    int cellCount = cells.length;
                    for (int col = 0; col < cellCount; col++) {
                        cells[col].setActiveFlag(col < steps);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshLevelShades() {
        if (faders != null) {
            try {
                int shadeCycle = getTimeSignature();
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.ui.panel.ThemedIconSelector[] cells = rows[row].subButtons;
                    int cellCount = cells.length;
                    for (int col = 0; col < cellCount; col++) {
                        int band = col / shadeCycle;
                        cells[col].setThemeFlag(band % 2 == 1);
                    }
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelSlot(int slot) {
        if (faders != null) {
            try {
                com.jalvilix.audio.engine2.PatchedVoice voice = currentHarmony.layers[slot];
                // The last flag is set only for channel 4 or 5.
                faders[slot].setFlags(
                        voice.active,
                        voice.muted,
                        slot == currentTrack,
                        channel == 4 || channel == 5);
                faders[slot].setCheckedFlag(currentHarmony.isPlayable(voice));
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevels2() {
        if (faders != null) {
            try {
                com.jalvilix.audio.engine2.AudioSourceGroup harmony = currentHarmony;
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.ui.panel.PressableLabelIconButton widget = rows[row];
                    com.jalvilix.audio.engine2.LayeredVoice voice = harmony.layers[row];
                    widget.setFlags(
                            voice.active,
                            voice.muted,
                            row == currentTrack,
                            channel == 4 || channel == 5);
                    widget.setCheckedFlag(harmony.isPlayable(voice));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshLevelLabels() {
        if (faders != null) {
            try {
                com.jalvilix.audio.engine2.AudioSourceGroup harmony = currentHarmony;
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.engine2.PatchedVoice voice = harmony.layers[row];
                    rows[row].setCheckedFlag(harmony.isPlayable(voice));
                }
            } catch (RuntimeException e) {
            }
        }
    }

    void refreshLevelValues() {
        if (faders != null) {
            try {
                com.jalvilix.audio.ui.panel.PressableLabelIconButton[] rows = faders;
                int rowCount = defaultVoiceCount;
                for (int row = 0; row < rowCount; row++) {
                    com.jalvilix.audio.engine2.LayeredVoice voice = currentHarmony.layers[row];
                    rows[row].setFullText(voice.getLabel());
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public void refreshGate() {
        if (eStrip != null) {
            try {
                // In accent mode the strip shows enableAccent and answers presses with
                // accentListener; otherwise it shows the pattern index and uses stopListener.
                eStrip.setStates(accentMode, accentMode ? enableAccent : getPatternIndexValue() != 0);
                if (accentMode) {
                    ((ReleaseAware) eStrip.paddedButton).setReleaseListener(accentListener);
                } else {
                    ((ReleaseAware) eStrip.paddedButton).setReleaseListener(stopListener);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    public int layoutMode2 = enableAccent ? 2 : 0;
    com.jalvilix.audio.ui.panel.ValuePanel[] stripRows;
    LinkedVolumeController linkController;


    /**
     * Shows parameter 9 of the current track on the strip, with a flag set when parameter mode 1
     * equals 1. In dual mode an override read through readParamByte takes precedence over the
     * stored value.
     */
    public void pushVolume() {
        try {
            if (eStrip != null) {
                if (dualMode) {
                    PatchedVoice p = getCurrentTrack();
                    // Byte.MIN_VALUE means there is no override, so the stored parameter is shown.
                    byte f = readParamByte(9, p);
                    eStrip.setValueAndFlag(
                            f == Byte.MIN_VALUE ? p.part.getParameter(9) : f,
                            p.part.getStaticParameter(1) == 1);
                } else {
                    PatchedVoice p = getCurrentTrack();
                    eStrip.setValueAndFlag(p.part.getParameter(9),
                            p.part.getStaticParameter(1) == 1);
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Same as pushVolume but updates only the value, leaving the flag untouched.
     */
    public void pushPan() {
        try {
            if (eStrip != null) {
                if (dualMode) {
                    PatchedVoice p = getCurrentTrack();
                    byte f = readParamByte(9, p);
                    eStrip.setValue(f == Byte.MIN_VALUE ? p.part.getParameter(9) : f);
                } else {
                    PatchedVoice p = getCurrentTrack();
                    eStrip.setValue(p.part.getParameter(9));
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Refreshes only the checked state of the first defaultVoiceCount voice buttons; the button
     * array must hold at least that many entries.
     */
    public void pushTrackVolumes() {
        try {
            if (pitchVoices != null) {
                AudioSourceGroup s     = sourceGroup;
                PressableIconButton[] btns = pitchVoices;
                int                                         count   = defaultVoiceCount;

                for (int i = 0; i < count; i++) {
                    PatchedVoice t = s.layers[i];
                    btns[i].setCheckedFlag(s.isPlayable(t));
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Refreshes solo, mute, current-voice and quality flags plus the checked state for every
     * voice button; the last flag is set only for quality 4 or 5.
     */
    public void pushTrackStates() {
        try {
            if (pitchVoices != null) {
                AudioSourceGroup s     = sourceGroup;
                PressableIconButton[] btns = pitchVoices;
                int                       count = defaultVoiceCount;

                for (int i = 0; i < count; i++) {
                    PressableIconButton btn = btns[i];
                    LayeredVoice        t   = s.layers[i];
                    btn.setFlags(
                            t.active, t.muted,
                            i == currentTrack, quality == 4 || quality == 5);
                    btn.setCheckedFlag(s.isPlayable(t));
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Copies each layer label onto its voice button.
     */
    void pushTrackLevels() {
        try {
            if (pitchVoices != null) {
                PressableIconButton[] btns = pitchVoices;
                int                 count   = defaultVoiceCount;

                for (int i = 0; i < count; i++) {
                    LayeredVoice t = sourceGroup.layers[i];
                    btns[i].setFullText(t.getLabel());
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Index is a voice index in layout 2 and a layer index otherwise; indexes outside the 12
     * visible rows or past the track count are ignored.
     */
    public void updateStripColor(final int index) {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    if (index >= 0 && index < 12 && index < trackCount)
                        stripRows[index].setFirstOptionActive(sourceGroup.voices[index].part.hasActiveVoice());
                } else {
                    // In layout 1 the strips show layers 12..23, so the layer index is shifted
                    // down by 12 to find the strip row; for example layer 14 lands on row 2, and
                    // layers below 12 give a negative row and are skipped.
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount)
                        stripRows[i2].setFirstOptionActive(sourceGroup.layers[index].part.hasActiveVoice());
                }
            }
        } catch (RuntimeException ignored) {}
    }

    public void updateStripMeter(final int index) {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    if (index >= 0 && index < 12 && index < trackCount)
                        stripRows[index].setSecondOptionActive(sourceGroup.voices[index].part.hasSoundingVoice());
                } else {
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount)
                        stripRows[i2].setSecondOptionActive(sourceGroup.layers[index].part.hasSoundingVoice());
                }
            }
        } catch (RuntimeException ignored) {}
    }

    public void updateStripPosition(final int index) {
        try {
            if (stripRows != null) {
                AudioSourceGroup s = sourceGroup;
                if (layoutMode2 == 2) {
                    // While dirty, the K flag shows the group link flag instead of the mute
                    // state.
                    if (index >= 0 && index < 12 && index < trackCount) {
                        ValuePanel panel = stripRows[index];
                        NoteGridPart p  = s.voices[index];
                        if (dirty) panel.setFirstToggleChecked(s.linkFlagsVoice[index]);
                        else panel.setFirstToggleChecked(p.muted);
                        panel.setSecondToggleChecked(p.active);
                    }
                } else {
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount) {
                        ValuePanel panel = stripRows[i2];
                        PatchedVoice t  = s.layers[index];
                        if (dirty) panel.setFirstToggleChecked(s.linkFlagsLayer[index]);
                        else panel.setFirstToggleChecked(t.muted);
                        panel.setSecondToggleChecked(t.active);
                    }
                }
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * Index is not range-checked here; an out-of-range index throws and is swallowed by the catch.
     */
    public void updateTrack(final int index) {
        try {
            if (pitchVoices != null) {
                AudioSourceGroup s     = sourceGroup;
                PatchedVoice t       = s.layers[index];
                pitchVoices[index].setFlags(
                        t.active, t.muted,
                        index == currentTrack,
                        quality == 4 || quality == 5);
                pitchVoices[index].setCheckedFlag(s.isPlayable(t));
            }
        } catch (RuntimeException ignored) {}
    }

    /**
     * The link controller is reset before the state flips so no linked movement carries over into
     * the new mode.
     */
    public void toggleLinkFaders(final CustomButton panel) {
        linkController.reset(false);

        linkFadersOn = !linkFadersOn;
        if (automationLane != null)
            automationLane.setSecondFlag(linkFadersOn);
        panel.setToolTip(new StringBuilder().append("Link Volume Faders: ").append(linkFadersOn ? "ON" : "OFF").toString());
    }

    /**
     * Attaches every listener first, then pushes the current state into the panel, and only then
     * keeps the panel as automationLane so later updates reach it.
     */
    public void bindLinkPanel(final TogglePanel panel) {
        panel.mainToggle.setOnCheckedChangeListener(new MainActiveCheckListener(this, panel));
        panel.mainToggle.setOnClickListener(new CheckToggleClickListener(this));
        panel.mainToggle.setOnLongClickListener(new BankPendingLongClickListener(this));

        panel.highlightToggle.setOnCheckedChangeListener(new HighlightEnabledCheckListener(this, panel));
        panel.highlightToggle.setOnClickListener(new PanelModeClickListener(this));
        panel.highlightToggle.setOnLongClickListener(new AutoInitLongClickListener2(this));

        panel.firstControlButton.setOnClickListener(new ClickActionListener(this));
        panel.firstControlButton.setOnLongClickListener(new LongClickActionListener(this));

        panel.secondControlButton.setOnClickListener(new ClickAlternateListener(this));
        panel.secondControlButton.setOnLongClickListener(new LongClickAlternateListener(this));

        panel.checkToggle.setOnCheckedChangeListener(new FirstOptionCheckListener(this, panel));
        panel.checkToggle.setOnClickListener(new ClickCheckAtIndexListener(this));
        panel.checkToggle.setOnLongClickListener(new MultiMuteCfgLongClickListener(this));

        panel.paddedButton.setOnClickListener(new LayoutModeClickListener(this, panel));
        panel.leftStepButton.setOnClickListener(new StripMuteOffClickListener(this, panel));
        panel.rightStepButton.setOnClickListener(new StripMuteOnClickListener(this, panel));

        panel.extraButton.setOnClickListener(new ButtonXClickListener(this));
        panel.secondExtraButton.setOnClickListener(new ButtonYClickListener(this));
        panel.paddedToggle.setOnCheckedChangeListener(new SecondOptionCheckListener(this, panel));
        panel.paddedToggle.setOnClickListener(new MonoLockClickListener(this));

        panel.setSecondFlag(sourceGroup.linked);
        panel.setCheckToggleIcon(dirty);
        panel.setFirstFlag(stripMuteState);
        panel.setSecondFlag(linkFadersOn);
        // Resets the link controller again so a freshly bound panel starts without leftover link
        // state.
        linkController.reset(false);
        panel.setHighlighted(dualMode);
        panel.setIndexActive(enabled2);
        panel.setMainActive(bankSelected);
        panel.setMainChecked(bankPending);
        panel.setEnabledFlag(dualMode);
        panel.setPosition(bankOffset, currentBank);
        panel.setFirstFlag(soloed);

        automationLane = panel;
    }

    // Layout 2 binds the voice strips; otherwise layer strips, offset by the strip count in layout 1.
    public void bindChannelStrips(final ValuePanel[] rowsIn) {
        if (layoutMode2 == 2) {
            for (int slot = 0, n = rowsIn.length; slot < n; slot++) {
                final ValuePanel panel = rowsIn[slot];
                final VerticalSeekBar faderBar = panel.slider;
                final int x2 = slot;

                // The slider range is set to 200 before the listener is attached, so setting the
                // range does not reach the listener as a user change.
                faderBar.onProgressSet(200);
                faderBar.setListener(new PartSeekListener(this, x2, faderBar));
                panel.label.setOnClickListener(new ValueClickListener2(this, x2, faderBar));
                panel.label.setOnLongClickListener(new ResetLongClickListener3(this, x2, panel, faderBar));
                panel.valueBox.setOnClickListener(new SecondActionClickListener(this, panel));
                panel.firstToggle.setOnClickListener(new ToggleFlagClickListener2(this, x2));
                panel.secondToggle.setOnClickListener(new VoiceStripToggleHClickListener(this, x2));
                panel.slotButton.setOnClickListener(new VoiceStripSlotClickListener(this, x2));
                panel.slotButton.setOnLongClickListener(new InputLongClickListener3(this, x2));
            }
        } else {
            for (int slot = 0, n = rowsIn.length; slot < n; slot++) {
                // In layout 1 each strip is bound to the layer one strip-count further on, so with
                // 12 rows slot 0 drives layer 12; this matches the fixed offset of 12 used by the
                // update methods only when exactly 12 rows are passed in.
                final int voiceOffset = layoutMode2 == 1 ? (slot + n) : slot;
                final ValuePanel panel = rowsIn[slot];
                final VerticalSeekBar faderBar = panel.slider;
                final int x2 = voiceOffset;

                faderBar.onProgressSet(200);
                faderBar.setListener(new SecondSeekListener(this, x2, faderBar));
                panel.label.setOnClickListener(new SecondValueClickListener(this, x2, faderBar));
                panel.label.setOnLongClickListener(new SecondResetLongClickListener(this, x2, panel, faderBar));
                panel.valueBox.setOnClickListener(new SecondActionClickListener(this, panel));
                panel.firstToggle.setOnClickListener(new SecondToggleFlagClickListener(this, x2));
                panel.secondToggle.setOnClickListener(new SecondClearClickListener(this, x2));
                panel.slotButton.setOnClickListener(new SecondSelectClickListener(this, x2));
                panel.slotButton.setOnLongClickListener(new SecondInputLongClickListener(this, x2));
            }
        }

        // The rows are stored before the refreshes, because every refresh method does nothing
        // while stripRows is null.
        stripRows = rowsIn;
        // Mute state is applied first, then values with all flags, then K/L/dirty flags, then
        // selection slots, and finally the drag flags from the current bank state.
        refreshStripStates();
        refreshAllFromState();
        refreshAllStrips();
        refreshValues2();
        setSeekBarFlags2(bankSelected, bankPending);
    }

    /**
     * flag0 enables fine dragging and flag1 snap-on-press on every strip slider.
     */
    void setSeekBarFlags2(final boolean flag0, final boolean flag1) {
        try {
            if (stripRows != null) {
                for (int i = 0, j = stripRows.length; i < j; i++) {
                    stripRows[i].slider.fineDrag = flag0;
                    stripRows[i].slider.snapOnPress = flag1;
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Voice strips show parameter 3 with mode 0; layer strips show parameter 9 with mode 1. In
     * dual mode an override wins unless it reads Byte.MIN_VALUE.
     */
    void updateChannelSlot(final int index) {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    if (index >= 0 && index < 12 && index < trackCount) {
                        final ValuePanel panel = stripRows[index];
                        if (dualMode) {
                            final NoteGridPart p = sourceGroup.voices[index];
                            final byte f = readParamByte(3, p);
                            panel.setSelectedIndexAndFlag(
                                    f == Byte.MIN_VALUE ? p.part.getParameter(3) : f,
                                    p.part.getStaticParameter(0) == 1
                            );
                        } else {
                            final NoteGridPart p = sourceGroup.voices[index];
                            panel.setSelectedIndexAndFlag(
                                    p.part.getParameter(3),
                                    p.part.getStaticParameter(0) == 1
                            );
                        }
                    }
                } else {
                    final int i2 = layoutMode2 == 1 ? index - 12 : index;
                    if (i2 >= 0 && i2 < 12 && index < defaultVoiceCount) {
                        final ValuePanel panel = stripRows[i2];
                        if (dualMode) {
                            final PatchedVoice t = sourceGroup.layers[index];
                            final byte f = readParamByte(9, t);
                            panel.setSelectedIndexAndFlag(
                                    f == Byte.MIN_VALUE ? t.part.getParameter(9) : f,
                                    t.part.getStaticParameter(1) == 1
                            );
                        } else {
                            final PatchedVoice t = sourceGroup.layers[index];
                            panel.setSelectedIndexAndFlag(
                                    t.part.getParameter(9),
                                    t.part.getStaticParameter(1) == 1
                            );
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Applies the strip mute state only to rows that map to an existing voice or layer.
     */
    void refreshStripStates() {
        try {
            if (stripRows != null) {
                if (layoutMode2 == 2) {
                    for (int i = 0; i < 12; i++)
                        if (i < trackCount)
                            stripRows[i].setActive(stripMuteState);
                } else {
                    for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount)
                            stripRows[i].setActive(stripMuteState);
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void refreshStripLabels() {
        try {
            if (stripRows != null) {
                final AudioSourceGroup s = sourceGroup;
                if (layoutMode2 == 2) {
                    for (int i = 0; i < 12; i++) {
                        if (i < trackCount)
                            stripRows[i].setDirtyFlag(s.isPlayable(s.voices[i]));
                    }
                } else {
                    for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount)
                            stripRows[i].setDirtyFlag(s.isPlayable(s.layers[i2]));
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void refreshAllStrips() {
        try {
            if (stripRows != null) {
                final AudioSourceGroup s = sourceGroup;
                if (layoutMode2 == 2) {
                    if (dirty) for (int i = 0; i < 12; i++) {
                        if (i < trackCount) {
                            final ValuePanel panel = stripRows[i];
                            final NoteGridPart p = s.voices[i];
                            panel.setFirstToggleChecked(s.linkFlagsVoice[i]);
                            panel.setSecondToggleChecked(p.active);
                            panel.setDirtyFlag(s.isPlayable(p));
                        }
                    }
                    else for (int i = 0; i < 12; i++) {
                        if (i < trackCount) {
                            final ValuePanel panel = stripRows[i];
                            final NoteGridPart p = s.voices[i];
                            panel.setFirstToggleChecked(p.muted);
                            panel.setSecondToggleChecked(p.active);
                            panel.setDirtyFlag(s.isPlayable(p));
                        }
                    }
                } else {
                    if (dirty) for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount) {
                            final ValuePanel panel = stripRows[i];
                            final PatchedVoice t = s.layers[i2];
                            panel.setFirstToggleChecked(s.linkFlagsLayer[i2]);
                            panel.setSecondToggleChecked(t.active);
                            panel.setDirtyFlag(s.isPlayable(t));
                        }
                    }
                    else for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount) {
                            final ValuePanel panel = stripRows[i];
                            final PatchedVoice t = s.layers[i2];
                            panel.setFirstToggleChecked(t.muted);
                            panel.setSecondToggleChecked(t.active);
                            panel.setDirtyFlag(s.isPlayable(t));
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Full refresh that also sets the selection flag and G/H flags.
     */
    public void refreshAllFromState() {
        refreshStrips(true);
    }

    /**
     * flag0 true also refreshes the selection flag and the G/H flags; false updates only the
     * selected index. Voices take their fader from parameter 1, layers from parameter 27.
     */
    public void refreshStrips(final boolean flag0) {
        try {
            if (stripRows != null) {
                final boolean stripMuteMode = stripMuteState;

                if (layoutMode2 == 2) {
                    if (dualMode)
                        for (int i = 0; i < 12; i++) {
                            if (i < trackCount) {
                                final ValuePanel panel = stripRows[i];
                                final NoteGridPart voice = sourceGroup.voices[i];
                                final byte volumeRaw = readParamByte(2, voice);
                                final byte volume = volumeRaw == Byte.MIN_VALUE ? voice.part.getParameter(2) : volumeRaw;
                                final byte faderRaw = readParamByte(1, voice);
                                final byte fader = faderRaw == Byte.MIN_VALUE ? voice.part.getParameter(1) : faderRaw;
                                if (stripMuteMode) {
                                    // In strip-mute mode the volume drives the primary bar and the
                                    // fader the secondary; otherwise they swap. Volume is offset
                                    // by 100 and the fader doubled, so a volume of -100..100 maps
                                    // to 0..200 and a fader of 0..100 maps to 0..200, matching the
                                    // 200 set in bindChannelStrips.
                                    panel.slider.setPrimaryProgress(volume + 100);
                                    panel.slider.setSecondaryProgress(fader * 2);
                                } else {
                                    panel.slider.setPrimaryProgress(fader * 2);
                                    panel.slider.setSecondaryProgress(volume + 100);
                                }
                                final byte noteRaw = readParamByte(3, voice);
                                final byte note = noteRaw == Byte.MIN_VALUE ? voice.part.getParameter(3) : noteRaw;
                                if (flag0){
                                    panel.setSelectedIndexAndFlag(
                                            note,
                                            voice.part.getStaticParameter(0) == 1
                                    );
                                    panel.setFirstOptionActive(voice.part.hasActiveVoice());
                                    panel.setSecondOptionActive(voice.part.hasSoundingVoice());
                                }
                                else panel.setSelectedIndex(note);
                            }
                        }
                    else
                        for (int i = 0; i < 12; i++) {
                            if (i < trackCount) {
                                final ValuePanel panel = stripRows[i];
                                final NoteGridPart voice = sourceGroup.voices[i];
                                final byte volume = voice.part.getParameter(2);
                                final byte fader = voice.part.getParameter(1);
                                if (stripMuteMode) {
                                    panel.slider.setPrimaryProgress(volume + 100);
                                    panel.slider.setSecondaryProgress(fader * 2);
                                } else {
                                    panel.slider.setPrimaryProgress(fader * 2);
                                    panel.slider.setSecondaryProgress(volume + 100);
                                }
                                final byte note = voice.part.getParameter(3);
                                if (flag0){
                                    panel.setSelectedIndexAndFlag(
                                            note,
                                            voice.part.getStaticParameter(0) == 1
                                    );
                                    panel.setFirstOptionActive(voice.part.hasActiveVoice());
                                    panel.setSecondOptionActive(voice.part.hasSoundingVoice());
                                }
                                else panel.setSelectedIndex(note);
                            }
                        }
                } else if (dualMode)
                    for (int i = 0; i < 12; i++) {
                        final int i2 = layoutMode2 == 1 ? i + 12 : i;
                        if (i2 < defaultVoiceCount) {
                            final ValuePanel panel = stripRows[i];
                            final PatchedVoice voice = sourceGroup.layers[i2];
                            final byte volumeRaw = readParamByte(2, voice);
                            final byte volume = volumeRaw == Byte.MIN_VALUE ? voice.part.getParameter(2) : volumeRaw;
                            final byte faderRaw = readParamByte(27, voice);
                            final byte fader = faderRaw == Byte.MIN_VALUE ? voice.part.getParameter(27) : faderRaw;
                            if (stripMuteMode) {
                                panel.slider.setPrimaryProgress(volume + 100);
                                panel.slider.setSecondaryProgress(fader * 2);
                            } else {
                                panel.slider.setPrimaryProgress(fader * 2);
                                panel.slider.setSecondaryProgress(volume + 100);
                            }
                            final byte patchRaw = readParamByte(9, voice);
                            final byte patch = patchRaw == Byte.MIN_VALUE ? voice.part.getParameter(9) : patchRaw;
                            if  (flag0){
                                panel.setSelectedIndexAndFlag(
                                        patch,
                                        voice.part.getStaticParameter(1) == 1
                                );
                                panel.setFirstOptionActive(voice.part.hasActiveVoice());
                                panel.setSecondOptionActive(voice.part.hasSoundingVoice());
                            }
                            else panel.setSelectedIndex(patch);
                        }
                    }
                    else
                        for (int i = 0; i < 12; i++) {
                            final int i2 = layoutMode2 == 1 ? i + 12 : i;
                            if (i2 < defaultVoiceCount) {
                                final ValuePanel panel = stripRows[i];
                                final PatchedVoice voice = sourceGroup.layers[i2];
                                final byte volume = voice.part.getParameter(2);
                                final byte fader = voice.part.getParameter(27);
                                if (stripMuteMode) {
                                    panel.slider.setPrimaryProgress(volume + 100);
                                    panel.slider.setSecondaryProgress(fader * 2);
                                } else {
                                    panel.slider.setPrimaryProgress(fader * 2);
                                    panel.slider.setSecondaryProgress(volume + 100);
                                }
                                final byte patch = voice.part.getParameter(9);
                                if (flag0){
                                    panel.setSelectedIndexAndFlag(
                                            patch,
                                            voice.part.getStaticParameter(1) == 1
                                    );
                                    panel.setFirstOptionActive(voice.part.hasActiveVoice());
                                    panel.setSecondOptionActive(voice.part.hasSoundingVoice());
                                }
                                else panel.setSelectedIndex(patch);
                            }
                        }
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Stops at the first row that fails, so rows after a missing one are left as they are.
     */
    void resetSeekBars() {
        if (stripRows != null) {
            for (int i = 0; i < 12; i++)
                try {
                    stripRows[i].slider.requestNoIntercept();
                } catch (RuntimeException runtimeexception) {
                    break;
                }
        }
    }

	MixerStripPanel[][] entryRows = new MixerStripPanel[2][];
	ToggleControl[] headers = new ToggleControl[2];
	
	boolean[][][] bypassFlags = null;
	
	public boolean followPatch;
	public SetInfoPanel callback;
	
	ValuePanel[] valueRows;
	TogglePanel togglePanel;

    static final ModeCodeTable[] bandUnits = {
		new ModeCodeTable(0),
		new ModeCodeTable(1),
		new ModeCodeTable(2),
	};

	/**
	 * Refreshes the two slider values of one row from the current harmony; layoutMode2 2 shows
	 * parts, otherwise voices. Out-of-range indexes are ignored and runtime failures are
	 * swallowed.
	 */
	public void refreshKnobs(int index) {
    	if (valueRows != null) {
			try {
				byte b;
				int code;
				// a byte of -128 from readParamByte means the stored value is used
				if (layoutMode2 == 2) {
        			if ((index >= 0) && (index < 12) && (index < trackCount)) {
    					ValuePanel row = valueRows[index];
    			        if (dualMode) {
    			        	NoteGridPart trackVoice = currentHarmony.voices[index];
    	                	// stripMuteState swaps which byte drives the primary and which the
    	                	// secondary value of the slider.
    	                	if (stripMuteState) {
    	                		b = readParamByte(2, trackVoice);
    	    					// When readParamByte returns -128, the value falls back to the
    	    					// voice's stored byte 2; any other value overrides it.
    	    					code = (b == -128) ? trackVoice.part.get(2) : b;
    	                        // Byte 2 is shown offset by 100 and byte 1 doubled; e.g. a stored
    	                        // -20 shows as 80, a stored 30 shows as 60.
    	                        row.slider.setValue((code + 100));
    	                		b = readParamByte(1, trackVoice);
    	    					code = (b == -128) ? trackVoice.part.get(1) : b;
    	        		        row.slider.setSecondaryValue((code * 2));
    	                	}
    	                	else {
    	                		b = readParamByte(1, trackVoice);
    	    					code = (b == -128) ? trackVoice.part.get(1) : b;
    	                        row.slider.setValue((code * 2));
    	                		b = readParamByte(2, trackVoice);
    	    					code = (b == -128) ? trackVoice.part.get(2) : b;
    	        		        row.slider.setSecondaryValue((code + 100));
    	                	}
    			        }
    			        else {
    		        		NoteGridPart trackVoice = currentHarmony.voices[index];
    	                	if (stripMuteState) {
    	                        row.slider.setValue((trackVoice.part.get(2) + 100));
    	        		        row.slider.setSecondaryValue((trackVoice.part.get(1) * 2));
    	                	} 
    	                	else {
    	                        row.slider.setValue((trackVoice.part.get(1) * 2));
    	        		        row.slider.setSecondaryValue((trackVoice.part.get(2) + 100));
    	                	} 
    			        }
    				}
        		} 
        		else {
                	// In layout mode 1 the twelve rows show voices 12 to 23, so the voice index is
                	// shifted down by 12 to pick the row; e.g. voice 14 lands on row 2.
                	int rowIndex = (layoutMode2 == 1) ? index - 12 : index;
        			// The row index must fit the twelve rows, and the unshifted index must be an
        			// existing voice, since it is used directly on currentHarmony.voices.
        			if ((rowIndex >= 0) && (rowIndex < 12) && (index < defaultVoiceCount)) {
    					ValuePanel row = valueRows[rowIndex];
    			        if (dualMode) {
    			        	PatchedVoice patchVoice = currentHarmony.layers[index];
    	                	if (stripMuteState) {
    	                		b = readParamByte(2, patchVoice);
    	    					code = (b == -128) ? patchVoice.part.get(2) : b;
    	                        row.slider.setValue((code + 100));
    	                		b = readParamByte(27, patchVoice);
    	    					code = (b == -128) ? patchVoice.part.get(27) : b;
    	        		        row.slider.setSecondaryValue((code * 2));
    	                	}
    	                	else {
    	                		b = readParamByte(27, patchVoice);
    	    					code = (b == -128) ? patchVoice.part.get(27) : b;
    	                        row.slider.setValue((code * 2));
    	                		b = readParamByte(2, patchVoice);
    	    					code = (b == -128) ? patchVoice.part.get(2) : b;
    	        		        row.slider.setSecondaryValue((code + 100));
    	                	}
    			        }
    			        else {
    		        		PatchedVoice patchVoice = currentHarmony.layers[index];
    	                	if (stripMuteState) {
    	                        row.slider.setValue((patchVoice.part.get(2) + 100));
    	        		        row.slider.setSecondaryValue((patchVoice.part.get(27) * 2));
    	                	} 
    	                	else {
    	                        row.slider.setValue((patchVoice.part.get(27) * 2));
    	        		        row.slider.setSecondaryValue((patchVoice.part.get(2) + 100));
    	                	} 
    			        }
    				}
        		} 
			} catch (RuntimeException e) {	}
    	}
	}

	/**
	 * Rewrites the label text of all twelve rows; rows past the part or voice count keep their old
	 * text.
	 */
	void refreshValues2() {
    	if (valueRows != null) {
			try {
				if (layoutMode2 == 2) {
	        		for (int i = 0; i < 12; i++) {
						ValuePanel row = valueRows[i];
	    				if (i < trackCount) {
	    		        	NoteGridPart trackVoice = currentHarmony.voices[i];
	    	                row.setValueText(trackVoice.getLabel());
	    				} 
	        		} 
        		} 
        		else {
        			for (int i = 0; i < 12; i++) {
    					ValuePanel row = valueRows[i];
    			       	// Mirror of the shift in refreshKnobs: row i shows voice i + 12 in layout
    			       	// mode 1, e.g. row 0 shows voice 12.
    			       	int rowIndex = (layoutMode2 == 1) ? i + 12 : i;
    			        if (rowIndex < defaultVoiceCount) {
    		        		PatchedVoice patchVoice = currentHarmony.layers[rowIndex];
    			        	row.setValueText(patchVoice.getLabel());
    					}
        			}
        		} 
			} catch (RuntimeException e) { }
    	}
	}

	/**
	 * Wires every control of the given rows to listeners carrying rowType, the header's selected
	 * index and the row index, then fills the rows from the current pattern. rowType 0 means
	 * voices, 1 means parts.
	 */
	public void bindRows(ToggleControl header, MixerStripPanel[] rows, final int rowType) {

        // The flag arrays are sized once from the voice and part counts on first bind and reused
        // by later binds.
        if (bypassFlags == null) {
	        boolean[][][] flags = new boolean[2][][];
	        flags[0] = new boolean[defaultVoiceCount][2];
	        flags[1] = new boolean[trackCount][2];
	        bypassFlags = flags;
        }
        if (enabledFlags == null) {
	        boolean[][][] flags = new boolean[2][][];
	        flags[0] = new boolean[defaultVoiceCount][2];
	        flags[1] = new boolean[trackCount][2];
	        enabledFlags = flags;
        }
        
		final int selectedRow = header.selectedIndex;
        header.toggleButton.setOnCheckedChangeListener(new GroupCheckedListener(this, header));
        header.toggleButton.setOnClickListener(new SwitchClickListener(this, rowType, selectedRow));
        headers[rowType] = header;
        
        int count = rows.length;
        for (int i = 0; i < count; i++) {
            final MixerStripPanel row = rows[i];
            final int rowIndex = i;
            // The source voice is taken once here, so the listeners keep the voice that was
            // current at bind time.
            LayeredVoice trackVoice = getRowSource(selectedRow, rowType);
            row.toggleButton.setOnCheckedChangeListener(new ItemCheckedListener(this, row));
            row.toggleButton.setOnClickListener(new MatrixClickListener(this, rowType, selectedRow, rowIndex, row));
            XyPad leftPad = row.xyPad;
            leftPad.setRange(100, 100);
            leftPad.setListener(new XyPadListener4(this, rowType, selectedRow,  rowIndex,trackVoice, leftPad));
            VerticalSeekBar sliderA = row.leftSlider;
            sliderA.setMax(100);
            sliderA.setListener(new SeekBarMatrixListener(this, rowType, selectedRow, rowIndex, trackVoice, sliderA));
            row.leftLabel.setOnClickListener(new XyPadValueClickListener(this, sliderA, rowType, selectedRow, rowIndex, trackVoice));
            row.leftLabel.setOnLongClickListener(new XyPadValueLongClickListener(this, sliderA,  rowType, selectedRow, rowIndex,  trackVoice));
            VerticalSeekBar sliderB = row.rightSlider;
            sliderB.setMax(100);
            sliderB.setListener(new ParamSeekListener(this, rowType, selectedRow, rowIndex, trackVoice, sliderB));
            row.rightLabel.setOnClickListener(new ValueTextClickListener(this, sliderB, rowType, selectedRow, rowIndex, trackVoice));
            row.rightLabel.setOnLongClickListener(new ResetLongClickListener4(this, sliderB, rowType, selectedRow, rowIndex, trackVoice));
            row.loopButton.setOnCheckedChangeListener(new CheckApListener(this, row));
            row.loopButton.setOnClickListener(new ToggleOneClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
            row.muteButton.setOnCheckedChangeListener(new CheckAqListener(this, row));
            row.muteButton.setOnClickListener(new ToggleTwoClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
            row.soloButton.setOnCheckedChangeListener(new CheckArListener(this, row));
            row.soloButton.setOnClickListener(new ToggleThreeClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
            row.lockButton.setOnClickListener(new TriggerClickListener(this, trackVoice, rowIndex, rowType, selectedRow, row));
            row.lockButton.setOnLongClickListener(new InvertLongClickListener2(this, trackVoice, rowIndex, rowType, selectedRow,  row));
			row.modeButton.setOnClickListener(new ResetPresetClickListener
													( this, rowType, selectedRow, rowIndex, 
															row, trackVoice, sliderA, sliderB, leftPad));
			row.rightButton.setOnClickListener(new SetPresetClickListener
											( this, rowType, selectedRow, rowIndex, 
													row, trackVoice, sliderA, sliderB, leftPad));
			row.trackButton.setOnCheckedChangeListener(new CheckAsListener(this, row));
            row.trackButton.setOnClickListener(new ToggleFourClickListener(this, trackVoice, rowIndex, rowType, selectedRow));
			// Both flag arrays are indexed as [rowType][selected voice or part][row], so
			// selectedRow and rows.length must fit the sizes allocated above.
			row.setModeIndex((enabledFlags[rowType][selectedRow][rowIndex]) ? 1 : 0);
			row.setToggleChecked(bypassFlags[rowType][selectedRow][rowIndex]);
			row.setSecondaryChecked(bypassFlags[rowType][selectedRow][rowIndex]);
        }
        
        // Rows are stored before the refresh calls, since those read entryRows and do nothing
        // while it is null.
        entryRows[rowType] = rows;
        
        refreshRowValues(rowType);
        refreshGroupValues(rowType);
        refreshHeader(selectedRow, rowType);
        setRowFlags(bankSelected, bankPending, rowType);
	}
	
	/**
	 * Dropping the references makes later refreshes of this type skip it until bindRows runs
	 * again.
	 */
	public void unbindRows(int type) {
		entryRows[type] = null;
		headers[type] = null;
	}

	/**
	 * Pushes the fine-drag and snap-on-press settings to every slider and pad of the bound rows of
	 * one type.
	 */
	void setRowFlags(boolean on, boolean hold, int index) {
    	if (entryRows[index] != null) {
			try {
				for (MixerStripPanel row: entryRows[index]) {
					row.leftSlider.fineDrag = on;
					row.rightSlider.fineDrag = on;
					row.xyPad.dragMode = on;
					row.leftSlider.snapOnPress = hold;
					row.rightSlider.snapOnPress = hold;
					row.xyPad.holdPosition = hold;
				}			
			}
			catch (RuntimeException e) { }
    	}
	}
	
	/**
	 * Type 0 returns a voice and type 1 a part of the current pattern; any other type returns
	 * null.
	 */
	public LayeredVoice getRowSource(int index, int type) {
    	switch (type) {
		case 0:
			return getCurrentPattern().layers[index];
		case 1:
			return getCurrentPattern().voices[index];
		default:
			return null;
		}
	}
	
	void refreshAll(boolean refreshRows) {
		refreshGroupValues(0);
		refreshGroupValues(1);
		if (refreshRows) {
			refreshRowValues(0);
			refreshRowValues(1);
			
			// An index of -1 makes refreshHeader update the header whatever voice or part it
			// shows.
			refreshHeader(-1, 0);
			refreshHeader(-1, 1);
	    }
	}

	public void refreshRowValues(int type) {
    	MixerStripPanel[] rows = entryRows[type];
    	if (rows != null) {
			try {
	    		int count = rows.length;
	            for (int i = 0; i < count; i++) {
	            	MixerStripPanel panel2 = rows[i];
	            	int index = panel2.selectedIndex;
	       			LayeredVoice trackVoice = getRowSource(index, type);
        			// Row i reads layer i of the voice its panel shows, so the voice needs at
        			// least as many layers as there are rows.
        			updateModRow(panel2, trackVoice.voices[i].efxHost, enabledFlags[type][index][i], false);
	    		} 
			} catch (RuntimeException e) { }
    	}
	}
	
	public void refreshGroupValues(int type) {
    	MixerStripPanel[] rows = entryRows[type];
    	if (rows != null) {
	        // All rows of a group show the same voice, so the first row's selected index stands
	        // for the group; an empty rows array would throw here, outside any catch.
	        int index = rows[0].selectedIndex;
			LayeredVoice trackVoice = getRowSource(index, type);
   			updateModRows(rows, trackVoice.voices, enabledFlags[type][index], bypassFlags[type][index]);
	    }
	}

	void refreshHeader(int index, int type) {
		ToggleControl panel2 = headers[type];
		if (panel2 != null) {
			try {
				// Only refreshes when the header shows the changed voice or part, or when -1 asks
				// for an update in any case.
				if ((index == -1) || (panel2.selectedIndex == index)) {
	       			LayeredVoice trackVoice = getRowSource(panel2.selectedIndex, type);
	       			panel2.setOn(trackVoice.active);
				}
			}
			catch (RuntimeException e) { }
		}
	}
	
	void clearHeader(int type) {
		ToggleControl panel2 = headers[type];
		if (panel2 != null) {
			try {
				panel2.setOn(false);
			}
			catch (RuntimeException e) { }
		}
	}
	
    /**
     * Type 2 is the master grid, which is not a LayeredVoice; callers cast only for types 0 and 1.
     */
    StepGrid getSource(int index, int type) {
        switch (type) {
		case 0:
			return getCurrentPattern().layers[index];
		case 1:
			return getCurrentPattern().voices[index];
		case 2:
			return getCurrentPattern().master;
		default:
			return null;
		}
	}
    
	ByteAccessor getSourceSettings(int index, int type) {
        switch (type) {
		case 0:
			return getCurrentPattern().layers[index].part;
		case 1:
			return getCurrentPattern().voices[index].part;
		case 2:
			return getCurrentPattern().master.host3;
		default:
			return null;
		}
	}
    
	ToneControl getSourceRouting(int index, int type) {
        switch (type) {
		case 0:
			return getCurrentPattern().layers[index].part.envelope;
		case 1:
			return getCurrentPattern().voices[index].part.envelope;
		case 2:
			return getCurrentPattern().master.host3.engine;
		default:
			return null;
		}
	}

	/**
	 * Wires one band group: three strips plus a header. rowType picks the code table and the
	 * source (0 voice, 1 part, 2 master).
	 */
	public void bindBands(ChannelStripHolder[] rows, MeterStripHolder header, final int rowType) {

		final int trackIndex = header.sendIndex;
		final ModeCodeTable settings = bandUnits[rowType];
        int count = rows.length;
        for (int i = 0; i < count; i++) {
            final ChannelStripHolder row = rows[i];
            final int rowIndex = i;
            row.muteToggle.setOnCheckedChangeListener(new CheckHListener(this, row));
            row.muteToggle.setOnClickListener(new SwitchClickListener2(this, rowIndex, settings, trackIndex, rowType));
            // The middle strip has no solo button listener; it has no effect slot in refreshBand
            // either.
            if (rowIndex != 1) {
            	row.soloButton.setOnClickListener(new FlipClickListener(this, rowIndex, settings, trackIndex, rowType));
            }
            VerticalSeekBar sliderA = row.volumeFader;
            sliderA.setMax(100);
            sliderA.setListener(new ModeParamSeekListener(this, rowIndex, settings, trackIndex, rowType, sliderA));
            row.nameLabel.setOnClickListener(new ModeTextClickListener(this, sliderA, trackIndex, rowType, rowIndex));
            row.nameLabel.setOnLongClickListener(new ModeTextLongClickListener(this,  rowIndex, sliderA, rowType, trackIndex));
            VerticalSeekBar sliderB = row.sendFader;
            // Send and header level faders span 0 to 200 because their values are stored offset by
            // 100; e.g. a stored -40 shows as 60.
            sliderB.setMax(200);
            sliderB.setListener(new ModeOffsetSeekListener(this, rowIndex, settings, trackIndex, rowType, sliderB));
            row.panLabel.setOnClickListener(new ParamTextClick(this, sliderB, trackIndex, rowType, rowIndex));
            row.panLabel.setOnLongClickListener(new ParamTextLongClick(this, sliderB, rowType, trackIndex, rowIndex));
            VerticalSeekBar sliderC = row.panFader;
            sliderC.setMax(100);
            sliderC.setListener(new ParamTextSeekChange(this, rowIndex, settings, trackIndex, rowType, sliderC));
            row.volumeLabel.setOnClickListener(new ParamEnumClick(this, sliderC, trackIndex, rowType, rowIndex));
            row.volumeLabel.setOnLongClickListener(new ParamEnumLongClick(this, sliderC, rowType, trackIndex, rowIndex));
        }
        // The master group has no solo state, so its header mute toggle stays unwired.
        if (rowType != 2) {
        	header.muteToggle.setOnCheckedChangeListener(new SettingsCheckChange(this, header));
        	header.muteToggle.setOnClickListener(new ToggleStepClick(this, rowType, trackIndex));
        }
        VerticalSeekBar sliderA = header.levelFader;
        sliderA.setMax(200);
        sliderA.setListener(new ValueSeekChange(this, settings, trackIndex, rowType, sliderA));
        header.nameLabel.setOnClickListener(new ValueClick(this, sliderA, trackIndex, rowType));
        header.nameLabel.setOnLongClickListener(new ValueLongClick(this, sliderA, rowType, trackIndex));
        header.soloToggle.setOnCheckedChangeListener(new SettingsCheckChangeAlt(this, header));
        header.soloToggle.setOnClickListener(new ChannelCheckClick(this, trackIndex, rowType, settings));
        
        // keep reference to layer header
        bandHeaders[rowType] = header;
        
        // Stored after the listeners and before refreshBand, which does nothing while bandRows is
        // null.
        bandRows[rowType] = rows;
        
        setBandFlags(bankSelected, bankPending, rowType);
        refreshBand(true, rowType);
	}

	public void unbindBands(int type) {
		bandRows[type] = null;
		bandHeaders[type] = null;
	}

	void setBandFlags(boolean on, boolean hold, int index) {
    	if (bandRows[index] != null) {
			try {
				for (ChannelStripHolder row: bandRows[index]) {
					row.volumeFader.fineDrag = on;
					row.panFader.fineDrag = on;
					row.sendFader.fineDrag = on;
					row.volumeFader.snapOnPress = hold;
					row.panFader.snapOnPress = hold;
					row.sendFader.snapOnPress = hold;
				}
				// The header is updated after the strips; if it is unbound, the exception is
				// swallowed once the strip flags are set.
				bandHeaders[index].levelFader.fineDrag = on;
				bandHeaders[index].levelFader.snapOnPress = hold;
			}
			catch (RuntimeException e) { }
    	}
	}

	void refreshBandHeader(int index, int type) {
		MeterStripHolder panel2 = bandHeaders[type];
		// The master group has no mute state, so its header is never updated here or in
		// clearBandHeader.
		if ((panel2 != null) && (type != 2)) {
			try {
				if (panel2.sendIndex == index) {
					LayeredVoice layer = (LayeredVoice)getSource(index, type);
		       		panel2.setMuted(layer.active);
				}
			}
			catch (RuntimeException e) { }
		}
	}

	void clearBandHeader(int type) {
		MeterStripHolder panel2 = bandHeaders[type];
		if ((panel2 != null) && (type != 2)) {
				try {
 					panel2.setMuted(false);
				}
				catch (RuntimeException e) { }
		}
	}

	public void refreshAllBands(boolean refreshRows) {
		int i = 0;
		refreshBand(refreshRows, i++);
		refreshBand(refreshRows, i++);
		refreshBand(refreshRows, i++);
	}

	/**
	 * Fills one band group from the bound header's source. With refreshRows, lock, effect mode,
	 * solo and mute states are also updated, and the header level is reset to centre when routing
	 * is off.
	 */
	public void refreshBand(boolean refreshRows, int groupIndex) {
    	ChannelStripHolder[] panels2 = bandRows[groupIndex];
    	if (panels2 != null) {
			try {
				MeterStripHolder header = bandHeaders[groupIndex];
				int index2 = header.sendIndex;
				StepGrid trackVoice = getSource(index2, groupIndex);
				ByteAccessor trackSettings = getSourceSettings(index2, groupIndex);
				ToneControl trackRoute = getSourceRouting(index2, groupIndex);

				final ModeCodeTable settings = bandUnits[groupIndex];
						
		        if (dualMode) {
			        for (int i = 0; i < panels2.length; i++) {
			            ChannelStripHolder panel = panels2[i];
			            int paramA;
						int paramB;
						int paramC;
						// Each of the three strips reads its own three codes from the group's
						// table; strips past the third get -1.
						switch (i) {
						case 0:
							paramA = settings.codeA;
							paramB = settings.codeB;
							paramC = settings.codeC;
							break;
						case 1:
							paramA = settings.codeD;
							paramB = settings.codeE;
							paramC = settings.codeF;
							break;
						case 2:
							paramA = settings.codeG;
							paramB = settings.codeH;
							paramC = settings.codeI;
							break;
						default:
							paramA = -1;
							paramB = -1;
							paramC = -1;
							break;
						}
						// a byte of -128 from readParamByte means the stored value is used
						byte volume = readParamByte(paramA, trackVoice);
						if (volume == -128) {
							volume = trackSettings.getParameter(paramA);
						}
             			// The volume byte is set without offset, unlike the send value below.
             			panel.volumeFader.setValue(volume);
						int send = readParamByte(paramC, trackVoice);
						if (send == -128) {
							send = trackSettings.getParameter(paramC);
						}
						// Send values are stored as signed bytes and shown offset by 100 on the 0
						// to 200 fader.
						send += 100;
             			panel.sendFader.setValue(send);
			            if (i != 1) {
			            	int fxIndex = -1;
							switch (i) {
							case 0:
								fxIndex = settings.codeN;
								break;
							case 2:
								fxIndex = settings.codeO;
								break;
							default:
								break;
							}
							panel.setChecked(trackSettings.getStaticParameter(fxIndex) == 1);
			            }
						byte pan = readParamByte(paramB, trackVoice);
						if (pan == -128) {
							pan = trackSettings.getParameter(paramB);
						}
             			panel.panFader.setValue(pan);
			        }
	                // The header level is only read while routing is active; otherwise it is left
	                // as is unless refreshRows asks for the centre reset.
	                if (trackRoute.active) {
			        	if (refreshRows) {
	                    	header.setEnabled(true);
			        	}
						int level = readParamByte(settings.codeJ, trackVoice);
						if (level == -128) {
							level = trackSettings.getParameter(settings.codeJ);
						}
						level += 100;
						header.levelFader.setValue(level);
                    } 
	                else if (refreshRows) {
			        	header.setEnabled(false);
	                	// center position
			        	header.levelFader.setValue((header.levelFader.getMax() / 2));
	                }
		        }
		        else {
			        for (int i = 0; i < panels2.length; i++) {
			            ChannelStripHolder panel = panels2[i];
			            int paramA = -1;
						int paramB = -1;
						int paramC = -1;
						switch (i) {
						case 0:
							paramA = settings.codeA;
							paramB = settings.codeB;
							paramC = settings.codeC;
							break;
						case 1:
							paramA = settings.codeD;
							paramB = settings.codeE;
							paramC = settings.codeF;
							break;
						case 2:
							paramA = settings.codeG;
							paramB = settings.codeH;
							paramC = settings.codeI;
							break;
						default:
							break;
						}
		                panel.volumeFader.setValue(trackSettings.getParameter(paramA));
		                panel.sendFader.setValue((trackSettings.getParameter(paramC) + 100));
			            if (i != 1) {
			            	int fxIndex = -1;
							switch (i) {
							case 0:
								fxIndex = settings.codeN;
								break;
							case 2:
								fxIndex = settings.codeO;
								break;
							default:
								break;
							}
				            panel.setChecked(trackSettings.getStaticParameter(fxIndex) == 1);
			            }
		                panel.panFader.setValue(trackSettings.getParameter(paramB));
			        }
	                if (trackRoute.active) {
			        	if (refreshRows) {
	                    	header.setEnabled(true);
			        	}
			            header.levelFader.setValue((trackSettings.getParameter(settings.codeJ) + 100));
                    } 
	                else if (refreshRows) {
			        	header.setEnabled(false);
	                	// center position
			        	header.levelFader.setValue((header.levelFader.getMax() / 2));
	                }
		        }
		        if (refreshRows) {
			        for (int i = 0; i < panels2.length; i++) {
			            ChannelStripHolder panel = panels2[i];
						int lockIndex;
						int fxIndex;
						switch (i) {
						case 0:
							lockIndex = settings.codeK;
							fxIndex = settings.codeN;
							break;
						case 1:
							lockIndex = settings.codeL;
							fxIndex = -1;
							break;
						case 2:
							lockIndex = settings.codeM;
							fxIndex = settings.codeO;
							break;
						default:
							lockIndex = -1;
							fxIndex = -1;
							break;
						}
					    panel.setEnabled(trackSettings.getStaticParameter(lockIndex) == 1);
				        if (i != 1) {
							panel.setLabelMode(trackSettings.getStaticParameter(fxIndex));
				        }
					}
			        header.setSoloed(trackSettings.getStaticParameter(settings.codeP) == 1);
			        if (groupIndex != 2) {
					    header.setMuted(((LayeredVoice)trackVoice).active);
			        }
		        }
			} catch (RuntimeException e) { }
    	}
	}

	/**
	 * Pages wrap by one page count: with 4 pages, -1 becomes 3 and 4 becomes 0. Values further out
	 * are not folded again.
	 */
	public void selectPage(int page, boolean force, boolean notify) {
		// wrap around the page count
		if (page < 0) {
			page += primaryEventQueue.count;
		}
		else if (page > primaryEventQueue.count - 1) {
			page -= primaryEventQueue.count;
		}
		int previous = currentIndex;
		currentIndex = page;
		// Views and callback are updated only on a real change unless force is set; onPageSelected
		// also needs notify and followPatch.
		if ((previous != currentIndex) || force) {
			if (notify && followPatch) {
				onPageSelected(page);
			}
			refreshCellStates();
			updateTransport();
			if (callback != null) {
				callback.setRange(page, primaryEventQueue.count);
			}
		}
	}

	public void showLimitToast(Context context) {
		Toast.makeText(context, context.getResources().getString(ResourceIds.limitInfo, Integer.valueOf(limitValue)), 1).show();
	}

	@Override
	protected void updateRunState(boolean value, boolean force) {
		// The running state is sampled before the super call so the callback hears only real
		// changes.
		boolean wasRunning = this.running;
		super.updateRunState(value, force);
		if (this.running != wasRunning) {
			SetInfoPanel panel = this.callback;
			if (panel != null) {
				panel.setActive(this.running);
			}
		}
	}

	@Override
	protected void updateChainMode(boolean value, boolean force) {
		// The callback and page views are refreshed only when the chain mode actually changed and
		// a callback is set.
		boolean previous = chainMode;
		super.updateChainMode(value, force);
		if (chainMode != previous) {
			SetInfoPanel panel = this.callback;
			if (panel != null) {
				// Leaving chain mode clears both selection marks before the new mode is shown.
				if (!chainMode) {
					panel.setSelected(false);
					panel.setHover(false);
				}
				panel.setMuted(chainMode);
				panel.setLocked(chainMode);
				panel.setRange(chainPosition, primaryEventQueue.count);
				refreshCellStates();
				updateTransport();
				updateStepIndex();
			}
		}
	}

    public static boolean enabled = false;
    public static boolean showLabels = true;
    public static boolean automationEnabled = true;
    public static boolean meterThreadEnabled = true;
    public static boolean autoReleaseEnabled = true;
    TruncatedLabelButton[] envelopeArrayB;
    KnobPanel arpBlock;
    public CounterControl editorView;
    public boolean dirtyPanels;
    boolean pendingFlag;
    ButtonGridState bhPanel;
    CounterControl auxStepB;
    SliderControl bStrip;
    public PaddingButtonGroup drumPanel;
    ValuePanel[] bhRows;
    public SecondaryTogglePanel effectPanel;
    public boolean dirtyFlag2;
    public int currentOctave;
    public boolean channelOnA = true;
    public boolean channelOnB = false;
    boolean hasPendingChange = false;
    int beatDivisor = 1;
    Ticker blinkTimer = null;
    final Runnable frameTask = new RefreshRunnable2(this);

    protected void scrollRight() {
        // Does nothing on an empty playlist; setPatternPosition receives the index past the next
        // entry.
        if (primaryEventQueue.count != 0) setPatternPosition(nextPlaylistIndex + 1);
    }

    protected void scrollLeft() {
        if (primaryEventQueue.count != 0) setPatternPosition(nextPlaylistIndex - 1);
    }

    void startRefreshTimer() {
        if (cellViews != null) {
            // Reuses one ticker and restarts it on repeated calls, so only one pending 500 ms
            // callback exists.
            if (fallbackPatch != null) {
                fallbackPatch.reset();
            } else {
                fallbackPatch = new Ticker(500, 1, onPatchChanged);
            }
        }
    }

    public void updateTransport() {
        if (callback != null) {
            if (sequenceEnabled) {
                // The playlist is rebuilt before reading its total time so the shown length is
                // current; -1 means no sequence length.
                if (primaryEventQueue.dirty) rebuildPlaylist();
                callback.setName(statusText, playlistTime);
            } else {
                callback.setName(statusText, -1L);
            }
        }
    }

    void updateStepIndex() {
        if (callback != null)
            try {
                // Cells are refreshed only when the page actually changes, to avoid redrawing all
                // 16 for every step.
                int prev = currentOctave;

                if (sequenceEnabled && !recordArmed && !dirtyFlag2) {
                    // The page shown follows the playing pattern, 16 patterns per page.
                    this.currentOctave = activeHarmonyIndex / 16;
                    this.callback.setValue(this.currentOctave);
                } else if (dirtyFlag2) {
                    // While scrubbing, the page follows the playlist entry at currentIndex rather
                    // than playback.
                    int si = primaryEventQueue.slots[currentIndex].index;
                    if (si == -1) si = 0;
                    this.currentOctave = si / 16;
                    this.callback.setValue(this.currentOctave);
                } else {
                    this.currentOctave = activeHarmonyIndex / 16;
                    this.callback.setValue(this.currentOctave);
                }
                if (currentOctave != prev) {
                    refreshAllCells();
                }
            } catch (RuntimeException runtimeException) {
            }
    }

    /**
     * Blinks are ignored for -1 or when no cells are bound; repeated calls restart the same 500 ms
     * ticker and queue each index.
     */
    public void queueBlink(int patternIndex) {
        if (cellViews != null && patternIndex != -1) {
            if (blinkTimer != null) {
                blinkTimer.reset();
            } else {
                blinkTimer = new Ticker(500, 1, blinkTask);
            }
            messageQueue.push(patternIndex);
        }
    }

    public void selectIndex(int patternIndex) {
        updateCell(patternIndex, false);
    }

    public void updateCell(int cellIndex, boolean update) {
        if (cellViews != null) {
            try {
                int currentIdx = activeHarmonyIndex;
                int pendingId = pendingStep.index;

                // An index of -1 means the pending step's pattern.
                if (cellIndex == -1) cellIndex = pendingId;

                ParameterInfoPanel[] cells = cellViews;
                AudioSourceGroup[] pats = harmonyBank;
                // Cells show one page of 16 patterns; currentOctave selects the page, so pattern
                // 37 on page 2 is cell 5.
                int localIdx = cellIndex - currentOctave * 16;
                // Patterns outside the visible page are ignored.
                if (localIdx < 0 || localIdx > 15) return;

                ParameterInfoPanel cell = cells[localIdx];
                AudioSourceGroup pat = pats[cellIndex];

                if (update) {
                    // While nothing is playing, the pending pattern shows the live currentHarmony
                    // values instead of the stored bank entry, since that is what will start.
                    if (currentIdx == -1 && cellIndex == pendingId)
                        cell.setValues(
                                currentHarmony.multiplier, patternIndex, currentHarmony.scale, currentHarmony.countPlayableLayers(), currentHarmony.countPlayableVoices());

                    else if (cellIndex == currentIdx)
                        cell.setValues(
                                pat.multiplier, patternIndex, pat.scale, pat.countPlayableLayers(), pat.countPlayableVoices());
                    else
                        cell.setValues(
                                pat.multiplier, -1, pat.scale, pat.countPlayableLayers(), pat.countPlayableVoices());
                } else if (currentIdx == -1 && cellIndex == pendingId)
                    cell.setValue(
                            currentHarmony.multiplier, patternIndex, currentHarmony.scale);
                else if (cellIndex == currentIdx)
                    cell.setValue(
                            pat.multiplier, patternIndex, pat.scale);
                else
                    cell.setValue(
                            pat.multiplier, -1, pat.scale);
                cell.setTitle(pat.label);
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public void refreshAllCells() {
        if (cellViews != null) {
            try {
                ParameterInfoPanel[] cells = cellViews;
                AudioSourceGroup[] pats = harmonyBank;
                int currentIdx = activeHarmonyIndex;
                int pendingId = pendingStep.index;

                for (int i = 0; i < 16; i++) {
                    ParameterInfoPanel cell = cells[i];
                    // Cells past maxSteps are blanked with -1 values and no title.
                    int patternIdx = i + currentOctave * 16;

                    if (patternIdx < maxSteps) {
                        AudioSourceGroup pat = pats[patternIdx];
                        if (currentIdx == -1 && patternIdx == pendingId)
                            cell.setValues(
                                    currentHarmony.multiplier, patternIndex, currentHarmony.scale, currentHarmony.countPlayableLayers(), currentHarmony.countPlayableVoices());

                        else if (patternIdx == currentIdx)
                            cell.setValues(
                                    pat.multiplier, patternIndex, pat.scale, pat.countPlayableLayers(), pat.countPlayableVoices());
                        else
                            cell.setValues(
                                    pat.multiplier, -1, pat.scale, pat.countPlayableLayers(), pat.countPlayableVoices());
                        cell.setTitle(pat.label);
                    } else {
                        cell.setValues(
                                -1, -1, -1.0F, -1, -1);
                        cell.setTitle(null);
                    }
                }
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public void updateCellProgress() {
        if (cellViews != null) {
            try {
                ParameterInfoPanel[] cells = cellViews;
                int patIdx = activeHarmonyIndex;
                // With no active pattern, progress is shown on the pending step's cell when one
                // exists.
                if (patIdx == -1 && hasPendingStep) patIdx = pendingStep.index;
                int localIdx = patIdx - currentOctave * 16;
                if (localIdx < 0 || localIdx > 15) return;
                ParameterInfoPanel cell = cells[localIdx];
                AudioSourceGroup pat = currentHarmony;
                int maxPos = pat.multiplier * pat.beats - 1;
                // Progress is scaled to 0..128 over the whole pattern; maxPos is
                // multiplier*beats-1, so a pattern with multiplier 1 and beats 1 divides by zero
                // in float, giving Infinity or NaN, which the int cast turns into a clamped or
                // zero value rather than throwing.
                int progress = (int) ((float) ((pat.beats * patternIndex + playheadFrame) * 128) / maxPos + 0.5F);
                cell.progressBar.setProgress(progress);
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public void refreshCellStates() {
        if (callback != null && cellViews != null) {
            try {
                int previewIdx = -1;
                int scrubIdx = -1;
                int count = primaryEventQueue.count;

                // While scrubbing the playlist, the highlighted pattern comes from the playlist
                // entry at currentIndex; a -1 entry falls back to pattern 0.
                if (dirtyFlag2 && count > 0) {
                    scrubIdx = primaryEventQueue.slots[currentIndex].index;
                    if (scrubIdx == -1) scrubIdx = 0;
                }

                if (hasPendingStep) previewIdx = pendingStep.index;
                int currentPat = activeHarmonyIndex;

                ControlState nextStep;
                // The next playlist entry is highlighted only while the sequence runs unrecorded
                // and nothing is pending; the index wraps to 0 after the last entry.
                if (sequenceEnabled && count > 0 && running && !recordArmed && !hasPendingStep) {
                    int nextIdx = playlistPosition + 1;
                    if (nextIdx >= count) nextIdx = 0;
                    nextStep = primaryEventQueue.slots[nextIdx];
                } else {
                    nextStep = null;
                }

                EntryQueue queue = noteQueue;
                ParameterInfoPanel[] cells = cellViews;

                for (int i = 0; i < 16; i++) {
                    ParameterInfoPanel cell = cells[i];
                    int patternIdx = i + currentOctave * 16;

                    if (patternIdx < maxSteps) {
                        boolean found;
                        if (dirtyFlag2 && count > 0) {
                            ControlState state = primaryEventQueue.slots[currentIndex];
                            cell.setStates(
                                    false,
                                    (patternIdx == scrubIdx),
                                    state.flagA,
                                    state.flagB,
                                    (patternIdx == ((currentPat == -1) ? previewIdx : currentPat)));
                        } else {
                            if (nextStep != null) {
                                cell.setStates(
                                        (patternIdx == currentPat),
                                        (patternIdx == nextStep.index),
                                        nextStep.flagA,
                                        nextStep.flagB,
                                        (patternIdx == currentPat));
                            } else {
                                // Otherwise the first queued note entry for this pattern marks it
                                // as next; if none is queued the pending step is shown.
                                found = false;
                                Iterator iterator = queue.iterator();
                                while (iterator.hasNext()) {
                                    ControlState entry = (ControlState) iterator.next();
                                    if (entry.index == patternIdx) {
                                        cell.setStates(
                                                (patternIdx == currentPat), true, entry.flagA, entry.flagB, (patternIdx == currentPat));
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    cell.setStates(
                                            (patternIdx == currentPat),
                                            (patternIdx == previewIdx),
                                            pendingStep.flagA,
                                            pendingStep.flagB,
                                            (patternIdx == ((currentPat == -1) ? previewIdx : currentPat)));
                                }
                            }
                        }
                    } else {
                        cell.setEnabledState(
                                false);
                    }
                }
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    public static int toDbIndex(float value) {
        // Maps a tempo in 20..999 onto the 0..9790 seek range: the value is offset by 20, scaled
        // by ten to tenths, normalised to 0..1, shaped by the curve and scaled back; e.g. 120
        // gives (100*10)/9790 before the curve. The fractional part of value - 20 is dropped by
        // the int cast before the tenths scaling.
        int result = (int) (CurveMath.curve((int) (value - 20.0F) * 10 / 9790.0F) * 9790.0F + 0.5F);
        // Clamped at the top only, so the result never exceeds the seek bar maximum set in
        // bindPanels.
        return result <= 9790 ? result : 9790;
    }

    public static float fromDbIndex(int index, int step) {
        // Inverse of toDbIndex: index 0..9790 is normalised, un-curved and mapped back to a tempo
        // starting at 20.
        float ratio = index / 9790.0F;
        float curved = CurveMath.inverseCurve(ratio);
        float value = curved * 9790.0F / 10.0F + 20.0F;
        // Snaps the result to a multiple of step; with step 1 the tempo is rounded to a whole
        // number, and step must be nonzero.
        return (float) Math.round(value / step) * step;
    }


    public void setValueAndSync(int progress, boolean updateView, boolean updateSeek) {
        setGlobalLevel(fromDbIndex(progress, beatDivisor), false);
        syncValueView(updateView, updateSeek);
    }

    public void adjustValue(float delta) {
        if (dualMode && recordingFlag) {
            short credits = readParamShort(1, currentHarmony.control);
            // -32640 falls back to the global tempo
            float value = NumberFormat2.round((credits == -32640 ? getTempo() : credits / 10.0F) + delta, 1);
            // Tempo is kept within 20..999 whether it came from the pattern parameter or the
            // global tempo.
            if (value > 999.0F) {
                value = 999.0F;
            } else if (value < 20.0F) {
                value = 20.0F;
            }
            setGlobalLevel(value, true);
        } else {
            // Truncates the global tempo to one decimal before adding delta, so repeated small
            // steps land on tenths.
            float value = NumberFormat2.round((int) (getTempo() * 10.0F) / 10.0F + delta, 1);
            if (value > 999.0F) {
                value = 999.0F;
            } else if (value < 20.0F) {
                value = 20.0F;
            }
            setGlobalLevel(value, true);
        }
        syncValueView(true, true);
    }

    void confirmBeatDiv(final int signature, final boolean changePattern, Context ctx) {
        // No dialog or change when the signature is unchanged.
        if (signature == getTimeSignature()) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Separate preference keys let the user suppress each confirmation independently; both
        // default to showing.
        String prefKey = changePattern ? "showBeatDivReArrConfirm" : "showBeatDivConfirm";

        if (prefs.getBoolean(prefKey, true)) {
            Resources res = ctx.getResources();
            String title;
            String message;

            if (changePattern) {
                title = res.getString(ResourceIds.alert_confirm_beat_div_re_arr);
                message = res.getString(ResourceIds.alert_confirm_beat_div_re_arr_desc);
            } else {
                title = res.getString(ResourceIds.alert_confirm_beat_div);
                message = res.getString(ResourceIds.alert_confirm_beat_div_desc);
            }

            ConfirmDialog.show(ctx, title, message, prefKey, new DeferredSetCallback(this, signature, changePattern));
        } else {
            applyBeatDiv(signature, changePattern);
        }
    }

    void applyBeatDiv(int signature, boolean changePattern) {
        // The engine is updated before the panel so the panel reads the new multiplier.
        setGlobalFlag((byte) signature, changePattern);
        if (bank != null) {
            bank.setPattern(signature);
            if (changePattern) bank.setThirdValue(currentHarmony.multiplier);
        }
        updateQuantizeBar();
        updateModeButtons();
    }

    public void bindPanels(MultiControlPanel multiControlPanel, ExtendedButtonPanel extendedButtonPanel) {
        multiControlPanel.titleLabel.setOnClickListener(new CycleModeClick(this, multiControlPanel));

        // Matches the 0..9790 range of toDbIndex.
        multiControlPanel.mainSlider.setMax(9790);
        multiControlPanel.mainSlider.setListener(new SeekChangeApply(this));

        multiControlPanel.floatDownButton.setOnClickListener(new DecrementClick(this));
        multiControlPanel.floatDownButton.setOnLongClickListener(new DecrementLongClick(this));
        multiControlPanel.floatUpButton.setOnClickListener(new IncrementClick(this));
        multiControlPanel.floatUpButton.setOnLongClickListener(new IncrementLongClick(this));

        multiControlPanel.sideSlider.setMax(25);
        multiControlPanel.sideSlider.setListener(new OffsetSeekChange(this, multiControlPanel));

        multiControlPanel.firstDownButton.setOnClickListener(new PrevIndexClick(this, multiControlPanel));
        multiControlPanel.firstUpButton.setOnClickListener(new NextIndexClick(this, multiControlPanel));

        int count = multiControlPanel.checkableSlots.length;
        CheckableButtonControl toggle;
        for (int i = 0; i < count; i++) {
            toggle = multiControlPanel.checkableSlots[i];
            toggle.toggle.setOnCheckedChangeListener(new EffectCheckChange(this, toggle));
            toggle.toggle.setOnClickListener(new CheckedClick(this, i));
        }

        multiControlPanel.secondDownButton.setOnClickListener(new CountDecrementClick(this, multiControlPanel));
        multiControlPanel.secondUpButton.setOnClickListener(new CountIncrementClick(this, multiControlPanel));

        multiControlPanel.step4Button.setOnClickListener(new ContextClick4(this));
        multiControlPanel.step4Button.setOnLongClickListener(new ContextLongClick4(this));
        multiControlPanel.step8Button.setOnClickListener(new ContextClick8(this));
        multiControlPanel.step8Button.setOnLongClickListener(new ContextLongClick8(this));
        multiControlPanel.step16Button.setOnClickListener(new ContextClick16(this));
        multiControlPanel.step16Button.setOnLongClickListener(new ContextLongClick16(this));
        multiControlPanel.step3Button.setOnClickListener(new ContextClick3(this));
        multiControlPanel.step3Button.setOnLongClickListener(new ContextLongClick3(this));
        multiControlPanel.step6Button.setOnClickListener(new ContextClick6(this));
        multiControlPanel.step6Button.setOnLongClickListener(new ContextLongClick6(this));
        multiControlPanel.step12Button.setOnClickListener(new ContextClick12(this));
        multiControlPanel.step12Button.setOnLongClickListener(new ContextLongClick12(this));

        multiControlPanel.bottomSlider.setMax(15);
        multiControlPanel.bottomSlider.setListener(new StepSeekChange(this, multiControlPanel));
        multiControlPanel.thirdDownButton.setOnClickListener(new StepDownClickListener(this));
        multiControlPanel.thirdUpButton.setOnClickListener(new StepUpClickListener(this));

        HorizontalSeekBar offsetSlider = multiControlPanel.firstBar;
        offsetSlider.setMax(200);
        offsetSlider.setListener(new OffsetSeekListener(this, offsetSlider));
        multiControlPanel.firstBarLabel.setOnClickListener(new ValueDisplayClickListener(this, offsetSlider));
        multiControlPanel.firstBarLabel.setOnLongClickListener(new CenterLongClickListener(this, offsetSlider));

        HorizontalSeekBar mixSlider = multiControlPanel.secondBar;
        mixSlider.setMax(100);
        mixSlider.setListener(new MixSeekListener(this, multiControlPanel, mixSlider));
        multiControlPanel.secondBarLabel.setOnClickListener(new ValueRefreshClickListener(this, mixSlider));
        multiControlPanel.secondBarLabel.setOnLongClickListener(new ValueRefreshLongClickListener(this, mixSlider));

        HorizontalSeekBar repeatSlider = multiControlPanel.thirdBar;
        repeatSlider.setMax(200);
        repeatSlider.setListener(new RepeatingSeekListener(this, repeatSlider, multiControlPanel));

        multiControlPanel.extraButton.setOnClickListener(new EditClickListener(this));

        extendedButtonPanel.reset();
        extendedButtonPanel.primaryButton.setOnClickListener(new StopClickListener(this, extendedButtonPanel));
        extendedButtonPanel.secondaryButton.setOnClickListener(new PlayClickListener(this, extendedButtonPanel));
        extendedButtonPanel.extraButton.setOnClickListener(new SeekEndClickListener(this, extendedButtonPanel));
        extendedButtonPanel.alternateButton.setOnClickListener(new RewindClickListener(this, extendedButtonPanel));

        multiControlPanel.setStepTitle(beatDivisor);
        bank = multiControlPanel;
        CheckableButtonControl[] ctrls = bank.checkableSlots;
        // The first step toggle is always disabled once panels are bound.
        ctrls[0].setEnabled(false);

        bindingExtras = extendedButtonPanel;

        // Views are filled only after bank and bindingExtras are stored, since each refresh
        // returns early while bank is null.
        refreshAllViews();
        updateSeekBars();
        updateBindingState();
    }

    public void unbindPanels() {
        bank = null;
        bindingExtras = null;
    }

    void updateBindingState() {
        if (bank != null) {
            try {
                bank.setEnabledFlag(!paused);
                bindingExtras.setEnabled(!paused);
            } catch (RuntimeException e) {
            }
        }
    }

    void updateSeekBars() {
        if (bank != null) {
            try {
                // Offset and repeat are stored as -100..100 and shown on 0..200 sliders, so 0 sits
                // at 100.
                bank.firstBar.setValue(offsetValue + 100);
                bank.secondBar.setValue(mixValue);
                bank.thirdBar.setValue(repeatValue + 100);
            } catch (RuntimeException runtimeException) {
            }
        }
    }

    void updateQuantizeBar() {
        if (bank != null) {
            try {
                int beats = currentHarmony.beats;
                bank.setSecondValue(beats);
                bank.bottomSlider.setValue(beats - 1);
                bank.setThirdValue(currentHarmony.multiplier);
            } catch (RuntimeException e) {
            }
        }
    }

    public void attachSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void detachSeekBar() {
        this.seekBar = null;
    }

    public void refreshValues() {
        syncValueView(true, true);
    }

    public void syncValueView(boolean updateBar, boolean updateSeek) {
        if (bank != null || seekBar != null) try {
            int progress;
            if (dualMode) {
                short bpmRaw = readParamShort(1, currentHarmony.control);
                float bpm;
                // -32640 means the pattern has no own tempo and uses the global one.
                if (bpmRaw == -32640) {
                    bpm = getTempo();
                } else {
                    bpm = bpmRaw / 10.0F;
                }
                progress = toDbIndex(bpm);
                if (bank != null) {
                    bank.setFloatValue(bpm);
                    if (updateBar) bank.mainSlider.setValue(progress);
                }
                if (seekBar != null && updateSeek) seekBar.setProgress(progress);
            } else {
                float bpm = getTempo();
                progress = toDbIndex(bpm);
                if (bank != null) {
                    bank.setFloatValue(bpm);
                    if (updateBar) bank.mainSlider.setValue(progress);
                }
                if (seekBar != null && updateSeek) seekBar.setProgress(progress);
            }
        } catch (RuntimeException e) {
        }
        // The tempo text is updated even when no panel or seek bar is bound.
        if (displayHost != null)
            try {
                displayHost.setValueText(getTempo());
            } catch (RuntimeException runtimeException) {
            }
    }

    void updateModeButtons() {
        if (bank != null) try {
            boolean[] flags = getStepFlags();
            CheckableButtonControl[] buttons = bank.checkableSlots;
            for (int i = 0, len = buttons.length; i < len; i++) {
                buttons[i].setChecked(flags[i]);
            }
            // In triple signatures 3, 6 and 12 the fourth toggle is cleared and disabled; in 4, 8
            // and 16 it is enabled again.
            switch (getTimeSignature()) {
                case 12:
                case 3:
                case 6:
                    buttons[3].setChecked(false);
                    buttons[3].setEnabled(false);
                    break;
                case 16:
                case 4:
                case 8:
                    buttons[3].setEnabled(true);
                    break;
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void refreshAllViews() {
        if (bank != null) {
            AudioSourceGroup pat = getCurrentPattern();
            float bpm = getTempo();
            bank.setValues(bpm, getSwing(), pat.beats, pat.multiplier, pat.tempo);
            bank.mainSlider.setValue(toDbIndex(bpm));

            // The offset bar shows the pattern offset shifted down by 50.
            bank.sideSlider.setValue(getSwing() - 50);

            updateModeButtons();
            // The step bar is zero based, so beats 1..16 map to 0..15.
            bank.bottomSlider.setValue(pat.beats - 1);
        }
    }

    @Override
    public void onSongStateChanged(boolean flag) {
        super.onSongStateChanged(flag);
        pushDisplayState();
        updateTransport();
        refreshCellStates();
        pushDisplayState();
    }

    @Override
    public void onHarmonySelected(boolean flag, boolean update) {
        // The index is read before the super call so a reload of the same pattern can be told from
        // a switch.
        int prevIdx = activeHarmonyIndex;
        super.onHarmonySelected(flag, update);
        pushDisplayState();
        if (activeHarmonyIndex == prevIdx && sequenceEnabled && !dirtyFlag2) {
            updateStepIndex();
            refreshCellStates();
        }
    }

    @Override
    protected void onPauseState(boolean songMissing, boolean releaseEditor) {
        // Queue size is taken before super clears it, so cells are refreshed only if entries had
        // been queued.
        int prevQueueCount = noteQueue.size();
        super.onPauseState(songMissing, releaseEditor);
        if (songMissing || !sequenceEnabled || dirtyFlag2) {
            if (prevQueueCount > 0) refreshCellStates();
        } else {
            updateStepIndex();
            refreshCellStates();
        }
        pushDisplayState();
        // When the editor is kept, a delayed refresh runs after 50 ms.
        if (!releaseEditor) new Ticker(50, new StartCallback(this));
    }

    @Override
    public void onStartState(boolean flag, boolean update) {
        // Transport and song state are refreshed only on a real start, not when already running.
        boolean wasRunning = running;
        super.onStartState(flag, update);
        if (!wasRunning) {
            updateTransport();
            refreshCellStates();
        }
    }

    @Override
    protected void onStopState(boolean stopLoop, boolean askSave) {
        super.onStopState(stopLoop, askSave);
        SetInfoPanel callback = this.callback;
        // Frame updates are posted to the label's view so they run on the UI thread.
        if (callback != null) callback.nameLabel.post(frameTask);
    }

    @Override
    public void onHarmonyReloaded(boolean flag) {
        int prevIdx = activeHarmonyIndex;
        super.onHarmonyReloaded(flag);
        if (activeHarmonyIndex == prevIdx && sequenceEnabled && !dirtyFlag2) {
            updateStepIndex();
            refreshCellStates();
        }
    }

    @Override
    protected void onReset2() {
        selectPattern(0, false, false);
    }

    @Override
    public void onLayoutChanged() {
        super.onLayoutChanged();
        pushDisplayState();
        if (sequenceEnabled) refreshCellStates();
    }

    @Override
    protected void onSequenceChanged(AudioSourceGroup oldH, int count, int newIndex) {
        // The old harmony is kept to detect whether super switched to a different one; all
        // per-harmony refreshes run only then.
        AudioSourceGroup pat = currentHarmony;

        super.onSequenceChanged(oldH, count, newIndex);

        if (currentHarmony != pat) {
            if (dualMode) setEditMode(false);

            if (!dirtyPanels) selectEntry(0, false);

            if (!paused) loadSavedHarmony();

            // A bank offset beyond the new harmony's beat count is reset to 0 in every panel that
            // shows it.
            if (currentHarmony.beats < bankOffset + 1) {
                bankOffset = 0;
                if (arpPanel != null) arpPanel.setTime(0, currentBank);
                if (arpPanelB != null) arpPanelB.setTime(0, currentBank);
                if (eStrip != null) eStrip.setValue(0);
            }

            refreshMixer();
            refresh();
            if (selectedIndex != -1) refreshAll2();

            refreshControls();
            refreshStrips();
            updateSliders();
            updateGateState();
            updateVolumeKnob();
            refreshStripLevel();

            refreshPitchControls();
            refreshPitch();
            refreshSidePanelValue();
            refreshSidePanelLevel();

            updateTranspose(false);
            pushVolume();
            refreshAllFromState();
            refreshAllStrips();
            refreshAllBands(true);
            refreshAll(true);
            refreshChorus();
            refreshAllPanels();
            refreshPanelsFull(false);

            updateKeys();
            pushHardwareState();

            // Both flags are cleared before the effect panel is updated so it shows the cleared
            // state.
            pendingFlag = false;
            bulkMode = false;
            if (effectPanel != null) try {
                effectPanel.setFlagG(pendingFlag);
                effectPanel.setFlagH(bulkMode);
            } catch (RuntimeException runtimeException) {
            }

            offsetFlag = false;
            if (drumPanel != null) try {
                drumPanel.setToggleState(offsetFlag);
            } catch (RuntimeException runtimeException) {
            }

            stopPlayback();
            updateTranspose(true);
            updateOctaveFromPreset();
            previousEntry();

            updateVoices();
            applyRowStates();
            updateVoiceStates();

            refreshModRows();
            refreshModRowsFromEngine();
            updateMasterPanel();

            SliderControl strip = eStrip;
            if (strip != null) strip.setCurrentIcon(currentHarmony.linked);

            refreshKeyPads();
            refreshLfoPanel();

            if (cursorFlag) releaseHold();

            refreshKeys();
            refreshStepEnabled();
            updateRowEnabled();
            refreshSlots();
            releaseSustain();
            if (holdFlag) refreshNoteSlots();
            refreshChannelLevels();
            updateEditorDisplay();
            updateItemDisplay();
            updateGateState();
            refreshSwitchPanel();
            refreshStripLabels();
            refreshStripStates();
            refreshEnvelopeView();
            refreshKeyPadValues();
            refreshNoteSlots();
            refreshLeftPanelState();
            refreshSwitchPanelValue();
            refreshModRowsFromEngine();
            refreshChannelLevels();
            refreshLfoPanel();
            refreshLfoToggles();
            refreshAllViews();
            syncValueView(false, true);
            linkController.reset(true);
        }
        // While scrubbing a non-empty playlist the page stays where the user put it.
        if (!dirtyFlag2 || primaryEventQueue.count == 0) {
            updateStepIndex();
        }
        refreshCellStates();
    }

	public static boolean smoothParams = true;

	KeyboardState filterBlockA;
	MultiStateButton headerViews;

	ButtonGridState caPanelD;

	PressableIconButton[] hbRows;
	LabelledValueControl[] dfRows;

	NumberLabel mixerRowB, mixerRowD;
	ParameterInfoPanel[] cellViews;
	public ViewBackgroundControl toggleIndicator;

	// initialization
	int rowSpan = 3, colSpan = 4, voiceCountC = 4;
	public int numberMode = 0;
	boolean indicatorActive = false;
	public boolean glideOn = false, arpOn = false;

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
		updateVolumeKnob();
		refreshStripLevel();

		refreshPitchControls();
		refreshPitch();
		refreshSidePanelValue();
		refreshSidePanelLevel();
		
		pushPan();
		pushVolume();
		
		refreshAllFromState();

		refreshAllBands(true);
		refreshAll(true);

		refreshChorus();
		refreshAllBands(true);
		
		refreshPanelsFull(false);
		updateVoices();

		refreshModRowsFromEngine();
		refreshModRows();
		
		updateMasterPanel();
		if (automationLane!=null) automationLane.setSecondFlag(currentHarmony.linked);
	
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
		int activeVoice = currentTrack;
		super.setActiveTrack(voice);
		if (activeVoice!=currentTrack)
		{
			refresh();
			updateSliders();
			updateGateState();
			updateVolumeKnob();
			refreshStripLevel();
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
			if (arpBlock!=null) arpBlock.slider.redraw();
			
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
		refreshHeader();
		updateKeys();
		refreshPadsFull();
		updateVoices();
		updateVoiceStates();
		updateRowState();
		updateNoteButtons();
		refreshKeyPads();
		updateKeyLabel(voice);
		refreshKeyLabels();
		refreshLevelRow(voice);
		refreshLevels2();
		refreshLevelSlot(voice);
		pushTrackStates();
		updateTrack(voice);
		refreshAllStrips();
		refreshSlotValues();
		refreshLevels();
	}

	public void refreshPatternViews(int pattern)
	{
		refreshHeader();
		refreshNoteSlot(pattern);
		updateKeys();
		refreshSlot(pattern);
		refreshPadsFull();
		refreshStep(pattern);
		updateVoices();
		updateVoiceStates();
		updateRowState();
		updateNoteButtons();
		refreshKeyPads();
		refreshKeyLabels();
		refreshLevelRow(pattern);
		refreshLevels2();
		pushTrackStates();
		refreshAllStrips();
		refreshSlotValues();
		refreshLevels();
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
		updateVolumeKnob();
		refreshStripLevel();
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
		updateTrack(voice);
		refreshAllBands(true);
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
		refreshAllCells();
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
			refreshStepNotes();
			updateTrack(voice);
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
			refreshStepNotes();
			// -128 means there is no note, so the note buttons are left as they are.
			if (note!=-128)
			{
				updateNoteButtons();
			}
		}
		updateTrack(voice);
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
						if (voice.cells[audioSourceIndex][playheadFrame].count > 0 || (states[voiceIdx] && ((group.beats*audioSourceIndex) + playheadFrame) % triggerInterval==0))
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
					ChannelStopper.stopChannels(channelbuttons, pitchButtons, channelAdj>=0 && channelAdj<12, voiceIdx, channelAdj);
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
		if (callback!=null) callback.setPair(nextPlaylistIndex, playlistPosition);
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
			updateMasterPanel();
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
				new FlagCallback(this, flag),
				new ReleaseCallback(this)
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
			if (automationLane!=null) automationLane.setFirstFlag(flag);
			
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
				new GroupCallback(this, flag),
				new ResetCallback(this)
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
			// a tempo change reaches the link session while the link is on
			if (resetTimer || AblLinkManager.isEngineEnabled())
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
		
		int trackLength = getPatternLength();
		int lastEntry = trackLength-1;
		// Selection wraps in both directions: -1 goes to the last bar and one past the last goes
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
			offset0 = voice.findFirstNote(currentBank, currentHarmony.multiplier, currentHarmony.beats);
			// -128 marks that there is no step transpose, so the value falls back to parameter 14.
			if (offset0==-128) offset0 = voice.part.getParameter(14);	
		}
		else
		{
			if (dualMode)
			{
				offset0 = currentParameterValue(14, voice);
				if (offset0==-128) offset0 = voice.part.getParameter(14);		
			}
			else
			{
				offset0 = voice.part.getParameter(14);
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
		byte oct = getCurrentVoice().findFirstNote(currentBank, currentHarmony.multiplier, currentHarmony.beats);
		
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

	KeyboardState filterBlockD;
	public boolean gridVisible;
	public boolean localOn = false;
	/** The tempo follows the pattern tempo (the sync tempo setting). */
	public boolean tempoFollowing = false;

	public int recordStep;
	int recordOffset = 0;
	public boolean recordLatch;

	int activeEdit = -1;
    boolean pending;


    public void setViewMode(int mode) {
		if (mode != displayMode) {
			int oldMode = displayMode;
			displayMode = mode;
			
			if(arpPanelB!=null) {
				try {
					if(displayMode==4 && oldMode != 4) {
						arpPanelB.iconTextButton.setLongClickable(false);
					} 
					else if(displayMode!=4 && oldMode == 4) {
						arpPanelB.iconTextButton.setLongClickable(true);
					}

					updateMasterPanel();
					
					refreshPadsFull();

				} catch(RuntimeException re) {}
			}
		}
	}

    public void setPatchIndex(int index) {
		if (index != currentStep2) {
			currentStep2 = index;
			refreshSequenceView();
		}
    }

	public void setBankIndex(int index) {
		if (index != bankIndex) {
			bankIndex = index;
			refreshMultiButton();
		}
	}

    public void setLayerIndex(int index) {
		if (index != headerMode) {
			headerMode = index;
			refreshHeader();
		}
    }


    /**
     * Returns the slot after the current one, wrapping past 3 back to 0 (3 -> 0, 1 -> 2). In dual
     * mode a pending, not yet applied value takes precedence over the stored one, so repeated
     * presses advance from what is queued.
     */
    int nextSlotIndex() {
		final PresetState preset = currentHarmony.control;

		int next;

		if (dualMode) {
			next = pendingPresetValue(0, preset);

			// -128 marks that no value is pending
			if (next == -128) next = preset.group.getParameter(0);

			next += 1;
		} else {
			next = preset.group.getParameter(0) + 1;
		}

		if (next > 3) return 0;

		return next;
	}


    /**
     * Cycles a layer index through -1, 0, 1, 2 and back to -1 (2 -> -1, -1 -> 0). As with slots,
     * dual mode advances from the pending value when one exists.
     */
    int nextIndexFor(LayeredVoice voice, int slotIndex) {
		int next;

		if (dualMode) {
			next = pendingLayerValue(slotIndex, voice);

			// -128 again means nothing is pending for this slot, so the stored part value is used.
			if (next == -128) next = voice.part.get(slotIndex);

			next += 1;
		} else {
			next = voice.part.get(slotIndex) + 1;
		}

		if (next > 2) next = -1;

		return next;
	}


	@Override
	public void setAccentState(int step, boolean enabled) {
		super.setAccentState(step, enabled);
		refreshCellStates();
	}

	@Override
	protected void updatePosition(int gridA, int patchIndex, int panelMode) {
		// Both values are captured before the superclass call, which may change activeHarmonyIndex
		// and the edit mode; the comparison below needs the values from before the move.
		final int previousGrid = activeHarmonyIndex;
		final int currentMode = currentHarmony.panMode;

		super.updatePosition(gridA, patchIndex, panelMode);

		if (gridA != previousGrid) {
			if (callback != null) {
				if (currentMode == 1) {
					focusIndex(gridA);
				}

				// The cell at the old position is redrawn so it loses its highlight once the
				// position moves away.
				updateCell(previousGrid, true);
			}
		}


	}


	@Override
	public void resetAll() {
		super.resetAll();
		setPosition(-1, true, false);
		if (!sequenceEnabled) {
			
			if(callback!=null) {
				try {
					// Sixteen positions per page: position 37 gives 37 / 16 = 2.
					currentOctave = activeHarmonyIndex / 16;
					callback.setValue(currentOctave);
				} catch(RuntimeException re) {}
			}
		}
	}

    public void setSelectedIndex(int index) {
		// currentIndex must be a valid index into playlist.entries; no bounds check is made here.
		final ControlState currentEntry = primaryEventQueue.slots[currentIndex];

		// Choosing the entry's own index again restarts it instead of changing it. A new index
		// clears both armed and queued so stale state does not carry over.
		if (currentEntry.index == index) {
			applyEntry(currentEntry);
		} else {
			currentEntry.index = index;
			currentEntry.flagA = false;
			currentEntry.flagB = false;
		}

		// The patch is loaded from currentEntry.index after the branch, so it is the new index, or
		// the unchanged one on a restart.
		if (followPatch) {
			loadPatch(currentEntry.index);
		}

		refreshCellStates();

		primaryEventQueue.markDirty();
		updateTransport();

		markDirty();
    }

	public boolean applyEntry(ControlState entry) {
		if (applyPlaylistEntry(entry)) {

			if (callback != null) {
				callback.setPair(currentIndex, playlistPosition);
				callback.setPair(nextPlaylistIndex, playlistPosition);
			}
			markDirty();
			return true;
		}
		return false;
	}


	public int getSelectedValue() {
		return playlistPosition;
	}


	@Override
	public void loadSource(AudioSourceGroup source, int id) {
		super.loadSource(source, id);
		refreshCellStates();

		System.gc();
	}

	@Override
	public void unloadSource(AudioSourceGroup source, int id) {
		super.unloadSource(source, id);
		refreshCellStates();
	}

	/**
	 * type selects the target: 0 is a bank, 1 is a voice and 2 is the send-effect controller. Any
	 * other value is ignored, with no write and no dirty mark.
	 */
	void dispatchByType(int targetIndex, int data1, byte pan, int type, boolean transposed, int extra) {
		switch (type) {
		case 0:
			writeBankValue(targetIndex, data1, pan, transposed, extra);
			break;
		case 1:
			writeVoiceValue(targetIndex, data1, pan, transposed, extra);
			break;
		case 2:
			writeControllerValue(data1, pan, transposed, extra);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the same type codes as dispatchByType but takes the quiet, non-recording write paths.
	 */
	void dispatchSimple(int targetIndex, int data1, byte pan, int type, int extra) {
		switch (type) {
		case 0:
			writeBankByte(targetIndex, data1, pan, extra);
			break;
		case 1:
			writeVoiceLevel(targetIndex, data1, pan, extra);
			break;
		case 2:
			writeControllerByte(data1, pan, extra);
			break;
		default:
			break;
		}
	}

    /**
     * In dual mode every change is recorded at the current record step. It is applied to the voice
     * immediately only while stopped; while running, the recorded value is expected to take effect
     * on playback. In single mode the value is always applied, and it is also recorded live only
     * when running with recording armed. The same pattern is repeated in the bank, channel, global
     * and controller writers below.
     */
    void writeVoiceValue(int voiceIndex, int data1, byte pan, boolean transposed, final int extra) {
		final NoteGridPart voice = currentHarmony.voices[voiceIndex];

		if (dualMode) {
			recordValue(voice, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				voice.part.set(data1, pan);

				// An extra of -1 means no echo target; any other value echoes the new value under
				// that code.
				if (extra != -1) {
					sendParam(voiceIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(voice, data1, pan, transposed);
			}

			voice.part.set(data1, pan);

			if (extra != -1) {
				sendParam(voiceIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }



    /**
     * The setQuiet variants skip recording completely and only store the value and echo it.
     */
    void writeVoiceLevel(int voiceIndex, int data1, byte pan, final int extra) {
		final NoteGridPart voice = currentHarmony.voices[voiceIndex];

		voice.part.setStaticParameter(data1, pan);

		if (extra != -1) {
			sendParam(voiceIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }


    void writeChannelValue(int voiceIndex, InsertEffect processor, int data1,
			byte pan, boolean transposed, final int extra) {
		if (dualMode) {
			recordValue(processor, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				processor.efxHost.onByteCommand(data1, pan);

				if (extra != -1) {
					sendParam(voiceIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(processor, data1, pan, transposed);
			}

			processor.efxHost.onByteCommand(data1, pan);

			if (extra != -1) {
				sendParam(voiceIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeChannelLevel(int voiceIndex, InsertEffect processor, int data1, byte pan, final int extra) {
		processor.efxHost.setStaticParam(data1, pan);

		if (extra != -1) {
			sendParam(voiceIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }

    public void setChannelByte(int voiceIndex, InsertEffect processor, byte value, final int extra) {
		processor.selectHostIndex(value);
		if (extra != -1) {
			// A value of -1 is echoed as 0.
			sendParam(voiceIndex, extra, (value == -1 ? 0 : value), -1, -1, false);
		}
		markDirty();
    }

    void setVoiceFlag(int voiceIndex, boolean enabled, final int extra) {
		currentHarmony.voices[voiceIndex].enabled = enabled;

		if (extra != -1) {
			sendParam(voiceIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }


	public void toggleVoiceFlag(int voiceIndex, final int extra) {
		setVoiceFlag(voiceIndex, !(currentHarmony.voices[voiceIndex].enabled), extra);
	}

    void setVoiceOption(int voiceIndex, boolean enabled, final int extra) {
		currentHarmony.setVoiceActive(voiceIndex, enabled);
		if (extra != -1) {
			sendParam(voiceIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }

	public void toggleVoiceOption(int voiceIndex, final int extra) {
		setVoiceOption(voiceIndex, !(currentHarmony.voices[voiceIndex].active), extra);
	}

    void setVoiceMute(int voiceIndex, boolean muted, final int extra) {
		currentHarmony.voices[voiceIndex].muted = muted;
		if (extra != -1) {
			sendParam(voiceIndex, extra, (muted ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }

	public void toggleVoiceMute(int voiceIndex, final int extra) {
		setVoiceMute(voiceIndex, !(currentHarmony.voices[voiceIndex].muted), extra);
	}


    void writeBankValue(int bankIndex, int data1, byte pan, boolean transposed, final int extra) {
		final PatchedVoice bank = currentHarmony.layers[bankIndex];

		if (dualMode) {
			recordValue(bank, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				bank.part.set(data1, pan);

				if (extra != -1) {
					writeParam(bankIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(bank, data1, pan, transposed);
			}

			bank.part.set(data1, pan);

			if (extra != -1) {
				writeParam(bankIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeBankLevel(int bankIndex, byte pan, boolean transposed, final int extra) {
		final PatchedVoice bank = currentHarmony.layers[bankIndex];

		if (dualMode) {
			// Tune is recorded under parameter index 15, alongside the bank's regular part values.
			recordValue(bank, 15, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				bank.pitchBend = pan;

				if (extra != -1) {
					writeParam(bankIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(bank, 15, pan, transposed);
			}

			bank.pitchBend = pan;

			if (extra != -1) {
				writeParam(bankIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeBankByte(int bankIndex, int data1, byte pan, final int extra) {
		currentHarmony.layers[bankIndex].part.setStaticParameter(data1, pan);

		if (extra != -1) {
			writeParam(bankIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }


    void writeChannelValueB(int voiceIndex, InsertEffect processor, int data1,
			byte pan, boolean transposed, final int extra) {
		if (dualMode) {
			recordValue(processor, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				processor.efxHost.onByteCommand(data1, pan);

				if (extra != -1) {
					writeParam(voiceIndex, extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(processor, data1, pan, transposed);
			}

			processor.efxHost.onByteCommand(data1, pan);

			if (extra != -1) {
				writeParam(voiceIndex, extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeChannelLevelB(int voiceIndex, InsertEffect processor, int data1, byte pan, final int extra) {
		processor.efxHost.setStaticParam(data1, pan);

		if (extra != -1) {
			writeParam(voiceIndex, extra, pan, -1, -1, false);
		}
		markDirty();
    }

    public void setChannelByteB(int voiceIndex, InsertEffect processor, byte value, final int extra) {
		processor.selectHostIndex(value);
		if (extra != -1) {
			writeParam(voiceIndex, extra, (value == -1 ? 0 : value), -1, -1, false);
		}
		markDirty();
    }

    void setBankLevelByte(int bankIndex, byte value, final int extra) {
		final PatchedVoice bank = currentHarmony.layers[bankIndex];
		bank.modWheel = value;
		if (extra != -1) {
			writeParam(bankIndex, extra, value, -1, -1, false);
		}
		markDirty();
    }

    void setBankFlagJ(int bankIndex, boolean enabled, final int extra) {
		currentHarmony.layers[bankIndex].portamento = enabled;

		if (extra != -1) {
			writeParam(bankIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }

    void setBankFlagD(int bankIndex, boolean enabled, final int extra) {
		currentHarmony.layers[bankIndex].enabled = enabled;

		if (extra != -1) {
			writeParam(bankIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }

    void setBankOption(int bankIndex, boolean enabled, final int extra) {
		currentHarmony.setLayerActive(bankIndex, enabled);
		if (extra != -1) {
			writeParam(bankIndex, extra, (enabled ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }
    
	public void toggleBankOption(int bankIndex, final int extra) {
		// Banks at or above defaultVoiceCount are ignored by the toggle methods. The direct
		// setters have no such guard.
		if (bankIndex < defaultVoiceCount) {
			setBankOption(bankIndex, !(currentHarmony.layers[bankIndex].active), extra);
		}
	}

    void setBankMute(int bankIndex, boolean muted, final int extra) {
		currentHarmony.layers[bankIndex].muted = muted;
		if (extra != -1) {
			writeParam(bankIndex, extra, (muted ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();

		queueBlink(activeHarmonyIndex);
    }

	public void toggleBankMute(int bankIndex, final int extra) {
		if (bankIndex < defaultVoiceCount) {
			setBankMute(bankIndex, !(currentHarmony.layers[bankIndex].muted), extra);
		}
	}


    void writeGlobalValue(int index, byte value, boolean transposed, final int extra) {
		final PresetState spans = currentHarmony.control;

		if (dualMode) {
			recordValue(spans, index, value, recordStep, recordOffset, recordLatch);

			if (!running) {
				spans.group.setParameter(index, value);

				if (extra != -1) {
					publishControl(extra, value, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(spans, index, value, transposed);
			}

			spans.group.setParameter(index, value);

			if (extra != -1) {
				publishControl(extra, value, -1, -1, false);
			}
		}
		markDirty();
    }

    void setGlobalLevel(float level, boolean transposed) {
		final PresetState spans = currentHarmony.control;
		// The tempo is stored in tenths of BPM and truncated to a short, so 120.57 becomes 1205.
		final short stored = (short)(10.0f * level);

		// A level is recorded only while recordingFlag is set. Without it the level is still
		// applied, but it leaves no trace in the pattern.
		if (dualMode && recordingFlag) {
			recordValue(spans, 1, stored, recordStep, recordOffset, recordLatch);

			if (!running) {
				setTempoInternal(level, false, false);
			}
		} else {
			if (running && recordArmed) {
				if (recordingFlag)
					recordLive(spans, 1, stored, transposed);
			}

			setTempoInternal(level, false, false);
		}
		markDirty();
    }

    void setGlobalByte(byte value, final int extra) {
		setSwing(value);

		if (extra != -1) {
			// The echo reads back from getSwing, so it carries the stored value and not
			// necessarily the requested one.
			publishControl(extra, (byte) getSwing(), -1, -1, false);
		}
		markDirty();
    }

    /**
     * The length is echoed only when adjustPatternLength actually changed it, and it is always
     * echoed under code 103 instead of a caller-supplied one.
     */
    void setGlobalFlag(byte value, boolean increment) {
		final int oldLength = getPatternLength();

		adjustPatternLength(value, increment);

		final int newLength = getPatternLength();

		if (newLength != oldLength) {
			publishControl(103, (byte) newLength, -1, -1, false);
		}
		markDirty();
    }

    void setGlobalByteB(byte value, final int extra) {
		setPatternLength(value);

		if (extra != -1) {
			publishControl(extra, (byte) getPatternLength(), -1, -1, false);
		}
		markDirty();
    }

    void setGlobalByteC(byte value, final int extra) {
		setStepCount(value);

		if (extra != -1) {
			publishControl(extra, (byte) getStepCount(), -1, -1, false);
		}
		markDirty();
    }

    void setGlobalBool(boolean value, final int extra) {
		setLatch(value);

		if (extra != -1) {
			publishControl(extra, (value ? (byte) 1 : (byte) 0), -1, -1, false);
		}
		markDirty();
    }


    void setChannelGeneric(InsertEffect processor, int data1, byte pan,
			boolean transposed, final int extra) {
		if (dualMode) {
			recordValue(processor, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				processor.efxHost.onByteCommand(data1, pan);

				if (extra != -1) {
					publishControl(extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(processor, data1, pan, transposed);
			}

			processor.efxHost.onByteCommand(data1, pan);

			if (extra != -1) {
				publishControl(extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }

    void writeChannelSimple(InsertEffect processor, int data1, byte pan, final int extra) {
		processor.efxHost.setStaticParam(data1, pan);

		if (extra != -1) {
			publishControl(extra, pan, -1, -1, false);
		}
		markDirty();
    }


    public void setChannelLevel(InsertEffect insertEffect, byte level, final int extra) {
		insertEffect.selectHostIndex(level);
		if (extra != -1) {
			publishControl(extra, (level == -1 ? (byte) 0 : level), -1, -1, false);
		}
		markDirty();
    }


    void writeControllerValue(int data1, byte pan, boolean transposed, final int extra) {
		final SendEffect replySet = currentHarmony.master;
		if (dualMode) {
			recordValue(replySet, data1, pan, recordStep, recordOffset, recordLatch);

			if (!running) {
				replySet.host3.onByteCommand(data1, pan);

				if (extra != -1) {
					publishControl(extra, pan, -1, -1, false);
				}
			}
		} else {
			if (running && recordArmed) {
				recordLive(replySet, data1, pan, transposed);
			}

			replySet.host3.onByteCommand(data1, pan);

			if (extra != -1) {
				publishControl(extra, pan, -1, -1, false);
			}
		}
		markDirty();
    }


    public void writeControllerByte(int data1, byte pan, final int extra) {
		currentHarmony.master.host3.setStaticParameter(data1, pan);
		if (extra != -1) {
			publishControl(extra, pan, -1, -1, false);
		}
		markDirty();
    }


    void writeCombinedValue(int bankIndex, byte pan, byte value, boolean transposed) {
		// When recording live, the note is recorded instead of played, and only that path marks
		// the song dirty. When activeEdit is set, the pan value is also applied as an edit in both
		// cases.
		if (running && recordArmed) {
			recordNote(bankIndex, pan, value, transposed);
			markDirty();
		} else {
			playNote(bankIndex, pan, value, transposed);
		}

		if (activeEdit != -1) {
			applyLearnedValue(pan);
		}
    }

    /**
     * The release of writeCombinedValue's note: unlike the press, the release is always played,
     * and it is also recorded when recording live.
     */
    void writeFlagValue(int bankIndex, byte pan, boolean transposed) {
		// With KB hold on, a let-go key keeps sounding until the hold ends or the panic button is
		// pressed.
		if (bypassFlag) return;
		if (running && recordArmed) {
			recordNote(bankIndex, pan, (byte) 0, transposed);
			markDirty();
		}
		playNote(bankIndex, pan, (byte) 0, transposed);
    }


    void setPartFlag(int partIndex, boolean enabled) {
		if (running && recordArmed) {
			// -128 passes no primary flag value; the enabled argument is given in the clamp
			// position.
			writeDualFlagRecorded(partIndex, (byte) -128, enabled, false);
			markDirty();
		} else {
			setPartFlagDirect(partIndex, enabled);
		}
    }

    void writeDualFlag(int partIndex, byte primaryFlag, boolean clamp, boolean resetPhase) {
		if (dualMode) {
			// Dual flags are recorded under parameter index 14 of the active song's bank.
			recordValue(activeSong().layers[partIndex], 14, primaryFlag, recordStep, recordOffset, recordLatch);

			if (!running) {
				writeDualFlagDirect(partIndex, primaryFlag, clamp, resetPhase);
			}
		} else if (!running || !recordArmed) {
			writeDualFlagDirect(partIndex, primaryFlag, clamp, resetPhase);
		} else {
			writeDualFlagRecorded(partIndex, primaryFlag, clamp, resetPhase);
		}

		markDirty();
    }


	void setHoldActive(boolean active) {
		busy = active;
		HorizontalValueControl host = displayHost;
		if (host != null) {
			host.setSecondVisible(active);
		}
	}

	void setSustainActive(boolean active) {
		pending = active;
		HorizontalValueControl host = displayHost;
		if (host != null) {
			host.setFirstVisible(active);
		}
	}

	private TickListener holdTask = new ClearCallback(this);

	private TickListener clickTask = new ClearSecondCallback(this);

	/**
	 * The first call shows the hold indicator and creates a ticker. Later calls only reset the
	 * existing ticker, so the indicator stays lit while events keep arriving. currentPatch must be
	 * cleared to null again, presumably by holdTask, or the indicator is never shown again.
	 */
	void startHoldTimer() {
		if (currentPatch != null) {
			currentPatch.reset();
		} else {
			setHoldActive(true);

			currentPatch = new Ticker(120, 1, holdTask);
		}
	}

	void startRepeatTimer() {
		if (lastPatch != null) {
			lastPatch.reset();
		} else {
			setSustainActive(true);

			lastPatch = new Ticker(120, 1, clickTask);
		}
	}
	
	@Override
	protected void sendMidi(MidiFilter activeP1, MidiFilter activeP2,
			int primary, int secondary, final int label) {
		MidiEventListener midiListener = this.midiListener;

		if (midiListener != null && isMidiActive()) {

			// Codes 100 and above are transport messages and are handed to setSustainActiveCode
			// instead of being sent per filter.
			if (primary >= 100) {
				setSustainActiveCode(primary);
			} else {
				boolean playing = false;

				if (activeP1.isComplete()) {
					switch (primary) {
					case 0:
						midiListener.sendNoteOn(activeP1.resolvedKey(), activeP1.data, secondary, label);
						break;
					case 1:
						midiListener.sendNoteOff(activeP1.resolvedKey(), activeP1.data, secondary, 0);
						break;
					case 2:
						midiListener.sendTimed(activeP1.resolvedKey(), activeP1.data, secondary, label,
								lastCycleTime);
						break;
					case 3:
						midiListener.sendControl(activeP1.resolvedKey(), activeP1.data, secondary, label);
						break;
					case 4:
						midiListener.sendProgram(activeP1.resolvedKey(), activeP1.data, secondary);
						break;
					case 5:
						midiListener.sendPitchBend(activeP1.resolvedKey(), activeP1.data, secondary);
						break;
					default:
						break;
					}
					playing = true;
				}

				// The second filter is skipped when it resolves to the same key as the first, so
				// no event is sent twice to one destination.
				if (activeP2.isComplete() && !activeP2.sameKey(activeP1)) {
					switch (primary) {
					case 0:
						midiListener.sendNoteOn(activeP2.resolvedKey(), activeP2.data, secondary, label);
						break;
					case 1:
						midiListener.sendNoteOff(activeP2.resolvedKey(), activeP2.data, secondary, 0);
						break;
					case 2:
						midiListener.sendTimed(activeP2.resolvedKey(), activeP2.data, secondary, label,
								lastCycleTime);
						break;
					case 3:
						midiListener.sendControl(activeP2.resolvedKey(), activeP2.data, secondary, label);
						break;
					case 4:
						midiListener.sendProgram(activeP2.resolvedKey(), activeP2.data, secondary);
						break;
					case 5:
						midiListener.sendPitchBend(activeP2.resolvedKey(), activeP2.data, secondary);
						break;
					default:
						break;
					}
					playing = true;
				}

				// The hold timer starts once per call, even when both filters have sent an event.
				if (playing) startHoldTimer();
			}
		}
	}

	@Override
	protected void setSustainActiveCode(int flags) {
		MidiEventListener midiListener = this.midiListener;

		// Transport messages go only to the default key; with no default key set, nothing is sent.
		if (midiListener != null && isMidiActive() && MidiFilter.hasDefaultKey()) {
			switch (flags) {
			// These are MIDI real-time status bytes: 248 is clock, 250 start, 252 stop and 251
			// continue. Clock ticks do not retrigger the hold indicator, since they arrive
			// continuously.
			case 100:
				midiListener.sendStatus(MidiFilter.defaultKey, 248);
				break;
			case 101:
				midiListener.sendStatus(MidiFilter.defaultKey, 250);
				startHoldTimer();
				break;
			case 102:
				midiListener.sendStatus(MidiFilter.defaultKey, 252);
				startHoldTimer();
				break;
			case 103:
				midiListener.sendStatus(MidiFilter.defaultKey, 251);
				startHoldTimer();
				break;

			default:
				break;
			}
		}
	}
	// callbacks

	@Override
	public void onDataEntry(MidiPort source, int device,
			int registerMSB, int registerLSB, int value) {
	}

	@Override
	public void onKeyPressure(MidiPort source, int device,
			int key, int channel, int pressure) {
	}


	@Override
	public void onSysEx(MidiPort source, int device, byte[] data) {
	}


	@Override
	public void onSysExPart(MidiPort source, int device, byte[] data) {
	}

	void sendAutomation() {
		final long stamp = getCurrentTime();

		// Each keyboard view is released on its own, so a failure in one does not stop the others.
		if (this.filterBlockB != null) {
			try {
				filterBlockB.releaseAll(stamp);
			} catch (Exception e) {
			}
		}
		if (this.activeControl != null) {
			try {
				activeControl.releaseAll(stamp);
			} catch (Exception e) {
			}
		}
		if (this.filterBlockC != null) {
			try {
				filterBlockC.releaseAll(stamp);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void updateKeyDisplay(byte slot, boolean down, boolean internal) {

		// External key events are not drawn while animations are off. Internal ones are always
		// shown and use a timestamp of 0.
		if (!internal && !animationsEnabled) {
			return;
		}

		long stamp = internal ? 0 : getCurrentTime();

		if (this.filterBlockB != null) {
			try {
				if (down) {
					filterBlockB.noteOn(slot, stamp);
				} else {
					filterBlockB.noteOff(slot, stamp);
				}
			} catch (Exception e) {
			}
		}
		if (this.activeControl != null) {
			try {
				if (down) {
					activeControl.noteOn(slot, stamp);
				} else {
					activeControl.noteOff(slot, stamp);
				}
			} catch (Exception e) {
			}
		}
		if (this.filterBlockC != null) {
			try {
				if (down) {
					filterBlockC.noteOn(slot, stamp);
				} else {
					filterBlockC.noteOff(slot, stamp);
				}
			} catch (Exception e) {
			}
		}
	}

	void onRelease() {
	}

    static boolean initDone = false;
	com.jalvilix.audio.ui.panel.LabelledSectionPanel[] rowButtons;
    
    /**
     * Lights or clears the on-screen pad for one voice. Ids at or above defaultVoiceCount are
     * ignored. Any runtime error from the button arrays, such as an index past the end of
     * pitchVoices, is swallowed, so a missing or short button array never stops note handling.
     */
    void setVoiceGate(int id, boolean st) {
        if (id >= defaultVoiceCount) return;
        if (rowButtons != null) {
            try {
                // in layout mode 1 the row buttons show the upper twelve voices
                int idx = (layoutMode == 1) ? (id-12) : id;
                // Only indices 0 to 11 reach rowButtons. In layout mode 1, voice 15 maps to button
                // 3, and voices below 12 show nothing there.
                if (idx>=0 && idx<12) if (st) rowButtons[idx].button.setPressed(true); else rowButtons[idx].button.setPressed(false);
            } catch (RuntimeException ignored) {}
        }
        if (pitchVoices != null) {
            try {
                if (st) pitchVoices[id].onPress();
                else pitchVoices[id].onRelease();
            } catch (RuntimeException ignored) {}
        }
    }

    
    /**
     * The thread must be started before its looper is read; getLooper() waits until the thread has
     * prepared one. Every delayed message from scheduleNoteOff and scheduleDetunedNoteOff goes
     * through meterHandler, so this must run before any note arrives.
     */
    private void startNoteOffThread(int priority) {
        HandlerThread hn = new HandlerThread("trgNoteOffHandlerThreadMidiIn", priority);
        hn.start();
        this.meterThread = hn;
        this.meterHandler = new Handler(meterThread.getLooper(), new MessageHandler(this));
    }
    
    /**
     * Quitting the looper drops messages still waiting, so a pad lit by a note may stay lit.
     * meterHandler is kept, and later posts go to a looper that has quit.
     */
    public void stopNoteOffThread() {
        if (meterThread != null) {
            meterThread.quit();
            meterThread = null;
        }
    }



    /**
     * Unless soloEnabled is set, incoming velocity is ignored and every track note is played at
     * 127.
     */
    void routeNoteOn(int slot, byte key, byte vel) {
        triggerTrackNote(slot, key, soloEnabled ? vel : (byte)127, false);
    }

    void routeNoteRelease(int slot, byte key) {
        writeFlagValue(slot, key, false);
    }

    /**
     * Plays a pad from a note and schedules its release. When muteEnabled is set, bank parameter 0
     * gets the inverted velocity scaled to 0 to 100: velocity 127 gives 0, velocity 0 gives 100,
     * and velocity 64 gives (63 * 100 / 127) = 49.6, cut to 49 by the byte cast.
     */
    void scheduleNoteOff(int pad, int velocity) {
        if (defaultVoiceCount <= pad) return;
        if (muteEnabled) handleIndexedParam(pad, 0, (byte) ((127 - velocity) * 100.0f / 127f));
        setPartFlag(pad, false);
        // The pad is lit now and cleared later by the message posted below, whose what field is
        // the pad index.
        setVoiceGate(pad, true);
        // The delay is lastCycleTime as read at this moment, so a later change does not move notes
        // already scheduled.
        meterHandler.sendMessageDelayed(meterHandler.obtainMessage(pad), lastCycleTime);
    }

    /**
     * Same as scheduleNoteOff, but the pad is written with the transposed key through
     * writeDualFlag instead of setPartFlag.
     */
    void scheduleDetunedNoteOff(int pad, byte key, int velocity) {
        if (defaultVoiceCount <= pad) return;
        if (muteEnabled) handleIndexedParam(pad, 0, (byte) ((127 - velocity) * 100.0f / 127f));
        writeDualFlag(pad, key, false, false);
        setVoiceGate(pad, true);
        meterHandler.sendMessageDelayed(meterHandler.obtainMessage(pad), lastCycleTime);
    }

    protected void pressLayerA(int pad) {
        if (defaultVoiceCount <= pad) return;
        onValueChanged(pad);
    }

    protected void releaseLayerA(int pad) {
        if (defaultVoiceCount <= pad) return;
        onSelectionChanged(pad);
    }

    void pressLayerB(int pad) {
        if (defaultVoiceCount <= pad) return;
        toggleBankOption(pad, -1);
        initLayerA(pad);
    }

    void releaseLayerB(int pad) {
        if (defaultVoiceCount <= pad) return;
        toggleBankMute(pad, -1);
        initLayerA(pad);
    }

    /**
     * Layer C is bounded by trackCount, not defaultVoiceCount as layers A and B are.
     */
    void pressLayerC(int pad) {
        if (trackCount <= pad) return;
        toggleVoiceOption(pad, -1);
        initLayerB(pad);
    }

    void releaseLayerC(int pad) {
        if (trackCount <= pad) return;
        toggleVoiceMute(pad, -1);
        initLayerB(pad);
    }

    /**
     * initDone is static, so this switches MIDI input for every instance at once.
     */
    public static void setMidiInputActive(boolean initDone0) {
        if (initDone0 != ModulationPanel.initDone) {
            ModulationPanel.initDone = initDone0;
        }
    }

    /**
     * Both the static switch and the sequence state must allow input; once endOfSequence is set,
     * note on and note off are dropped.
     */
    boolean isMidiActive() {
        return initDone && !endOfSequence;
    }

    public void clearHandlers() {
        this.mainHandler = null;
        this.handler2 = null;
    }

    public void setInputHandler(Handler h) {
        this.handler2 = h;
    }

    public void setOutputHandler(Handler h) {
        this.mainHandler = h;
    }

    /**
     * Adds recordCounter as a transpose and clamps to the MIDI range 0 to 127. With recordCounter
     * 5, 125 gives 127 rather than 130; with recordCounter -3, 1 gives 0.
     */
    static int clampTranspose(int note) {
        int shifted = recordCounter + note;
        if (shifted > 127) return 127;
        return shifted < 0 ? 0 : shifted;
    }

    /**
     * The transposed value and the table lookup use the argument named vel, while the pad velocity
     * comes from extra; ch and note choose the targets.
     */
    @Override
    public void onNoteOn(MidiPort src, int ch, int note, int vel, int extra) {
        // A pending handler wins over all routing: the first note after setOutputHandler is sent
        // to it with what = vel, arg1 = ch and arg2 = note, and nothing else happens for that
        // note.
        if (!isMidiActive()) return;
        // a waiting handler takes the next note once and is then cleared
        if (mainHandler != null) {
            Handler h = mainHandler;
            // clearHandlers also drops the handler set by setInputHandler, so both must be set
            // again for another capture.
            clearHandlers();
            h.sendMessage(h.obtainMessage(vel, ch, note));
            return;
        }
        // The capture above happens even when bit 0 of voiceMode is clear; only the routing below
        // depends on it.
        if ((voiceMode & 1) != 1) return;

        // The transpose is skipped at zero, which gives the same value as clampTranspose would for
        // input already in 0 to 127.
        int nn = recordCounter != 0 ? clampTranspose(vel) : vel;
        // A note may reach several tracks and several voices; each matching one is triggered, not
        // only the first.
        for (int t=0; t<trackCount; t++) {
            if (!matchesTrack(t, ch, note)) continue;
            routeNoteOn(t, (byte) nn, (byte) extra);
        }
        for (int a=0; a<defaultVoiceCount; a++) {
            if (!matchesVoice(a, ch, note)) continue;
            scheduleDetunedNoteOff(a, (byte) nn, extra);
        }
        // Notes that do not match the control mapping still restart the repeat timer before
        // returning.
        if (!matchesNote(ch, note)) {
            startRepeatTimer();
            return;
        }
        // Table index ranges: 0 to 23 play pads, 24 to 47 press layer A, 48 to 71 press layer B,
        // 72 to 83 press layer C, 84 resets the harmony, 85 to 108 release layer B, 109 to 120
        // release layer C, and 121 restores the harmony. Anything else does nothing.
        switch (ChannelDefaults.noteTable.getNote(nn)) {
            case 0:
                scheduleNoteOff(0, extra);
                break;
            case 1:
                scheduleNoteOff(1, extra);
                break;
            case 2:
                scheduleNoteOff(2, extra);
                break;
            case 3:
                scheduleNoteOff(3, extra);
                break;
            case 4:
                scheduleNoteOff(4, extra);
                break;
            case 5:
                scheduleNoteOff(5, extra);
                break;
            case 6:
                scheduleNoteOff(6, extra);
                break;
            case 7:
                scheduleNoteOff(7, extra);
                break;
            case 8:
                scheduleNoteOff(8, extra);
                break;
            case 9:
                scheduleNoteOff(9, extra);
                break;
            case 10:
                scheduleNoteOff(10, extra);
                break;
            case 11:
                scheduleNoteOff(11, extra);
                break;
            case 12:
                scheduleNoteOff(12, extra);
                break;
            case 13:
                scheduleNoteOff(13, extra);
                break;
            case 14:
                scheduleNoteOff(14, extra);
                break;
            case 15:
                scheduleNoteOff(15, extra);
                break;
            case 16:
                scheduleNoteOff(16, extra);
                break;
            case 17:
                scheduleNoteOff(17, extra);
                break;
            case 18:
                scheduleNoteOff(18, extra);
                break;
            case 19:
                scheduleNoteOff(19, extra);
                break;
            case 20:
                scheduleNoteOff(20, extra);
                break;
            case 21:
                scheduleNoteOff(21, extra);
                break;
            case 22:
                scheduleNoteOff(22, extra);
                break;
            case 23:
                scheduleNoteOff(23, extra);
                break;
            case 24:
                pressLayerA(0);
                break;
            case 25:
                pressLayerA(1);
                break;
            case 26:
                pressLayerA(2);
                break;
            case 27:
                pressLayerA(3);
                break;
            case 28:
                pressLayerA(4);
                break;
            case 29:
                pressLayerA(5);
                break;
            case 30:
                pressLayerA(6);
                break;
            case 31:
                pressLayerA(7);
                break;
            case 32:
                pressLayerA(8);
                break;
            case 33:
                pressLayerA(9);
                break;
            case 34:
                pressLayerA(10);
                break;
            case 35:
                pressLayerA(11);
                break;
            case 36:
                pressLayerA(12);
                break;
            case 37:
                pressLayerA(13);
                break;
            case 38:
                pressLayerA(14);
                break;
            case 39:
                pressLayerA(15);
                break;
            case 40:
                pressLayerA(16);
                break;
            case 41:
                pressLayerA(17);
                break;
            case 42:
                pressLayerA(18);
                break;
            case 43:
                pressLayerA(19);
                break;
            case 44:
                pressLayerA(20);
                break;
            case 45:
                pressLayerA(21);
                break;
            case 46:
                pressLayerA(22);
                break;
            case 47:
                pressLayerA(23);
                break;
            case 48:
                pressLayerB(0);
                break;
            case 49:
                pressLayerB(1);
                break;
            case 50:
                pressLayerB(2);
                break;
            case 51:
                pressLayerB(3);
                break;
            case 52:
                pressLayerB(4);
                break;
            case 53:
                pressLayerB(5);
                break;
            case 54:
                pressLayerB(6);
                break;
            case 55:
                pressLayerB(7);
                break;
            case 56:
                pressLayerB(8);
                break;
            case 57:
                pressLayerB(9);
                break;
            case 58:
                pressLayerB(10);
                break;
            case 59:
                pressLayerB(11);
                break;
            case 60:
                pressLayerB(12);
                break;
            case 61:
                pressLayerB(13);
                break;
            case 62:
                pressLayerB(14);
                break;
            case 63:
                pressLayerB(15);
                break;
            case 64:
                pressLayerB(16);
                break;
            case 65:
                pressLayerB(17);
                break;
            case 66:
                pressLayerB(18);
                break;
            case 67:
                pressLayerB(19);
                break;
            case 68:
                pressLayerB(20);
                break;
            case 69:
                pressLayerB(21);
                break;
            case 70:
                pressLayerB(22);
                break;
            case 71:
                pressLayerB(23);
                break;
            case 72:
                pressLayerC(0);
                break;
            case 73:
                pressLayerC(1);
                break;
            case 74:
                pressLayerC(2);
                break;
            case 75:
                pressLayerC(3);
                break;
            case 76:
                pressLayerC(4);
                break;
            case 77:
                pressLayerC(5);
                break;
            case 78:
                pressLayerC(6);
                break;
            case 79:
                pressLayerC(7);
                break;
            case 80:
                pressLayerC(8);
                break;
            case 81:
                pressLayerC(9);
                break;
            case 82:
                pressLayerC(10);
                break;
            case 83:
                pressLayerC(11);
                break;
            case 84:
                // The view refresh and reload follow the reset so the screen and engine show the
                // new harmony state.
                currentHarmony.reset();
                refreshCellStates();
                reloadAll();
                break;
            case 85:
                releaseLayerB(0);
                break;
            case 86:
                releaseLayerB(1);
                break;
            case 87:
                releaseLayerB(2);
                break;
            case 88:
                releaseLayerB(3);
                break;
            case 89:
                releaseLayerB(4);
                break;
            case 90:
                releaseLayerB(5);
                break;
            case 91:
                releaseLayerB(6);
                break;
            case 92:
                releaseLayerB(7);
                break;
            case 93:
                releaseLayerB(8);
                break;
            case 94:
                releaseLayerB(9);
                break;
            case 95:
                releaseLayerB(10);
                break;
            case 96:
                releaseLayerB(11);
                break;
            case 97:
                releaseLayerB(12);
                break;
            case 98:
                releaseLayerB(13);
                break;
            case 99:
                releaseLayerB(14);
                break;
            case 100:
                releaseLayerB(15);
                break;
            case 101:
                releaseLayerB(16);
                break;
            case 102:
                releaseLayerB(17);
                break;
            case 103:
                releaseLayerB(18);
                break;
            case 104:
                releaseLayerB(19);
                break;
            case 105:
                releaseLayerB(20);
                break;
            case 106:
                releaseLayerB(21);
                break;
            case 107:
                releaseLayerB(22);
                break;
            case 108:
                releaseLayerB(23);
                break;
            case 109:
                releaseLayerC(0);
                break;
            case 110:
                releaseLayerC(1);
                break;
            case 111:
                releaseLayerC(2);
                break;
            case 112:
                releaseLayerC(3);
                break;
            case 113:
                releaseLayerC(4);
                break;
            case 114:
                releaseLayerC(5);
                break;
            case 115:
                releaseLayerC(6);
                break;
            case 116:
                releaseLayerC(7);
                break;
            case 117:
                releaseLayerC(8);
                break;
            case 118:
                releaseLayerC(9);
                break;
            case 119:
                releaseLayerC(10);
                break;
            case 120:
                releaseLayerC(11);
                break;
            case 121:
                currentHarmony.resetParams();
                refreshCellStates();
                reloadAll();
                break;
            default:
                break;
        }
        // Reached on every routed note, whether or not the table index matched a case.
        startRepeatTimer();
    }

    @Override
    public void onNoteOff(MidiPort src, int ch, int note, int vel, int extra) {
        if (!isMidiActive()) return;
        if ((voiceMode & 1) != 1) return;

        // Must transpose exactly as onNoteOn does, or a note off would look up a different table
        // index than its note on.
        int nn = recordCounter != 0 ? clampTranspose(vel) : vel;
        for (int t=0; t<trackCount; t++) {
            if (!matchesTrack(t, ch, note)) continue;
            routeNoteRelease(t, (byte) nn);
        }
        for (int a=0; a<defaultVoiceCount; a++) {
            if (!matchesVoice(a, ch, note)) continue;
            // Only the pad display is cleared here; releasing the sound itself is left to the
            // delayed message from scheduleDetunedNoteOff.
            setVoiceGate(a, false);
        }
        if (matchesNote(ch, note)) {
            // Only indices 0 to 47 have a release action here; layer B and C presses are undone by
            // their own note-on indices 85 to 120, not by note off.
            switch (ChannelDefaults.noteTable.getNote(nn)) {
                case 0:
                    setVoiceGate(0, false);
                    break;
                case 1:
                    setVoiceGate(1, false);
                    break;
                case 2:
                    setVoiceGate(2, false);
                    break;
                case 3:
                    setVoiceGate(3, false);
                    break;
                case 4:
                    setVoiceGate(4, false);
                    break;
                case 5:
                    setVoiceGate(5, false);
                    break;
                case 6:
                    setVoiceGate(6, false);
                    break;
                case 7:
                    setVoiceGate(7, false);
                    break;
                case 8:
                    setVoiceGate(8, false);
                    break;
                case 9:
                    setVoiceGate(9, false);
                    break;
                case 10:
                    setVoiceGate(10, false);
                    break;
                case 11:
                    setVoiceGate(11, false);
                    break;
                case 12:
                    setVoiceGate(12, false);
                    break;
                case 13:
                    setVoiceGate(13, false);
                    break;
                case 14:
                    setVoiceGate(14, false);
                    break;
                case 15:
                    setVoiceGate(15, false);
                    break;
                case 16:
                    setVoiceGate(16, false);
                    break;
                case 17:
                    setVoiceGate(17, false);
                    break;
                case 18:
                    setVoiceGate(18, false);
                    break;
                case 19:
                    setVoiceGate(19, false);
                    break;
                case 20:
                    setVoiceGate(20, false);
                    break;
                case 21:
                    setVoiceGate(21, false);
                    break;
                case 22:
                    setVoiceGate(22, false);
                    break;
                case 23:
                    setVoiceGate(23, false);
                    break;
                case 24:
                    releaseLayerA(0);
                    break;
                case 25:
                    releaseLayerA(1);
                    break;
                case 26:
                    releaseLayerA(2);
                    break;
                case 27:
                    releaseLayerA(3);
                    break;
                case 28:
                    releaseLayerA(4);
                    break;
                case 29:
                    releaseLayerA(5);
                    break;
                case 30:
                    releaseLayerA(6);
                    break;
                case 31:
                    releaseLayerA(7);
                    break;
                case 32:
                    releaseLayerA(8);
                    break;
                case 33:
                    releaseLayerA(9);
                    break;
                case 34:
                    releaseLayerA(10);
                    break;
                case 35:
                    releaseLayerA(11);
                    break;
                case 36:
                    releaseLayerA(12);
                    break;
                case 37:
                    releaseLayerA(13);
                    break;
                case 38:
                    releaseLayerA(14);
                    break;
                case 39:
                    releaseLayerA(15);
                    break;
                case 40:
                    releaseLayerA(16);
                    break;
                case 41:
                    releaseLayerA(17);
                    break;
                case 42:
                    releaseLayerA(18);
                    break;
                case 43:
                    releaseLayerA(19);
                    break;
                case 44:
                    releaseLayerA(20);
                    break;
                case 45:
                    releaseLayerA(21);
                    break;
                case 46:
                    releaseLayerA(22);
                    break;
                case 47:
                    releaseLayerA(23);
                    break;
                default:
                    break;
            }
        }
        startRepeatTimer();
    }

    @Override
    public void onPolyPressure(MidiPort src, int ch, int note, int nn, int val) {
    }

    /**
     * Writes a voice parameter and refreshes only the views that show it. Most refreshes are
     * limited to the current track; the knob, channel slot and band refreshes run for any slot.
     */
    protected void handleNoteParam(int slot, int sel, byte value) {
        writeVoiceValue(slot, sel, value, false, -1);
        switch (sel) {
            case 1:
            case 2:
                if (slot == currentVoice) refreshPitchControls();
                refreshKnobs(slot);
                break;
            case 3:
                if (slot == currentVoice) {
                    refreshPitch();
                    refreshEnvelopeView();
                    refreshSidePanelLevel();
                }
                updateChannelSlot(slot);
                break;
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                refreshBand(false, 1);
                break;
            case 60:
                if (slot == currentVoice) {
                    refreshPageDecays();
                    updateControls(false);
                }
                break;
            case 61:
                if (slot == currentVoice) {
                    refreshPageLevels();
                    updateControls(false);
                }
                break;
            default:
                if (slot == currentVoice) {
                    updateControls(false);
                }
                break;
        }
    }

    /**
     * Level counterpart of handleNoteParam; controls are refreshed with true here rather than
     * false.
     */
    protected void handleGroupParam(int slot, int sel, byte value) {
        writeVoiceLevel(slot, sel, value, -1);
        switch (sel) {
            case 0:
                if (slot == currentVoice) {
                    refreshPitch();
                    refreshEnvelopeView();
                    refreshSidePanelLevel();
                }
                updateChannelSlot(slot);
                break;
            case 51:
            case 52:
            case 53:
            case 65:
                updateStripColor(slot);
            // fall through
            case 54:
            case 55:
                refreshBand(true, 1);
                break;
            default:
                if (slot == currentVoice) {
                    updateControls(true);
                }
                break;
        }
    }

    protected void handlePartParam(int slot, int group, int sel, byte value) {
        // The group index is looked up through levelBanks of the current harmony, so slot and
        // group must be in range for that harmony.
        writeChannelValue(slot, currentHarmony.voices[slot].voices[group], sel, value, false, -1);
        refreshGroupValues(1);
    }

    protected void handlePartParamSecondary(int slot, int group, int sel, byte value) {
        writeChannelLevel(slot, currentHarmony.voices[slot].voices[group], sel, value, -1);
        refreshRowValues(1);
    }

    protected void handleLayerParam(int slot, int sel, byte value) {
        setChannelByte(slot, currentHarmony.voices[slot].voices[sel], value, -1);
        refreshRowValues(1);
        refreshGroupValues(1);
        updateStripMeter(slot);
    }

    protected void handleToggleA(int slot, byte value) {
        setVoiceFlag(slot, value == 1, -1);
    }

    protected void handleToggleB(int slot, byte value) {
        setVoiceOption(slot, value == 1, -1);
        initLayerB(slot);
    }

    protected void handleToggleC(int slot, byte value) {
        setVoiceMute(slot, value == 1, -1);
        initLayerB(slot);
    }

    /**
     * Bank counterpart of the voice handlers, keyed on currentBank instead of currentTrack.
     */
    protected void handleIndexedParam(int layer, int sel, byte value) {
        writeBankValue(layer, sel, value, false, -1);
        switch (sel) {
            case 2:
                if (layer == currentBank) updateSliders();
                refreshKnobs(layer);
                break;
            case 9:
                if (layer == currentBank) {
                    updateGateState();
                    pushVolume();
                    refreshStripLevel();
                    refreshPanel(true);
                }
                updateChannelSlot(layer);
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                refreshBand(false, 0);
                break;
            case 27:
                if (layer == currentBank) updateSliders();
                refreshKnobs(layer);
                break;
            default:
                if (layer == currentBank) refreshPanel(false);
                break;
        }
    }

    protected void handleIndexedToggle(int layer, int sel, byte value) {
        writeBankByte(layer, sel, value, -1);
        switch (sel) {
            case 1:
                if (layer == currentBank) {
                    updateGateState();
                    pushVolume();
                    refreshStripLevel();
                    refreshPanel(true);
                }
                updateChannelSlot(layer);
                break;
            case 2:
            case 3:
            case 4:
            case 13:
                updateStripColor(layer);
                refreshBand(true, 0);
                break;
            // Selectors 5 and 6 only refresh the band, without recoloring the strip.
            case 5:
                refreshBand(true, 0);
                break;
            case 6:
                refreshBand(true, 0);
                break;
            default:
                if (layer == currentBank) refreshPanel(true);
                break;
        }
    }

    protected void handleIndexedPartParam(int layer, int group, int k, byte value) {
        writeChannelValueB(layer, currentHarmony.layers[layer].voices[group], k, value, false, -1);
        refreshGroupValues(0);
    }

    protected void handleIndexedPartToggle(int layer, int group, int k, byte value) {
        writeChannelLevelB(layer, currentHarmony.layers[layer].voices[group], k, value, -1);
        refreshRowValues(0);
    }

    protected void handleIndexedLayer(int layer, int group, byte value) {
        setChannelByteB(layer, currentHarmony.layers[layer].voices[group], value, -1);
        refreshRowValues(0);
        refreshGroupValues(0);
        updateStripMeter(layer);
    }

    /**
     * gridController is read once into a local so the null check and the call use the same object.
     */
    protected void handleEnvelopeParam(int selector, byte value) {
        writeBankLevel(selector, value, false, -1);
        ChannelStripControls controls = gridController;
        if (selector == currentBank && controls != null) {
            controls.setLevelIndex((int) value);
        }
    }

    protected void handleFilterParam(int selector, byte value) {
        setBankLevelByte(selector, value, -1);
        if (selector == currentBank) updateSwitchMode();
    }

    protected void handleFilterToggle(int selector, byte value) {
        setBankFlagJ(selector, value == 1, -1);
        if (selector == currentBank) updateSwitchMode();
    }

    protected void handleLfoToggle(int selector, byte value) {
        setBankFlagD(selector, value == 1, -1);
        if (selector == currentBank) refreshPanel(true);
    }

    /**
     * Any value other than 1 counts as off, here and in the other toggle handlers.
     */
    protected void handleLfoParam(int selector, byte value) {
        setBankOption(selector, value == 1, -1);
        initLayerA(selector);
    }

    protected void handleLfoRateParam(int selector, byte value) {
        setBankMute(selector, value == 1, -1);
        initLayerA(selector);
    }

    protected void handleMixParam(int selector, byte value) {
        writeGlobalValue(selector, value, false, -1);
        refreshChorus();
        updateEditorDisplay();
    }

    protected void handleGlobalParamA(byte motion) {
        setGlobalByte(motion, -1);
        refreshMixer();
        refreshAllViews();
    }

    protected void handleGlobalParamB(byte value) {
        setGlobalByteB(value, -1);
        refreshAllViews();
    }

    protected void handleGlobalParamC(byte value) {
        setGlobalByteC(value, -1);
        refreshAllViews();
    }

    protected void handleGlobalToggle(byte state) {
        setGlobalBool(state == 1, -1);
    }

    protected void handleBankParam(int track, int sel, byte level) {
        setChannelGeneric(currentHarmony.modulators[track], sel, level, false, -1);
        refreshModRowsFromEngine();
    }

    protected void handleBankLayerParam(int track, int sel, byte d) {
        writeChannelSimple(currentHarmony.modulators[track], sel, d, -1);
        refreshModRows();
    }

    protected void handleBankToggle(int track, byte level) {
        setChannelLevel(currentHarmony.modulators[track], level, -1);
        refreshModRows();
    }

    protected void handleSlotParam(int slotId, int sel, byte value) {
        setChannelGeneric(currentHarmony.extraModulators[slotId], sel, value, false, -1);
        refreshChannelStates();
    }

    protected void handleSlotLayerParam(int slotId, int sel, byte value) {
        writeChannelSimple(currentHarmony.extraModulators[slotId], sel, value, -1);
        refreshChannelLevels();
    }

    protected void handleSlotToggle(int slotId, byte value) {
        setChannelLevel(currentHarmony.extraModulators[slotId], value, -1);
        refreshChannelLevels();
    }

    protected void handleOscParam(int slotId, byte value) {
        writeControllerValue(slotId, value, false, -1);
        switch (slotId) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                refreshBand(false, 2);
                break;
            default:
                refreshLfoPanel();
                break;
        }
    }

    /**
     * Controller selectors 2 to 4 set to 1 also clear controller 0 when sustain is held in the
     * current harmony, so the two cannot be on together.
     */
    protected void handleModParam(int slotId, byte level) {
        writeControllerByte(slotId, level, -1);
        switch (slotId) {
            case 2:
            case 3:
            case 4:
                // Only the exact value 1 triggers this; other nonzero levels leave controller 0 as
                // it is.
                if (level == 1) {
                    if (currentHarmony.master.host3.getStaticParameter(0) == 1) writeControllerByte(0, (byte) 0, -1);
                }
                refreshLfoToggles();
                refreshBand(true, 2);
                break;
            case 5:
            case 6:
                refreshBand(true, 2);
                break;
            case 7:
                refreshLfoToggles();
                refreshBand(true, 2);
                break;
            default:
                refreshLfoToggles();
                break;
        }
    }

	
	public int 		displayIndex = 0;
	boolean 		pendingUpdate = false;
	
	@Override
	public void onControlChange(MidiPort port, int channel, int control, int controller, int value) {
		if(!isMidiActive()) return;
		// a waiting handler takes the controller instead of it being applied
		if(handler2 != null) {
			// Take a local copy first, because clearHandlers() may reset handler2 before the
			// message is sent.
			Handler h2 = handler2;
			// Clear before sending so the waiting handler gets only this one controller; the next
			// message is applied normally instead of being captured again.
			clearHandlers();
			// The message carries controller as what, channel as arg1 and control as arg2. The
			// value is not sent.
			h2.sendMessage(h2.obtainMessage(controller, channel, control));
			// A captured message is never applied and does not restart the repeat timer.
			return;
		}
		// Only the lowest bit of stepMode is tested. With it clear the message is dropped entirely
		// and the repeat timer is not restarted. For example, stepMode 3 passes and 2 does not.
		if((stepMode & 1) == 1) {
			// per-track controllers
			int cMap = -2;
			// Every matching track gets the same change. The controller's position is looked up
			// once and reused for the later tracks.
			for(int t=0; t<trackCount; ++t) {
				if(!matchesTrack(t, channel, control)) continue;
				// The case labels below are positions in TRACK_CONTROLS, not MIDI controller
				// numbers. Reordering that list changes what every case does.
				if(cMap == -2) cMap = TRACK_CONTROLS.indexOf(controller);
				switch(cMap) {
				case 0:
					// The same position is passed to scaleTrackValue, so the range of each value
					// follows that entry in TRACK_CONTROLS.
					handleNoteParam(t, 60,	scaleTrackValue(cMap, value)); break;
				case 1:
					handleNoteParam(t, 32,	scaleTrackValue(cMap, value)); break;
				case 2:
					handleNoteParam(t, 33,	scaleTrackValue(cMap, value)); break;
				case 3:
					handleGroupParam(t, 35,	scaleTrackValue(cMap, value)); break;
				case 4:
					handleGroupParam(t, 44,	scaleTrackValue(cMap, value)); break;
				case 5:
					handleNoteParam(t, 25,	scaleTrackValue(cMap, value)); break;
				case 6:
					handleNoteParam(t, 21,	scaleTrackValue(cMap, value)); break;
				case 7:
					handleNoteParam(t, 22,	scaleTrackValue(cMap, value)); break;
				case 8:
					handleNoteParam(t, 23,	scaleTrackValue(cMap, value)); break;
				case 9:
					handleNoteParam(t, 24,	scaleTrackValue(cMap, value)); break;
				case 10:
					handleGroupParam(t, 45,	scaleTrackValue(cMap, value)); break;
				case 11:
					handleGroupParam(t, 25,	scaleTrackValue(cMap, value)); break;
				case 12:
					handleNoteParam(t, 20,	scaleTrackValue(cMap, value)); break;
				case 13:
					handleNoteParam(t, 16,	scaleTrackValue(cMap, value)); break;
				case 14:
					handleNoteParam(t, 17,	scaleTrackValue(cMap, value)); break;
				case 15:
					handleNoteParam(t, 18,	scaleTrackValue(cMap, value)); break;
				case 16:
					handleNoteParam(t, 19,	scaleTrackValue(cMap, value)); break;
				case 17:
					handleGroupParam(t, 24,	scaleTrackValue(cMap, value)); break;
				case 18:
					handleGroupParam(t, 26,	scaleTrackValue(cMap, value)); break;
				case 19:
					handleGroupParam(t, 27,	scaleTrackValue(cMap, value)); break;
				case 20:
					handleNoteParam(t, 26,	scaleTrackValue(cMap, value)); break;
				case 21:
					handleGroupParam(t, 28,	scaleTrackValue(cMap, value)); break;
				case 22:
					handleGroupParam(t, 29,	scaleTrackValue(cMap, value)); break;
				case 23:
					handleGroupParam(t, 30,	scaleTrackValue(cMap, value)); break;
				case 24:
					handleNoteParam(t, 27,	scaleTrackValue(cMap, value)); break;
				case 25:
					handleGroupParam(t, 31,	scaleTrackValue(cMap, value)); break;
				case 26:
					handleNoteParam(t, 28,	scaleTrackValue(cMap, value)); break;
				case 27:
					handleNoteParam(t, 29,	scaleTrackValue(cMap, value)); break;
				case 28:
					handleGroupParam(t, 32,	scaleTrackValue(cMap, value)); break;
				case 29:
					handleNoteParam(t, 30,	scaleTrackValue(cMap, value)); break;
				case 30:
					handleNoteParam(t, 31,	scaleTrackValue(cMap, value)); break;
				case 31:
					handleGroupParam(t, 33,	scaleTrackValue(cMap, value)); break;
				case 32:
					handleGroupParam(t, 34,	scaleTrackValue(cMap, value)); break;
				case 33:
					handleGroupParam(t, 43,	scaleTrackValue(cMap, value)); break;
				case 34:
					handleGroupParam(t, 39,	scaleTrackValue(cMap, value)); break;
				case 35:
					handleNoteParam(t, 37,	scaleTrackValue(cMap, value)); break;
				case 36:
					handleGroupParam(t, 42,	scaleTrackValue(cMap, value)); break;
				case 37:
					handleGroupParam(t, 40,	scaleTrackValue(cMap, value)); break;
				case 38:
					handleGroupParam(t, 41,	scaleTrackValue(cMap, value)); break;
				case 39:
					handleNoteParam(t, 34,	scaleTrackValue(cMap, value)); break;
				case 40:
					handleNoteParam(t, 35,	scaleTrackValue(cMap, value)); break;
				case 41:
					handleGroupParam(t, 36,	scaleTrackValue(cMap, value)); break;
				case 42:
					handleGroupParam(t, 38,	scaleTrackValue(cMap, value)); break;
				case 43:
					handleNoteParam(t, 36,	scaleTrackValue(cMap, value)); break;
				case 44:
					handleGroupParam(t, 50,	scaleTrackValue(cMap, value)); break;
				case 45:
					handleGroupParam(t, 37,	scaleTrackValue(cMap, value)); break;
				case 46:
					handleNoteParam(t, 4,	scaleTrackValue(cMap, value)); break;
				case 47:
					handleGroupParam(t, 1,	scaleTrackValue(cMap, value)); break;
				case 48:
					handleGroupParam(t, 4,	scaleTrackValue(cMap, value)); break;
				case 49:
					handleNoteParam(t, 5,	scaleTrackValue(cMap, value)); break;
				case 50:
					handleGroupParam(t, 5,	scaleTrackValue(cMap, value)); break;
				case 51:
					handleGroupParam(t, 3,	scaleTrackValue(cMap, value)); break;
				case 52:
					handleGroupParam(t, 2,	scaleTrackValue(cMap, value)); break;
				case 53:
					handleNoteParam(t, 6,	scaleTrackValue(cMap, value)); break;
				case 54:
					handleGroupParam(t, 6,	scaleTrackValue(cMap, value)); break;
				case 55:
					handleGroupParam(t, 9,	scaleTrackValue(cMap, value)); break;
				case 56:
					handleNoteParam(t, 7,	scaleTrackValue(cMap, value)); break;
				case 57:
					handleGroupParam(t, 10,	scaleTrackValue(cMap, value)); break;
				case 58:
					handleGroupParam(t, 8,	scaleTrackValue(cMap, value)); break;
				case 59:
					handleGroupParam(t, 7,	scaleTrackValue(cMap, value)); break;
				case 60:
					handleNoteParam(t, 8,	scaleTrackValue(cMap, value)); break;
				case 61:
					handleGroupParam(t, 11,	scaleTrackValue(cMap, value)); break;
				case 62:
					handleGroupParam(t, 14,	scaleTrackValue(cMap, value)); break;
				case 63:
					handleNoteParam(t, 9,	scaleTrackValue(cMap, value)); break;
				case 64:
					handleGroupParam(t, 15,	scaleTrackValue(cMap, value)); break;
				case 65:
					handleGroupParam(t, 13,	scaleTrackValue(cMap, value)); break;
				case 66:
					handleGroupParam(t, 12,	scaleTrackValue(cMap, value)); break;
				case 67:
					handleNoteParam(t, 10,	scaleTrackValue(cMap, value)); break;
				case 68:
					handleNoteParam(t, 11,	scaleTrackValue(cMap, value)); break;
				case 69:
					handleGroupParam(t, 19,	scaleTrackValue(cMap, value)); break;
				case 70:
					handleNoteParam(t, 12,	scaleTrackValue(cMap, value)); break;
				case 71:
					handleGroupParam(t, 18,	scaleTrackValue(cMap, value)); break;
				case 72:
					handleGroupParam(t, 17,	scaleTrackValue(cMap, value)); break;
				case 73:
					handleGroupParam(t, 16,	scaleTrackValue(cMap, value)); break;
				case 74:
					handleNoteParam(t, 13,	scaleTrackValue(cMap, value)); break;
				case 75:
					handleNoteParam(t, 14,	scaleTrackValue(cMap, value)); break;
				case 76:
					handleGroupParam(t, 23,	scaleTrackValue(cMap, value)); break;
				case 77:
					handleNoteParam(t, 15,	scaleTrackValue(cMap, value)); break;
				case 78:
					handleGroupParam(t, 22,	scaleTrackValue(cMap, value)); break;
				case 79:
					handleGroupParam(t, 21,	scaleTrackValue(cMap, value)); break;
				case 80:
					handleGroupParam(t, 20,	scaleTrackValue(cMap, value)); break;
				case 81:
					handleNoteParam(t, 38,	scaleTrackValue(cMap, value)); break;
				case 82:
					handleNoteParam(t, 39,	scaleTrackValue(cMap, value)); break;
				case 83:
					handleGroupParam(t, 49,	scaleTrackValue(cMap, value)); break;
				case 84:
					handleNoteParam(t, 40,	scaleTrackValue(cMap, value)); break;
				case 85:
					handleGroupParam(t, 48,	scaleTrackValue(cMap, value)); break;
				case 86:
					handleGroupParam(t, 47,	scaleTrackValue(cMap, value)); break;
				case 87:
					handleGroupParam(t, 46,	scaleTrackValue(cMap, value)); break;
				case 88:
					handleNoteParam(t, 3,	scaleTrackValue(cMap, value)); break;
				case 89:
					handleGroupParam(t, 0,	scaleTrackValue(cMap, value)); break;
				case 90:
					// These three entries take only the track and the scaled value, with no
					// parameter index.
					handleToggleA(t, scaleTrackValue(cMap, value)); break;
				case 91:
					handleToggleB(t, scaleTrackValue(cMap, value)); break;
				case 92:
					handleToggleC(t, scaleTrackValue(cMap, value)); break;
				case 93:
					handleNoteParam(t, 52,	scaleTrackValue(cMap, value)); break;
				case 94:
					handleNoteParam(t, 0,	scaleTrackValue(cMap, value)); break;
				case 95:
					handleGroupParam(t, 57,	scaleTrackValue(cMap, value)); break;
				case 96:
					handleNoteParam(t, 58,	scaleTrackValue(cMap, value)); break;
				case 97:
					handleNoteParam(t, 59,	scaleTrackValue(cMap, value)); break;
				case 98:
					handleGroupParam(t, 58,	scaleTrackValue(cMap, value)); break;
				case 99:
					handleGroupParam(t, 59,	scaleTrackValue(cMap, value)); break;
				case 100:
					handleGroupParam(t, 60,	scaleTrackValue(cMap, value)); break;
				case 101:
					handleNoteParam(t, 57,	scaleTrackValue(cMap, value)); break;
				case 102:
					handleNoteParam(t, 53,	scaleTrackValue(cMap, value)); break;
				case 103:
					handleNoteParam(t, 54,	scaleTrackValue(cMap, value)); break;
				case 104:
					handleNoteParam(t, 55,	scaleTrackValue(cMap, value)); break;
				case 105:
					handleNoteParam(t, 56,	scaleTrackValue(cMap, value)); break;
				case 106:
					handleGroupParam(t, 62,	scaleTrackValue(cMap, value)); break;
				case 107:
					handleGroupParam(t, 61,	scaleTrackValue(cMap, value)); break;
				// Positions 108 and 109 have no case and fall to default, so those controllers are
				// ignored per track.
				case 110:
					handleNoteParam(t, 61,	scaleTrackValue(cMap, value)); break;
				case 111:
					handleNoteParam(t, 1,	scaleTrackValue(cMap, value)); break;
				case 112:
					handleNoteParam(t, 2,	scaleTrackValue(cMap, value)); break;
				case 113:
					handleGroupParam(t, 51,	scaleTrackValue(cMap, value)); break;
				case 114:
					handleGroupParam(t, 54,	scaleTrackValue(cMap, value)); break;
				case 115:
					handleNoteParam(t, 42,	scaleTrackValue(cMap, value)); break;
				case 116:
					handleNoteParam(t, 43,	scaleTrackValue(cMap, value)); break;
				case 117:
					handleNoteParam(t, 44,	scaleTrackValue(cMap, value)); break;
				case 118:
					handleGroupParam(t, 52,	scaleTrackValue(cMap, value)); break;
				case 119:
					handleNoteParam(t, 45,	scaleTrackValue(cMap, value)); break;
				case 120:
					handleNoteParam(t, 46,	scaleTrackValue(cMap, value)); break;
				case 121:
					handleNoteParam(t, 47,	scaleTrackValue(cMap, value)); break;
				case 122:
					handleGroupParam(t, 53,	scaleTrackValue(cMap, value)); break;
				case 123:
					handleGroupParam(t, 55,	scaleTrackValue(cMap, value)); break;
				case 124:
					handleNoteParam(t, 48,	scaleTrackValue(cMap, value)); break;
				case 125:
					handleNoteParam(t, 49,	scaleTrackValue(cMap, value)); break;
				case 126:
					handleNoteParam(t, 50,	scaleTrackValue(cMap, value)); break;
				case 127:
					handleNoteParam(t, 51,	scaleTrackValue(cMap, value)); break;
				case 128:
					handleGroupParam(t, 65,	scaleTrackValue(cMap, value)); break;
				// Positions 129, 130 and 142 to 150 have no case and are ignored. The first
				// argument to the part handlers selects part 0 (131 to 141) or part 1 (151 to
				// 161).
				case 131:
					// Within each part the parameter indices go 0, 1, 3, 4 and then 2 at position
					// 140 or 160, so the numbering is not sequential with the positions.
					handlePartParam(t, 0, 0, scaleTrackValue(cMap, value)); break;
				case 132:
					handlePartParam(t, 0, 1, scaleTrackValue(cMap, value)); break;
				case 133:
					handlePartParam(t, 0, 3, scaleTrackValue(cMap, value)); break;
				case 134:
					handlePartParam(t, 0, 4, scaleTrackValue(cMap, value)); break;
				case 135:
					handlePartParamSecondary(t, 0, 0, scaleTrackValue(cMap, value)); break;
				case 136:
					handlePartParamSecondary(t, 0, 1, scaleTrackValue(cMap, value)); break;
				case 137:
					handlePartParamSecondary(t, 0, 2, scaleTrackValue(cMap, value)); break;
				case 138:
					handlePartParamSecondary(t, 0, 3, scaleTrackValue(cMap, value)); break;
				case 139:
					handleLayerParam(t, 0, scaleTrackValue(cMap, value)); break;
				case 140:
					handlePartParam(t, 0, 2, scaleTrackValue(cMap, value)); break;
				case 141:
					handlePartParamSecondary(t, 0, 4, scaleTrackValue(cMap, value)); break;
				case 151:
					handlePartParam(t, 1, 0, scaleTrackValue(cMap, value)); break;
				case 152:
					handlePartParam(t, 1, 1, scaleTrackValue(cMap, value)); break;
				case 153:
					handlePartParam(t, 1, 3, scaleTrackValue(cMap, value)); break;
				case 154:
					handlePartParam(t, 1, 4, scaleTrackValue(cMap, value)); break;
				case 155:
					handlePartParamSecondary(t, 1, 0, scaleTrackValue(cMap, value)); break;
				case 156:
					handlePartParamSecondary(t, 1, 1, scaleTrackValue(cMap, value)); break;
				case 157:
					handlePartParamSecondary(t, 1, 2, scaleTrackValue(cMap, value)); break;
				case 158:
					handlePartParamSecondary(t, 1, 3, scaleTrackValue(cMap, value)); break;
				case 159:
					handleLayerParam(t, 1, scaleTrackValue(cMap, value)); break;
				case 160:
					handlePartParam(t, 1, 2, scaleTrackValue(cMap, value)); break;
				case 161:
					handlePartParamSecondary(t, 1, 4, scaleTrackValue(cMap, value)); break;
				default:	break;
				}
			}
			// per-voice controllers
			cMap = -2;
			// Every matching voice group gets the same change, looked up once on the first match.
			for(int g=0; g<defaultVoiceCount; ++g) {
				if(!matchesGroup(g, channel, control)) continue;
				if(cMap == -2) cMap = VOICE_CONTROLS.indexOf(controller);
				// Position 0 and positions 34 to 110 have no case, so those controllers do nothing
				// per voice.
				switch(cMap) {
				// The same position is passed to scaleVoiceValue, so the value range follows that
				// entry in VOICE_CONTROLS.
				case 1:
					handleIndexedParam(g, 11,	scaleVoiceValue(cMap, value)); break;
				case 2:
					handleIndexedParam(g, 12,	scaleVoiceValue(cMap, value)); break;
				case 3:
					handleIndexedParam(g, 10,	scaleVoiceValue(cMap, value)); break;
				case 4:
					handleIndexedParam(g, 1,	scaleVoiceValue(cMap, value)); break;
				case 5:
					handleIndexedParam(g, 3,	scaleVoiceValue(cMap, value)); break;
				case 6:
					handleIndexedParam(g, 4,	scaleVoiceValue(cMap, value)); break;
				case 7:
					handleIndexedParam(g, 0,	scaleVoiceValue(cMap, value)); break;
				case 8:
					handleIndexedParam(g, 5,	scaleVoiceValue(cMap, value)); break;
				case 9:
					handleEnvelopeParam(g,		scaleVoiceValue(cMap, value)); break;
				case 10:
					handleIndexedToggle(g, 7,	scaleVoiceValue(cMap, value)); break;
				case 11:
					handleIndexedToggle(g, 0,	scaleVoiceValue(cMap, value)); break;
				case 12:
					handleIndexedParam(g, 6,	scaleVoiceValue(cMap, value)); break;
				case 13:
					handleFilterParam(g, 		scaleVoiceValue(cMap, value)); break;
				case 14:
					handleFilterToggle(g,		scaleVoiceValue(cMap, value)); break;
				case 15:
					handleIndexedParam(g, 29,	scaleVoiceValue(cMap, value)); break;
				case 16:
					handleIndexedToggle(g, 9,	scaleVoiceValue(cMap, value)); break;
				case 17:
					handleIndexedParam(g, 28,	scaleVoiceValue(cMap, value)); break;
				case 18:
					handleIndexedParam(g, 30,	scaleVoiceValue(cMap, value)); break;
				case 19:
					handleIndexedToggle(g, 8,	scaleVoiceValue(cMap, value)); break;
				case 20:
					handleIndexedToggle(g, 10,	scaleVoiceValue(cMap, value)); break;
				case 21:
					handleIndexedParam(g, 7,	scaleVoiceValue(cMap, value)); break;
				case 22:
					handleIndexedParam(g, 16,	scaleVoiceValue(cMap, value)); break;
				case 23:
					handleIndexedParam(g, 13,	scaleVoiceValue(cMap, value)); break;
				case 24:
					handleIndexedParam(g, 8,	scaleVoiceValue(cMap, value)); break;
				case 25:
					handleIndexedParam(g, 9,	scaleVoiceValue(cMap, value)); break;
				case 26:
					handleIndexedToggle(g, 1,	scaleVoiceValue(cMap, value)); break;
				case 27:
					setBankFlagD(g, scaleVoiceValue(cMap, value) == 1, -1); break;
				case 28:
					setBankOption(g, scaleVoiceValue(cMap, value) == 1, -1); break;
				case 29:
					setBankMute(g, scaleVoiceValue(cMap, value) == 1, -1); break;
				case 30:
					handleIndexedToggle(g, 11,	scaleVoiceValue(cMap, value)); break;
				case 31:
					handleIndexedParam(g, 31,	scaleVoiceValue(cMap, value)); break;
				case 32:
					handleIndexedParam(g, 32,	scaleVoiceValue(cMap, value)); break;
				case 33:
					handleIndexedToggle(g, 12,	scaleVoiceValue(cMap, value)); break;
				case 111:
					handleIndexedParam(g, 27,	scaleVoiceValue(cMap, value)); break;
				case 112:
					handleIndexedParam(g, 2,	scaleVoiceValue(cMap, value)); break;
				case 113:
					handleIndexedToggle(g, 2,	scaleVoiceValue(cMap, value)); break;
				case 114:
					handleIndexedToggle(g, 5,	scaleVoiceValue(cMap, value)); break;
				case 115:
					handleIndexedParam(g, 17,	scaleVoiceValue(cMap, value)); break;
				case 116:
					handleIndexedParam(g, 18,	scaleVoiceValue(cMap, value)); break;
				case 117:
					handleIndexedParam(g, 19,	scaleVoiceValue(cMap, value)); break;
				case 118:
					handleIndexedToggle(g, 3,	scaleVoiceValue(cMap, value)); break;
				case 119:
					handleIndexedParam(g, 20,	scaleVoiceValue(cMap, value)); break;
				case 120:
					handleIndexedParam(g, 21,	scaleVoiceValue(cMap, value)); break;
				case 121:
					handleIndexedParam(g, 22,	scaleVoiceValue(cMap, value)); break;
				case 122:
					handleIndexedToggle(g, 4,	scaleVoiceValue(cMap, value)); break;
				case 123:
					handleIndexedToggle(g, 6,	scaleVoiceValue(cMap, value)); break;
				case 124:
					handleIndexedParam(g, 23,	scaleVoiceValue(cMap, value)); break;
				case 125:
					handleIndexedParam(g, 24,	scaleVoiceValue(cMap, value)); break;
				case 126:
					handleIndexedParam(g, 25,	scaleVoiceValue(cMap, value)); break;
				case 127:
					handleIndexedParam(g, 26,	scaleVoiceValue(cMap, value)); break;
				case 128:
					handleIndexedToggle(g, 13,	scaleVoiceValue(cMap, value)); break;
				// As on the track side, positions 131 to 141 address part 0 and 151 to 161 address
				// part 1. Position 140 or 160 is parameter 2.
				case 131:
					handleIndexedPartParam(g, 0, 0, scaleVoiceValue(cMap, value)); break;
				case 132:
					handleIndexedPartParam(g, 0, 1, scaleVoiceValue(cMap, value)); break;
				case 133:
					handleIndexedPartParam(g, 0, 3, scaleVoiceValue(cMap, value)); break;
				case 134:
					handleIndexedPartParam(g, 0, 4, scaleVoiceValue(cMap, value)); break;
				case 135:
					handleIndexedPartToggle(g, 0, 0, scaleVoiceValue(cMap, value)); break;
				case 136:
					handleIndexedPartToggle(g, 0, 1, scaleVoiceValue(cMap, value)); break;
				case 137:
					handleIndexedPartToggle(g, 0, 2, scaleVoiceValue(cMap, value)); break;
				case 138:
					handleIndexedPartToggle(g, 0, 3, scaleVoiceValue(cMap, value)); break;
				case 139:
					handleIndexedLayer(g, 0, scaleVoiceValue(cMap, value)); break;
				case 140:
					handleIndexedPartParam(g, 0, 2, scaleVoiceValue(cMap, value)); break;
				case 141:
					handleIndexedPartToggle(g, 0, 4, scaleVoiceValue(cMap, value)); break;
				case 151:
					handleIndexedPartParam(g, 1, 0, scaleVoiceValue(cMap, value)); break;
				case 152:
					handleIndexedPartParam(g, 1, 1, scaleVoiceValue(cMap, value)); break;
				case 153:
					handleIndexedPartParam(g, 1, 3, scaleVoiceValue(cMap, value)); break;
				case 154:
					handleIndexedPartParam(g, 1, 4, scaleVoiceValue(cMap, value)); break;
				case 155:
					handleIndexedPartToggle(g, 1, 0, scaleVoiceValue(cMap, value)); break;
				case 156:
					handleIndexedPartToggle(g, 1, 1, scaleVoiceValue(cMap, value)); break;
				case 157:
					handleIndexedPartToggle(g, 1, 2, scaleVoiceValue(cMap, value)); break;
				case 158:
					handleIndexedPartToggle(g, 1, 3, scaleVoiceValue(cMap, value)); break;
				case 159:
					handleIndexedLayer(g, 1, scaleVoiceValue(cMap, value)); break;
				case 160:
					handleIndexedPartParam(g, 1, 2, scaleVoiceValue(cMap, value)); break;
				case 161:
					handleIndexedPartToggle(g, 1, 4, scaleVoiceValue(cMap, value)); break;
				default:	break;
				}
			}
			
			// global controllers
			if(matchesKey(channel, control)) {
				// This lookup runs at most once, because there is only one global target.
				cMap = GLOBAL_CONTROLS.indexOf(controller);
				switch(cMap) {
				case 0:
					// Positions 1 to 30 cover banks 0, 1 and 2 in blocks of ten. Each block holds
					// parameters 0, 1, 3, 4, layers 0 to 3, a toggle, then parameter 2. For
					// example, position 23 is bank 2, parameter 3.
					handleMixParam(0, scaleGlobalValue(cMap, value)); break;
				case 1:
					handleBankParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 2:
					handleBankParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 3:
					handleBankParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 4:
					handleBankParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 5:
					handleBankLayerParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 6:
					handleBankLayerParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 7:
					handleBankLayerParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 8:
					handleBankLayerParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 9:
					handleBankToggle(0, scaleGlobalValue(cMap, value)); break;
				case 10:
					handleBankParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 11:
					handleBankParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 12:
					handleBankParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 13:
					handleBankParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 14:
					handleBankParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 15:
					handleBankLayerParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 16:
					handleBankLayerParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 17:
					handleBankLayerParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 18:
					handleBankLayerParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 19:
					handleBankToggle(1, scaleGlobalValue(cMap, value)); break;
				case 20:
					handleBankParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 21:
					handleBankParam(2, 0, scaleGlobalValue(cMap, value)); break;
				case 22:
					handleBankParam(2, 1, scaleGlobalValue(cMap, value)); break;
				case 23:
					handleBankParam(2, 3, scaleGlobalValue(cMap, value)); break;
				case 24:
					handleBankParam(2, 4, scaleGlobalValue(cMap, value)); break;
				case 25:
					handleBankLayerParam(2, 0, scaleGlobalValue(cMap, value)); break;
				case 26:
					handleBankLayerParam(2, 1, scaleGlobalValue(cMap, value)); break;
				case 27:
					handleBankLayerParam(2, 2, scaleGlobalValue(cMap, value)); break;
				case 28:
					handleBankLayerParam(2, 3, scaleGlobalValue(cMap, value)); break;
				case 29:
					handleBankToggle(2, scaleGlobalValue(cMap, value)); break;
				case 30:
					handleBankParam(2, 2, scaleGlobalValue(cMap, value)); break;
				case 31:
					// Positions 31 to 50 repeat the same ten-entry pattern for slots 0 and 1.
					handleSlotParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 32:
					handleSlotParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 33:
					handleSlotParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 34:
					handleSlotParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 35:
					handleSlotLayerParam(0, 0, scaleGlobalValue(cMap, value)); break;
				case 36:
					handleSlotLayerParam(0, 1, scaleGlobalValue(cMap, value)); break;
				case 37:
					handleSlotLayerParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 38:
					handleSlotLayerParam(0, 3, scaleGlobalValue(cMap, value)); break;
				case 39:
					handleSlotToggle(0, scaleGlobalValue(cMap, value)); break;
				case 40:
					handleSlotParam(0, 2, scaleGlobalValue(cMap, value)); break;
				case 41:
					handleSlotParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 42:
					handleSlotParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 43:
					handleSlotParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 44:
					handleSlotParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 45:
					handleSlotLayerParam(1, 0, scaleGlobalValue(cMap, value)); break;
				case 46:
					handleSlotLayerParam(1, 1, scaleGlobalValue(cMap, value)); break;
				case 47:
					handleSlotLayerParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 48:
					handleSlotLayerParam(1, 3, scaleGlobalValue(cMap, value)); break;
				case 49:
					handleSlotToggle(1, scaleGlobalValue(cMap, value)); break;
				case 50:
					handleSlotParam(1, 2, scaleGlobalValue(cMap, value)); break;
				case 51:
					// Only a scaled value of exactly 1 counts as on; any other value, including 2,
					// switches it off. The false argument is passed to every such setter here.
					currentHarmony.setLinked(scaleGlobalValue(cMap, value) == 1); break;
				case 52:
					// The oscillator and modulation indices do not follow the list order, so look
					// at each case before reordering.
					handleOscParam(1, scaleGlobalValue(cMap, value)); break;
				case 53:
					handleOscParam(0, scaleGlobalValue(cMap, value)); break;
				case 54:
					handleModParam(0, scaleGlobalValue(cMap, value)); break;
				case 55:
					handleModParam(1, scaleGlobalValue(cMap, value)); break;
				case 56:
					handleModParam(2, scaleGlobalValue(cMap, value)); break;
				case 57:
					handleModParam(5, scaleGlobalValue(cMap, value)); break;
				case 58:
					handleOscParam(2, scaleGlobalValue(cMap, value)); break;
				case 59:
					handleOscParam(3, scaleGlobalValue(cMap, value)); break;
				case 60:
					handleOscParam(4, scaleGlobalValue(cMap, value)); break;
				case 61:
					handleModParam(3, scaleGlobalValue(cMap, value)); break;
				case 62:
					handleOscParam(5, scaleGlobalValue(cMap, value)); break;
				case 63:
					handleOscParam(6, scaleGlobalValue(cMap, value)); break;
				case 64:
					handleOscParam(7, scaleGlobalValue(cMap, value)); break;
				case 65:
					handleModParam(4, scaleGlobalValue(cMap, value)); break;
				case 66:
					handleModParam(6, scaleGlobalValue(cMap, value)); break;
				case 67:
					handleOscParam(8, scaleGlobalValue(cMap, value)); break;
				case 68:
					handleOscParam(9, scaleGlobalValue(cMap, value)); break;
				case 69:
					handleOscParam(10, scaleGlobalValue(cMap, value)); break;
				case 70:
					handleOscParam(11, scaleGlobalValue(cMap, value)); break;
				case 71:
					// Layer 4 of each bank and slot sits here, apart from its blocks at positions
					// 1 to 50.
					handleBankLayerParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 72:
					handleBankLayerParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 73:
					handleBankLayerParam(2, 4, scaleGlobalValue(cMap, value)); break;
				case 74:
					handleSlotLayerParam(0, 4, scaleGlobalValue(cMap, value)); break;
				case 75:
					handleSlotLayerParam(1, 4, scaleGlobalValue(cMap, value)); break;
				case 76:
					handleModParam(7, scaleGlobalValue(cMap, value)); break;
				// Positions 77 to 87 and other gaps in this switch fall to default and are
				// ignored.
				case 88:
					updateRunState(scaleGlobalValue(cMap, value) == 1, false); break;
				case 89:
					updateChainMode(scaleGlobalValue(cMap, value) == 1, false); break;
				case 90:
					// Scrolling ignores the value and moves one step per message, only while
					// sequenceEnabled is set.
					if(sequenceEnabled) scrollRight(); break;
				case 91:
					if(sequenceEnabled) scrollLeft(); break;
				case 98:
					setSoloState(scaleGlobalValue(cMap, value) == 1, false); break;
				case 99:
					setGlobalBool(scaleGlobalValue(cMap, value) == 1, -1); break;
				case 101:
					// The controller value is ignored; every message counts as one tempo
					// measurement.
					measureTempo(); break;
				case 102:
					setGlobalByte(scaleGlobalValue(cMap, value), -1); break;
				case 103:
					setAccentMode(scaleGlobalValue(cMap, value)); break;
				case 104:
					setGlobalByteC(scaleGlobalValue(cMap, value), -1); break;
				case 120:
					setRecordFlag(scaleGlobalValue(cMap, value) == 1); break;
				case 121:
					// The cast drops any fraction from the scaled value, so 2.9 gives 2.
					setHeaderIndex((int)scaleGlobalValue(cMap, value));
					// The refresh conditions here are the opposite of those under position 123:
					// the gate refreshes only when not compact and the mixer only when not bound.
					if(! compactMode) refreshGate();
					if(! bound) refreshMixer();
					break;
				case 122:
					// A scaled value of 1 resets, and any other value ends the change.
					if(scaleGlobalValue(cMap, value) == 1) onReset();
					else onEndChange(); break;
				case 123:
					setOctaveIndex((int)scaleGlobalValue(cMap, value));
					if(compactMode) refreshGate();
					if(bound) refreshMixer();
					break;
				case 124:
					// Latch is enabled before hold. The off branch only disables hold and leaves
					// latch as it was.
					if(scaleGlobalValue(cMap, value) == 1) { enableLatch(); enableHold(); }
					else disableHold();
					break;
				case 125:
					// The controller value is ignored for 125 to 127; each always passes true, so
					// these only switch on.
					setLatch(true); break;
				case 126:
					startLoop(true); break;
				case 127:
					setHoldState(true); break;
				default:	break;
				}
			}
			// Runs after every message that reaches step-mode handling, even when no track, voice
			// or global entry matched.
			startRepeatTimer();
		}
	}

    int  		  lastSlot     = -1;
    private long          firstPulseTime;  // in nanoseconds
    private TickListener cancelTask	= new ResetSelectionCallback(this);
    Ticker        sessionPatch;
    private int   lastIndex = -1;
    private long          lastPollTime;    // in nanoseconds
    boolean syncActive;

    @Override
    public void onPitchBend(MidiPort port, int channel, int upper, int lower) {
        if (isMidiActive() && (stepMode  & 0x01) == 0x01) {
            for (int pg = 0; pg < trackCount; pg++) {
                if (matchesTrackChannel(pg, channel, upper)) {
                    // The 14-bit bend (0..16383, centre 8192) is scaled to the -100..100 of the
                    // pitch wheel before being narrowed to a byte.
                    writeVoiceValue(pg, 41, (byte)ChannelDefaults.clamp((lower - 8192) * 100 / 8191, -100, 100), false, -1);
                    // Outputs are refreshed only when the changed track is the one currently
                    // shown.
                    if (pg == currentVoice) refreshPageOutputs();
                }
            }
            startRepeatTimer();
        }
    }
    @Override
    public void onChannelPressure(MidiPort port, int channel, int thisChannel, int parameter) { }
    @Override
    public void onProgramChange(MidiPort port, int channel, int thisChannel, int parameter) {
        if (isMidiActive() && (latchMode & 0x01) == 0x01) {
            if (matchesChannel(channel, thisChannel)) {
                // Program numbers of maxSteps or higher are ignored.
                if (parameter<maxSteps) selectPattern(parameter, true);
            }
            startRepeatTimer();
        }
    }
    public void addMidiReceiver(AbstractMidiListener midiReceiver) {
        // Triggering is switched off while the receiver set is being changed.
        triggerEnabled = false;
        // A single receiver is stored directly. A second distinct receiver turns the field into a
        // MidiListenerList, and adding the same single receiver again is ignored.
        if (midiListener == null) {
            midiListener=midiReceiver;
        } else if (midiListener instanceof AbstractMidiListener && midiReceiver!=midiListener) {
            MidiListenerList vector=new MidiListenerList();
            vector.add((AbstractMidiListener)midiListener);
            vector.add(midiReceiver);
            midiListener=vector;
        } else if (midiListener instanceof MidiListenerList) {
            ((MidiListenerList)midiListener).add(midiReceiver);
        }
        triggerEnabled = (midiReceiver!=null);
        if (isMidiActive()) {
            resetClockState();
            startRecordingThread();
        }
    }
    public void removeMidiReceiver(AbstractMidiListener midiReceiver) {
        triggerEnabled = false;
        if (midiListener instanceof AbstractMidiListener  && midiReceiver == midiListener) {
            midiListener = null;
        } else if (midiListener instanceof MidiListenerList ) {
            MidiListenerList vector = (MidiListenerList)midiListener ;
            vector.remove(midiReceiver);
            // When only one receiver remains, it is unwrapped from the list and stored directly
            // again.
            if (vector.size() == 1) {
                midiListener = vector.get(0);
                vector.clear();
            }
        }
        // This tests the argument rather than the remaining receivers.
        triggerEnabled = (midiReceiver!=null);
        if (isMidiActive()) {
            resetClockState();
        }
    }
    @Override
    protected void resetMixerDefaults() {
        super.resetMixerDefaults();
        updateSeekBars();
    }
    // Restarts the 4.5 s timeout of the tap tempo measurement
    void startTempoTimer() {
        if (sessionPatch!=null) {
            sessionPatch.reset();
        } else {
            // The ticker is created lazily on the first tap and reused afterwards. Each later tap
            // only resets it.
            sessionPatch = new Ticker(4500, 1, cancelTask);
        }
    }
    // Tap tempo: recomputes the average tempo since the first tap on every fourth tap
    void measureTempo() {
        startTempoTimer();
        // lastSlot of -1 means no tap is in progress, so this tap only records the start time.
        if (lastSlot==-1) {
            firstPulseTime	= System.nanoTime();
            lastSlot 		= 0;
        } else {
            lastSlot++;
            // The tempo is recomputed only after every fourth interval, which smooths out jitter
            // between single taps.
            if (lastSlot%4==0) {
                // Average tap interval in ms over lastSlot intervals since the first tap. For
                // example, four intervals over 2000 ms give 500 ms per tap, which is 120 bpm.
                double _bpm    = 60000.0/((System.nanoTime()-firstPulseTime)*1e-6/(double)(lastSlot));
                // Adding 0.5 before truncating rounds to the nearest tenth. For example, 119.96
                // becomes 120.0.
                float bpmf   = (int)(((float)(_bpm*10.0f))+0.5f)/10.0f; // Round to one decimal place
                if (volumeValue!=0 || pitchValue!=0) {
                    resetMixerDefaults();
                }
                setTempo(bpmf);
                refreshValues();
                markDirty();
            }
        }
    }
    /**
     * The clock window returns to its initial size of 48 pulses, and -1 makes the next clock pulse
     * start a new measurement.
     */
    private void resetClockState() {
        baseNote = 48;
        lastIndex = -1;
        currentHarmony.prepare();
        sendAutomation();
        currentHarmony.finish();
        onRelease();
    }
    public void resetClockCounter() {
        baseNote = 48;
        lastIndex = -1;
    }

    @Override
    public void onSystemRealtime(MidiPort port, int channel, int midiByte) {
        if (isMidiActive() && MidiFilter.matchesDefaultChannel(channel)) {
            switch (midiByte) {
                case 0xfb: // continue
                    if ((patternMode & 0x01) == 0x01) startPlayback(false);
                    startRepeatTimer();
                    break;
                case 0xfc: // stop
                    if ((patternMode & 0x01) == 0x01) {
                        // A stop while running halts playback. A stop while already halted clears
                        // the loop instead.
                        if (running) {
                            updateRunState(false, false);
                            pushDisplayState();
                        } else {
                            setLoop(false);
                        }
                    }
                    startRepeatTimer();
                    break;
                case 0xfa: // start
                    if ((patternMode & 0x01) == 0x01) {
                        // Start plays from the beginning, which differs from continue. When
                        // recording, the start time is updated before playback begins.
                        setLoop(false);
                        if (recordingEnabled) onLatencyChanged();
                        startPlayback(false);
                        if (recordingEnabled) pushDisplayState();
                    }
                    startRepeatTimer();
                    break;
                case 0xf8:
                    if ((trackMode & 0x01) == 0x01 && !tempoLocked) {
                        // Online-sync to MIDI clock pulse
                        if (lastIndex == -1) {
                            lastPollTime = System.nanoTime();
                            lastIndex = 1;
                        } else if (lastIndex == baseNote) {
                            // Average pulse interval in ms over the last baseNote pulses. MIDI
                            // clock runs at 24 pulses per quarter note, so bpm = 60000 / (24 *
                            // interval) = 2500 / interval.
                            double _ives =  (System.nanoTime() - lastPollTime)*1e-6 / (double) baseNote;
                            lastPollTime    = System.nanoTime();
                            double _bpm = 2500.0 / _ives;
                            float bpmf = (int)(((float)(_bpm*10.0f))+0.5f)/10.0f; // Round to one decimal place;
                            lastIndex   = 1;
                            // The measurement window grows with tempo so that each window spans
                            // roughly the same time. For example, 120.0 bpm gives 48 pulses (two
                            // beats) and 60.0 bpm gives 24 pulses.
                            baseNote = (int) (0.4f * bpmf);
                            if (volumeValue!=0 || pitchValue!=0) {  // revert to defaults
                                resetMixerDefaults();
                            }
                            setTempo(bpmf);
                            refreshValues();
                        } else {
                            lastIndex++;
                        }
                    }
            }
        }
    }
    @Override
    public void onRpn(MidiPort port, int channel, int thisChannel, int parameterNumberLsb, int parameterValue) {
    }
    @Override
    public void onNrpn(MidiPort port, int channel, int thisChannel, int parameterNumberLsb, int parameterValue) {
        if (isMidiActive() && (stepMode  & 0x01) == 0x01) {
            if (matchesChannel(channel, thisChannel)) {
                switch (parameterNumberLsb) {
                    case 0x8A: // NRPN 138: tempo
                        // The raw NRPN value carries ten times the tempo. It is clamped to
                        // 200..9990, so the result is 20.0 to 999.0 bpm.
                        setGlobalLevel((float)ChannelDefaults.clamp(parameterValue, 200, 9990)/10.0f, false); // Scale MIDI value by 10 in advance to yield 20.0... 999.0 bpm
                        refreshValues();
                        break;
                }
            }
            startRepeatTimer();
        }
    }
   public TruncatedLabelButton[] patternCells;
   ButtonGridState mainGrid;
   StateButtonPanel[] mainGridButtons;
   LabelledValueControl mainGridRow;
   KeyboardState keyboardPanel;
   public SamplePanel samplePanel;
   ButtonGridState detailGrid;
   StateButtonPanel[] detailGridButtons;
   LabelledValueControl detailGridRow;
   SetInfoPanel arrangerPanel;
   CustomScrollView listScroller;
   KeyboardState drumPads;
   KeyboardState synthPads;
   ValuePanel[] filterRows;
   ValuePanel[] envelopeRows;
   public StepPanelControls patternPanel;
   TriStateIconControl filterPanel;
   MultiLabelControl browserPanel;
   CustomScrollView browserScroller;
   ModeButtonPanel ampEnvelope;
   ViewBackgroundControl[] ampEnvelopeSteps;
   ModeButtonPanel filterEnvelope;
   ViewBackgroundControl[] filterEnvelopeSteps;
   ModeButtonPanel pitchEnvelope;
   ViewBackgroundControl[] pitchEnvelopeSteps;
   ModeButtonPanel modEnvelope;
   ViewBackgroundControl[] modEnvelopeSteps;
   public OscillatorPanel instrumentPanelA;
   TrackStripHolder[] trackStripsA;
   public OscillatorPanel instrumentPanelB;
   TrackStripHolder[] trackStripsB;
   ButtonGridState overviewGrid;
   public KeyboardState activePads;
   public StepPanelControls chainPanel;
   StateButtonPanel[] chainSlots;
   public boolean linkedDisplay;
   public boolean dualSlots;
   SetInfoPanel songPanel;
   CustomScrollView songScroller;
   KeyboardState loopPads;
   KeyboardState slicePads;
   StateButtonPanel[] extraGridButtons;
   LabelledValueControl extraGridRow;
   NamedButtonState[] drumSlots;
   ParameterPanel editorPanel;
   ValuePanel[] settingsValueRows;
   public PanelControls settingsPanel;
   CheckableButtonControl[] settingsRows;
   CustomScrollView settingsScroller;
   MixerStripState mixerPanel;
   public MultiControlPanel bankPanel;
   ToggleSliderControl dhPanel;
   protected boolean leftPanelOpen;
   protected boolean rightPanelOpen;
   boolean layoutDirty;
   boolean themeDirty;
   protected boolean startActionDispatched;
   protected boolean stopActionDispatched;
   public Handler handler;
   public boolean editLocked;
   public int baseValue;
   int pendingIndex;
   public int selectedTrack;
   boolean meterDirty;
   boolean layoutPending;
   int mainGridRows = 3;
   int mainGridColumns = 4;
   int detailGridColumns = 4;
   public boolean showGrid = true;
   public boolean showDetail = false;
   public int selectedCell = -1;
   public int scrollOffset = 0;
   boolean snapEnabled = true;
   boolean dragging = false;
   boolean resizing = false;
   public int editRow = 0;
   public int editColumn = 0;
   public int editLayer = 0;
   boolean rowLocked = false;
   boolean columnLocked = false;
   public boolean noteRepeat = false;
   public int pitchOffset = 0;
   boolean panFlag = false;
   boolean dispatchPending = false;
   public int dualDepth = 0;
   public boolean showNoteNames = false;
   public boolean showVelocity = false;
   public int dataValue = 0;
   public int padViewMode = ModulationPanel.largeScreen ? 2 : 0;
   public int stripViewMode = ModulationPanel.largeScreen ? 2 : 0;
   public int meterViewMode = ModulationPanel.largeScreen ? 2 : 0;
   TickListener meterTask = new MeterTickListener(this);
   TickListener stepTask = new VoiceClearTickListener(this);
   PeriodicThread stepThread = null;
   boolean[] bandMuted = new boolean[3];
   public boolean[] bandSoloed = new boolean[3];
   boolean[] layerMuted = new boolean[2];
   public boolean[] layerSoloed = new boolean[2];
   public int offsetX = 0;
   public int offsetY = 0;
   boolean holdActive = false;
   int holdIndex = -1;
   Runnable refreshTask = new StepPressedRunnable(this);
   Runnable resetTask = new RefreshRunnable(this);
   Ticker releaseTimer = null;
   private TickListener onReleaseTick = new ClearSecondCallback(this);
   Ticker tempoTimer = null;
   private TickListener onTempoTick = new ResetSelectionCallback(this);
   Ticker holdTimer = null;
   private TickListener onHoldTick = new ClearCallback(this);
   Ticker noteOffTimer = null;
   private TickListener onNoteOffTick = new ReleaseIdsCallback(this);
   Handler uiHandler = null;
   private TickListener onCancelTick = new ResetSelectionCallback(this);

   public ModulationPanel() {
      this.setupSlots(6);
   }

   /**
    * Called per audio block with its frame count; pending start or quantum changes are applied
    * before AblLinkManager.tick so that tick already sees them.
    */
   @Override
   public void processLinkTick(int frameCount) {
      if (AblLinkManager.isEngineEnabled()) {
         // A pending Link start is consumed only once the sequencer is running; it also clears
         // quantumChanged, so a quantum change made in the same tick is not pushed to Link.
         if (this.linkStartPending && this.running) {
            this.startPlayback(true);
            this.linkStartPending = false;
            this.quantumChanged = false;
         } else if (this.quantumChanged) {
            AblLinkManager.setQuantum(this.linkQuantum);
            this.quantumChanged = false;
         }

         int statusFlags = AblLinkManager.tick(frameCount);
         // Bit 0x10 of the tick status is tested here as the tempo-changed signal; the new Link
         // tempo is applied with false as the second argument and the shown values are refreshed.
         if ((statusFlags & 0x10) == 16) {
            this.setGlobalLevel(AblLinkManager.getTempo(), false);
            this.refreshValues();
         }

         double phase = AblLinkManager.getPhase();
         // Bit 0x100 is handled as a phase event. A Link step of exactly 0.0 while playing resumes
         // state and clears the selected step (-1); otherwise, while running, playback is
         // re-aligned to the current phase.
         if ((statusFlags & 0x100) == 256) {
            if (AblLinkManager.getStep() == 0.0 && this.playing) {
               this.onStartState(true, true);
               this.setSelectedStep(-1);
               this.updateSelectedRow();
            } else if (this.running) {
               this.seekTo((int) (16.0F * (float) phase / (float) this.linkQuantum));
            }
         }
         // The step cursor moves while playing, and also while start is armed but neither running
         // nor stopping, so it tracks the Link phase before playback begins.
         if (this.playing || this.startArmed && !this.running && !this.stopping) {
            // 16 steps per quantum
            this.setSelectedStep((int) (16.0F * (float) phase / (float) this.linkQuantum));
         }
      } else {
         // With Link disabled the frame count is still passed on, so Link-side timing keeps
         // advancing.
         AblLinkManager.disabledTick(frameCount);
      }
   }

   void loadSavedHarmony() {
      AblLinkManager.setTempo(this.getTempo());
   }

   @Override
   protected void applyBounds(double startStep, double endStep) {
      AblLinkManager.reset(startStep, endStep);
   }

   /**
    * Arming pushes the tempo to Link and marks a start as pending, to be
    * picked up by processLinkTick. Disarming changes nothing here.
    */
   void setArmed(boolean arm) {
      if (arm) {
         this.onPrepared();
         this.linkStartPending = true;
      }
   }

   @Override
   public void onPrepared() {
      AblLinkManager.setTempo((double) this.getTempo());
   }

   /**
    * Activation starts playback and resets mixer defaults only when a pattern or scene change is
    * pending. Deactivation stops playback, clears the playing flag if still set and pushes the
    * display state, then resets the step cursor and row states. Values are refreshed in both
    * cases.
    */
   void setActive2(boolean active) {
      if (active) {
         this.updateRunState(true, false);
         this.updateBindingState();
         if (this.hasPendingStep) {
            this.resetMixerDefaults();
         }
      } else {
         this.updateRunState(false, false);
         if (this.playing) {
            this.playing = false;
            this.pushDisplayState();
         }

         this.resetSelectedStep();
         this.applyRowsActive();
         this.updateBindingState();
      }

      this.refreshValues();
   }

   /**
    * The linked volume controller is created before super.initialize, so it already exists during
    * base initialization. The two polling threads start only when their static switches are on,
    * and the Link listeners are registered last.
    */
   @Override
   public void initialize(AudioStreamer streamer) {
      this.linkController = new LinkedVolumeController(this);
      super.initialize(streamer);
      this.adjustValue(this.baseValue);
      this.selectedTrack = 0;
      this.setActiveTrack(0);
      this.pendingFlag = false;
      this.dualMode = false;
      this.bulkMode = false;
      if (autoReleaseEnabled) {
         this.recomputeTiming();
      }

      if (meterThreadEnabled) {
         this.updateVoiceOffsets();
      }

      this.syncValueView(true, true);
      AblLinkManager.setEnabledListener(new AblLinkListener(this));
      AblLinkManager.setPeersListener(new LinkStateListener(this));
   }

   /**
    * Both poller threads and the note-off thread are stopped before super.onReleased.
    */
   @Override
   public void onReleased() {
      this.recomputeAccent();
      this.recomputeVolume();
      this.resetSelectedStep();
      this.stopNoteOffThread();
      super.onReleased();
   }

   /**
    * Starts the UI poll thread at most once: a second call while one exists does nothing.
    * Synchronized with recomputeAccent so start and stop cannot interleave. Period 55 ms with
    * priority 1, the lowest Java thread priority.
    */
   public synchronized void recomputeTiming() {
      if (this.pollThread == null) {
         PeriodicThread thread = new PeriodicThread(this.onValueChangeA, this.onValueChangeB, 55L);
         thread.setPriority(1);
         this.pollThread = thread;
         thread.start();
      }
   }

   /**
    * Asks the UI poll thread to stop and drops the reference, so a later recomputeTiming can start
    * a fresh one. Calling it with no thread is a no-op.
    */
   public synchronized void recomputeAccent() {
      if (this.pollThread != null) {
         this.pollThread.requestStop();
         this.pollThread = null;
      }
   }

   // Pushes the current audio levels to every visible meter.
   void recomputeSwing() {
      try {
         AudioSourceGroup group = this.currentHarmony;
         HorizontalValueControl host = this.displayHost;
         if (host != null) {
            EnvelopeFollower follower = ((MultiSource) group.master.host3).outputMain;
            host.progressBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            host.progressBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         ToggleSliderControl slider = this.dhPanel;
         if (slider != null) {
            EnvelopeFollower follower = AudioSession.engine.processor;
            slider.meter.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            slider.meter.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MeterStripHolder layerHeader = this.bandHeaders[0];
         if (layerHeader != null) {
            EnvelopeFollower follower = ((VoiceSource) group.layers[layerHeader.sendIndex].part).output;
            layerHeader.levelBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            layerHeader.levelBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MeterStripHolder voiceHeader = this.bandHeaders[1];
         if (voiceHeader != null) {
            EnvelopeFollower follower = ((AudioSourceVoice) group.voices[voiceHeader.sendIndex].part).outputFollower;
            voiceHeader.levelBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            voiceHeader.levelBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MeterStripHolder masterHeader = this.bandHeaders[2];
         if (masterHeader != null) {
            EnvelopeFollower follower = ((MultiSource) group.master.host3).outputSum;
            masterHeader.levelBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
            masterHeader.levelBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
         }

         MixerStripPanel[] layerEntries = this.entryRows[0];
         if (layerEntries != null) {
            int length = layerEntries.length;
            // Entry i reads effect slot i of the layer or voice chosen in that entry, so the row
            // length must not exceed that slot count.
            for (int i = 0; i < length; i++) {
               MixerStripPanel entry = layerEntries[i];
               EfxProvider provider = group.layers[entry.selectedIndex].voices[i].efxHost;
               entry.leftMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.leftMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               entry.rightMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.rightMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         MixerStripPanel[] voiceEntries = this.entryRows[1];
         if (voiceEntries != null) {
            int length = voiceEntries.length;
            for (int i = 0; i < length; i++) {
               MixerStripPanel entry = voiceEntries[i];
               EfxProvider provider = group.voices[entry.selectedIndex].voices[i].efxHost;
               entry.leftMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.leftMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               entry.rightMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               entry.rightMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         ValuePanel[] cells = this.stripRows;
         if (cells != null) {
            // Mode 2 meters the voices, one cell per track, up to 12 cells. Other modes meter
            // layers: mode 1 shows layers 12 to 23, mode 0 layers 0 to 11, and cells past
            // defaultVoiceCount are left unchanged.
            if (this.layoutMode2 == 2) {
               for (int i = 0; i < 12; i++) {
                  if (i < this.trackCount) {
                     ValuePanel cell = cells[i];
                     EnvelopeFollower follower = ((AudioSourceVoice) group.voices[i].part).outputFollower;
                     cell.progressBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
                     cell.progressBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
                  }
               }
            } else {
               for (int i = 0; i < 12; i++) {
                  int layer;
                  if (this.layoutMode2 == 1) {
                     layer = i + 12;
                  } else {
                     layer = i;
                  }
                  if (layer < this.defaultVoiceCount) {
                     ValuePanel cell = cells[i];
                     EnvelopeFollower follower = ((VoiceSource) group.layers[layer].part).output;
                     cell.progressBar.setX((int) (dbTable[(int) (follower.levelLeft * 1000.0F)] + 0.5F));
                     cell.progressBar.setY((int) (dbTable[(int) (follower.levelRight * 1000.0F)] + 0.5F));
                  }
               }
            }
         }

         MixerStripPanel[] stripsA = this.channelStripsA;
         if (stripsA != null) {
            int length = stripsA.length;
            for (int i = 0; i < length; i++) {
               MixerStripPanel strip = stripsA[i];
               EfxProvider provider = group.modulators[i].efxHost;
               strip.leftMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.leftMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               Effect effect = provider.getCurrentProcessor();
               // The effect meter shows levels only while the current processor is locked;
               // otherwise it is held at zero.
               if (effect != null && effect.locked) {
                  strip.bottomMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
                  strip.bottomMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
               } else {
                  strip.bottomMeter.setX(0);
                  strip.bottomMeter.setY(0);
               }
               strip.rightMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.rightMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         MixerStripPanel[] stripsB = this.channelStripsB;
         if (stripsB != null) {
            int length = stripsB.length;
            for (int i = 0; i < length; i++) {
               MixerStripPanel strip = stripsB[i];
               EfxProvider provider = group.extraModulators[i].efxHost;
               strip.leftMeter.setX((int) (dbTable[(int) (provider.dryBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.leftMeter.setY((int) (dbTable[(int) (provider.dryBuffer.levelRight * 1000.0F)] + 0.5F));
               strip.rightMeter.setX((int) (dbTable[(int) (provider.wetBuffer.levelLeft * 1000.0F)] + 0.5F));
               strip.rightMeter.setY((int) (dbTable[(int) (provider.wetBuffer.levelRight * 1000.0F)] + 0.5F));
            }
         }

         TrackStripHolder masterStrip = this.actionBar;
         if (masterStrip != null) {
            MultiSource source = (MultiSource) group.master.host3;
            masterStrip.leftMeter.setX((int) (dbTable[(int) (source.outputAux.levelLeft * 1000.0F)] + 0.5F));
            masterStrip.leftMeter.setY((int) (dbTable[(int) (source.outputAux.levelRight * 1000.0F)] + 0.5F));
            masterStrip.rightMeter.setX((int) (dbTable[(int) (source.outputSum.levelLeft * 1000.0F)] + 0.5F));
            masterStrip.rightMeter.setY((int) (dbTable[(int) (source.outputSum.levelRight * 1000.0F)] + 0.5F));
         }
      } catch (RuntimeException ignored) {
      }
   }

   // Sets every visible meter back to zero.
   void advanceRecordCounter() {
      int index = 0;
      try {
         HorizontalValueControl host = this.displayHost;
         if (host != null) {
            host.progressBar.setX(0);
            host.progressBar.setY(0);
         }

         ToggleSliderControl slider = this.dhPanel;
         if (slider != null) {
            slider.meter.setX(0);
            slider.meter.setY(0);
         }

         MeterStripHolder layerHeader = this.bandHeaders[0];
         if (layerHeader != null) {
            layerHeader.levelBar.setX(0);
            layerHeader.levelBar.setY(0);
         }

         MeterStripHolder voiceHeader = this.bandHeaders[1];
         if (voiceHeader != null) {
            voiceHeader.levelBar.setX(0);
            voiceHeader.levelBar.setY(0);
         }

         MeterStripHolder masterHeader = this.bandHeaders[2];
         if (masterHeader != null) {
            masterHeader.levelBar.setX(0);
            masterHeader.levelBar.setY(0);
         }

         ValuePanel[] cells = this.stripRows;
         if (cells != null) {
            if (this.layoutMode2 == 2) {
               for (int i = 0; i < 12; i++) {
                  if (i < this.trackCount) {
                     ValuePanel cell = cells[i];
                     cell.progressBar.setX(0);
                     cell.progressBar.setY(0);
                  }
               }
            } else {
               for (int i = 0; i < 12; i++) {
                  if ((this.layoutMode2 == 1 ? i + 12 : i) < this.defaultVoiceCount) {
                     ValuePanel cell = cells[i];
                     cell.progressBar.setX(0);
                     cell.progressBar.setY(0);
                  }
               }
            }
         }

         MixerStripPanel[] stripsA = this.channelStripsA;
         if (stripsA != null) {
            for (MixerStripPanel strip : stripsA) {
               strip.leftMeter.setX(0);
               strip.leftMeter.setY(0);
               strip.bottomMeter.setX(0);
               strip.bottomMeter.setY(0);
               strip.rightMeter.setX(0);
               strip.rightMeter.setY(0);
            }
         }

         MixerStripPanel[] stripsB = this.channelStripsB;
         if (stripsB != null) {
            int length = stripsB.length;
            for (; index < length; index++) {
               MixerStripPanel strip = stripsB[index];
               strip.leftMeter.setX(0);
               strip.leftMeter.setY(0);
               strip.rightMeter.setX(0);
               strip.rightMeter.setY(0);
            }
         }

         TrackStripHolder masterStrip = this.actionBar;
         if (masterStrip != null) {
            masterStrip.leftMeter.setX(0);
            masterStrip.leftMeter.setY(0);
            masterStrip.rightMeter.setX(0);
            masterStrip.rightMeter.setY(0);
         }
      } catch (RuntimeException ignored) {
      }
   }

   /**
    * Starts the meter poller at most once, every 17 ms at the lowest priority; synchronized with
    * recomputeVolume, which stops it and allows a restart.
    */
   public synchronized void updateVoiceOffsets() {
      if (this.meterPoller == null) {
         PeriodicThread thread = new PeriodicThread(this.meterTask, 17L);
         thread.setPriority(1);
         this.meterPoller = thread;
         thread.start();
      }
   }

   public synchronized void recomputeVolume() {
      if (this.meterPoller != null) {
         this.meterPoller.requestStop();
         this.meterPoller = null;
      }
   }

   /**
    * Runs when forced, or once per set frameFlag while running. The flag is cleared first, so a
    * flag set during the refresh triggers another pass. Each panel refreshes only if it exists.
    */
   void reapplyAll(boolean force) {
      if (force || this.running && this.frameFlag) {
         this.frameFlag = false;
         if (this.header != null) {
            this.setPanelEnabled(false);
         }

         if (this.arrangerPanel != null) {
            this.updateTransport();
         }

         if (this.settingsPanel != null) {
            this.refreshControls();
         }

         if (this.editorPanel != null) {
            this.updateControls(false);
         }

         if (this.samplePanel != null) {
            this.refreshAllViews();
         }

         if (this.songPanel != null) {
            this.refreshCellStates();
         }

         if (this.keyboardPanel != null) {
            this.refreshStrips();
         }

         if (this.detailGrid != null) {
            this.updateEffects();
         }

         if (this.mainGrid != null) {
            this.updateEffects();
         }

         // Layer, voice and band rows refresh only with the cell views; band row 2 refreshes with
         // the master strip.
         if (this.cellViews != null) {
            this.refreshAllCells();
            if (this.entryRows[0] != null) {
               this.refreshGroupValues(0);
            }

            if (this.entryRows[1] != null) {
               this.refreshGroupValues(1);
            }

            if (this.bandRows[0] != null) {
               this.refreshBand(false, 0);
            }

            if (this.bandRows[1] != null) {
               this.refreshBand(false, 1);
            }
         }

         if (this.channelStripsA != null) {
            this.refreshModRows();
         }

         if (this.filterPanel != null) {
            this.refreshSwitchPanel();
         }

         if (this.instrumentPanelA != null) {
            this.refreshPitchControls();
         }

         if (this.actionBar != null) {
            this.refreshLfoToggles();
            this.refreshLfoPanel();
            if (this.bandRows[2] != null) {
               this.refreshBand(false, 2);
            }
         }

         // Once the UI is ready, the switch mode is updated when neither the chorus block nor the
         // seek bar exists; otherwise only values are refreshed.
         if (this.bound) {
            if (this.chorusBlock == null && this.seekBar == null) {
               this.updateSwitchMode();
            } else {
               this.refreshValues();
            }
         }
      }
   }
	public int lastSelection = 0;
	MixerStripState stripState;
	PaddingButtonGroup buttonGroup;
	protected boolean xyPadMode;
	int rowCount = 4;
	public int paramPage = 0;

	void refreshChorus() {
		if (this.chorusBlock != null)
			try {
				if (this.dualMode) {
					PresetState params = this.sourceGroup.control;
					byte chorusOnA = this.readParamByte(0, params);
					// In edit mode a step value of -128 means the step holds none, so the preset's
					// own parameter 0 is shown instead.
					this.chorusBlock.setIndexB((chorusOnA == -128) ? (int)params.group.getParameter(0) : chorusOnA);
				} else
					this.chorusBlock.setIndexB(this.sourceGroup.getParameter(0));
			} catch (RuntimeException ignored) {}
	}

	// Value stored for the current bank and step; -128 when the step holds none
	byte readParamByte(int index, StepGrid host)
	{
		// The current bank, the bank offset and the group's multiplier and beats together select
		// the step that is read.
		return host.previousByte(index, this.currentBank, this.bankOffset, this.sourceGroup.multiplier, this.sourceGroup.beats);
	}

	short readParamShort(int index, StepGrid host)
	{
		return host.previousShort(index, this.currentBank, this.bankOffset, this.sourceGroup.multiplier, this.sourceGroup.beats);
	}

	// The route after the one the strip shows: none (-1), then groups 1 to 3, then none again
	byte nextRoute(int index, LayeredVoice host)
	{
		byte shown = this.dualMode ? readParamByte(index, host) : Byte.MIN_VALUE;
		if (shown == Byte.MIN_VALUE) shown = host.part.getParameter(index);
		return (byte) (shown >= 2 ? -1 : shown + 1);
	}

	public void setPanelEnabled(boolean enabled)
	{
		try {
			if (this.gridController != null)
				this.gridController.setMainState(enabled);
		} catch (Exception ignored) {}
	}

	void syncLinkedDisplay() {
		if (this.linkedDisplay && (this.gridController != null))
			try {
				PatchedVoice voice = this.getCurrentTrack();
				this.gridController.setTrackInfo(voice.sampleInfo.name, ((VoiceSource)voice.part).currentSource());
			} catch (RuntimeException ignored) {}
	}

	public void refresh() {
		this.refreshPanel(true);
	}

	public void refreshPanel(boolean forceRefresh) {
		if (this.gridController != null) {
			try {
				final PatchedVoice voice = this.getCurrentTrack();
				AudioSource source = voice.part;
				byte stored;
				int value;
				int prev;

				// In edit mode each value comes from the current step and falls back to the
				// voice's live parameter when the step returns -128. Outside edit mode the live
				// parameters are read directly.
				if (this.dualMode) {
					if (!this.linkedDisplay) {
						byte stored1 = this.readParamByte(1, voice);
						prev = this.readParamByte(0, voice);
						VerticalSeekBar primaryOsc = this.gridController.sliderFirst;
						// With dualSlots, parameter 0 drives the main value and parameter 1 the
						// base value. Otherwise the two roles swap.
						if (this.dualSlots) {
							if (prev == -128) prev = source.getParameter(0);
							// Parameter 0 is shown offset by 100. A stored 0 becomes 100 and -100
							// becomes 0.
							primaryOsc.setValue(prev + 100);
							// Parameter 1 is shown doubled, so a stored 25 becomes 50.
							primaryOsc.setBaseValue(((stored1 == -128) ? source.getParameter(1) : stored1) * 2);
						} else {
							primaryOsc.setValue(((stored1 == -128) ? source.getParameter(1) : stored1) * 2);
							if (prev == -128) prev = source.getParameter(0);
							primaryOsc.setBaseValue(prev + 100);
						}
						stored = this.readParamByte(31, voice);
						this.gridController.sliderSecond.setValue((stored == -128 ? source.getParameter(31) : stored) + 100);
						stored = this.readParamByte(5, voice);
						// Parameter 5 is shown offset by 120. A stored -20 becomes 100.
						this.gridController.sliderThird.setValue((stored == -128 ? source.getParameter(5) : stored) + 120);
						// Parameter 32 is shown only when static parameter 12 is 1. Otherwise the
						// slider rests at 120, which is the offset of a zero value.
						if (source.getStaticParameter(12) == 1) {
							stored = this.readParamByte(32, voice);
							this.gridController.sliderFourth.setValue((stored == -128 ? source.getParameter(32) : stored) + 120);
						} else
							this.gridController.sliderFourth.setValue(120);
						stored = this.readParamByte(3, voice);
						this.gridController.sliderSixth.setValue(stored == -128 ? source.getParameter(3) : stored);
						stored = this.readParamByte(4, voice);
						this.gridController.sliderFifth.setValue(stored == -128 ? source.getParameter(4) : stored);
					}

					// Stored in an int, so the -128 check still matches a byte value that widened
					// to int.
					value = this.readParamByte(10, voice);
					this.gridController.setPendingIndex((value == -128) ? source.getParameter(10) : value);

					if (this.xyPadMode) {
						byte crossfadeByte = this.readParamByte(11, voice);
						byte voicePanByte = this.readParamByte(12, voice);
						// The pad takes parameter 12 first and parameter 11 second, the reverse of
						// the slider order below.
						this.gridController.xyPad.positionSecondaryThumbs(voicePanByte == -128 ? source.getParameter(12) : voicePanByte,
								crossfadeByte == -128 ? source.getParameter(11) : crossfadeByte);
					} else {
						stored = this.readParamByte(11, voice);
						this.gridController.sliderLow.setValue((stored == -128) ? source.getParameter(11) : stored);
						stored = this.readParamByte(12, voice);
						this.gridController.sliderHigh.setValue((stored == -128) ? source.getParameter(12) : stored);
					}
					byte crossfadeByte = this.readParamByte(6, voice);
					this.gridController.setPairFlag((crossfadeByte == -128 ? source.getParameter(6) : crossfadeByte) == 1);
					// Page 0 shows parameters 7, 8, 13 and 16. Page 1 shows 28, 29 and 30. Any
					// other page leaves these controls unchanged.
					switch (this.paramPage) {
					case 0:
						stored = this.readParamByte(7, voice);
						this.gridController.setBits(stored == -128 ? source.getParameter(7) : stored);
						byte flags = this.readParamByte(8, voice);
						this.gridController.setModeCode((flags == -128) ? source.getParameter(8) : flags);
						byte crossfadeByte1 = this.readParamByte(13, voice);
						this.gridController.setOutputFlag((crossfadeByte1 == -128 ? source.getParameter(13) : crossfadeByte1) == 1);

						value = this.readParamByte(16, voice);
						this.gridController.sliderEighth.setValue((value == -128) ? source.getParameter(16) : value);
						// Page 0 has no value for the seventh slider, so it is cleared to 0.
						this.gridController.sliderSeventh.setValue(0);
						break;

					case 1:
						stored = this.readParamByte(28, voice);
						this.gridController.setBits(stored == -128 ? source.getParameter(28) : stored);

						value = this.readParamByte(30, voice);
						this.gridController.sliderEighth.setValue((value == -128) ? source.getParameter(30) : value);
						value = this.readParamByte(29, voice);
						this.gridController.sliderSeventh.setValue((value == -128) ? source.getParameter(29) : value);
						break;
					}

					value = this.readParamByte(15, voice);
					// With no stored step value, the voice's pitch bend is shown instead of a
					// parameter.
					this.gridController.setSourceIndex((value == -128) ? (int) voice.pitchBend : value);

					value = this.readParamByte(9, voice);
					this.chorusBlock.setIndexA((value == -128) ? source.getParameter(9) : value);
				} else {
					if (!this.linkedDisplay) {
						VerticalSeekBar primaryOsc = this.gridController.sliderFirst;
						if (this.dualSlots) {
							primaryOsc.setValue(source.getParameter(0) + 100);
							primaryOsc.setBaseValue(source.getParameter(1) * 2);
						} else {
							primaryOsc.setValue(source.getParameter(1) * 2);
							primaryOsc.setBaseValue(source.getParameter(0) + 100);
						}
						this.gridController.sliderSecond.setValue(source.getParameter(31) + 100);
						this.gridController.sliderThird.setValue(source.getParameter(5) + 120);
						this.gridController.sliderSixth.setValue(source.getParameter(3));
						this.gridController.sliderFifth.setValue(source.getParameter(4));

						if (source.getStaticParameter(12) == 1)
							this.gridController.sliderFourth.setValue(source.getParameter(32) + 120);
						else
							this.gridController.sliderFourth.setValue(120);
					}

					this.gridController.setPendingIndex((int) source.getParameter(10));

					if (this.xyPadMode)
						this.gridController.xyPad.positionSecondaryThumbs(source.getParameter(12),
								source.getParameter(11));
					else {
						this.gridController.sliderLow.setValue(source.getParameter(11));
						this.gridController.sliderHigh.setValue(source.getParameter(12));
					}

					this.gridController.setPairFlag(source.getParameter(6) == 1);
					switch (this.paramPage) {
					case 0:
						this.gridController.setModeCode(source.getParameter(8));
						this.gridController.setOutputFlag(source.getParameter(13) == 1);
						this.gridController.setBits(source.getParameter(7));
						this.gridController.sliderEighth.setValue(source.getParameter(16));
						this.gridController.sliderSeventh.setValue(0);
						break;

					case 1:
						this.gridController.setBits(source.getParameter(28));
						this.gridController.sliderEighth.setValue(source.getParameter(30));
						this.gridController.sliderSeventh.setValue(source.getParameter(29));
						break;
					}

					this.gridController.setSourceIndex((int) voice.pitchBend);
					PaddingButtonControls plugin0 = this.chorusBlock;
					plugin0.setIndexA(source.getParameter(9));
				}

				// The static parameters and flags are pushed only on a forced refresh. A plain
				// refresh updates only the step-dependent values.
				if (forceRefresh) {
					switch (this.paramPage) {
					case 1:
						this.gridController.setLevelIndex(source.getStaticParameter(9));
						this.gridController.setSecondaryFlag(source.getStaticParameter(8) == 1);
						this.gridController.setIconCurrent(source.getStaticParameter(10) == 1);
						this.gridController.setEnabledFlag(source.getStaticParameter(11) == 1);
						break;
					}

					this.gridController.setMonitorFlag(voice.enabled);
					this.gridController.setTrackFlag(source.getStaticParameter(0) == 1);
					this.chorusBlock.setCheckedA(source.getStaticParameter(1) == 1);

					this.gridController.setBypassFlag(source.getStaticParameter(7) == 1);
					this.gridController.setLockFlag(source.getStaticParameter(12) == 1);
					if (this.linkedDisplay)
						this.gridController.setTrackInfo(voice.sampleInfo.name, ((VoiceSource)voice.part).currentSource());
				}
			}
			catch (RuntimeException ignored) {}

			// Runs outside the try, so the switch labels update even if the parameter refresh
			// failed partway.
			if (forceRefresh)
				this.updateSwitchMode();
		}
	}

	/**
	 * state sets fine dragging and auto sets snap-on-press for every slider and for the XY pad.
	 * Callers pass bankSelected and bankPending.
	 */
	void setSliderStates(boolean state, boolean auto) {
		if (this.gridController != null)
			try {
				this.gridController.sliderSecond.fineDrag = state;
				this.gridController.sliderFirst.fineDrag = state;
				this.gridController.sliderSixth.fineDrag = state;
				this.gridController.sliderFifth.fineDrag = state;
				this.gridController.sliderThird.fineDrag = state;
				this.gridController.sliderLow.fineDrag = state;
				this.gridController.sliderHigh.fineDrag = state;
				this.gridController.sliderEighth.fineDrag = state;
				this.gridController.sliderSeventh.fineDrag = state;
				this.gridController.xyPad.dragMode = state;

				this.gridController.sliderSecond.snapOnPress = auto;
				this.gridController.sliderFirst.snapOnPress = auto;
				this.gridController.sliderSixth.snapOnPress = auto;
				this.gridController.sliderFifth.snapOnPress = auto;
				this.gridController.sliderThird.snapOnPress = auto;
				this.gridController.sliderLow.snapOnPress = auto;
				this.gridController.sliderHigh.snapOnPress = auto;
				this.gridController.sliderEighth.snapOnPress = auto;
				this.gridController.sliderSeventh.snapOnPress = auto;
				this.gridController.xyPad.holdPosition = auto;
			} catch (RuntimeException ignored) {}
	}

	void updateSwitchMode() {
		if (this.gridController != null)
			try {
				PatchedVoice voice = this.getCurrentTrack();
				// Only modWheel values 0, 1 and 2 pick a label. Other values leave the labels
				// unchanged.
				switch (voice.modWheel) {
				case 0:
					this.gridController.showLabelA(voice.portamento);
					break;

				case 1:
					this.gridController.showLabelB(voice.portamento);
					break;

				case 2:
					this.gridController.showLabelC(voice.portamento);
					break;
				}
			} catch (RuntimeException ignored) {}
	}

	@Override
	public void setEnabled(boolean active) {
		super.setEnabled(active);
		this.pushDisplayState();
	}

	public void setStepsLinked(boolean active) {
		this.localOn = active;
		this.pushDisplayState();
	}

	@Override
	public void setRecordFlag(boolean active) {
		super.setRecordFlag(active);
		this.pushDisplayState();
		// Values are refreshed only when recording turns off.
		if (!active)
			this.refreshValues();
	}

	/**
	 * The display must not be null, because it is dereferenced before any check. Its highlight,
	 * state and tempo are pushed at once.
	 */
	public void setDisplayHost(HorizontalValueControl display) {
		this.displayHost = display;
		this.displayHost.forceHighlighted(this.dirtyFlag);
		this.pushDisplayState();
		this.pushDisplayValue();
	}

	public void detachDisplayHost() {
		if (this.displayHost != null) {
			this.displayHost.setPressed(false);
			this.displayHost = null;
		}
	}

	public void pushDisplayState() {
		if (this.displayHost != null)
			try {
				this.displayHost.altIcons = this.tempoFollowing;

				// Recording takes priority over stopped, and both take priority over the plain
				// running state.
				if (this.recording)
					this.displayHost.startFastAnimator();
				else if (this.paused)
					this.displayHost.startSlowAnimator();
				else
					this.displayHost.setPressed(this.running);

				this.displayHost.setSecondHighlighted(this.localOn);
				this.displayHost.setThirdAltIcons(this.recordArmed);
				this.displayHost.setThirdHighlighted(this.triggerEnabled);
			} catch (RuntimeException ignored) {}
	}

	public void pushDisplayValue() {
		if (this.displayHost != null)
			try {
				this.displayHost.setValueText(this.getTempo());
			} catch (RuntimeException ignored) {}
	}

	void setEditMode(boolean state) {
		// Panels are touched only when the mode actually changes.
		if (state != this.dualMode) {
			this.dualMode = state;
			if (this.effectPanel != null)
				this.effectPanel.setDualMode(state);
			if (this.automationLane != null)
				this.automationLane.setHighlighted(state);
			if (this.arpPanel != null)
				this.arpPanel.setTertiaryChecked(state);
			if (this.arpPanelB != null)
				this.arpPanelB.setTertiaryChecked(state);
			if (this.detailView != null)
				this.detailView.setPowerChecked(state);
		}
		// Entering edit mode always reloads the pattern at the current offset, even if the mode
		// was already on.
		if (state) this.changePattern(this.bankOffset, true);
	}

	/**
	 * Refreshes every panel in a fixed order, starting with the main grid. forceRefresh is passed
	 * on to the calls that take it.
	 */
	void refreshAllPanels(boolean forceRefresh) {
		this.refreshPanel(forceRefresh);
		this.updateControls(forceRefresh);
		this.refreshStrips();
		this.refreshChorus();
		this.updateSliders();
		this.updateVolumeKnob();
		this.pushPan();
		this.refreshPitchControls();
		this.refreshSidePanelValue();
		this.refreshStripStates();
		this.refreshAllBands(forceRefresh);
		this.refreshAll(forceRefresh);
		this.refreshModRowsFromEngine();
		this.updateEditorDisplay();
		this.refreshChannelStates();
		this.refreshLfoPanel();
		this.refreshValues();
	}

	void applyPanelMode(boolean usePanel) {
		this.setEditMode(usePanel);
		// Leaving panel mode clears the selection and rebuilds the voices before refreshing the
		// panels without forcing.
		if (!usePanel) {
			this.resetSelectedStep();
			this.updateVoices();
			this.refreshAllPanels(false);
		}
	}

	void setAutoInit(boolean auto, Context context) {
		this.enabled2 = auto;

		// Uses commit, so the preference is written synchronously before the panels are updated.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("stepEditAutoInit", auto);
		editor.commit();

		try {
			if (this.effectPanel != null)
				this.effectPanel.setAutoInit(this.enabled2);
			if (this.automationLane != null)
				this.automationLane.setIndexActive(this.enabled2);
			if (this.arpPanel != null)
				this.arpPanel.setTertiaryState(this.enabled2);
			if (this.arpPanelB != null)
				this.arpPanelB.setTertiaryState(this.enabled2);
			if (this.detailView != null)
				this.detailView.setBandChecked(this.enabled2);
		} catch (RuntimeException ignored) {}
	}

	/**
	 * Every flag setter receives both flags, so this method and setBankPending always push the
	 * same pair, with only one of them changed.
	 */
	void setBankSelected(boolean active) {
		this.bankSelected = active;
		this.setRowFlags(this.bankSelected, this.bankPending);
		this.setSecondaryFlags(this.bankSelected, this.bankPending);
		this.setSliderStates(this.bankSelected, this.bankPending);
		this.setEditFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags2(this.bankSelected, this.bankPending);
		this.setMainSliderFlags(this.bankSelected, this.bankPending);
		this.setAllFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags(this.bankSelected, this.bankPending);
		this.refreshPageLocks(this.bankSelected, this.bankPending);
		// Bands 0 to 2 and layer rows 0 and 1 are updated one at a time.
		this.setBandFlags(this.bankSelected, this.bankPending, 0);
		this.setBandFlags(this.bankSelected, this.bankPending, 1);
		this.setBandFlags(this.bankSelected, this.bankPending, 2);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 0);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 1);

		if (this.effectPanel != null)
			this.effectPanel.setBankSelected(active);
		if (this.automationLane != null)
			this.automationLane.setMainActive(active);
		if (this.arpPanel != null)
			this.arpPanel.setPrimaryChecked(active);
		if (this.arpPanelB != null)
			this.arpPanelB.setPrimaryChecked(active);
		if (this.detailView != null)
			this.detailView.setFilterOn(active);
	}

	void setBankPending(boolean active) {
		this.bankPending = active;
		this.setRowFlags(this.bankSelected, this.bankPending);
		this.setSecondaryFlags(this.bankSelected, this.bankPending);
		this.setSliderStates(this.bankSelected, this.bankPending);
		this.setEditFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags2(this.bankSelected, this.bankPending);
		this.setMainSliderFlags(this.bankSelected, this.bankPending);
		this.setAllFlags(this.bankSelected, this.bankPending);
		this.setSeekBarFlags(this.bankSelected, this.bankPending);
		this.refreshPageLocks(this.bankSelected, this.bankPending);
		this.setBandFlags(this.bankSelected, this.bankPending, 0);
		this.setBandFlags(this.bankSelected, this.bankPending, 1);
		this.setBandFlags(this.bankSelected, this.bankPending, 2);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 0);
		this.setLayerRowFlags(this.bankSelected, this.bankPending, 1);

		if (this.effectPanel != null)
			this.effectPanel.setActive(active);
		if (this.automationLane != null)
			this.automationLane.setMainChecked(active);
		if (this.arpPanel != null)
			this.arpPanel.setOnState(active);
		if (this.arpPanelB != null)
			this.arpPanelB.setOnState(active);
		if (this.detailView != null)
			this.detailView.setFilterChecked(active);
	}

	void pushHardwareState() {
		try {
			AudioSourceGroup engine = this.getCurrentPattern();
			if (this.header != null)
				this.header.updateIcon(engine.linked);
			if (this.buttonGroup != null)
				this.buttonGroup.updateIcon(engine.linked);
			if (this.arpBlock != null)
				this.arpBlock.setEnabled(engine.linked);
			if (this.lfoBlockC != null)
				this.lfoBlockC.updateIcon(engine.linked);
			if (this.headerViews != null)
				this.headerViews.updateIcon(engine.linked);
			if (this.controlPanel != null)
				this.controlPanel.updateIcon(engine.linked);
			if (this.drumPanel != null)
				this.drumPanel.updateIcon(engine.linked);
		} catch (RuntimeException ignored) {}
	}

	void setLinkState(boolean active) {
		// The group's linked state is set every time. The reload and panel updates run only when
		// the value actually changed.
		boolean old = this.sourceGroup.linked;
		this.sourceGroup.setLinked(active);
		if (active != old) {
			this.reloadAll();
			if (this.arpPanel != null)
				updateMasterPanel();
			if (this.arpPanelB != null)
				updateMasterPanel();
			if (this.automationLane != null)
				this.automationLane.setMainChecked(this.sourceGroup.linked);
			this.pushHardwareState();
			this.queueBlink(this.activeHarmonyIndex);
		}
	}

	void toggleStepMode() {
		this.dirty = !this.dirty;
		this.refreshKeyPads();
		this.refreshPadsFull();
		this.refreshAllStrips();
		if (this.arpPanel != null) {
			this.updateMasterPanel();
			this.arpPanel.updateSecondaryIcon(this.dirty);
		}
		if (this.arpPanelB != null) {
			updateMasterPanel();
			this.arpPanelB.updateSecondaryIcon(this.dirty);
		}
		if (this.automationLane != null) {
			this.automationLane.setMainChecked(this.sourceGroup.linked);
			this.automationLane.setCheckToggleIcon(this.dirty);
		}
	}

	void stopPlayback() {
		try {
			if (this.editorView != null)
				this.editorView.reset();
			if (this.clipStart != null)
				this.clipStart.reset();
			if (this.clipEnd != null)
				this.clipEnd.reset();
		} catch (RuntimeException ignored) {}
	}

	void stopAuxiliary() {
		try {
			if (this.auxStartA != null)
				this.auxStartA.reset();
			if (this.auxStartB != null)
				this.auxStartB.reset();
		} catch (RuntimeException ignored) {}
	}

	void nextStep() {
		// Advances one step and wraps past the last step to 0. With length 16, offset 15 goes to
		// 0.
		int j = this.bankOffset + 1;
		this.setPattern(j > this.getPatternLength() - 1 ? (j - this.getPatternLength()) : j);
	}

	void previousStep() {
		// Steps back one and wraps 0 to length - 1. With length 16, offset 0 goes to 15.
		int j = this.bankOffset - 1;
		this.setPattern(j < 0 ? (j + this.getPatternLength()) : j);
	}

	/**
	 * Wires the listeners for each strip and for the control panel, then takes over the panel as
	 * arpPanel.
	 */
	public void bindPanels(MixerStripPanel[] containers, StepPanelControls panel) {
		int rv = containers.length;
		for (int i = 0; i < rv; i++) {
			final MixerStripPanel sp = containers[i];
			sp.toggleButton.setOnCheckedChangeListener(new SettingStateCheckListener(this, sp));
			sp.toggleButton.setOnClickListener(new SettingYCheckListener(this, i, sp));

			final XyPad xy = sp.xyPad;
			xy.setPadSize(100, 100);
			xy.setListener(new EffectXyPadListener(this, i, xy));

			final VerticalSeekBar sl = sp.leftSlider;
			sl.onProgressSet(100);
			sl.setListener(new SliderChangeNoteName(this, i, sl));
			sp.leftLabel.setOnClickListener(new ClickSliderNoteName(this, sl, i));
			sp.leftLabel.setOnLongClickListener(new IndexLongClickListener(this, sl, i));

			final VerticalSeekBar sr = sp.rightSlider;
			sr.onProgressSet(100);
			sr.setListener(new EnvelopeSeekListener(this, i, sr));
			sp.rightLabel.setOnClickListener(new LabelClickListener(this, sr, i));
			sp.rightLabel.setOnLongClickListener(new SliderInfoLongListener(this, sr, i));

			sp.loopButton.setOnCheckedChangeListener(new ToggleFlagListener(this, sp));
			sp.loopButton.setOnClickListener(new IndexedToggleClickListener2(this, i));
			sp.muteButton.setOnCheckedChangeListener(new FlagCheckListener3(this, sp));
			sp.muteButton.setOnClickListener(new ChannelEnableClickListener(this, i));
			sp.soloButton.setOnCheckedChangeListener(new HighlightCheckListener(this, sp));
			sp.soloButton.setOnClickListener(new IndexedToggleClickListener(this, i));
			sp.lockButton.setOnClickListener(new SendToggleClickListener(this, i, sp));
			sp.lockButton.setOnLongClickListener(new InvertToggleLongClick(this, i, sp));

			sp.modeButton.setOnClickListener(new ResetClick(this, i, sp, sl, sr, xy));
			sp.rightButton.setOnClickListener(new ChannelSelectClickListener(this, i, sp, sl, sr, xy));

			sp.trackButton.setOnCheckedChangeListener(new TrackCheckListener(this, sp));
			sp.trackButton.setOnClickListener(new ChannelButtonListener(this, i));

			// The flags arrays have 3 entries, so more than three containers would throw here.
			sp.setModeIndex(this.flagsB[i] ? 1 : 0);
			sp.setToggleChecked(this.flagsA[i]);
			sp.setSecondaryChecked(this.flagsA[i]);
		}

		// The strips are stored only after all of them are wired, and the mod rows then refresh
		// from them.
		this.channelStripsA = containers;
		this.refreshModRowsFromEngine();
		this.refreshModRows();

		panel.levelButton.setOnClickListener(new ResetClickListener2(this));
		panel.primaryToggle.setOnCheckedChangeListener(new ChannelCheckListener2(this, panel));
		panel.primaryToggle.setOnClickListener(new CheckClickListener2(this));
		panel.primaryToggle.setOnLongClickListener(new StickyModeLongClickListener(this));
		panel.tertiaryToggle.setOnCheckedChangeListener(new SettingRefreshCheckListener(this, panel));
		panel.tertiaryToggle.setOnClickListener(new AutoClickListener(this));
		panel.tertiaryToggle.setOnLongClickListener(new AutoInitLongClickListener(this));
		panel.leftButton.setOnClickListener(new PrimaryClickListener(this));
		panel.leftButton.setOnLongClickListener(new SecondaryLongClickListener(this));
		panel.rightButton.setOnClickListener(new SecondaryClickListener(this));
		panel.rightButton.setOnLongClickListener(new TertiaryLongClickListener(this));
		panel.iconTextButton.setOnClickListener(new RefreshClickListener(this));
		panel.iconTextButton.setOnLongClickListener(new ConfigLongClickListener(this));
		panel.secondaryToggle.setOnCheckedChangeListener(new SettingFlagCheckListener(this, panel));
		panel.secondaryToggle.setOnClickListener(new GlobalBoolClickListener(this));
		panel.secondaryToggle.setOnLongClickListener(new MultiMuteLongClickListener(this));
		panel.auxButton.setOnClickListener(new ModeCycleClickListener(this, panel));
		panel.pageToggle.setOnCheckedChangeListener(new SettingRFlagCheckListener(this, panel));
		panel.pageToggle.setOnClickListener(new MonoLockClickListener(this));
		panel.updateSecondaryIcon(this.dirty);
		panel.setTertiaryChecked(this.dualMode);
		panel.setTertiaryState(this.enabled2);
		panel.setPrimaryChecked(this.bankSelected);
		panel.setOnState(this.bankPending);
		this.setRowFlags(this.bankSelected, this.bankPending);
		panel.setEnabledFlag(this.dualMode);
		panel.setTime(this.bankOffset, this.currentBank);
		panel.setPageChecked(this.soloed);

		// The panel is assigned only after its listeners and state are set, because
		// updateMasterPanel and updateEditorDisplay read arpPanel.
		this.arpPanel = panel;
		this.updateMasterPanel();
		this.updateEditorDisplay();
	}

	public void updateEditorDisplay() {
		if (this.arpPanel != null)
			try {
				if (this.dualMode) {
					PresetState params = this.sourceGroup.control;
					byte stored = this.readParamByte(0, params);
					this.arpPanel.setLevel((stored == -128) ? (int)params.group.getParameter(0) : stored);
				} else {
					this.arpPanel.setLevel(this.sourceGroup.getParameter(0));
				}
			} catch (RuntimeException ignored) {}
	}

	/**
	 * A multiplier of 2 acts on voices and any other value acts on layers. In link-edit mode,
	 * dirty, the button toggles the link flag instead of its normal action.
	 */
	void handleStepButton(int moveIndex, int buttonIndex, int beatsMultiplier) {
		if (beatsMultiplier == 2) {
			if (this.dirty) {
				boolean flag = !this.sourceGroup.linkFlagsVoice[moveIndex];
				this.sourceGroup.linkFlagsVoice[moveIndex] = flag;
				// The mute state is mirrored only while the group is linked.
				if (this.sourceGroup.linked) {
					this.sourceGroup.voices[moveIndex].muted = flag;
					this.queueBlink(this.activeHarmonyIndex);
				}
				this.markDirty();
			} else {
				switch (buttonIndex) {
				case 2:
					this.toggleVoiceMute(moveIndex, 92);
					break;

				case 3:
					this.toggleVoiceOption(moveIndex, 91);
					break;

				case 4:
					// Writes 60 and 127 as a combined value for the voice.
					this.writeCombinedValue(moveIndex, (byte) 60, (byte) 127, true);
					break;
				}
			}
		} else if (this.dirty) {
			boolean flag = !this.sourceGroup.linkFlagsLayer[moveIndex];
			this.sourceGroup.linkFlagsLayer[moveIndex] = flag;
			if (this.sourceGroup.linked) {
				this.sourceGroup.layers[moveIndex].muted = flag;
				this.queueBlink(this.activeHarmonyIndex);
			}
			this.markDirty();
		} else {
			switch (buttonIndex) {
			case 2:
				this.toggleBankMute(moveIndex, 29);
				break;

			case 3:
				this.toggleBankOption(moveIndex, 28);
				break;

			case 4:
				this.setPartFlag(moveIndex, true);
				break;

			default:
				break;
			}
		}
		// Button 4 outside link-edit mode already applied its own change, so it skips
		// re-initialising the layer.
		if (this.dirty || buttonIndex != 4) {
			if (beatsMultiplier == 2) this.initLayerB(moveIndex);
			else this.initLayerA(moveIndex);
		}
	}

	public Handler mHandler;

	/**
	 * Clears the part selection and, if the panel is bound, also ends any pending MIDI learn and
	 * redraws. Runtime exceptions from the views are swallowed so a reset never fails.
	 */
	public void reset(boolean resetMode)
	{
		selectedIndex = -1;
		final ParameterPanel ep = controls;
		if (ep == null) return;
		try
		{
			if (mHandler != null)
			{
				mHandler.sendEmptyMessage(0);
			}
			ep.samplePanel.showEmpty();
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
	void showClearDialog(int envIndex, NoteGridPart group, Context context)
	{
		if (!group.isSlotUsed(envIndex)) return;

		Resources res = context.getResources();

		new MessageDialogBuilder(context)
	    	.setTitle(res.getString(ResourceIds.confirmTitle))
		    .setMessage(res.getString(ResourceIds.confirmMessage))
	    	.setPositiveButton(res.getString(ResourceIds.positiveLabel), new DialogConfirmListener(this, group, envIndex))
	    	.setNegativeButton(res.getString(ResourceIds.negativeLabel), new NoOpDialogListener(this))
		    .show();
	}

	/**
	 * Wires the main and secondary sliders plus two mixer sliders. Vertical sliders get range 100,
	 * horizontal ones range 126.
	 */
	private void bindMainControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.lfoRateSlider;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new VerticalByteListener(this, seekBar));
		panel.oscPanelA.titleText.setOnClickListener(new SliderTapShowListener(this, seekBar));
		panel.oscPanelA.titleText.setOnLongClickListener(new SliderLongZeroListener(this, seekBar));

		panel.oscPanelA.primaryButton.setOnClickListener(new ModeCycleListener(this, panel));
		panel.oscPanelA.checkToggle
				.setOnCheckedChangeListener(new FlagCheckListener2(this, panel));
		panel.oscPanelA.checkToggle.setOnClickListener(new ModeCheckClickListener(this));

		panel.oscPanelA.secondaryButton.setOnClickListener(new QuantizeClickListener(this, panel));

		VerticalSeekBar seekBar2 = panel.lfoDepthSlider;
		seekBar2.setRange(100);
		seekBar2.setOnChangeListener(new VerticalValueListener(this, seekBar2));
		panel.oscPanelB.titleText.setOnClickListener(new SliderTapShowValueListener(this, seekBar2));
		panel.oscPanelB.titleText.setOnLongClickListener(new SliderLongClearListener(this, seekBar2));

		panel.oscPanelB.primaryButton.setOnClickListener(new ModeCycleSecondListener(this, panel));
		panel.oscPanelB.checkToggle
				.setOnCheckedChangeListener(new SecondFlagCheckListener(this, panel));
		panel.oscPanelB.checkToggle.setOnClickListener(new ToggleFlagClickListener(this, panel));
		panel.oscPanelB.secondaryButton.setOnClickListener(new SendParam31ClickListener(this, panel));

		HorizontalSeekBar mixerSeekBarA = panel.scrollSliderA;
		mixerSeekBarA.setRange(126);
		mixerSeekBarA.setOnValueChangedListener(new Param28SeekListener(this, mixerSeekBarA));
		panel.oscPanelB.readoutB.setOnClickListener(new Param28ResetClickListener(this, mixerSeekBarA));
		panel.oscPanelB.readoutB.setOnLongClickListener(new Param28LongClickListener(this, mixerSeekBarA));

		HorizontalSeekBar mixerSeekBarB = panel.scrollSliderB;
		mixerSeekBarB.setRange(126);
		mixerSeekBarB.setOnValueChangedListener(new Param29SeekListener(this, mixerSeekBarB));
		panel.oscPanelB.readoutC.setOnClickListener(new Param29ResetClickListener(this, mixerSeekBarB));
		panel.oscPanelB.readoutC.setOnLongClickListener(new Param29LongClickListener(this, mixerSeekBarB));
		panel.oscPanelB.tertiaryButton.setOnClickListener(new SendParam32ClickListener(this, panel));
	}

	/**
	 * True when the cursor sits one past the last item, the position for appending. Needs a
	 * selected part, because -1 would throw on the array access.
	 */
	public boolean isAppendPosition()
	{
		return itemIndex == getCurrentVoice().slotPools[selectedIndex].size;
	}

	/**
	 * An item is selected only when a part is selected and the cursor is not at the append slot.
	 * itemIndex == itemCount counts as no item.
	 */
	public boolean hasSelectedItem()
	{
		NoteGridPart pat = getCurrentVoice();
		if (selectedIndex == -1)
			return false;
		else
			return (itemIndex != pat.slotPools[selectedIndex].size);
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
		if (wasNoteActive) ep.samplePanel.refreshInfo();
		switch (editMode)
		{
		// Modes 4 to 6 (root, low and high note) are the ones that turned the indicator on for
		// learning.
		case 4:
		case 5:
		case 6:
			ep.samplePanel.setChecked(false);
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
			ep.samplePanel.setChecked(true);
			ep.samplePanel.showKeyPrompt(mode);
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
		NoteGridPart pat = getCurrentVoice();
		VoiceParameters envParam = ((PatternTrack[]) (pat.slotPools[selectedIndex].items))[itemIndex].state;

		switch (activeEdit)
		{
		case 4:
			envParam.setDecay(data1);
			break;

		case 5:
			envParam.lowKey = data1;
			// Keeps lowNote <= highNote. For example, learning low 70 while high is 60 lifts high
			// to 70.
			if (data1 > envParam.highKey) envParam.highKey = data1;
			break;

		case 6:
			envParam.highKey = data1;
			// The mirror rule: learning a high note below the low note pulls the low note down to
			// match.
			if (data1 < envParam.lowKey) envParam.lowKey = data1;
			break;
		}

		activeEdit = -1;

		markChanged();
		updateItemDisplay();
		final ParameterPanel ep = controls;
		if (ep != null)
			ep.samplePanel.setChecked(false);
	}

	/**
	 * Resets one field of the selected item to its default. Level, tune and pan go to 0, the
	 * velocity floor goes to 1 and the ceiling to 127. Other modes only mark the item changed.
	 */
	public void resetParameter(int mode)
	{
		if (hasSelectedItem())
		{
			NoteGridPart pat = getCurrentVoice();
			VoiceParameters envParam = ((PatternTrack[]) (pat.slotPools[selectedIndex].items))[itemIndex].state;

			switch (mode)
			{
			case 1:
				envParam.setVolume((byte) 0);
				break;

			case 2:
				envParam.setAttack((byte) 0);
				break;

			case 3:
				envParam.setBalance((byte) 0);
				break;

			case 7:
				envParam.mode = 1;
				break;
			case 8:
				envParam.maxVelocity = 127;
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
		switch (envParam.loopCount)
		{
		case 1:
			switch (envParam.startOffset)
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
			switch (envParam.startOffset)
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
				NoteGridPart pat = getCurrentVoice();
				int realItemCount = pat.slotPools[selectedIndex].size;
				for (int i = 0; i < realItemCount; i++)
				{
					VoiceParameters mp = ((PatternTrack[]) (pat.slotPools[selectedIndex].items))[i].state;
					mp.loopCount = selectSource;
					mp.startOffset = fixedType;
				}
			}
			else
			{
				envParam.loopCount = selectSource;
				envParam.startOffset = fixedType;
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
		NoteGridPart pat = getCurrentVoice();
		if (editMode == 0)
		{
			int realItemCount = pat.slotPools[selectedIndex].size;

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
			VoiceParameters envParam = ((PatternTrack[]) (pat.slotPools[selectedIndex].items))[itemIndex].state;
			switch (editMode)
			{
			case 1:
				if (advance)
				{
					// Fine steps of 2 below zero. For example, level -3 advances to -1.
					int step = fineStep ? (envParam.volume < 0 ? 2 : 1) : 10;
					envParam.setVolume((byte) (Math.min(envParam.volume + step, 100)));
				}
				else
				{
					// Stepping down from 0 or below also uses 2. For example, 0 goes to -2. The
					// range is clamped to -100..100.
					int step = fineStep ? (envParam.volume <= 0 ? 2 : 1) : 10;
					envParam.setVolume((byte) (Math.max(envParam.volume - step, -100)));
				}
				break;
			case 2:
				if (advance)
				{
					int step = fineStep ? 1 : 10;
					envParam.setAttack((byte) (Math.min(envParam.attack + step, 50)));
				}
				else
				{
					int step = fineStep ? 1 : 10;
					envParam.setAttack((byte) (Math.max(envParam.attack - step, -50)));
				}
				break;

			case 3:
				if (advance)
				{
					int step = fineStep ? 1 : 10;
					envParam.setBalance((byte) (Math.min(envParam.balance + step, 100)));
				}
				else
				{
					int step = fineStep ? 1 : 10;
					envParam.setBalance((byte) (Math.max(envParam.balance - step, -100)));
				}
				break;

			case 4:
				if (advance)
				{
					// Coarse note steps are 12, one octave. Root note stays within MIDI 0..127.
					int step = fineStep ? 1 : 12;
					envParam.setDecay((byte) (Math.min(envParam.decay + step, 127)));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.setDecay((byte) (Math.max(envParam.decay - step, 0)));
				}
				break;

			case 5:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					// The low note never passes the high note, and the high note never drops below
					// the low note.
					envParam.lowKey = (byte) (Math.min(envParam.lowKey + step, envParam.highKey));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.lowKey = (byte) (Math.max(envParam.lowKey - step, 0));
				}
				break;
			case 6:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					envParam.highKey = (byte) (Math.min(envParam.highKey + step, 127));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.highKey = (byte) (Math.max(envParam.highKey - step, envParam.lowKey));
				}
				break;

			case 7:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					// The velocity window keeps 1 <= low <= high <= 127.
					envParam.mode = (byte) (Math.min(envParam.mode + step, envParam.maxVelocity));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.mode = (byte) (Math.max(envParam.mode - step, 1));
				}
				break;

			case 8:
				if (advance)
				{
					int step = fineStep ? 1 : 12;
					envParam.maxVelocity = (byte) (Math.min(envParam.maxVelocity + step, 127));
				}
				else
				{
					int step = fineStep ? 1 : 12;
					envParam.maxVelocity = (byte) (Math.max(envParam.maxVelocity - step, envParam.mode));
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
					float fineStep2 = envParam.getSampleRatio();
					float coarseStep2 = 10 * fineStep2;
					if (advance)
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newStart = Math.min(envParam.startPos + stepValue, envParam.endPos - coarseStep2);
						envParam.startPos = newStart;
					}
					else
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newStart = Math.max(envParam.startPos - stepValue, 0);
						envParam.startPos = newStart;
					}
				}
				break;
			case 11:
				{
					float fineStep2 = envParam.getSampleRatio();
					float coarseStep2 = 10 * fineStep2;
					if (advance)
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						// The end is capped at the last frame index, frameCount - 1.
						float newEnd = Math.min(envParam.endPos + stepValue, envParam.sampleRef.frameCount - 1);
						envParam.endPos = newEnd;
					}
					else
					{
						float stepValue = fineStep ? fineStep2 : coarseStep2;
						float newEnd = Math.max(envParam.endPos - stepValue, envParam.startPos + coarseStep2);
						envParam.endPos = newEnd;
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
			ep.samplePanel.setChecked(pageFlag);
		}
		else
		{
			ep.samplePanel.setChecked(false);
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
			ep.samplePanel.setChecked(pageFlag);
		}
		else
		{
			ep.samplePanel.setChecked(false);
		}
	}

	private void bindPageButtons(ParameterPanel panel)
	{
		panel.samplePanel.button1.setOnClickListener(new PanelCloseClickListener(this));

		panel.samplePanel.button7.setOnClickListener(new TabSelect0ClickListener(this));
		panel.samplePanel.button4.setOnClickListener(new TabSelect1ClickListener(this));
		panel.samplePanel.button5.setOnClickListener(new TabSelect2ClickListener(this));
		panel.samplePanel.button6.setOnClickListener(new TabSelect3ClickListener(this));
		panel.samplePanel.button10.setOnClickListener(new TabSelect4ClickListener(this));
		panel.samplePanel.button11.setOnClickListener(new TabSelect5ClickListener(this));
		panel.samplePanel.button12.setOnClickListener(new TabSelect6ClickListener(this));
		panel.samplePanel.button13.setOnClickListener(new TabSelect7ClickListener(this));
		panel.samplePanel.button14.setOnClickListener(new TabSelect8ClickListener(this));
		panel.samplePanel.button15.setOnClickListener(new TabSelect9ClickListener(this));
		panel.samplePanel.button16.setOnClickListener(new TabSelect10ClickListener(this));
		panel.samplePanel.button17.setOnClickListener(new TabSelect11ClickListener(this));

		panel.samplePanel.button2.setOnClickListener(new PanelStateOffClickListener(this));
		panel.samplePanel.button3.setOnClickListener(new PanelStateMixedClickListener(this));
		panel.samplePanel.button8.setOnClickListener(new PanelStateBothClickListener(this));
		panel.samplePanel.button9.setOnClickListener(new PanelStateOnClickListener(this));
	}

	private void bindEnvelopeControls(ParameterPanel panel)
	{
		VerticalSeekBar seekBar = panel.attackSlider;
		seekBar.setRange(100);
		seekBar.setOnChangeListener(new VerticalParamSeekListener(
				this, seekBar));
		panel.secondaryPanel.valueTextA.setOnClickListener(
				new VerticalParamResetClickListener(this, seekBar));
		panel.secondaryPanel.valueTextA.setOnLongClickListener(
				new VerticalParamLongClickListener(this, seekBar));

		VerticalSeekBar seekBar2 = panel.decaySlider;
		seekBar2.setRange(100);
		seekBar2
			.setOnChangeListener(new VerticalParam2SeekListener(this, seekBar2));
		panel.secondaryPanel.valueTextB.setOnClickListener(new VerticalParam2ResetClickListener(this, seekBar2));
		panel.secondaryPanel.valueTextB.setOnLongClickListener(new VerticalParam2LongClickListener(this, seekBar2));

		VerticalSeekBar seekBar3 = panel.phaseSlider;
		seekBar3.setRange(100);
		seekBar3.setOnChangeListener(new VerticalParam3SeekListener(this, seekBar3));
		panel.secondaryPanel.valueTextC.setOnClickListener(new VerticalParam3ResetClickListener(this, seekBar3));
		panel.secondaryPanel.valueTextC.setOnLongClickListener(new VerticalParam3LongClickListener(this, seekBar3));
		panel.secondaryPanel.waveButton.setOnClickListener(new Group3ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.secondaryPanel.filterButton.setOnClickListener(new Group4ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.secondaryPanel.gateButton.setOnClickListener(new Group5ClickListener(this, panel, seekBar, seekBar2, seekBar3));
		panel.secondaryPanel.modeToggle.setOnCheckedChangeListener(new FlagCheckedChangeListener(this, panel));
		panel.secondaryPanel.modeToggle.setOnClickListener(new ToggleModeClickListener(this));
		panel.secondaryPanel.shapeButton.setOnClickListener(new SendValueMClickListener(this, panel));
		panel.secondaryPanel.routeButton.setOnClickListener(new SendValueNClickListener(this, panel));
	}

	public void setHeaderView(MultiStateButton view)
	{
		view.button.setOnLongClickListener(new MultiMuteLongClickListener4(this));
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
			v.label.setOnClickListener(new HandlerClickListener(this, j, envelopeHandler));
			v.label.setOnLongClickListener(new HandlerLongClickListener(this, j, handler, envelopeHandler));
			v.button.setOnClickListener(new ButtonRunClickListener(this, v));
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
			AudioSourceGroup[] resourceGroup = harmonyBank;
			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					TruncatedLabelButton v = envelopeArrayB[j];
					AudioSourceGroup env = resourceGroup[j];
					v.setFullText(env.name); v.setHighlighted(j == currentPatternIndex);
					v.updateModes(false, false, env.countPlayableLayers() > 0);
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
			AudioSourceGroup[] resourceGroup = harmonyBank;
			if (slotNumber >= 0 && slotNumber < 12
					&& slotNumber < patternCount)
			{
				TruncatedLabelButton v = envelopeArrayB[slotNumber];
				AudioSourceGroup env = resourceGroup[slotNumber];
				v.setFullText(env.name); v.setHighlighted(slotNumber == currentPatternIndex);
				v.updateModes(false, false, env.countPlayableLayers() > 0);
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
			AudioSourceGroup[] group = harmonyBank;
			for (int j = 0; j < 12; j++)
			{
				if (j < patternCount)
				{
					envelopeArrayB[j].updateModes(false, false,
						group[j].countPlayableLayers() > 0);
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
					final AudioSourceGroup env = harmonyBank[j];
					slots[j].setEnabledFlag(env.hasEnabledSource());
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
				headerViews.showActive(getCurrentPattern().linked);
				break;
			case 1:
				headerViews.showInactive(getCurrentPattern().linked);
				break;
			case 2:
				headerViews.showDefault();
				break;
			case 3:
				headerViews.showAlternate();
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
				NoteGridPart pat = getCurrentVoice();
				byte data = getLocalParam(3, pat);
				// -128 means no live value, so the stored setting is shown
				int paramValue = (data == -128) ? (int) (pat.part.getParameter(3)) : (int) data;
				view.setSelectionChecked(paramValue, pat.part.getStaticParameter(0) == 1);
			}
			else
			{
				NoteGridPart pat = getCurrentVoice();
				view.setSelectionChecked(pat.part.getParameter(3), pat.part.getStaticParameter(0) == 1);
			}
		} catch (RuntimeException ignored)
		{
		}
	}

	void setAllFlags(boolean zeroEnabled, boolean scrollingActive)
	{
		if(controls!=null)
		{
			try
			{
				controls.bandSlider.fineDrag=zeroEnabled;

				controls.shapeSlider.fineDrag=zeroEnabled;
				controls.phaseSlider.fineDrag=zeroEnabled;

				controls.decaySlider.fineDrag=zeroEnabled;
				controls.attackSlider.fineDrag=zeroEnabled;

				controls.lfoRateSlider.fineDrag=zeroEnabled;
				controls.lfoDepthSlider.fineDrag=zeroEnabled;

				controls.scrollSliderA.fineDrag=zeroEnabled;
				controls.scrollSliderB.fineDrag=zeroEnabled;

				controls.modSlider.fineDrag=zeroEnabled;
				controls.scrollSliderC.fineDrag=zeroEnabled;

				controls.voiceSlider1.fineDrag=zeroEnabled;
				controls.voiceSlider2.fineDrag=zeroEnabled;
				controls.voiceSlider3.fineDrag=zeroEnabled;
				controls.voiceSlider4.fineDrag=zeroEnabled;
				controls.voiceSlider5.fineDrag=zeroEnabled;
				controls.voiceSlider6.fineDrag=zeroEnabled;

				controls.levelSlider.fineDrag=zeroEnabled;
				controls.panKnob.fineDrag=zeroEnabled;

				controls.filterSlider.fineDrag=zeroEnabled;
				controls.gainSlider.fineDrag=zeroEnabled;

				controls.resonanceSlider.fineDrag=zeroEnabled;
				controls.cutoffSlider.fineDrag=zeroEnabled;

				controls.sustainSlider.fineDrag=zeroEnabled;
				controls.releaseSlider.fineDrag=zeroEnabled;

				controls.delaySlider.fineDrag=zeroEnabled;
				controls.holdSlider.fineDrag=zeroEnabled;
				controls.rateSlider.fineDrag=zeroEnabled;
				controls.depthSlider.fineDrag=zeroEnabled;
				controls.feedbackSlider.fineDrag=zeroEnabled;
				controls.spreadSlider.fineDrag=zeroEnabled;
				controls.widthSlider.fineDrag=zeroEnabled;

				controls.tuneSlider.fineDrag=zeroEnabled;
				controls.driveSlider.fineDrag=zeroEnabled;
				controls.ampSlider.fineDrag=zeroEnabled;

				controls.xyPad2.dragMode=zeroEnabled;
				controls.xyPad.dragMode=zeroEnabled;

				controls.bandSlider.snapOnPress=scrollingActive;

				controls.shapeSlider.snapOnPress=scrollingActive;
				controls.phaseSlider.snapOnPress=scrollingActive;

				controls.decaySlider.snapOnPress=scrollingActive;
				controls.attackSlider.snapOnPress=scrollingActive;

				controls.lfoRateSlider.snapOnPress=scrollingActive;
				controls.lfoDepthSlider.snapOnPress=scrollingActive;

				controls.scrollSliderA.snapOnPress=scrollingActive;
				controls.scrollSliderB.snapOnPress=scrollingActive;

				controls.modSlider.snapOnPress=scrollingActive;
				controls.scrollSliderC.snapOnPress=scrollingActive;

				controls.voiceSlider1.snapOnPress=scrollingActive;
				controls.voiceSlider2.snapOnPress=scrollingActive;
				controls.voiceSlider3.snapOnPress=scrollingActive;
				controls.voiceSlider4.snapOnPress=scrollingActive;
				controls.voiceSlider5.snapOnPress=scrollingActive;
				controls.voiceSlider6.snapOnPress=scrollingActive;

				controls.levelSlider.snapOnPress=scrollingActive;
				controls.panKnob.snapOnPress=scrollingActive;

				controls.filterSlider.snapOnPress=scrollingActive;
				controls.gainSlider.snapOnPress=scrollingActive;

				controls.resonanceSlider.snapOnPress=scrollingActive;
				controls.cutoffSlider.snapOnPress=scrollingActive;

				controls.sustainSlider.snapOnPress=scrollingActive;
				controls.releaseSlider.snapOnPress=scrollingActive;

				controls.delaySlider.snapOnPress=scrollingActive;
				controls.holdSlider.snapOnPress=scrollingActive;
				controls.rateSlider.snapOnPress=scrollingActive;
				controls.depthSlider.snapOnPress=scrollingActive;
				controls.feedbackSlider.snapOnPress=scrollingActive;
				controls.spreadSlider.snapOnPress=scrollingActive;
				controls.widthSlider.snapOnPress=scrollingActive;

				controls.tuneSlider.snapOnPress=scrollingActive;
				controls.driveSlider.snapOnPress=scrollingActive;
				controls.ampSlider.snapOnPress=scrollingActive;

				controls.xyPad2.holdPosition=scrollingActive;
				controls.xyPad.holdPosition=scrollingActive;
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void releaseHold()
	{
		if(armed)
			currentHarmony.startLayer(currentTrack);

		armed = false;

		if(arpBlock!=null)
		{
			arpBlock.setMarked(armed);
			arpBlock.setLatched(armed);
		}
	}

	public void updateGateState()
	{
		if(arpBlock!=null)
		{
			try
			{
				final KnobPanel ctr = arpBlock;
				if(dualMode)
				{
					final PatchedVoice pt = getCurrentTrack();

					// -128 marks an unset override: fall back to the source value
					int newVal = readByteParam(9,pt);
					if(newVal==-128)
						newVal = pt.part.getParameter(9);

					ctr.setValueAndFlag(newVal,pt.part.getStaticParameter(1)==1);
				}
				else
				{
					final PatchedVoice pt = getCurrentTrack();

					ctr.setValueAndFlag(
						pt.part.getParameter(9),
						pt.part.getStaticParameter(1)==1);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void updateSliders()
	{
		if(arpBlock!=null)
		{
			try
			{
				final PatchedVoice pt = getCurrentTrack();
				final com.jalvilix.audio.arpeggio.AudioSource dr = pt.part;

				if(dualMode)
				{
					int upVal = readByteParam(27,pt);
					int lowVal = readByteParam(2,pt);

					VerticalSeekBar seer = arpBlock.slider;

					if(holdFlag)
					{
						int lVal = lowVal==-128 ? dr.getParameter(2) : lowVal;
						seer.setStartValue(lVal+100);

						int uVal = upVal==-128 ? dr.getParameter(27) : upVal;
						seer.setEndValue(uVal*2);
					}
					else
					{
						int uVal = upVal==-128 ? dr.getParameter(27) : upVal;
						seer.setStartValue(uVal*2);

						int lVal = lowVal==-128 ? dr.getParameter(2) : lowVal;
						seer.setEndValue(lVal+100);
					}

					int newVal = readByteParam(9,pt);
					arpBlock.setValue(newVal==-128 ? dr.getParameter(9) : newVal);
				}
				else
				{
					VerticalSeekBar seer = arpBlock.slider;

					if(holdFlag)
					{
						seer.setStartValue(dr.getParameter(2)+100);
						seer.setEndValue(dr.getParameter(27)*2);
					}
					else
					{
						seer.setStartValue(dr.getParameter(27)*2);
						seer.setEndValue(dr.getParameter(2)+100);
					}

					arpBlock.setValue(dr.getParameter(9));
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void setMainSliderFlags(boolean zeroEnabled, boolean scrollingActive)
	{
		if(arpBlock!=null)
		{
			try
			{
				arpBlock.slider.fineDrag = zeroEnabled;
				arpBlock.slider.snapOnPress = scrollingActive;
			}
			catch(RuntimeException ex)
			{
			}
		}
	}
	public void updateKey(int i)
	{
		PressableIconButton[] keybs = this.keyButtons;

		try
		{
			if(keybs!=null)
			{
				final AudioSourceGroup group = this.currentHarmony;
				int ji = layoutMode==1 ? i-12 : i;

				if(ji>=0)
					if(ji<12)
						if(i<defaultVoiceCount)
						{
							PressableIconButton but = keyButtons[ji];
							PatchedVoice vc = group.layers[i];

							boolean working = vc.active;
							boolean latching = vc.muted;
							boolean prog = (i== currentTrack);
							but.setFlags(working,latching,prog,keyMode==4 || keyMode==5);
							but.setCheckedFlag(group.isPlayable(vc));
						}
			}
		}
		catch(RuntimeException ex)
		{
		}
	}

	public void refreshKeys()
	{
		if(keyButtons!=null)
		{
			try
			{
				final AudioSourceGroup group = this.currentHarmony;

				for(int i=0;i<12;i++)
				{
					int ji = layoutMode==1 ? i+12 : i;

					if(ji<defaultVoiceCount)
					{
						PressableIconButton but = keyButtons[i];
						PatchedVoice vc = group.layers[ji];

						boolean working = vc.active;
						boolean latching = vc.muted;
						boolean prog = (ji== currentTrack);
						but.setFlags(working,latching,prog,keyMode==4 || keyMode==5);
						but.setCheckedFlag(group.isPlayable(vc));
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}


	public void refreshKeyLabels()
	{
		if(keyButtons!=null)
		{
			try
			{
				final AudioSourceGroup group = this.currentHarmony;
				for(int i=0;i<12;i++)
				{
					int ji = layoutMode==1 ? i+12 : i;

					if(ji<defaultVoiceCount)
					{
						PressableIconButton but = keyButtons[i];
						PatchedVoice vc = group.layers[ji];
						but.setCheckedFlag(group.isPlayable(vc));
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void refreshKeyNotes()
	{
		if(keyButtons!=null)
		{
			for(int i=0;i<12;i++)
			{
				try
				{
					PressableIconButton but = keyButtons[i];
					int ji = layoutMode==1 ? i+12 : i;
					if(ji<defaultVoiceCount)
					{
						AudioSourceGroup group = this.currentHarmony;
						but.setFullText(group.layers[ji].getLabel());
					}
				}
				catch(RuntimeException ex)
				{
					break;
				}
			}
		}
	}


	boolean stripFineDrag = false;
	boolean stripSnapOnPress = false;

	void refreshOctaveRows()
	{
		if(rowButtons!=null)
		{
			try
			{
				LabelledSectionPanel[] rowen = rowButtons;
				int w = octaveBase;

				for(int i=0;i<13;i++)
				{
					byte bt = (byte)((w+1)*12 + i);

					int wd = ((bt-(bt%12))/12)-1;

					rowen[i].setOctave(wd);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	public void refreshRowNotes()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().cells[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(int i=0;i<plen;i++)
				{
					rowen[13].panels[i].setPressedState(stepen[i].tied,false);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateNoteButtons()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().cells[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;
				boolean skipFlag = armed;

				for(int i=0;i<plen;i++)
				{
					boolean skp = skipFlag ? stepen[i].skipped : false;
					int stepOct = stepen[i].values[14];

					int h = stepOct-(12*(octaveBase+1));

					for(int w=0;w<13;w++)
					{
						rowen[w].panels[i].setPressedState(h==w,skp);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updatePressedState()
	{
		if(rowButtons!=null)
		{
			try
			{
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(int i=0;i<13;i++)
				{
					DrawableStatePanel[]MORE = rowen[i].panels;
					boolean flog = false;

					if(rowen[i].button.isPressed())
						flog = true;
					else
					{
						for(int w=0;w<plen;w++)
						{
							if(MORE[w].pressButton.isPressed())
							{
								flog = true;
								break;
							}
						}
					}

					rowen[i].setRowActive(flog);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowState()
	{
		if(rowButtons!=null)
		{
			try
			{
				StepSequence[] stepen = getCurrentTrack().cells[currentBank];
				int plen = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				boolean skipFlag = armed;

				for(int i=0;i<plen;i++)
				{
					int stepOct = stepen[i].values[14];
					int h = stepOct-(12*(octaveBase+1));

					boolean skp = skipFlag ? stepen[i].skipped : false;

					for(int w=0;w<13;w++)
					{
						rowen[w].panels[i].setPressedState(h==w,skp);
					}

					rowen[13].panels[i].setPressedState(stepen[i].tied,false);
					rowen[14].panels[i].setPressedState(stepen[i].slide,false);
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowEnabled()
	{
		if(rowButtons!=null)
		{
			try
			{
				int len = this.getPatternLength();
				LabelledSectionPanel[] rowen = rowButtons;

				for(LabelledSectionPanel bb : rowen)
				{
					DrawableStatePanel[] bc = bb.panels;

					for(int i=0;i<16;i++)
					{
						bc[i].setActive(i<len);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}

	void updateRowStripes()
	{
		if(rowButtons!=null)
		{
			try
			{
				int bd = this.getTimeSignature();
				LabelledSectionPanel[] rowen = rowButtons;

				for(LabelledSectionPanel bb : rowen)
				{
					DrawableStatePanel[] bc = bb.panels;

					for(int i=0;i<16;i++)
					{
						int bt = i/bd;
						boolean bo = (bt%2)==1 ? true : false;
						bc[i].setHighlight(bo);
					}
				}
			}
			catch(RuntimeException ex)
			{
			}
		}
	}
	boolean stripArmed = false;
	int stripMode = 0;
	com.jalvilix.audio.ui.panel.ViewBackgroundControl[] backgroundRows;
	MixerStripState stripPanel;

	void performTrackAction(int track, int action, Handler handler)
	{
		if(track<trackCount)
		{
			if(isMoveMode())
			{
				boolean swap = moveSwaps;
				int source = moveSource;
				if(swap)
				{
					swapTrack(track);
					refreshMoveState();
				}
				else
				{
					moveTrack(track);
					showTrack(selectedTrack);
				}
				refreshTrackList();
				Message message = new Message();
				message.arg1 = source;
				message.arg2 = track;
				message.what = swap ? 2 : 0;
				handler.sendMessage(message);
				onTrackChanged(track);
				refreshMixer();
				refreshCellStates();
				refreshModRows();
				refreshAllPanels();
				refreshBand(true,1);
			}
			else if(isCopyMode())
			{
				if(!copyBusy)
				{
					int source = copySource;
					copyTrack(track);
					showTrack(selectedTrack);
					Message message = new Message();
					message.arg1 = source;
					message.arg2 = track;
					message.what = 3;
					handler.sendMessage(message);
					onTrackChanged(track);
					refreshMixer();
					refreshCellStates();
					refreshModRows();
					refreshAllPanels();
					refreshBand(true,1);
				}
			}
			else
			{
				switch(action)
				{
					case 0:
						if(currentHarmony.voices[track].muted)
							releaseTrack(track,false,92);
						focusIndex(track);
						updateChannelSlot(track);
						refreshNoteSlot(track);
						refreshStep(track);
						break;
					case 1:
						focusIndex(track);
						break;
					case 2:
						toggleVoiceMute(track,92);
						refreshStep(track);
						break;
					case 3:
						toggleVoiceOption(track,91);
						refreshStep(track);
						break;
					default:
						break;
				}
			}
		}
	}

	boolean handleTrackTouch(int track, int action, Handler handler, boolean pressed, Handler actionHandler)
	{
		boolean handled = true;
		if(track>=trackCount)
		{
			handled = false;
		}
		else if(!isMoveMode() && !isCopyMode())
		{
			switch(action)
			{
				case 0:
				{
					Message message = new Message();
					message.arg1 = !pressed ? 1 : 0;
					message.what = track;
					handler.sendMessage(message);
					break;
				}
				case 1:
					toggleVoiceMute(track,92);
					refreshStep(track);
					break;
				case 2:
					focusIndex(track);
					break;
				case 3:
					focusIndex(track);
					break;
				default:
					break;
			}
		}
		else
		{
			performTrackAction(track,action,actionHandler);
		}
		return handled;
	}

	// mode 3 works on all tracks, other modes on the current track or its selection
	void stepForward(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = currentHarmony.resumeActiveVoices();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && currentHarmony.isVoiceActive(currentVoice))
				currentHarmony.setVoiceFlag(currentVoice,true);
			else
				currentHarmony.resumeVoice(currentVoice);
			refreshEditView();
		}
		if(done)
		{
			counter.increment();
			markChanged();
		}
	}

	void barForward(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = currentHarmony.pauseActiveVoices();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && currentHarmony.isVoiceActive(currentVoice))
				currentHarmony.setVoiceMode(currentVoice,true);
			else
				currentHarmony.pauseVoice(currentVoice);
			refreshEditView();
		}
		if(done)
		{
			counter.add(currentHarmony.beats);
			markChanged();
		}
	}

	void stepBack(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = currentHarmony.restartActiveVoices();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && currentHarmony.isVoiceActive(currentVoice))
				currentHarmony.setVoiceOption(currentVoice,true);
			else
				currentHarmony.startVoice(currentVoice);
			refreshEditView();
		}
		if(done)
		{
			counter.decrement();
			markChanged();
		}
	}

	void barBack(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done = true;
		if(mode==3)
		{
			done = currentHarmony.stopActiveVoices();
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			if(selectionOnly && currentHarmony.isVoiceActive(currentVoice))
				currentHarmony.setVoiceMute(currentVoice,true);
			else
				currentHarmony.stopVoice(currentVoice);
			refreshEditView();
		}
		if(done)
		{
			counter.subtract(currentHarmony.beats);
			markChanged();
		}
	}

	void noteUp(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = currentHarmony.fitActiveVoices(1);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = currentHarmony.fitVoiceVolume(currentVoice, selectionOnly && currentHarmony.isVoiceActive(currentVoice), 1);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.increment();
			markChanged();
		}
	}

	void octaveUp(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = currentHarmony.fitActiveVoices(12);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = currentHarmony.fitVoiceVolume(currentVoice, selectionOnly && currentHarmony.isVoiceActive(currentVoice), 12);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.add(12);
			markChanged();
		}
	}

	void noteDown(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = currentHarmony.fitActiveVoicesUpper(1);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = currentHarmony.checkVoiceGap(currentVoice, selectionOnly && currentHarmony.isVoiceActive(currentVoice), 1);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.decrement();
			markChanged();
		}
	}

	void octaveDown(int mode, boolean selectionOnly, CounterControl counter, Context context)
	{
		boolean done;
		if(mode==3 && !selectionOnly)
		{
			done = currentHarmony.fitActiveVoicesUpper(12);
			if(done)
				refreshEditView();
			else
				showNoContentHint(context);
		}
		else
		{
			done = currentHarmony.checkVoiceGap(currentVoice, selectionOnly && currentHarmony.isVoiceActive(currentVoice), 12);
			if(done)
				refreshEditView();
		}
		if(done)
		{
			counter.subtract(12);
			markChanged();
		}
	}

	public void applyEditAction(int action)
	{
		if(stripArmed)
			releaseStripHold();

		if(editTrack(currentVoice,action))
			markChanged();

		refreshEditView();
	}

	public void initStripPanel(MixerStripState stripPanel, CounterControl counterA, CounterControl counterB)
	{
		counterA.reset();
		counterB.reset();
		counterA.primaryButton.setOnClickListener(new CounterFirstClickListener(this,counterA));
		counterA.primaryButton.setOnLongClickListener(new CounterFirstLongClickListener(this,counterA));
		counterA.secondaryButton.setOnClickListener(new CounterSecondClickListener(this,counterA));
		counterA.secondaryButton.setOnLongClickListener(new CounterSecondLongClickListener(this,counterA));
		counterB.primaryButton.setOnClickListener(new CounterThirdClickListener(this,counterB));
		counterB.primaryButton.setOnLongClickListener(new CounterThirdLongClickListener(this,counterB));
		counterB.secondaryButton.setOnClickListener(new CounterFourthClickListener(this,counterB));
		counterB.secondaryButton.setOnLongClickListener(new CounterFourthLongClickListener(this,counterB));
		stripPanel.upButton.setOnClickListener(new ResetClickListener(this));
		stripPanel.startButton.setOnClickListener(new ShiftDownClickListener(this));
		stripPanel.startButton.setOnLongClickListener(new ShiftDownLongClickListener(this));
		stripPanel.endButton.setOnClickListener(new ShiftUpClickListener(this));
		stripPanel.endButton.setOnLongClickListener(new ShiftUpLongClickListener(this));
		if (stripPanel.altStartButton != null) {
			stripPanel.altStartButton.setOnClickListener(new RemoveClickListener(this));
			stripPanel.altEndButton.setOnClickListener(new StoreClickListener(this));
		}
		if (stripPanel.extraButton != null) stripPanel.extraButton.setOnClickListener(new ToggleSetClickListener(this));
		stripPanel.leftButton.setOnClickListener(new ShuffleClickListener(this));
		stripPanel.rightButton.setOnClickListener(new ReverseClickListener(this));
		VerticalSeekBar amount = stripPanel.levelSlider;
		amount.setMaximum(200);
		amount.setListener(new MasterSeekBarListener(this,amount));
		stripPanel.offButton.setOnClickListener(new InvertOffClickListener(this,stripPanel,amount));
		stripPanel.onButton.setOnClickListener(new InvertOnClickListener(this,stripPanel,amount));
		stripPanel.indexButton.setOnClickListener(new InputClickListener2(this));
		stripPanel.indexButton.setOnLongClickListener(new InputLongClickListener(this));
		stripPanel.muteToggle.setOnClickListener(new CursorFlagCheckListener(this,stripPanel));
		stripPanel.titleButton.setOnClickListener(new NoteNameModeClickListener(this,stripPanel));
		// the octave of the grid's lowest row, shown between its down and up buttons
		stripPanel.menuButton.setOnClickListener(new PreviousPageClickListener(this));
		stripPanel.downButton.setOnClickListener(new NextPageClickListener2(this));
		stripPanel.setValue(baseOctave);
		stripPanel.setLocked(inverted);
		stripPanel.setMuted(cursorFlag);
		stripPanel.setExpanded(cursorFlag);
		stripPanel.setTitleStyle(noteNameMode);
		auxStartA = counterA;
		auxStartB = counterB;
		this.stripPanel = stripPanel;
		this.cvPanel = stripPanel;
		setStripSliderFlags(stripFineDrag,stripSnapOnPress);
		refreshStripValues();
		refreshStripLabels();
	}

	// ===== Members the screen calls that stood nowhere =====

	/** Bars the step edits of the current bar are copied to, and whether that copy is on. */
	public boolean[] accentSteps = new boolean[BAR_COUNT];
	public boolean linkBanks = false;
	/** Tempo step of the plus and minus buttons: 1, 5 or 10 BPM. */
	int stepSize = 1;
	/** Length of the playlist in milliseconds, rebuilt while the playlist is dirty. */
	long playlistTime = 0;
	/** Mode label shown by the mixer strip while bound, and while not bound. */
	int onLabelIndex = 0;
	int offLabelIndex = 0;
	boolean extendedView = false;
	ValuePanel[] pendingRows;
	public static boolean largeScreen = false;
	boolean loaded = false;
	/** Note ids whose release is due, and the task that releases them. */
	AiffMarkers pendingReleases = new AiffMarkers();
	Ticker pendingReleaseTask;
	/** Variation of the strip's shuffle, 0 to 200. */
	int stripAmount = 100;

	/** Sums the lengths of the patterns the playlist plays. */
	void rebuildPlaylist() {
		long time = 0;
		EventQueue queue = primaryEventQueue;
		for (int i = 0; i < queue.count; i++) {
			int index = queue.slots[i].index;
			if (index >= 0 && index < harmonyBank.length) time += harmonyBank[index].getLengthMillis();
		}
		playlistTime = time;
		queue.setStamp(System.currentTimeMillis());
	}

	/** Makes the entry the one playing now; an entry without a pattern is not applied. */
	boolean applyPlaylistEntry(ControlState entry) {
		if (entry.index < 0) return false;
		playlistPosition = currentIndex;
		nextPlaylistIndex = entry.index;
		return true;
	}

	void onPageSelected(int page) {
		int index = primaryEventQueue.slots[page].index;
		if (index >= 0) loadPatch(index);
	}

	/** The side panel shows parameter 3 of the current synth track, and its switch 0. */
	public void refreshSidePanelValue() {
		if (sidePanel == null) return;
		try {
			NoteGridPart voice = getCurrentVoice();
			byte value = dualMode ? getLocalParam(3, voice) : -128;
			sidePanel.slider.setProgress(value == -128 ? voice.part.getParameter(3) : value);
		}
		catch (RuntimeException e) {
		}
	}

	public void refreshSidePanelLevel() {
		if (sidePanel == null) return;
		try {
			sidePanel.setEnabled(getCurrentVoice().part.getStaticParameter(0) == 1);
		}
		catch (RuntimeException e) {
		}
	}

	/** Redraws every view that shows the mute and solo state of one sequencer track. */
	void initLayerA(int layer) {
		updateKeyLabel(layer);
		refreshLevelSlot(layer);
		updateTrack(layer);
		updateStripPosition(layer);
		refreshPad(layer);
		refreshKeyPad(layer);
	}

	/** Redraws every view that shows the mute and solo state of one synth track. */
	void initLayerB(int voice) {
		refreshStep(voice);
		refreshNoteSlot(voice);
		updateStripPosition(voice);
		refreshPad(voice);
		refreshKeyPad(voice);
	}

	/** The third wheel shows parameter 61 of the current synth track. */
	void refreshThirdWheel(KeyboardState bld) {
		if (bld != null) {
			try {
				NoteGridPart voice = getCurrentVoice();
				AudioSourceVoice synEng = (AudioSourceVoice)voice.part;
				byte value = dualMode ? getDualValue(61, voice) : -128;
				applyKeyValue(value == -128 ? synEng.getParameter(61) : value, activeBank, bld, synEng);
			}
			catch (RuntimeException e) { }
		}
	}

	/** Drops the note selection of the current synth track (type 0) or of every synth track. */
	void resetSelection(boolean refresh, int type) {
		AudioSourceGroup group = currentHarmony;
		for (int i = 0; i < group.voices.length; i++) {
			if (type != 0 || i == currentVoice) group.prepareVoice(i);
		}
		if (refresh) refreshStepNotes();
	}

	/** Moves the shown step back to the first one of the bar. */
	void resetViewOffset(int type) {
		bankOffset = 0;
		try {
			if (arpPanel != null) arpPanel.setTime(0, currentBank);
			if (arpPanelB != null) arpPanelB.setTime(0, currentBank);
		}
		catch (RuntimeException e) {
		}
	}

	/** The shown bar is kept inside the pattern. */
	void resetViewRange(int type) {
		if (currentBank >= currentHarmony.multiplier) currentBank = 0;
	}

	void refreshPosition(int position) {
		updateCellProgress();
		if (callback != null) selectIndex(position);
	}

	void refreshMoveState() {
		refreshPadsFull();
		refreshSteps();
	}

	void refreshTrackList() {
		refreshNoteSlots();
		refreshSteps();
	}

	String getVelocityLabel() {
		return String.valueOf(volumeValue);
	}

	/** The mix slider of the tempo panel: the level of the pattern, 0 to 100. */
	void setVolumeValue(int value, boolean notify) {
		volumeValue = value;
		applyLevel(value / 100.0f);
		if (notify) markDirty();
	}

	void setPanOffset(int value, boolean notify) {
		offsetValue = value;
		if (notify) markDirty();
	}

	void setPitchValue(int value, boolean notify) {
		pitchValue = value;
		if (notify) markDirty();
	}

	void releaseId(int id, boolean notify) {
		playNote(currentVoice, (byte) id, (byte) 0, notify);
	}

	/** Redraws the pattern cells once the timer that startRefreshTimer set runs out. */
	void applyPendingChanges() {
		refreshAllCells();
	}

	void finishPendingChanges() {
		pendingFlag = false;
		if (effectPanel != null) effectPanel.setFlagG(pendingFlag);
	}

	/** While a track is copied or moved, its notes are locked; the user is told so. */
	boolean isUnlocked(Context context, int track) {
		if (isCopyMode() || isMoveMode()) {
			Toast.makeText(context, context.getResources().getString(ResourceIds.lockedMessage), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** A pad hit on a sequencer track; -128 plays it at the default velocity. */
	void writeDualFlagDirect(int partIndex, byte primaryFlag, boolean clamp, boolean resetPhase) {
		playPad(partIndex, primaryFlag == -128 ? defaultVelocity : primaryFlag, true);
	}

	void writeDualFlagRecorded(int partIndex, byte primaryFlag, boolean clamp, boolean resetPhase) {
		byte velocity = primaryFlag == -128 ? defaultVelocity : primaryFlag;
		recordPad(partIndex, velocity, true);
		playPad(partIndex, velocity, true);
	}

	void setPartFlagDirect(int partIndex, boolean enabled) {
		if (enabled) playPad(partIndex, defaultVelocity, true);
	}

	void setHeaderIndex(int index) {
		offLabelIndex = index;
	}

	void setOctaveIndex(int index) {
		onLabelIndex = index;
	}

	/** The LFO section of the parameter panel: the rate and depth labels, the LFO pages and the switches. */
	private void bindMasterListeners(final ParameterPanel controls) {
		final VerticalSeekBar rateSlider = controls.bandSlider;
		rateSlider.setRange(100);
		rateSlider.setOnChangeListener(new LevelSeekListener(this, rateSlider));
		controls.detailPanel.labelA.setOnClickListener(new ValueClickListener(this, rateSlider));
		controls.detailPanel.labelA.setOnLongClickListener(new ResetLongClickListener2(this, rateSlider));
		final VerticalSeekBar depthSlider = controls.shapeSlider;
		depthSlider.setRange(100);
		depthSlider.setOnChangeListener(new SeekBarTextListener(this, depthSlider));
		controls.detailPanel.labelB.setOnClickListener(new TextClickListener(this, depthSlider));
		controls.detailPanel.labelB.setOnLongClickListener(new ZeroLongClickListener(this, depthSlider));
		controls.detailPanel.buttonMain.setOnClickListener(new ClearIndex0ClickListener(this, controls, rateSlider, depthSlider));
		controls.detailPanel.buttonB.setOnClickListener(new ClearIndex1ClickListener(this, controls, rateSlider, depthSlider));
		controls.detailPanel.buttonC.setOnClickListener(new ClearIndex2ClickListener(this, controls, rateSlider, depthSlider));
		controls.detailPanel.buttonD.setOnClickListener(new SendValueClickListener(this, controls));
		controls.detailPanel.toggleB.setOnClickListener(new ToggleTwoStateClickListener(this, controls));
		controls.detailPanel.toggleMain.setOnCheckedChangeListener(new ToggleRListener(this, controls));
		controls.detailPanel.toggleMain.setOnClickListener(new CheckToggleClickListener2(this));
		controls.detailPanel.toggleA.setOnCheckedChangeListener(new ToggleSListener(this, controls));
		controls.detailPanel.toggleA.setOnClickListener(new CheckedSendClickListener(this, controls));
		controls.detailPanel.toggleB.setOnCheckedChangeListener(new ToggleTListener(this, controls));
		controls.detailPanel.toggleC.setOnCheckedChangeListener(new ToggleUListener(this, controls));
		controls.detailPanel.toggleC.setOnClickListener(new ToggleSendClickListener(this));
	}

	/** Link: a start waiting for the sequencer to run, and a quantum not yet sent. */
	boolean linkStartPending = false;
	boolean quantumChanged = false;
	int linkQuantum = 4;
	/** Link transport: playing, start armed, stopping. */
	boolean playing = false;
	boolean startArmed = false;
	boolean stopping = false;
	OnReleaseListener accentListener;
	OnReleaseListener stopListener;

	/** Room for the ids of the notes held by the synth voices. */
	void setupSlots(int count) {
		pendingReleases = new AiffMarkers(count);
	}

	/** The fader strips of the layer and voice rows follow the fine-drag and snap flags. */
	void setLayerRowFlags(boolean on, boolean hold, int index) {
		if (entryRows[index] != null) {
			try {
				for (MixerStripPanel row : entryRows[index]) {
					row.leftSlider.fineDrag = on;
					row.rightSlider.fineDrag = on;
					row.leftSlider.snapOnPress = hold;
					row.rightSlider.snapOnPress = hold;
				}
			}
			catch (RuntimeException e) { }
		}
	}

	// ===== The edit strip: shuffle and reverse the notes of the current synth track =====

	static final int EDIT_SHUFFLE = 2;
	static final int EDIT_REVERSE = 3;

	/**
	 * Shuffle varies the notes by up to the strip amount, reverse plays the track backwards. True
	 * when notes changed.
	 */
	boolean editTrack(int track, int action) {
		AudioSourceGroup group = currentHarmony;
		switch (action) {
		case EDIT_SHUFFLE:
			return group.isVoiceReady(track, stripAmount);
		case EDIT_REVERSE:
			group.bendVoice(track);
			return true;
		default:
			return false;
		}
	}

	/** The views that show the notes of the current synth track. */
	void refreshEditView() {
		refreshStepNotes();
		refreshStepPressed();
		updateNoteButtons();
		updateVoices();
	}

	/** The strip's slider and index button show the current synth track's level, pan and route. */
	void refreshStripValues() {
		refreshPitch();
		refreshPitchControls();
	}

	void setStripSliderFlags(boolean fineDrag, boolean snapOnPress) {
		stripFineDrag = fineDrag;
		stripSnapOnPress = snapOnPress;
		if (stripPanel != null) {
			stripPanel.levelSlider.fineDrag = fineDrag;
			stripPanel.levelSlider.snapOnPress = snapOnPress;
		}
	}

	boolean checkSelection(Context context, int track)
	{
		try
		{
			if(!currentHarmony.isVoiceActive(track))
			{
				Toast.makeText(context, context.getResources().getString(ResourceIds.nothingSelected), 0).show();
				return false;
			}
		}
		catch(Exception ex)
		{
		}
		return true;
	}

	void showNoContentHint(Context context)
	{
		try
		{
			if(!currentHarmony.hasActiveVoices())
				Toast.makeText(context, context.getResources().getString(ResourceIds.nothingToEdit), 0).show();
		}
		catch(Exception ex)
		{
		}
	}

	public void releaseStripHold()
	{
		if(stripArmed)
			currentHarmony.prepareVoice(currentVoice);

		stripArmed = false;

		if(stripPanel!=null)
		{
			stripPanel.setMuted(stripArmed);
			stripPanel.setLocked(stripArmed);
		}
	}

	/** Steps of the current pattern: an export's progress counts one unit per step played. */
	public int getAudioLength() {
		return getPatternLength() * getStepCount();
	}

	/**
	 * Row set B (edRowsB with mixerRowB), bound and cleared like bindRows; the mixer page uses
	 * it.
	 */
	public void bindMixerRowsB(ViewBackgroundControl[] rows, NumberLabel edit) {
		edRowsB=rows;
		applyRowState(edRowsB);
		resetSelectedStep();
		if (edit != null) {
			mixerRowB=edit;
			mixerRowB.setNumber(patternIndex);
		}
	}

	public void clearMixerRowsB() {
		edRowsB=null;
		mixerRowB=null;
	}

	/**
	 * Row set D (edRowsD with mixerRowD), bound and cleared like bindRows; the mixer screen uses
	 * it.
	 */
	public void bindMixerRowsD(ViewBackgroundControl[] rows, NumberLabel edit) {
		edRowsD=rows;
		applyRowState(edRowsD);
		resetSelectedStep();
		if (edit != null) {
			mixerRowD=edit;
			mixerRowD.setNumber(patternIndex);
		}
	}

	public void clearMixerRowsD() {
		edRowsD=null;
		mixerRowD=null;
	}

	/**
	 * Drops the link panel and channel strip references of the patch editor, so later pushes
	 * become no-ops until bindLinkPanel and bindChannelStrips run again.
	 */
	public void releaseStripViews() {
		automationLane = null;
		stripRows = null;
	}

	// ===== Host calls of the gstompercommon screens: copies, song state, capture and export =====

	/** Pattern a program copy reads from, with the parts and bars it takes; -1 while none is set. */
	int copyPattern = -1;
	com.jalvilix.audio.library.SwitchGroup copyParts;
	int[] copyRows;
	/** Synth track a track copy reads from, with the grids it takes (mode as PatchCopier.copyLayer). */
	int copyVoice = -1;
	int copyVoiceMode = -1;
	boolean[] copyVoiceFlags = new boolean[3];
	/** Sequencer track a step copy reads from, with the step values it takes. */
	int copyLayer = -1;
	com.jalvilix.audio.library.ChannelFlags copyStepParts;
	/** Set by every edit, cleared when the set was saved or loaded. */
	boolean unsaved = false;
	/** Files written by the running export; the export progress polls it. */
	int exportedCount = 0;
	/** Steps rendered by the running MIDI export; the export progress polls it. */
	int exportStep = 0;
	com.jalvilix.audio.engine.ExportSettings captureSample;
	com.jalvilix.audio.engine.ExportSettings instantRecording;
	com.jalvilix.util.ProgressListener recordingListener;

	@Override
	public void markDirty() {
		super.markDirty();
		unsaved = true;
	}

	public void markClean() {
		unsaved = false;
	}

	public boolean isDirty() {
		return unsaved;
	}

	/** Starts an edit of the song; commitEdit shows its result. */
	public void beginEdit() {
		markDirty();
	}

	public void commitEdit() {
		onHarmonyReloaded(false);
		markChanged();
		reloadAll();
	}

	/** Hands the current pattern's stored state to the sources again and shows it. */
	public void commit() {
		currentHarmony.refreshAllLayers();
		currentHarmony.refreshAllVoices();
		markDirty();
		applyAllSettings();
	}

	public void resetCopyBuffer() {
		copyPattern = -1;
		copyParts = null;
		copyRows = null;
		copyVoice = -1;
		copyVoiceMode = -1;
		copyLayer = -1;
		copyStepParts = null;
	}

	/** Takes the parts of a pattern (and only the given bars, when rows is set) as the copy source. */
	public void prepareCopy(int slot, com.jalvilix.audio.library.SwitchGroup parts, int[] rows) {
		copyPattern = slot;
		copyParts = parts;
		copyRows = rows;
	}

	/**
	 * Copies the source pattern into the given patterns, or into every other pattern when targets
	 * is null; step is told after each pattern.
	 */
	public void copyTo(int[] targets, com.jalvilix.core.ActionCallback step) {
		if (copyPattern < 0 || copyPattern >= harmonyBank.length) return;
		busy = true;
		try {
			AudioSourceGroup source = harmonyBank[copyPattern];
			int count = targets == null ? harmonyBank.length : targets.length;
			for (int i = 0; i < count; i++) {
				int target = targets == null ? i : targets[i];
				if (target != copyPattern && target >= 0 && target < harmonyBank.length) {
					com.jalvilix.audio.engine2.PatchCopier.copyProgram(source, harmonyBank[target], copyParts, copyRows);
					if (target == activeHarmonyIndex) onHarmonyReloaded(true);
				}
				if (step != null) step.onAction();
			}
		} finally {
			busy = false;
		}
		markDirty();
	}

	/** Copies the parts of a pattern into the current pattern. */
	public void copyTrack(int slot, com.jalvilix.audio.library.SwitchGroup parts, int[] rows) {
		prepareCopy(slot, parts, rows);
		copyTo(new int[] { activeHarmonyIndex }, null);
	}

	/** Copies the parts of a pattern, all bars, into the current pattern. */
	public void copyPatternData(int slot, com.jalvilix.audio.library.SwitchGroup parts) {
		copyTrack(slot, parts, null);
	}

	/** Copies the parts of a pattern into every other pattern. */
	public void copyPatternSettings(int slot, com.jalvilix.audio.library.SwitchGroup parts) {
		prepareCopy(slot, parts, null);
		copyTo(null, null);
	}

	public void finishCopy() {
		busy = false;
		markChanged();
	}

	/** Parts of the copy dialogs with boxes: 0 sequencer tracks, 1 synth tracks, 2 mix and effects. */
	static com.jalvilix.audio.library.SwitchGroup partsOf(int[] indices, boolean timing, boolean reduced) {
		com.jalvilix.audio.library.SwitchGroup parts = new com.jalvilix.audio.library.SwitchGroup(false);
		for (int index : indices) {
			// the reduced dialogs have tracks (both kinds) and mix only
			int part = reduced && index == 1 ? 2 : index;
			if (part == 0 || reduced && index == 0) {
				parts.flagA = parts.flagB = parts.flagI = true;
				parts.gateA = parts.gateB = parts.gateD = true;
			}
			if (part == 1 || reduced && index == 0) {
				parts.flagC = parts.flagD = true;
				parts.gateE = parts.gateF = true;
			}
			if (part == 2) {
				parts.flagE = parts.flagF = parts.flagH = parts.flagJ = true;
				parts.gateC = parts.gateG = parts.gateH = true;
			}
		}
		parts.flagG = timing;
		return parts;
	}

	public void setCopySource(int slot, com.jalvilix.audio.library.IndexSelection parts) {
		prepareCopy(slot, partsOf(parts.indices, parts.enabled, false), null);
	}

	public void setReducedCopySource(int slot, com.jalvilix.audio.library.IndexSelectionAlt parts) {
		prepareCopy(slot, partsOf(parts.indices, parts.enabled, true), null);
	}

	public void copyToPatterns(int[] patterns) {
		copyTo(patterns, null);
		finishCopy();
	}

	public void reducedCopyToPatterns(int[] patterns) {
		copyToPatterns(patterns);
	}

	/** Takes the steps of a sequencer track as the copy source: notes, volume, trigger, length, period. */
	public void setCopyFlags(int track, com.jalvilix.audio.library.ChannelFlags parts) {
		copyLayer = track >= 0 && track < currentHarmony.layers.length ? track : currentTrack;
		copyStepParts = parts;
	}

	/** Copies the source track's steps into the given tracks, or into all other tracks for null. */
	public void setSelectedSteps(int[] tracks) {
		if (copyLayer < 0 || copyStepParts == null) return;
		PatchedVoice[] layers = currentHarmony.layers;
		int count = tracks == null ? layers.length : tracks.length;
		for (int i = 0; i < count; i++) {
			int target = tracks == null ? i : tracks[i];
			if (target == copyLayer || target < 0 || target >= layers.length) continue;
			StepSequence[][] from = layers[copyLayer].cells;
			StepSequence[][] to = layers[target].cells;
			for (int r = 0; r < from.length && r < to.length; r++) {
				if (from[r] == null || to[r] == null) continue;
				for (int c = 0; c < from[r].length && c < to[r].length; c++) {
					StepSequence src = from[r][c];
					StepSequence dst = to[r][c];
					if (copyStepParts.gateA) dst.copyRange(src, 1, -1);
					if (copyStepParts.gateB) dst.copyByteAt(src, 0);
					if (copyStepParts.gateC) dst.slide = src.slide;
					if (copyStepParts.gateD) dst.skipped = src.skipped;
					if (copyStepParts.gateE) dst.copyRangeExcept(src, 2, 0, -1);
				}
			}
		}
		markDirty();
	}

	/** Takes a synth track, its grids (mode) and the given bars as the copy source. */
	public void copyPositions(int voice, int mode, boolean segments, boolean data, boolean midi, int[] rows) {
		copyVoice = voice;
		copyVoiceMode = mode;
		copyVoiceFlags[0] = segments;
		copyVoiceFlags[1] = data;
		copyVoiceFlags[2] = midi;
		copyRows = rows;
	}

	/** Copies the source synth track into the given tracks, or into all other tracks for null. */
	public void setPositions(int voice, int[] targets) {
		if (copyVoice < 0) return;
		NoteGridPart[] voices = currentHarmony.voices;
		int count = targets == null ? voices.length : targets.length;
		for (int i = 0; i < count; i++) {
			int target = targets == null ? i : targets[i];
			if (target == copyVoice || target < 0 || target >= voices.length) continue;
			com.jalvilix.audio.engine2.PatchCopier.copyLayer(voices[copyVoice], voices[target], copyVoiceMode,
					copyVoiceFlags[0], copyVoiceFlags[1], copyVoiceFlags[2], copyRows);
		}
		markDirty();
	}

	public void copyVoiceSteps(int voice, int mode, boolean segments, boolean data, boolean midi) {
		copyPositions(voice, mode, segments, data, midi, null);
	}

	/** Writes the source synth track over the given one. */
	public void setVoiceStepFlags(int voice, int mode, boolean segments, boolean data, boolean midi) {
		if (copyVoice < 0 || copyVoice == voice) return;
		com.jalvilix.audio.engine2.PatchCopier.copyLayer(currentHarmony.voices[copyVoice], currentHarmony.voices[voice],
				mode, segments, data, midi, copyRows);
		markDirty();
	}

	/** Cancels a pattern change that waits for the end of the playing pattern. */
	public void clearPending() {
		hasPendingStep = false;
		refreshCellStates();
	}

	/** Sets the mode of a pattern: reset to 0, or the next one. */
	public void cycleStep(int pattern, boolean next) {
		AudioSourceGroup group = harmonyBank[pattern];
		group.setMode(next ? group.panMode + 1 : 0);
		markDirty();
		if (pattern == activeHarmonyIndex) refreshCellStates();
	}

	/** A preset chosen for a synth track makes the track sound again when it sent MIDI only. */
	public void resetSlot(int slot) {
		currentHarmony.voices[slot].midiMode = false;
		markDirty();
	}

	/** Makes an entry of the selected sample slot the one that plays; play starts it at once. */
	public void selectSlot(int entry, boolean play) {
		NoteGridPart part = getCurrentVoice();
		if (part == null || selectedIndex < 0) return;
		com.jalvilix.common.collection.ArrayQueue pool = part.slotPools[selectedIndex];
		if (entry < 0 || entry >= pool.size) return;
		pool.selectSlot(entry);
		itemIndex = entry;
		if (play) ((PatternTrack[]) pool.items)[entry].play();
		updateLevelDisplay();
		updateItemDisplay();
	}

	/** Turning the file browser's preview off silences the samples it previewed. */
	public void setPreviewEnabled(boolean enabled) {
		if (!enabled) {
			NoteGridPart part = getCurrentVoice();
			if (part != null) part.releaseSlots();
		}
	}

	/** The pattern slot that was named or saved last. */
	public void setPatternSlotIndex(int slot) {
		currentPatternIndex = slot;
		refreshCellStates();
		updateTransport();
	}

	/** The tempo of a pattern follows the pattern when on. */
	public void setAutoGain(boolean follow) {
		tempoFollowing = follow;
		pushDisplayState();
	}

	/** The play/stop button: stops a running sequence, else plays it. */
	public void setPlayStop(boolean fromStart) {
		if (running) updateRunState(false, false);
		else startPlayback(fromStart);
		pushDisplayState();
	}

	public void setSequenceMode(boolean chain) {
		updateChainMode(chain, true);
	}

	/** The sample range or loop of the selected sample slot changed. */
	public void onSampleRangeChanged() {
		markDirty();
		updateItemDisplay();
	}

	/** Varies the velocities of the current synth track's notes by up to range either way. */
	public void onSelectSlot(int range) {
		NoteGridPart part = getCurrentVoice();
		if (part != null && part.fillUnset(getPatternLength(), getStepCount(), range)) {
			markDirty();
			refreshSteps();
		}
	}

	/** Stops the sequence and drops a waiting pattern change before a set is loaded. */
	public void prepareForLoad() {
		if (running) updateRunState(false, true);
		hasPendingStep = false;
	}

	/** Back to a fresh mix: the transient state of the pattern is cleared. */
	public void resetMixer() {
		resetMixerDefaults();
		markDirty();
	}

	/** Releases every note of the synth tracks, the sustain with them. */
	public void stopAllNotes() {
		for (int track = 0; track < keysDown.length; track++) releaseTrack(track, true, 92);
	}

	/** Toggles the mute of a synth track; extra is the control that echoes it, -1 for none. */
	public void toggleVoiceHold(int voiceIndex, final int extra) {
		NoteGridPart voice = currentHarmony.voices[voiceIndex];
		voice.muted = !voice.muted;
		if (extra != -1) sendParam(voiceIndex, extra, (voice.muted ? (byte) 1 : (byte) 0), -1, -1, false);
		markDirty();
	}

	/** Toggles the solo of a synth track; extra is the control that echoes it, -1 for none. */
	public void toggleVoiceDamp(int voiceIndex, final int extra) {
		NoteGridPart voice = currentHarmony.voices[voiceIndex];
		currentHarmony.setVoiceActive(voiceIndex, !voice.active);
		if (extra != -1) sendParam(voiceIndex, extra, (voice.active ? (byte) 1 : (byte) 0), -1, -1, false);
		markDirty();
	}

	/** Toggles the mute of a sequencer track; extra is the control that echoes it, -1 for none. */
	public void toggleBankHold(int bankIndex, final int extra) {
		PatchedVoice bank = currentHarmony.layers[bankIndex];
		bank.muted = !bank.muted;
		if (extra != -1) writeParam(bankIndex, extra, (bank.muted ? (byte) 1 : (byte) 0), -1, -1, false);
		markDirty();
	}

	/** Toggles the solo of a sequencer track; extra is the control that echoes it, -1 for none. */
	public void toggleBankDamp(int bankIndex, final int extra) {
		PatchedVoice bank = currentHarmony.layers[bankIndex];
		currentHarmony.setLayerActive(bankIndex, !bank.active);
		if (extra != -1) writeParam(bankIndex, extra, (bank.active ? (byte) 1 : (byte) 0), -1, -1, false);
		markDirty();
	}

	/** Turns a step of a sequencer track on or off; notify shows it at once. */
	public void setVoiceStep(int track, int step, boolean on, boolean notify) {
		setTrackStep(track, (byte) step, on);
		if (notify) refreshSteps();
	}

	public String getHelpTitle() {
		NoteGridPart part = getCurrentVoice();
		return part == null ? getVoiceLabel(currentVoice) : part.displayName();
	}

	/** Part of a file name that tells the file of a pattern slot apart. */
	public String getFileSuffix(int slot) {
		return "_" + Integer.toHexString(0x100 | slot).substring(1).toUpperCase();
	}

	/** Part of a file name that tells the file of a sound (pattern) apart. */
	public String getSourceName(int sound) {
		return getFileSuffix(sound) + getSourceKey(harmonyBank[sound]);
	}

	public int getRecordedCount() {
		return exportedCount;
	}

	public int getSequenceStep() {
		return exportStep;
	}

	// --- capture of the input (sample recording) and of the output (instant recording) ---

	static String recordingPath(com.jalvilix.audio.engine.ExportSettings settings) {
		return com.jalvilix.audio.library.SoundFolders.joinPath(settings.folder, settings.label)
				+ com.jalvilix.audio.library.SoundFolders.getFileExtension(8);
	}

	/** Starts writing what a writer records to a raw file beside the sample's path. */
	static void startRecording(com.jalvilix.audio.engine.ExportWriter writer, com.jalvilix.audio.engine.ExportSettings settings) {
		settings.stream = com.jalvilix.time.DataModel.openOutputStream(recordingPath(settings) + ".raw", false);
		writer.start(settings);
	}

	/** Stops the writer and turns the raw file into the sample's WAV file, or drops it. */
	static void stopRecording(com.jalvilix.audio.engine.ExportWriter writer, com.jalvilix.audio.engine.ExportSettings settings,
			boolean keep, com.jalvilix.util.ProgressListener listener) {
		if (writer.isRunning()) writer.stop();
		String path = recordingPath(settings);
		java.io.File raw = new java.io.File(path + ".raw");
		try {
			if (settings.stream != null) settings.stream.close();
			settings.stream = null;
			if (keep) {
				com.jalvilix.audio.format.SampleFormat format = new com.jalvilix.audio.format.SampleFormat(settings.sampleRate,
						settings.channels, settings.bitsPerSample, false, (int) raw.length(), settings.bitsPerSample > 8,
						settings.ieeeFloat);
				if (listener != null) listener.setTotal(100);
				com.jalvilix.audio.format.WavIo.copyWav(new java.io.DataInputStream(new java.io.FileInputStream(raw)),
						com.jalvilix.time.DataModel.openOutputStream(path, false), format, listener);
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException("ERROR: Unable to write " + path, e);
		} finally {
			raw.delete();
		}
	}

	public com.jalvilix.audio.engine.ExportSettings getCaptureSample() {
		return captureSample;
	}

	public boolean isExternalStorageAvailable() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	/** Records the input into the sample's file until stopCapture or cancelCapture. */
	public void startCapture(com.jalvilix.audio.engine.ExportSettings sample) {
		// a format left open (-1) takes the input's rate and stereo, at the app's bit depth
		if (sample.sampleRate <= 0) sample.sampleRate = AudioSession.engine.getSampleRate();
		if (sample.channels <= 0) sample.channels = 2;
		if (sample.bitsPerSample <= 0) sample.bitsPerSample = com.jalvilix.audio.session.AudioEngine.getBitDepth();
		startRecording(AudioSession.engine.writer, sample);
		captureSample = sample;
	}

	public void stopCapture(com.jalvilix.util.ProgressListener listener) {
		if (captureSample == null) return;
		com.jalvilix.audio.engine.ExportSettings sample = captureSample;
		captureSample = null;
		stopRecording(AudioSession.engine.writer, sample, true, listener);
	}

	public void cancelCapture() {
		if (captureSample == null) return;
		com.jalvilix.audio.engine.ExportSettings sample = captureSample;
		captureSample = null;
		stopRecording(AudioSession.engine.writer, sample, false, null);
	}

	public com.jalvilix.audio.engine.ExportSettings getInstantRecording() {
		return instantRecording;
	}

	/** Records the output while the user plays, until the recording is saved. */
	public void startExport(com.jalvilix.audio.engine.ExportSettings settings) {
		startRecording(streamer.writer, settings);
		instantRecording = settings;
		setRecordFlag(true);
	}

	/** Saves the instant recording as a WAV file, telling the listener its progress in percent. */
	public void setProgressListener(com.jalvilix.util.ProgressListener listener) {
		recordingListener = listener;
		if (instantRecording == null) return;
		com.jalvilix.audio.engine.ExportSettings settings = instantRecording;
		instantRecording = null;
		stopRecording(streamer.writer, settings, true, recordingListener);
	}

	// --- exports ---

	/** Writes the sample of a sequencer track as a WAV file. */
	void writeTrackSample(int track, String path) {
		PatchedVoice layer = currentHarmony.layers[track];
		if (layer.sampleInfo == null) return;
		com.jalvilix.audio.engine.SampleBuffer2 sample = com.jalvilix.audio.engine.SampleLoader.loadSample(layer.sampleInfo, null);
		java.io.DataOutputStream out = com.jalvilix.time.DataModel.openOutputStream(path, false);
		try {
			sample.write(out, null);
			out.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException("ERROR: Unable to write " + path, e);
		}
	}

	/** Bounces the sample of a sequencer track into the export's file. */
	public void export(com.jalvilix.audio.engine.ExportSettings settings, int track) {
		writeTrackSample(track, recordingPath(settings));
	}

	/** Writes the samples of the given sequencer tracks, each as prefix + track label + extension. */
	public void copyTrackSamples(String prefix, String extension, int[] tracks) {
		for (int track : tracks) {
			writeTrackSample(track, prefix + getTrackLabel(track) + extension);
		}
	}

	/** Writes the given patterns as MIDI files into the folder, each as name + slot suffix. */
	public void copyTracks(String name, String folder, int[] patterns) {
		exportedCount = 0;
		for (int pattern : patterns) {
			writeMidiFile(harmonyBank[pattern], com.jalvilix.audio.library.SoundFolders.joinPath(folder,
					name + getFileSuffix(pattern) + com.jalvilix.audio.library.SoundFolders.getFileExtension(14)));
			exportedCount++;
		}
	}

	/**
	 * Plays the current pattern from its start for the given steps while the output is written to
	 * path; only the given tracks sound (all when both are null).
	 */
	void renderPlayback(com.jalvilix.audio.engine.ExportSettings format, String path, int steps, int[] tracks, int[] voices) {
		AudioSourceGroup group = currentHarmony;
		boolean[] layerMutes = new boolean[group.layers.length];
		boolean[] voiceMutes = new boolean[group.voices.length];
		for (int i = 0; i < layerMutes.length; i++) layerMutes[i] = group.layers[i].muted;
		for (int i = 0; i < voiceMutes.length; i++) voiceMutes[i] = group.voices[i].muted;
		if (tracks != null || voices != null) {
			for (int i = 0; i < layerMutes.length; i++) group.layers[i].muted = !contains(tracks, i);
			for (int i = 0; i < voiceMutes.length; i++) group.voices[i].muted = !contains(voices, i);
		}
		com.jalvilix.audio.engine.ExportSettings settings = new com.jalvilix.audio.engine.ExportSettings();
		settings.sampleRate = format.sampleRate > 0 ? format.sampleRate : streamer.getOutputRate();
		settings.channels = format.channels > 0 ? format.channels : streamer.getChannels();
		settings.bitsPerSample = format.bitsPerSample > 0 ? format.bitsPerSample : streamer.getBitDepth();
		settings.ieeeFloat = format.ieeeFloat;
		settings.folder = com.jalvilix.audio.library.SoundFolders.getParentPath(path);
		settings.label = com.jalvilix.audio.library.SoundFolders.getBaseName(path);
		try {
			startRecording(streamer.writer, settings);
			seekTo(0);
			startPlayback(true);
			// a step lasts a sixteenth note at the current tempo
			long stepMillis = (long) (60000.0 / (getTempo() * 4));
			for (int step = 0; step < steps; step++) {
				com.jalvilix.timing.Sleeper.sleep(stepMillis);
			}
			updateRunState(false, true);
			stopRecording(streamer.writer, settings, true, null);
		} finally {
			for (int i = 0; i < layerMutes.length; i++) group.layers[i].muted = layerMutes[i];
			for (int i = 0; i < voiceMutes.length; i++) group.voices[i].muted = voiceMutes[i];
		}
	}

	static boolean contains(int[] values, int value) {
		if (values == null) return false;
		for (int v : values) if (v == value) return true;
		return false;
	}

	/**
	 * Renders the current pattern, played stepCount times (at least once): combined into the
	 * export's file, or each given track into its own file (label + track label).
	 */
	public void renderExport(com.jalvilix.audio.engine.ExportSettings settings, boolean combined, boolean keepFiles,
			int[] tracks, int[] voices, boolean sounds, int stepCount) {
		int steps = getAudioLength() * Math.max(1, stepCount);
		String extension = com.jalvilix.audio.library.SoundFolders.getFileExtension(8);
		if (combined) {
			renderPlayback(settings, recordingPath(settings), steps, tracks, voices);
		} else {
			for (int track : tracks) {
				renderPlayback(settings, com.jalvilix.audio.library.SoundFolders.joinPath(settings.folder,
						settings.label + getTrackLabel(track) + extension), steps, new int[] { track }, new int[0]);
			}
			for (int voice : voices) {
				renderPlayback(settings, com.jalvilix.audio.library.SoundFolders.joinPath(settings.folder,
						settings.label + getVoiceLabel(voice) + extension), steps, new int[0], new int[] { voice });
			}
		}
	}

	/**
	 * Renders the given sounds (patterns): each whole, or with release each enabled track on its
	 * own; with clone the sounds are played with the tracks of the source sound.
	 */
	public void exportAudio(com.jalvilix.audio.engine.ExportSettings settings, boolean release, int[] sounds,
			boolean clone, int source) {
		exportedCount = 0;
		int previous = activeHarmonyIndex;
		String extension = com.jalvilix.audio.library.SoundFolders.getFileExtension(8);
		try {
			for (int sound : sounds) {
				if (clone && source >= 0) {
					com.jalvilix.audio.library.SwitchGroup tracksOnly = partsOf(new int[] { 0, 1 }, false, false);
					com.jalvilix.audio.engine2.PatchCopier.copyProgram(harmonyBank[source], harmonyBank[sound], tracksOnly, null);
				}
				selectPattern(sound, true, true);
				String base = settings.label + getSourceName(sound);
				if (release) {
					for (int track : currentHarmony.getEnabledLayerIndices()) {
						renderPlayback(settings, com.jalvilix.audio.library.SoundFolders.joinPath(settings.folder,
								base + getTrackLabel(track) + extension), getAudioLength(), new int[] { track }, new int[0]);
						exportedCount++;
					}
					for (int voice : currentHarmony.getEnabledVoiceIndices()) {
						renderPlayback(settings, com.jalvilix.audio.library.SoundFolders.joinPath(settings.folder,
								base + getVoiceLabel(voice) + extension), getAudioLength(), new int[0], new int[] { voice });
						exportedCount++;
					}
				} else {
					renderPlayback(settings, com.jalvilix.audio.library.SoundFolders.joinPath(settings.folder, base + extension),
							getAudioLength(), null, null);
					exportedCount++;
				}
			}
		} finally {
			selectPattern(previous, true, true);
		}
	}

	/**
	 * Renders the song to audio as the sequencer plays it from its start: the given tracks and
	 * voices combined into the export's file, or each into its own file (label + track label).
	 */
	public void exportMidi(com.jalvilix.audio.engine.ExportSettings settings, boolean combined, int[] tracks, int[] voices) {
		exportStep = 0;
		renderExport(settings, combined, true, tracks, voices, false, 1);
		exportStep = getAudioLength();
	}

	/** Writes the current pattern as a MIDI file with the given name into the folder. */
	public void loadFile(String name, String folder) {
		writeMidiFile(currentHarmony, com.jalvilix.audio.library.SoundFolders.joinPath(folder,
				name + com.jalvilix.audio.library.SoundFolders.getFileExtension(14)));
	}

	/**
	 * A standard MIDI file of a pattern: one track per sequencer track (drum channel, notes from
	 * 36 up) and per synth track (channels 1 and up), a sixteenth note per step.
	 */
	void writeMidiFile(AudioSourceGroup group, String path) {
		final int ticksPerStep = 24;
		com.jalvilix.sound.midi.core.Generator generator = com.jalvilix.audio.midi.MidiMessages.createGenerator(getTempo(), ticksPerStep * 4);
		// the first track holds the tempo only
		generator.createTrack();
		int steps = group.multiplier * group.beats;
		for (int l = 0; l < group.layers.length; l++) {
			java.util.List<int[]> notes = new java.util.ArrayList<>();
			for (int s = 0; s < steps; s++) {
				StepSequence[] row = group.layers[l].cells[s / group.beats];
				StepSequence step = row == null ? null : row[s % group.beats];
				if (step != null && step.tied) notes.add(new int[] { s * ticksPerStep, ticksPerStep, 36 + l, step.values[0] > 0 ? step.values[0] : 100 });
			}
			addMidiNotes(generator.createTrack(), notes, 9);
		}
		for (int v = 0; v < group.voices.length; v++) {
			java.util.List<int[]> notes = new java.util.ArrayList<>();
			for (int s = 0; s < steps; s++) {
				StepSequence[] row = group.voices[v].cells[s / group.beats];
				if (row == null) continue;
				StepSequence step = row[s % group.beats];
				// an entry holds its length in steps, its note and its velocity
				for (int e = 0; e < step.count; e++) {
					notes.add(new int[] { s * ticksPerStep, Math.max(1, step.noteLengths[e]) * ticksPerStep, step.notes[e] & 0x7F,
							Math.max(1, step.noteVelocities[e] & 0x7F) });
				}
			}
			addMidiNotes(generator.createTrack(), notes, v);
		}
		com.jalvilix.audio.midi.MidiMessages.saveToFile(generator, path);
	}

	/**
	 * Notes as {start, length, key, velocity} in ticks. The file keeps the order of events at the
	 * same tick, so the offs are added first and a repeated key is not cut.
	 */
	static void addMidiNotes(com.jalvilix.sound.midi.core.Generator.Track track, java.util.List<int[]> notes, int channel) {
		for (int[] note : notes) track.add(com.jalvilix.audio.midi.MidiMessages.noteOff(channel, note[2], note[0] + note[1]));
		for (int[] note : notes) track.add(com.jalvilix.audio.midi.MidiMessages.noteOn(channel, note[2], note[3], note[0]));
	}
}
