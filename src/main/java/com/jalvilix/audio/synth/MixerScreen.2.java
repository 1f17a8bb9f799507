package com.jalvilix.audio.synth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.arpeggio.VoiceSource;
import com.jalvilix.audio.engine2.AudioSourceGroup;
import com.jalvilix.audio.engine2.PatchedVoice;
import com.jalvilix.audio.engine2.PresetState;
import com.jalvilix.audio.engine2.StepGrid;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.ui.panel.ChannelStripControls;
import com.jalvilix.audio.synth.panel.ChorusPlugin;
import com.jalvilix.audio.ui.panel.CounterControl;
import com.jalvilix.audio.ui.panel.EqControls;
import com.jalvilix.audio.ui.panel.HorizontalValueControl;
import com.jalvilix.audio.ui.panel.KnobPanel;
import com.jalvilix.audio.ui.panel.MixerStripPanel;
import com.jalvilix.audio.ui.panel.MixerStripState;
import com.jalvilix.audio.ui.panel.MultiStateButton;
import com.jalvilix.audio.ui.panel.PaddingButtonControls;
import com.jalvilix.audio.ui.panel.PaddingButtonGroup;
import com.jalvilix.audio.ui.panel.SecondaryTogglePanel;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.ToggleIconButton;
import com.jalvilix.audio.ui.panel.TogglePanel;
import com.jalvilix.midi.core.MidiParserListener;

/**
 * Screen controller on top of the step sequencer. It copies sequencer and voice parameters into
 * whichever panels are attached, and every panel field may be null.
 */
public class MixerScreen extends StepSequencer implements MidiParserListener
{
	static final int[] defaultIndices = { 0, 1, 2, 3, 4, 5 };
	static final int[] rangeIndices = { 0, 1, 2, 3 };
	public static boolean autoRefresh = true;
	public static boolean animationsEnabled = true;
	public static boolean automationEnabled = true;
	boolean dualMode;
	public int currentBank;
	boolean bypassFlag = false;
	public StepPanelControls arpPanel;
	public StepPanelControls arpPanelB;
	public CounterControl editorView;
	public int lastSelection = 0;
	boolean[] flagsA = new boolean[3];
	public boolean[] flagsB = new boolean[3];
	public boolean localOn;
	public SecondaryTogglePanel effectPanel;
	public ToggleIconButton header;
	TogglePanel automationLane;
	KnobPanel controlPanel;
	public EqControls detailView;
	KnobPanel headerViews;
	MultiStateButton arpBlock;
	CounterControl clipStart;
	CounterControl clipEnd;
	ChorusPlugin chorusBlock;
	public ChannelStripControls gridController;
	HorizontalValueControl displayHost;
	MixerStripPanel[] channelStripsA;
	boolean dualSlots;
	MixerStripState stripState;
	CounterControl auxStartA;
	CounterControl auxStartB;
	KnobPanel lfoBlockC;
	PaddingButtonGroup buttonGroup;
	public PaddingButtonControls drumPanel;
	protected boolean linkedDisplay;
	protected boolean xyPadMode;
	public boolean enabled2;
	int rowCount = 4;
	boolean dirty = false;
	int bankOffset = 0;
	boolean bankSelected = false;
	boolean bankPending = false;
	public int paramPage = 0;

	void refreshChorus() {
		if (this.chorusBlock != null)
			try {
				if (this.dualMode) {
					PresetState params = this.sourceGroup.control;
					byte chorusOnA = this.readParamByte(0, params);
					// In edit mode a step value of -128 means the step holds none, so the preset's
					// own parameter 0 is shown instead.
					this.chorusBlock.setIndexB((chorusOnA == -128) ? (int)params.source.getParameter(0) : chorusOnA);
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
				this.gridController.setTrackInfo(voice.midiSource.name, ((VoiceSource)voice.part).currentSource());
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
					ChorusPlugin plugin0 = this.chorusBlock;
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
						this.gridController.setTrackInfo(voice.midiSource.name, ((VoiceSource)voice.part).currentSource());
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
				else if (this.stopped)
					this.displayHost.startSlowAnimator();
				else
					this.displayHost.setPressed(this.running);

				this.displayHost.setSecondHighlighted(this.localOn);
				this.displayHost.setThirdAltIcons(this.recordArmed);
				this.displayHost.setThirdHighlighted(this.isEnabled());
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
		this.refreshVolumeValue();
		this.pushPan();
		this.refreshPitchControls();
		this.refreshSidePanelValue();
		this.refreshStripStates(forceRefresh);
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
			this.clearSelection();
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
				this.buttonGroup.setCurrentIcon(engine.linked);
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
				this.refreshLfoMode();
			if (this.automationLane != null)
				this.automationLane.setLinked(this.sourceGroup.linked);
			this.pushHardwareState();
			this.queueBlink(this.blinkIndex);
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
			this.refreshLfoMode();
			this.arpPanelB.updateSecondaryIcon(this.dirty);
		}
		if (this.automationLane != null) {
			this.automationLane.setLinked(this.sourceGroup.linked);
			this.automationLane.setLinkEditMode(this.dirty);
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
			sp.toggleButton.setOnClickListener(new StripToggleClickListener(this, i, sp));

			final XyPad xy = sp.xyPad;
			xy.setPadSize(100, 100);
			xy.setListener(new XyPadListener(this, i, xy));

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
			sp.soloButton.setOnCheckedChangeListener(new SoloCheckListener(this, sp));
			sp.soloButton.setOnClickListener(new SoloClickListener(this, i));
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
		panel.tertiaryToggle.setOnCheckedChangeListener(new TertiaryToggleCheckListener(this, panel));
		panel.tertiaryToggle.setOnClickListener(new TertiaryToggleClickListener(this));
		panel.tertiaryToggle.setOnLongClickListener(new AutoInitLongClickListener(this));
		panel.leftButton.setOnClickListener(new PrimaryClickListener(this));
		panel.leftButton.setOnLongClickListener(new SecondaryLongClickListener(this));
		panel.rightButton.setOnClickListener(new SecondaryClickListener(this));
		panel.rightButton.setOnLongClickListener(new TertiaryLongClickListener(this));
		panel.iconTextButton.setOnClickListener(new RefreshClickListener(this));
		panel.iconTextButton.setOnLongClickListener(new ConfigLongClickListener(this));
		panel.secondaryToggle.setOnCheckedChangeListener(new SecondaryToggleCheckListener(this, panel));
		panel.secondaryToggle.setOnClickListener(new SecondaryToggleClickListener(this));
		panel.secondaryToggle.setOnLongClickListener(new MultiMuteLongClickListener(this));
		panel.auxButton.setOnClickListener(new ModeCycleClickListener(this, panel));
		panel.pageToggle.setOnCheckedChangeListener(new PageToggleCheckListener(this, panel));
		panel.pageToggle.setOnClickListener(new PageToggleClickListener(this));
		panel.updateSecondaryIcon(this.dirty);
		panel.setTertiaryChecked(this.dualMode);
		panel.setTertiaryState(this.enabled2);
		panel.setPrimaryChecked(this.bankSelected);
		panel.setOnState(this.bankPending);
		this.setRowFlags(this.bankSelected, this.bankPending);
		panel.setEnabledFlag(this.dualMode);
		panel.setTime(this.bankOffset, this.currentBank);
		panel.setPageChecked(this.pageMode);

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
					this.arpPanel.setLevel((stored == -128) ? (int)params.source.getParameter(0) : stored);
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
				// The sustain state is mirrored only while the group is linked.
				if (this.sourceGroup.linked) {
					this.sourceGroup.voices[moveIndex].sustainHeld = flag;
					this.queueBlink(this.blinkIndex);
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
				this.sourceGroup.layers[moveIndex].sustainHeld = flag;
				this.queueBlink(this.blinkIndex);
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
}
